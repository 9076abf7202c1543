/*
 * Binds GameRecordActivity's refresh layout, error view and empty view fields by id under a root
 * view. It also routes clicks on errorRetry to onRetryClick, and unbind clears all of these. The
 * one-argument constructor starts the lookup at the window's decor view, so the content view must
 * already be set.
 */
package com.dorrono.clawcrane.gamerecord;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.libs.dorrono.refresh.MagicRefreshLayout;
import com.dorrono.clawcrane.R;

public class GameRecordActivity_ViewBinding implements Unbinder {
  private GameRecordActivity target;

  /**
   * Kept only so unbind can remove the listener from the retry view.
   */
  private View view2131165311;

  @UiThread
  public GameRecordActivity_ViewBinding(GameRecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GameRecordActivity_ViewBinding(final GameRecordActivity target, View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.gameRecordRefreshLayout, "field 'mRefreshLayout'", MagicRefreshLayout.class);
    target.mErrorLayout = Utils.findRequiredView(source, R.id.errorView, "field 'mErrorLayout'");
    target.mEmptyLayout = Utils.findRequiredView(source, R.id.emptyView, "field 'mEmptyLayout'");
    View view;
    view = Utils.findRequiredView(source, R.id.errorRetry, "method 'onRetryClick'");
    view2131165311 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRetryClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GameRecordActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mErrorLayout = null;
    target.mEmptyLayout = null;

    // Removing the listener drops the handler's reference to the cleared activity.
    view2131165311.setOnClickListener(null);
    view2131165311 = null;
  }
}
