/*
 * Binds GameComplainActivity to its views: the RecyclerView, the submit view (both a field and the
 * click target for onSubmitClick), the error layout, and the retry button that calls onErrorRetry.
 * The one-argument constructor searches the window's decor view, so it must run after
 * setContentView has installed the layout. unbind clears the three fields and both click listeners
 * once, and a second call throws IllegalStateException.
 */
package com.dorrono.clawcrane.gamerecord;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrono.clawcrane.R;

public class GameComplainActivity_ViewBinding implements Unbinder {

    private GameComplainActivity target;

    private View complaintSubmitView;
    private View errorRetryView;

    @UiThread
    public GameComplainActivity_ViewBinding(GameComplainActivity activity) {
        // Uses the whole window as the search root, so any id in the content layout can be found.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public GameComplainActivity_ViewBinding(final GameComplainActivity target, View source) {
        this.target = target;

        View view;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        // One lookup serves both the mSubmit field and the submit click handler, so disabling or
        // hiding mSubmit also stops that handler from firing.
        view = Utils.findRequiredView(source, R.id.complaintSubmit, "field 'mSubmit' and method 'onSubmitClick'");
        target.mSubmit = view;
        complaintSubmitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSubmitClick();
            }
        });
        // A plain View lookup with no type check, because the error layout is only shown and
        // hidden.
        target.mErrorLayout = Utils.findRequiredView(source, R.id.errorView, "field 'mErrorLayout'");
        view = Utils.findRequiredView(source, R.id.errorRetry, "method 'onErrorRetry'");
        errorRetryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onErrorRetry();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        GameComplainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared first so that the null check above catches any repeated unbind.
        this.target = null;

        target.mRecyclerView = null;
        target.mSubmit = null;
        target.mErrorLayout = null;

        // Listeners are removed so that the views no longer call back into an activity whose
        // fields are now null.
        complaintSubmitView.setOnClickListener(null);
        complaintSubmitView = null;
        errorRetryView.setOnClickListener(null);
        errorRetryView = null;
    }
}
