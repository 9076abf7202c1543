/*
 * Wires a ComplainContentViewHolder to its views. It looks up the name TextView and the
 * selectState ImageView by id, and attaches a debounced click listener to contentLayout that calls
 * onItemClick. unbind undoes this exactly once, clearing the holder's fields and the click
 * listener. A second call throws IllegalStateException because target is already null.
 */
package com.dorrono.clawcrane.gamerecord;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrono.clawcrane.R;

public class ComplainAdapter$ComplainContentViewHolder_ViewBinding implements Unbinder {
    private ComplainAdapter.ComplainContentViewHolder target;

    /**
     * Kept so that unbind can detach the click listener from the same view.
     */
    private View contentLayoutView;

    @UiThread
    public ComplainAdapter$ComplainContentViewHolder_ViewBinding(final ComplainAdapter.ComplainContentViewHolder target, View source) {
        this.target = target;

        View view;
        // The quoted text names the field in the error raised when the view is missing or has the
        // wrong type.
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.mSelectState = Utils.findRequiredViewAsType(source, R.id.selectState, "field 'mSelectState'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.contentLayout, "method 'onItemClick'");
        contentLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItemClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ComplainAdapter.ComplainContentViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields so that the null check above catches any repeated
        // unbind.
        this.target = null;

        target.name = null;
        target.mSelectState = null;

        // Removing the listener stops later taps from reaching a holder whose fields are now null.
        contentLayoutView.setOnClickListener(null);
        contentLayoutView = null;
    }
}
