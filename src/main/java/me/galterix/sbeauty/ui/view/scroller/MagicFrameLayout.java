/*
 * A frame layout whose touch interception, touch handling and scroll animation are all handled by
 * a TouchHelper built around it. The helper calls back into the layout through onPreScrolled,
 * onPostScrolled and onTouchScrollStateChanged. In this class those hooks are empty, so subclasses
 * supply the actual behaviour. Child scroll views report each new gesture through
 * handleDispatchTouchDownFrom. The compute*Scroll* methods only forward to FrameLayout.
 */
package me.galterix.sbeauty.ui.view.scroller;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.v4.view.ScrollingView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MagicFrameLayout extends FrameLayout
                    implements ScrollingView, TouchHelper.OnDispatchScrolledListener {
    private static final String TAG = "MagicFrameLayout";

    /**
     * Created once in the constructor and shared with subclasses, which use it to stop its
     * scroller and to read its velocity and scroll state.
     */
    protected final TouchHelper mTouchHelper;

    public MagicFrameLayout(Context context) {
        this(context, null);
    }

    public MagicFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MagicFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The helper is created before it is given this layout as its dispatch listener, so
        // callbacks can only start once construction has finished.
        mTouchHelper = new TouchHelper(this);
        mTouchHelper.setOnDispatchScrolledListener(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handle = super.dispatchTouchEvent(ev);
        logd("dispatchTouchEvent: " + handle);
        return handle;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Interception depends only on the helper's decision; FrameLayout's own interception logic
        // is never consulted.
        boolean intercept = mTouchHelper.onInterceptTouchEvent(ev);
        logd("onInterceptTouchEvent: " + intercept);
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every touch that reaches this layout goes to the helper, and its return value decides
        // whether later events of the gesture are delivered here.
        return mTouchHelper.onTouchEvent(ev);
    }

    /**
     * Subclasses must call super so that the helper's scroll animation keeps advancing on each
     * frame.
     */
    @Override
    @CallSuper
    public void computeScroll() {
        mTouchHelper.computeScroll();
    }

    /**
     * Descendant scroll views call this on ACTION_DOWN so that the helper knows which child can
     * take the scroll.
     */
    public void handleDispatchTouchDownFrom(TouchHelper.IScrollHelper scrollHelper) {
        logd("handleDispatchTouchDownFrom: " + scrollHelper.toString());
        mTouchHelper.handleDispatchTouchDownFrom(scrollHelper);
    }

    public int getCurrentState() {
        return mTouchHelper.getScrollState();
    }

    private void logd(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * Empty hooks that the helper calls around a scroll step; subclasses override them to consume
     * part of dx and dy through the consumed array.
     */
    @Override
    public void onPreScrolled(int dx, int dy, int[] consumed) {

    }

    @Override
    public void onPostScrolled(int dx, int dy, int[] consumed) {

    }

    @Override
    public void onTouchScrollStateChanged(int state, int preState) {

    }

    /**
     * ScrollingView declares these methods public while View declares them protected, so these
     * overrides widen access but keep FrameLayout's values.
     */
    @Override
    public int computeVerticalScrollExtent() {
        return super.computeVerticalScrollExtent();
    }

    @Override
    public int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    @Override
    public int computeVerticalScrollOffset() {
        return super.computeVerticalScrollOffset();
    }

    @Override
    public int computeHorizontalScrollRange() {
        return super.computeHorizontalScrollRange();
    }

    @Override
    public int computeHorizontalScrollOffset() {
        return super.computeHorizontalScrollOffset();
    }

    @Override
    public int computeHorizontalScrollExtent() {
        return super.computeHorizontalScrollExtent();
    }
}
