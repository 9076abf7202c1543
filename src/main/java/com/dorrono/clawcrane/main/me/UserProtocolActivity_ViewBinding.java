/*
 * Assigns UserProtocolActivity's RecyclerView field from the view with the faqRecyclerView id,
 * failing if that view is missing or is not a RecyclerView. unbind clears the field again and
 * throws if it is called a second time.
 */
package com.dorrono.clawcrane.main.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrono.clawcrane.R;

public class UserProtocolActivity_ViewBinding implements Unbinder {
    private UserProtocolActivity target;

    @UiThread
    public UserProtocolActivity_ViewBinding(UserProtocolActivity target) {
        // By default the source is the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UserProtocolActivity_ViewBinding(UserProtocolActivity target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.faqRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UserProtocolActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
    }
}
