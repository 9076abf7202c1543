/*
 * Routes clicks on the dialog's copy button to clickService through a debouncing listener, and
 * detaches that listener in unbind, which may run only once.
 */
package com.dorrono.clawcrane.award;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrono.clawcrane.R;

public class WeChatServiceDialog_ViewBinding implements Unbinder {
  private WeChatServiceDialog target;

  private View copyWeChatNameView;

  @UiThread
  public WeChatServiceDialog_ViewBinding(final WeChatServiceDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.copyWeChatName, "method 'clickService'");
    // Kept so that unbind can remove the click listener.
    copyWeChatNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickService();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WeChatServiceDialog target = this.target;
    // A second unbind throws because target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    copyWeChatNameView.setOnClickListener(null);
    copyWeChatNameView = null;
  }
}
