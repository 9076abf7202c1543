/*
 * Binds OrderDetailActivity's RecyclerView and support button, and sends the button's clicks to
 * onWeChatServiceClick through a DebouncingOnClickListener; unbind reverses this. A missing id or
 * a wrong view type throws when binding.
 */
package com.dorrono.clawcrane.award;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrono.clawcrane.R;

public class OrderDetailActivity_ViewBinding implements Unbinder {
  private OrderDetailActivity target;

  private View view2131165663;

  @UiThread
  public OrderDetailActivity_ViewBinding(OrderDetailActivity target) {
    // Uses the window's decor view as the root, so it must run after setContentView, or the
    // required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderDetailActivity_ViewBinding(final OrderDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.orderDetailRefreshLayout, "field 'mRecyclerView'", RecyclerView.class);
    // The same view fills the mChatService field and is also the click target.
    view = Utils.findRequiredView(source, R.id.wechatService, "field 'mChatService' and method 'onWeChatServiceClick'");
    target.mChatService = view;
    view2131165663 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWeChatServiceClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderDetailActivity target = this.target;
    // A second unbind throws, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mChatService = null;

    view2131165663.setOnClickListener(null);
    view2131165663 = null;
  }
}
