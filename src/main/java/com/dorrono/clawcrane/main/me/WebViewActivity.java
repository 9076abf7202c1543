/*
 * Shows a web page in a MagicWebView with the session's user agent and headers, plus a login
 * bridge. The address comes from a deep link whose scheme and host match the app's resources,
 * taking its url query parameter. When there is no link data, the address and title come from the
 * url and title extras instead. Each finished page registers a login handler, and when the login
 * dialog it opens reports success, the same address is loaded again with the session's current
 * headers. The toolbar title follows the page's title once one arrives.
 */
package com.dorrono.clawcrane.main.me;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import butterknife.BindView;

import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.activity.MagicBaseActivity;
import com.dorrono.clawcrane.http.ApiUrls;
import com.dorrono.clawcrane.http.MagicSession;
import com.dorrono.clawcrane.utils.Navigator;
import com.dorrono.libs.webviewlib2.MagicWebView;

public class WebViewActivity extends MagicBaseActivity implements MagicWebView.OnWebViewClientListener {
    @BindView(R.id.webView) MagicWebView mMagicWebView;
    public static final String URL = "url";
    public static final String TITLE = "title";
    protected String url;
    protected String title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ui.bindView(true);
        toolbar.setVisibility(View.VISIBLE);
        Uri data = getIntent().getData();
        // Link data takes priority: when it is present, the extras are ignored, including the
        // title.
        Bundle bundle = getIntent().getExtras();
        if (data != null) {
            String host = data.getHost();
            String scheme = data.getScheme();
            if (getResources().getString(R.string.scheme_molizhua).equals(scheme) && getResources().getString(R.string.host_webview).equals(host)) {
                String link = data.getQueryParameter(URL);
                // A link opens only pages of the app's own server, which get the session's headers
                // and the bridge.
                if (link != null && link.startsWith(ApiUrls.HTTP_BASE_URL)) {
                    url = link;
                }
            }
        }else if(bundle != null) {
            url = bundle.getString(URL);
            // Without a title extra, the title stays unset until the page reports one.
            title = bundle.getString(TITLE,null);
            if(!TextUtils.isEmpty(title)){
                titleView.setText(title);
            }
        }

        mMagicWebView.setOnWebViewClientListener(this);
        // Set before the first load so that the first request already carries this user agent.
        mMagicWebView.getSettings().setUserAgentString(MagicSession.getInstance().getUserAgent());
        loadPage();
    }
    private void loadPage(){
        // Headers are read from the session on every call, so a reload after login sends the
        // updated ones.
        mMagicWebView.loadUrl(url, MagicSession.getInstance().getHeaders());
    }

    @Override
    protected void onDestroy() {
        // Stops loading and tears down the WebView before the activity's own cleanup; the null
        // check covers a view that was never bound.
        if (null != mMagicWebView) {
            mMagicWebView.stopLoading();
            mMagicWebView.removeAllViews();
            mMagicWebView.destroy();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != mMagicWebView)
            mMagicWebView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != mMagicWebView)
            mMagicWebView.onResume();
    }

    private void registerLoginBridge(){
        // Pages call the login handler to open the native login dialog, and its result comes back
        // through onDialogResult.
        mMagicWebView.registerHandler("login",(handlerData,callback)-> Navigator.showLoginDialog(this,Navigator.LOGIN_REQUEST_CODE));
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        // Runs after every finished page, so each new page gets the handler.
        if(webView!=null)
            registerLoginBridge();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Returning false lets the WebView load every navigated link itself.
        return false;
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {

    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        if(!isFinishing()) {
            if(!TextUtils.isEmpty(title)) {
               this.title = title;
                titleView.setText(this.title);
            }
        }
    }
    @Override
    public void onDialogResult(int requestCode, int resultCode, Intent data) {
        // Only a successful login reloads the page; other request codes go to the base activity.
        if(requestCode == Navigator.LOGIN_REQUEST_CODE){
           if(resultCode == RESULT_OK){
               loadPage();
           }

        }else
            super.onDialogResult(requestCode, resultCode, data);
    }
}
