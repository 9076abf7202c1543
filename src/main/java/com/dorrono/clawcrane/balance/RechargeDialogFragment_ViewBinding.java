/*
 * Connects RechargeDialogFragment to its inflated layout. It fills the recycler and error-layout
 * fields, then routes taps on the error layout, the root view and the cancel view to onRetryClick,
 * onTradingRecordClick and onCancelClick. Every tap passes through a debouncing listener. unbind
 * clears the fields and every listener it set, and it may be called only once.
 */
package com.dorrono.clawcrane.balance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrono.clawcrane.R;

public class RechargeDialogFragment_ViewBinding
implements Unbinder {
    private RechargeDialogFragment target;
    private View errorLayoutView;
    /**
     * The root view that was passed in, not a looked-up child, because onTradingRecordClick is
     * declared with no view id.
     */
    private View viewSource;
    private View cancelView;

    @UiThread
    public RechargeDialogFragment_ViewBinding(final RechargeDialogFragment rechargeDialogFragment, View view) {
        this.target = rechargeDialogFragment;
        rechargeDialogFragment.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.rechargeRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
        // One required view serves as both the mErrorLayout field and the retry tap target, and
        // the lookup fails if the layout lacks it.
        View view2 = Utils.findRequiredView(view, R.id.rechargeErrorLayout, "field 'mErrorLayout' and method 'onRetryClick'");
        rechargeDialogFragment.mErrorLayout = view2;
        this.errorLayoutView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener(){

            @Override
            public void doClick(View view) {
                rechargeDialogFragment.onRetryClick();
            }
        });
        this.viewSource = view;
        view.setOnClickListener(new DebouncingOnClickListener(){

            @Override
            public void doClick(View view) {
                rechargeDialogFragment.onTradingRecordClick();
            }
        });
        // The cancel view is only a tap target, so no field on the fragment holds it.
        View view3 = Utils.findRequiredView(view, R.id.cancel, "method 'onCancelClick'");
        this.cancelView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener(){

            @Override
            public void doClick(View view) {
                rechargeDialogFragment.onCancelClick();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        RechargeDialogFragment rechargeDialogFragment = this.target;
        // A second unbind finds target already null and throws.
        if (rechargeDialogFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        rechargeDialogFragment.mRecyclerView = null;
        rechargeDialogFragment.mErrorLayout = null;
        // Each listener is removed so that the views no longer keep a reference to the fragment.
        this.errorLayoutView.setOnClickListener(null);
        this.errorLayoutView = null;
        this.viewSource.setOnClickListener(null);
        this.viewSource = null;
        this.cancelView.setOnClickListener(null);
        this.cancelView = null;
    }
}
