/*
 * Binds MainActivity's views from a root view. It fills mUnReadDotView and gives the coin number
 * view a debouncing click listener that calls clickRightTradeRecordList. unbind undoes both and
 * can run only once.
 */
package com.dorrono.clawcrane.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrono.clawcrane.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View view2131165620;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // With no root given, the window's decor view is used, so the lookups search the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, and the message names the field or method that
    // needed it.
    target.mUnReadDotView = Utils.findRequiredView(source, R.id.tabbar_me_un_read_dot, "field 'mUnReadDotView'");
    view = Utils.findRequiredView(source, R.id.toolbar_title_home_right_num, "method 'clickRightTradeRecordList'");
    view2131165620 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRightTradeRecordList();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // target is cleared on the first unbind, so a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUnReadDotView = null;

    // Removing the listener drops the view's reference back to the activity.
    view2131165620.setOnClickListener(null);
    view2131165620 = null;
  }
}
