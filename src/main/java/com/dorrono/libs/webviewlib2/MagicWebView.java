/*
 * Hosts web pages in a WebView and runs a two-way string message bridge with the page's
 * JavaScript. It also adds an overlay error view and forwards page events to one listener. On
 * construction the bridge script is read once from a raw resource into a static field, two
 * JavaScript interfaces are registered, and private client subclasses are installed that outside
 * callers cannot replace. Java-to-JS messages are built in sendMessage and pushed by
 * dispatchMessage as a posted javascript: URL. JS-to-Java messages arrive in _handleMessageFromJs
 * and go either to a registered handler or to a pending Java callback. The callback counter and
 * the handler and callback maps are shared state used from posted UI-thread runnables.
 */
package com.dorrono.libs.webviewlib2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * WebView with a JavaScript bridge. Set debug mode by {@link #setDebug}, listen to page events with
 * {@link #setOnWebViewClientListener}<br/> {@link #registerHandler} registers handlers<br/>
 * {@link #callHandlerByName} and {@link #callHandlerWithData} call Js handlers<br/> {@link #send} sends data<br/>
 * {@link #sendWithCallback} sends data with a callback
 */
@SuppressLint("SetJavaScriptEnabled")
public class MagicWebView extends WebView {

    public static final String TAG = MagicWebView.class.getSimpleName();
    /**
     * Static, so the resource is read once per process and reused by every instance; init refills
     * it only while it is empty.
     */
    private static String JAVASCRIPT_BRIDGE_JS = "";
    /**
     * Key of a persisted flag that destroy reads to decide whether to call the platform destroy.
     */
    private static final String SP_SHOULD_USE_SYSTEM_DESTROY = "shouldUseSystemDestroy";

    /**
     * Starts true, so log output is on until setDebug(false) is called.
     */
    private boolean debugEnabled = true;
    /**
     * Incremented before use, so the first Java callback id is java_cb_1 and ids are not reused
     * within one instance.
     */
    private long callbackIdCounter = 0;
    private OnWebViewClientListener webViewClientListener;
    private SharedPreferences preferences;
    private boolean shouldUseSystemDestroy;
    /**
     * Handlers JavaScript calls by name; a second registerHandler with the same name replaces the
     * first.
     */
    private Map<String, BridgeHandler> bridgeHandlers = new HashMap<>();
    /**
     * Java callbacks waiting for a JavaScript reply, keyed by the id sent with the message; an
     * entry is removed once its reply has been handled.
     */
    private Map<String, CallbackFunction> callbackFunctions = new HashMap<>();
    private View errorView;
    /**
     * Used when a JavaScript message carries no handler name; it only logs the data and never
     * replies.
     */
    private BridgeHandler defaultHandler = new BridgeHandler() {

        @Override
        public void onHandler(String data, @Nullable CallbackFunction callbackFunction) {
            log("DefaultHandler : Received message from javascript: " + data);
        }
    };

    /***
     * Hides the error view; posted with a delay when a new page starts loading.
     */
    private Runnable hideErrorViewRunnable = new Runnable() {

        @Override
        public void run() {
            // setErrorView can remove the error view before this delayed run happens, hence the
            // null check.
            if (errorView != null) {
                errorView.setVisibility(View.INVISIBLE);
            }
        }
    };

    public MagicWebView(Context context) {
        // Delegates to the two-argument constructor, so init still runs once on this path.
        this(context, null);
    }

    public MagicWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MagicWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @SuppressWarnings("deprecation")
    private void init(Context context) {
        // Fills the shared script on the first instance, or again while the resource has given
        // back nothing.
        if (TextUtils.isEmpty(JAVASCRIPT_BRIDGE_JS)) {
            JAVASCRIPT_BRIDGE_JS =
                    readStreamToString(this.getResources().openRawResource(R.raw.webviewjavascriptbridge));
        }
        // error view
        errorView = View.inflate(context, R.layout.webview_error_layout, null);
        // The default error view is added as a full-size child but stays hidden until
        // onReceivedError shows it.
        errorView.setVisibility(View.INVISIBLE);
        errorView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        View errorButton = errorView.findViewById(R.id.webview_retry_btn);
        // A layout without the retry id gets no click handling here.
        if (errorButton != null) {
            errorButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    MagicWebView.this.reload();
                }
            });
        }
        addView(errorView);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        // JavaScript must be on for the bridge script and both interfaces to do anything.
        getSettings().setJavaScriptEnabled(true);
        // Private preferences named after TAG hold the destroy flag.
        preferences = getContext().getSharedPreferences(TAG, Context.MODE_PRIVATE);
        configureSettings();
        // enable https mixed with http
        allowMixedContent();
        // The page calls androidPreBridge.inject() to ask for the bridge script; see
        // preBridgeInterface.
        addJavascriptInterface(preBridgeInterface, "androidPreBridge");
        // The injected bridge script reaches Java under this name by calling _handleMessageFromJs.
        addJavascriptInterface(bridgeInterface, "_WebViewJavascriptBridge");
        // super is needed because this class's own setWebViewClient and setWebChromeClient always
        // throw.
        super.setWebViewClient(createWebViewClient());
        super.setWebChromeClient(createWebChromeClient());
    }

    /**
     * Subclasses may return their own BridgeWebViewClient subclass; it is installed once, from
     * init.
     */
    protected BridgeWebViewClient createWebViewClient() {
        return new BridgeWebViewClient();
    }
    protected BridgeWebChromeClient createWebChromeClient() {
        return new BridgeWebChromeClient();
    }

    /**
     * Do not use setWebViewClient!
     * Use {@link #setOnWebViewClientListener}to register your listener instead.
     *
     * @param client WebViewClient
     */
    @SuppressWarnings("deprecation")
    @Override
    public void setWebViewClient(WebViewClient client) {
        // Replacing the internal client would stop error-view handling and listener forwarding, so
        // any outside call is refused.
        throw new IllegalArgumentException("WebViewClient is already registered, pls register OnWebViewClientListener or override generateWebViewClient instead");
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setWebChromeClient(WebChromeClient client) {
        throw new IllegalArgumentException("WebChromeClient is already registered, pls register OnWebViewClientListener or override generateWebChromeClient instead");
    }

    /**
     * Returns title unchanged unless either argument is empty or the title text appears inside the
     * url. For example, a page whose reported title is its own address gives an empty title.
     */
    private String filterTitle(String url, String title) {
        String result = title;
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(title)) {
            result = "";
            log("Url is null or title is null");
        } else if (url.contains(title)) {
            // If the title is part of url,we will filter it to empty string.
            result = "";
        }
        return result;
    }

    /**
     * Set an error view to mWebView.Also,you can inflate an error view layout with a retry button.
     *
     * @param view A TextView,ImageView or other views
     */
    public void setErrorView(View view) {

        // Removing the old view first keeps only one error overlay among the children.
        if (errorView != null) {
            removeView(errorView);
            errorView = null;
        }

        // Passing null leaves no error view, so later errors and page starts skip all overlay
        // handling.
        if (view != null) {
            errorView = view;
            // Forced to full size so it covers the page; a child with the library's retry id gets
            // the reload click, and otherwise the whole view does.
            errorView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // custom layout
            View errorResetBtn = errorView.findViewById(R.id.webview_retry_btn);
            (errorResetBtn != null ? errorResetBtn : errorView).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    MagicWebView.this.reload();
                }
            });
            addView(errorView);
        }
    }

    @SuppressWarnings("deprecation")
    protected void evaluateScript(String script) {
        // Before API 19 there is no evaluateJavascript, so the script runs as a javascript: URL
        // load instead.
        if (Build.VERSION.SDK_INT < 19) {
            loadUrl("javascript:" + script);
        } else {
            evaluateJavascript(script, null);
        }
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    private String readStreamToString(InputStream inputStream) {
        Scanner s = null;
        String result = "";
        try {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // stream as one token; an empty stream gives "".
            s = new Scanner(inputStream, "UTF-8").useDelimiter("\\A");
            result = s.hasNext() ? s.next() : "";
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * register handler for javascript to call
     *
     * @param handlerName the handlerName for js
     * @param handler     Your BridgeHandler
     */
    public void registerHandler(@NonNull String handlerName, @NonNull BridgeHandler handler) {
        // Handlers are looked up by this exact name when JavaScript sends a handlerName.
        bridgeHandlers.put(handlerName, handler);
    }

    /**
     * Just send some data to js,without callback
     *
     * @param data json data that will be sent to js
     */
    public void send(String data) {
        sendWithCallback(data, null);
    }

    /**
     * Send some data to js
     *
     * @param data             json data that will be sent to js
     * @param callbackFunction CallbackFunction
     */
    public void sendWithCallback(String data, CallbackFunction callbackFunction) {
        sendMessage(data, callbackFunction, null);
    }

    /**
     * Builds the message map. data is always put, callbackId only when a reply is wanted, and
     * handlerName only for a named JS handler; send and sendWithCallback pass no name.
     */
    private void sendMessage(String data, CallbackFunction callbackFunction, String handlerName) {
        Map<String, String> message = new HashMap<>();
        message.put("data", data);
        if (callbackFunction != null) {
            // The callback is stored before dispatch, so a reply carrying this id can find it.
            String callbackId = "java_cb_" + (++callbackIdCounter);
            callbackFunctions.put(callbackId, callbackFunction);
            message.put("callbackId", callbackId);
        }
        if (handlerName != null) {
            message.put("handlerName", handlerName);
        }
        dispatchMessage(message);
    }

    /**
     * call js handler without data
     *
     * @param handlerName the javascript handler name
     */
    public void callHandlerByName(String handlerName) {
        // Sends a null data value and asks for no reply.
        callHandlerWithData(handlerName, null, null);
    }

    /***
     * call js handler without callback
     *
     * @param handlerName name of handler
     * @param data        sent data
     */
    public void callHandlerWithData(String handlerName, String data) {
        callHandlerWithData(handlerName, data, null);
    }

    /**
     * call javascript registered handler
     *
     * @param handlerName      name of handler
     * @param data             sent data
     * @param callbackFunction CallbackFunction
     */
    public void callHandlerWithData(String handlerName, String data, CallbackFunction callbackFunction) {
        sendMessage(data, callbackFunction, handlerName);
    }

    private void dispatchMessage(Map<String, String> message) {
        // The map is serialized to JSON, then escaped so the text survives inside the
        // single-quoted JavaScript string literal.
        JSONObject jsonObject = new JSONObject(message);
        String jsonString = jsonObject.toString();
        log("Java dispatchMessage to JavaScript SendContent : " + jsonString);
        final String script = String.format("javascript:WebViewJavascriptBridge._handleMessageFromJava('%s');", escapeForJs(jsonString));
        // Posting runs loadUrl on the UI thread, which lets this be called from the JavaScript
        // bridge thread when a Java handler replies.
        this.post(new Runnable() {

            @Override
            public void run() {
                MagicWebView.this.loadUrl(script);
            }
        });
    }

    @SuppressWarnings("RegExpRedundantEscape")
    private String escapeForJs(String json) {
        // Backslashes are doubled first; otherwise the backslashes added for quotes would be
        // doubled too. For example, it's becomes it\'s and a\b becomes a\\b.
        return json.replace("\\", "\\\\").replace("\"", "\\\"").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r").replace("\f", "\\f");
    }

    /**
     * used for handle the message from js to java
     */
    private Object bridgeInterface = new Object() {

        // @JavascriptInterface methods are called on a background thread, so map lookups and
        // handler calls are posted to the UI thread.
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void _handleMessageFromJs(final String data, String callbackId, String responseData,
                                         final String responseId, final String handlerName) {
            // A callbackId marks a reply to an earlier Java sendMessage: the stored callback
            // receives responseData and is then removed.
            if (callbackId != null) {
                // CallbackFunction from js, found and run on the UI thread, where sendMessage
                // adds it
                post(new Runnable() {

                    @Override
                    public void run() {
                        CallbackFunction function = callbackFunctions.get(callbackId);
                        function.onCallback(responseData);
                        callbackFunctions.remove(callbackId);
                    }
                });
            } else {
                CallbackFunction responseFunction = null;
                // A responseId means the JavaScript side is waiting for an answer. Calling this
                // callback dispatches a message carrying that id and the handler's data back to
                // it.
                if (responseId != null) {
                    responseFunction = new CallbackFunction() {

                        @Override
                        public void onCallback(String data) {
                            Map<String, String> resultMap = new HashMap<>();
                            resultMap.put("responseId", responseId);
                            resultMap.put("responseData", data);
                            dispatchMessage(resultMap);
                        }
                    };
                }

                final BridgeHandler handler;
                if (handlerName != null) {
                    handler = bridgeHandlers.get(handlerName);
                    // A name with no registered handler is logged and dropped, so no reply is ever
                    // sent for it.
                    if (handler == null) {
                        log("Warning: No handler for " + handlerName);
                        return;
                    }
                } else {
                    // A message with no name goes to the default handler, which only logs it.
                    handler = defaultHandler;
                }
                try {
                    // Copied into a final local so the anonymous runnable can capture it.
                    final CallbackFunction c = responseFunction;
                    post(new Runnable() {

                        @Override
                        public void run() {
                            handler.onHandler(data, c);
                        }
                    });
                } catch (Exception exception) {
                    log("WebViewJavascriptBridge: WARNING: java handler threw. " + exception.getMessage());
                }
            }
        }
    };
    /**
     * Used for start inject javascript
     */
    private Object preBridgeInterface = new Object() {

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void inject() {
            log("\u5f00\u59cb\u6ce8\u5165");
            // evaluateScript has to run on the UI thread, so the request from the JavaScript
            // thread is posted.
            post(new Runnable() {

                @Override
                public void run() {
                    evaluateScript(JAVASCRIPT_BRIDGE_JS);
                }
            });
        }
    };

    @Override
    public void destroy() {
        // The flag defaults to true when nothing is stored, so the first destroy calls the
        // platform destroy.
        shouldUseSystemDestroy = getShouldUseSystemDestroy();
        log("destroy----> 1: " + shouldUseSystemDestroy);
        if (shouldUseSystemDestroy) {
            // The stored flag is false only from here until the posted runnable sets it back to
            // true. If that runnable never runs in this process, later destroy calls skip
            // super.destroy, even after a restart, because the stored value stays false.
            setShouldUseSystemDestroySP(false);
            shouldUseSystemDestroy = getShouldUseSystemDestroy();
            log("destroy-----> 2: " + shouldUseSystemDestroy);
            super.destroy();
            // The main looper's handler, not the view's: a view that is no longer attached never
            // runs what it posts, and the flag would stay false.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    setShouldUseSystemDestroySP(true);
                    shouldUseSystemDestroy = getShouldUseSystemDestroy();
                    log("destroy-----> 3: " + shouldUseSystemDestroy);
                }
            });
        }
        // References are cleared whether or not the platform destroy ran.
        clearReferences();
    }

    /**
     * WebView Configuration
     */
    private void configureSettings() {
        WebSettings settings = getSettings();
        // DOM storage is turned on at every API level.
        settings.setDomStorageEnabled(true);
        // database storage path for devices below KitKat
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            settings.setDatabaseEnabled(true);
            // Uses the app's private directory named database, which getDir creates if it is
            // absent.
            String databasePath = getContext().getDir("database", Context.MODE_PRIVATE).getPath();
            settings.setDatabasePath(databasePath);
        }
    }

    /**
     * allow mixed content
     */
    private void allowMixedContent() {
        // Only Lollipop and later have a mixed-content setting; older versions keep their default
        // behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    private void setShouldUseSystemDestroySP(boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SP_SHOULD_USE_SYSTEM_DESTROY, value);
        // apply writes to disk asynchronously, but the in-memory value changes at once, so the
        // read that follows in destroy already sees the new value.
        editor.apply();
    }

    private boolean getShouldUseSystemDestroy() {
        return preferences.getBoolean(SP_SHOULD_USE_SYSTEM_DESTROY, true);
    }

    /**
     * Drops the clients, handlers and pending callbacks. It then uses reflection on View's private
     * fields to swap the context for the application context and to clear the parent and layout
     * params; any failure, such as a missing field, is only printed.
     */
    private void clearReferences() {
        try {
            super.setWebViewClient(null);
            super.setWebChromeClient(null);
            bridgeHandlers.clear();
            callbackFunctions.clear();
            Field field;
            Class<View> viewClass = View.class;
            field = viewClass.getDeclaredField("mContext");
            field.setAccessible(true);
            field.set(this, getContext().getApplicationContext());
            field.setAccessible(false);
            field = viewClass.getDeclaredField("mParent");
            field.setAccessible(true);
            field.set(this, null);
            field.setAccessible(false);
            field = viewClass.getDeclaredField("mLayoutParams");
            field.setAccessible(true);
            field.set(this, null);
            field.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDebug(boolean debug) {
        debugEnabled = debug;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // This setting is static and applies to every WebView in the process, not only this
            // one.
            WebView.setWebContentsDebuggingEnabled(debug);
        }
    }

    private void log(String log) {
        if (debugEnabled) {
            // Output appears only while debugEnabled is true.
            Log.d(TAG, log);
        }
    }

    /**
     * Holds one listener at a time; null stops all forwarding.
     */
    public void setOnWebViewClientListener(OnWebViewClientListener listener) {
        webViewClientListener = listener;
    }

    public class BridgeWebViewClient extends WebViewClient {

        @Override
        @CallSuper
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            log("onPageStarted");
            // Hiding waits 1000 ms, so an error on the new load can cancel it in onReceivedError
            // and keep the view shown.
            if (errorView != null && errorView.getVisibility() == View.VISIBLE) {
                postDelayed(hideErrorViewRunnable, 1000);
            }
            if (webViewClientListener != null) {
                webViewClientListener.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            log("onPageFinished");
            if (webViewClientListener != null) {
                webViewClientListener.onPageFinished(view, url);
                // The page title is read after load and passed through filterTitle. Because the
                // chrome client's onReceivedTitle also reports titles, the listener may get a
                // title twice per page.
                String title = filterTitle(url, getTitle());
                webViewClientListener.onReceivedTitle(view, title);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            log("onReceivedError errorCode is " + errorCode + " , description is " + description + " , failingUrl is " + failingUrl);
            if (errorView != null) {
                // Cancels a pending hide from onPageStarted, so the error view stays visible.
                removeCallbacks(hideErrorViewRunnable);
                errorView.setVisibility(View.VISIBLE);
            }
            if (webViewClientListener != null) {
                webViewClientListener.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        /**
         * {@inheritDoc}
         *
         * @param view WebView
         * @param url  url
         */
        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Without a listener the platform default decides; a listener returning true stops the
            // WebView from loading the URL.
            return webViewClientListener == null ? super.shouldOverrideUrlLoading(view, url) : webViewClientListener.shouldOverrideUrlLoading(view, url);
        }
    }

    public class BridgeWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            log("onProgressChanged newProgress is " + newProgress);
            if (webViewClientListener != null) {
                webViewClientListener.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            log("onReceivedTitle title is " + title);
            if (webViewClientListener != null) {
                // Checks the title against the current URL, so a title found in that URL is
                // reported as empty.
                String newTitle = filterTitle(getUrl(), title);
                webViewClientListener.onReceivedTitle(view, newTitle);
            }
        }

        @Override
        public void onConsoleMessage(String message, int lineNumber, String sourceID) {
            // Keeps the platform's console handling, then adds a debug log entry.
            super.onConsoleMessage(message, lineNumber, sourceID);

            log("onConsoleMessage  message : " + message);
        }
    }

    /**
     * Page events forwarded from the internal WebViewClient and WebChromeClient
     */
    public interface OnWebViewClientListener {

        /**
         * Called after the error view's delayed hide has been scheduled.
         */
        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);

        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

        void onProgressChanged(WebView view, int newProgress);

        /**
         * Receives titles already passed through filterTitle, possibly empty.
         */
        void onReceivedTitle(WebView view, String title);

        /**
         * A true return means the listener has dealt with the URL and the WebView will not load
         * it.
         */
        boolean shouldOverrideUrlLoading(WebView view, String url);
    }
}
