/*
 * Assigns WebViewActivity's MagicWebView field from the webView id in the source view, which by
 * default is the window's decor view, failing if the view is missing or of the wrong type. unbind
 * clears the field and throws if it is called twice.
 */
package com.dorrono.clawcrane.main.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrono.clawcrane.R;
import com.dorrono.libs.webviewlib2.MagicWebView;

public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  @UiThread
  public WebViewActivity_ViewBinding(WebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
    this.target = target;

    target.mMagicWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mMagicWebView'", MagicWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMagicWebView = null;
  }
}
