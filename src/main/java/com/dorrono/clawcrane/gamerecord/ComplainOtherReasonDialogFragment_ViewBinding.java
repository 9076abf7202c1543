/*
 * Connects a ComplainOtherReasonDialogFragment to its layout. It assigns the edittext field and
 * attaches debounced click listeners to cancel and submit, which call onCancelClick and
 * onSubmitClick. The two clicked views are kept in fields so that unbind can remove their
 * listeners. unbind clears the fragment's field and both listeners exactly once, and a second call
 * throws IllegalStateException.
 */
package com.dorrono.clawcrane.gamerecord;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrono.clawcrane.R;

public class ComplainOtherReasonDialogFragment_ViewBinding implements Unbinder {

    private ComplainOtherReasonDialogFragment target;

    private View cancelView;
    private View submitView;

    @UiThread
    public ComplainOtherReasonDialogFragment_ViewBinding(final ComplainOtherReasonDialogFragment target, View source) {
        this.target = target;

        View view;
        // The quoted text names the field in the error raised when the view is missing or has the
        // wrong type.
        target.mEdittext = Utils.findRequiredViewAsType(source, R.id.edittext, "field 'mEdittext'", EditText.class);
        view = Utils.findRequiredView(source, R.id.cancel, "method 'onCancelClick'");
        cancelView = view;
        // DebouncingOnClickListener ignores clicks that arrive in quick succession, which keeps a
        // fast double tap on submit from posting twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCancelClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.submit, "method 'onSubmitClick'");
        submitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSubmitClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ComplainOtherReasonDialogFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is nulled before anything else so that the null check above rejects any second
        // unbind.
        this.target = null;

        target.mEdittext = null;

        // Listeners are detached so that taps after unbind no longer reach a fragment whose
        // edittext field is null.
        cancelView.setOnClickListener(null);
        cancelView = null;
        submitView.setOnClickListener(null);
        submitView = null;
    }
}
