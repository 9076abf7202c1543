/*
 * Looks up the avatar, name and time views by id in the given source view and assigns them to a
 * ComplainTitleViewHolder, with no click handling. unbind clears those three fields and the
 * target. Calling it twice throws IllegalStateException.
 */
package com.dorrono.clawcrane.gamerecord;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrono.clawcrane.R;

public class ComplainAdapter$ComplainTitleViewHolder_ViewBinding implements Unbinder {
    private ComplainAdapter.ComplainTitleViewHolder target;

    @UiThread
    public ComplainAdapter$ComplainTitleViewHolder_ViewBinding(ComplainAdapter.ComplainTitleViewHolder target, View source) {
        this.target = target;

        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ComplainAdapter.ComplainTitleViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a repeated unbind fail at the null check instead of clearing
        // again.
        this.target = null;

        target.avatar = null;
        target.name = null;
        target.time = null;
    }
}
