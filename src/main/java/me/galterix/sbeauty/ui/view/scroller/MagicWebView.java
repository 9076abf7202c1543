/*
 * Adapts a WebView so that it can scroll through the IScrollHelper interface, and lets enclosing
 * layouts know when a gesture begins inside it. All four interface methods forward to a
 * WebViewScrollHelper that wraps this view. On every ACTION_DOWN, the view passes itself to each
 * MagicFrameLayout above it and then handles the event as a normal WebView.
 */
package me.galterix.sbeauty.ui.view.scroller;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.webkit.WebView;

public class MagicWebView extends WebView implements TouchHelper.IScrollHelper {
    private static final String TAG = "MagicWebView";
    /**
     * Created during field initialisation, after the WebView superclass constructor has run, so
     * the helper's setOverScrollMode call acts on a fully constructed view.
     */
    private TouchHelper.WebViewScrollHelper mWebViewScrollHelper = new TouchHelper.WebViewScrollHelper(this);

    public MagicWebView(Context context) {
        this(context, null);
    }

    public MagicWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MagicWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public int scrollHorizontallyBy(int dx) {
        return mWebViewScrollHelper.scrollHorizontallyBy(dx);
    }

    @Override
    public int scrollVerticallyBy(int dy) {
        return mWebViewScrollHelper.scrollVerticallyBy(dy);
    }

    @Override
    public int getScrollType() {
        return mWebViewScrollHelper.getScrollType();
    }

    @Override
    public boolean requestTakeoverTouchEvents() {
        return mWebViewScrollHelper.requestTakeoverTouchEvents();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.d(TAG, "webView dispatchTouchEvent");
        final int action = MotionEventCompat.getActionMasked(ev);
        if (action == MotionEvent.ACTION_DOWN) {
            // The walk does not stop at the first match, so each MagicFrameLayout at every level
            // of nesting is told about this down. The loop ends only when getParent returns null
            // at the top of the hierarchy.
            ViewParent parent = this;
            while (true) {
                parent = parent.getParent();
                if (parent == null) {
                    break;
                }
                if (parent instanceof MagicFrameLayout) {
                    MagicFrameLayout magicFrameLayout = (MagicFrameLayout) parent;
                    magicFrameLayout.handleDispatchTouchDownFrom(this);
                }
            }
        }
        // Runs for every action, including the down that was just announced, so the WebView still
        // gets its own touch handling.
        return super.dispatchTouchEvent(ev);
    }
}
