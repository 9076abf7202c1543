/*
 * A do-nothing OnWebViewClientListener: every page event is ignored, and shouldOverrideUrlLoading
 * returns false, so the WebView loads each URL itself. Subclasses can override only the events
 * they care about and inherit empty bodies for the rest.
 */
package com.dorrono.libs.webviewlib2;

import android.graphics.Bitmap;
import android.webkit.WebView;

public class EmptyWebViewClientListener implements MagicWebView.OnWebViewClientListener{

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {

    }

    @Override
    public void onReceivedTitle(WebView view, String title) {

    }
}
