/*
 * Wires a RechargeViewHolder to its row layout. The constructor looks up each required view by id,
 * stores it in the holder's fields and hooks the recharge button to onItemClick; unbind undoes all
 * of this. A missing or wrongly typed view makes the lookup fail at once rather than leaving a
 * null field. The tap goes through a debouncing listener, which filters out rapid repeat taps.
 */
package com.dorrono.clawcrane.balance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrono.clawcrane.R;

public class RechargeAdapter$RechargeViewHolder_ViewBinding
implements Unbinder {
    private RechargeAdapter.RechargeViewHolder target;
    /**
     * Kept only so that unbind can detach the click listener again.
     */
    private View startRechargeView;

    @UiThread
    public RechargeAdapter$RechargeViewHolder_ViewBinding(final RechargeAdapter.RechargeViewHolder rechargeViewHolder, View view) {
        this.target = rechargeViewHolder;
        rechargeViewHolder.rechargeAmount = Utils.findRequiredViewAsType(view, R.id.rechargeAmount, "field 'rechargeAmount'", TextView.class);
        rechargeViewHolder.rechargePresent = Utils.findRequiredViewAsType(view, R.id.rechargePresent, "field 'rechargePresent'", TextView.class);
        rechargeViewHolder.rechargeDes = Utils.findRequiredViewAsType(view, R.id.rechargeDes, "field 'rechargeDes'", TextView.class);
        // A single lookup serves both the startRecharge field and the onItemClick handler.
        View view2 = Utils.findRequiredView(view, R.id.startRecharge, "field 'startRecharge' and method 'onItemClick'");
        rechargeViewHolder.startRecharge = Utils.castView(view2, R.id.startRecharge, "field 'startRecharge'", TextView.class);
        this.startRechargeView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener(){

            @Override
            public void doClick(View view) {
                rechargeViewHolder.onItemClick();
            }
        });
        // The icon is stored as a plain View, because the holder only changes its visibility.
        rechargeViewHolder.rechargeIcon = Utils.findRequiredView(view, R.id.rechargeIcon, "field 'rechargeIcon'");
    }

    @CallSuper
    @Override
    public void unbind() {
        RechargeAdapter.RechargeViewHolder rechargeViewHolder = this.target;
        // A second unbind finds target already null and throws.
        if (rechargeViewHolder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        rechargeViewHolder.rechargeAmount = null;
        rechargeViewHolder.rechargePresent = null;
        rechargeViewHolder.rechargeDes = null;
        rechargeViewHolder.startRecharge = null;
        rechargeViewHolder.rechargeIcon = null;
        // Removing the listener drops the anonymous listener's reference to the holder.
        this.startRechargeView.setOnClickListener(null);
        this.startRechargeView = null;
    }
}
