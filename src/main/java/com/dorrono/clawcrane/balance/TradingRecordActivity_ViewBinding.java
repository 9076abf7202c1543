/*
 * Binds TradingRecordActivity's refresh layout, error view and empty view, and routes taps on the
 * retry view to onRetryClick. The one-argument form searches the window's decor view, so it must
 * run after setContentView. unbind clears the fields and the retry listener, and throws if it is
 * called a second time.
 */
package com.dorrono.clawcrane.balance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.libs.dorrono.refresh.MagicRefreshLayout;
import com.dorrono.clawcrane.R;

public class TradingRecordActivity_ViewBinding
implements Unbinder {
    private TradingRecordActivity target;
    private View errorRetryView;

    @UiThread
    public TradingRecordActivity_ViewBinding(TradingRecordActivity tradingRecordActivity) {
        // Looks up views from the whole window's decor view rather than from a given parent.
        this(tradingRecordActivity, tradingRecordActivity.getWindow().getDecorView());
    }

    @UiThread
    public TradingRecordActivity_ViewBinding(final TradingRecordActivity tradingRecordActivity, View view) {
        this.target = tradingRecordActivity;
        // The lookup fails at once if the layout has no view with this id or the view is not a
        // MagicRefreshLayout.
        tradingRecordActivity.mRefreshLayout = Utils.findRequiredViewAsType(view, R.id.tradingRecordRefreshLayout, "field 'mRefreshLayout'", MagicRefreshLayout.class);
        tradingRecordActivity.mErrorLayout = Utils.findRequiredView(view, R.id.errorView, "field 'mErrorLayout'");
        tradingRecordActivity.mEmptyLayout = Utils.findRequiredView(view, R.id.emptyView, "field 'mEmptyLayout'");
        // The retry view is only a tap target, so no field on the activity holds it; the tap
        // passes through a debouncing listener.
        View view2 = Utils.findRequiredView(view, R.id.errorRetry, "method 'onRetryClick'");
        this.errorRetryView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener(){

            @Override
            public void doClick(View view) {
                tradingRecordActivity.onRetryClick();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        TradingRecordActivity tradingRecordActivity = this.target;
        // A second unbind finds target already null and throws.
        if (tradingRecordActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        tradingRecordActivity.mRefreshLayout = null;
        tradingRecordActivity.mErrorLayout = null;
        tradingRecordActivity.mEmptyLayout = null;
        // The listener is removed so that the retry view no longer keeps a reference to the
        // activity.
        this.errorRetryView.setOnClickListener(null);
        this.errorRetryView = null;
    }
}
