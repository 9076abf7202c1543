/*
 * Binds TestActivity's three title views from a root view, and clears those fields on unbind. When
 * no root is given, the window's decor view is used.
 */
package com.dorrono.clawcrane.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrono.clawcrane.R;

public class TestActivity_ViewBinding implements Unbinder {
  private TestActivity target;

  @UiThread
  public TestActivity_ViewBinding(TestActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TestActivity_ViewBinding(TestActivity target, View source) {
    this.target = target;

    // The AsType lookup also checks that the view is a TextView before it is assigned.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleView'", TextView.class);
    target.titleBackVIew = Utils.findRequiredView(source, R.id.title_back, "field 'titleBackVIew'");
    target.titleRight = Utils.findRequiredView(source, R.id.title_right_text, "field 'titleRight'");
  }

  @Override
  @CallSuper
  public void unbind() {
    TestActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields are cleared, so a second unbind throws instead of
    // clearing them again.
    this.target = null;

    target.titleView = null;
    target.titleBackVIew = null;
    target.titleRight = null;
  }
}
