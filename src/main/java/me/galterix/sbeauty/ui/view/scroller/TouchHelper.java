/*
 * Turns finger drags and flings on an owning ViewGroup into scroll deltas and shares them across
 * nested scrollable views. The owner forwards onInterceptTouchEvent, onTouchEvent and
 * computeScroll to it, and a child calls handleDispatchTouchDownFrom on touch down to record
 * itself as the gesture's target. Each delta passes through three stages in order: the listener's
 * onPreScrolled, then every IScrollHelper from the target up to the owner, then onPostScrolled for
 * whatever is left. On release, the tracked velocity starts an OverScroller fling, and
 * computeScroll feeds each frame of that fling through the same path. State moves between idle,
 * dragging and settling, and the listener is told of every change.
 */
package me.galterix.sbeauty.ui.view.scroller;

import android.support.v4.os.TraceCompat;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.VelocityTrackerCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.webkit.WebView;
import android.widget.OverScroller;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import me.galterix.sbeauty.utils.Util;

public class TouchHelper {
    private static final String TAG = "TouchHelper";

    public static final int INVALID_POINTER = -1;

    /**
     * Only SETTLING keeps the OverScroller animation alive; setScrollState aborts it on every move
     * to another state.
     */
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    /**
     * Bit flags: XY is X|Y, so axis tests mask with SCROLL_TYPE_X or SCROLL_TYPE_Y rather than
     * comparing for equality.
     */
    public static final int SCROLL_TYPE_NONE = 0;
    public static final int SCROLL_TYPE_X = 1;
    public static final int SCROLL_TYPE_Y = 2;
    public static final int SCROLL_TYPE_XY = 3;

    /**
     * The owning ViewGroup: upward walks from the target stop before reaching it, and its own
     * parent receives the disallow-intercept requests.
     */
    private final ViewGroup mParent;

    private final int mTouchSlop;

    /**
     * Starts out empty, so dispatch and getTargets find no target and do nothing until a down has
     * been reported; held weakly so the helper does not keep that view alive.
     */
    private WeakReference<IScrollHelper> mTargetRef = new WeakReference<>(null);

    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;

    private final OverScroller mScroller;
    private int mScrollState = SCROLL_STATE_IDLE;
    private int mLastTouchX;
    private int mLastTouchY;
    private int mInitialTouchX;
    private int mInitialTouchY;
    private int mActivePointerId = INVALID_POINTER;

    /**
     * The scroller's position at the previous computeScroll; a fling starts from 0,0, so
     * subtracting this value gives the per-frame delta.
     */
    private int mLastFlingX;
    private int mLastFlingY;

    private OnDispatchScrolledListener mOnDispatchScrolledListener;

    /**
     * Created lazily, by resetVelocityTracker on an intercepted down or by initVelocityTracker in
     * onTouchEvent.
     */
    private VelocityTracker mVelocityTracker;

    public TouchHelper(ViewGroup parent) {
        mParent = parent;

        ViewConfiguration vc = ViewConfiguration.get(parent.getContext());
        mTouchSlop = vc.getScaledTouchSlop();

        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();

        // The quintic ease-out interpolator makes the fling decelerate steeply toward its end.
        mScroller = new OverScroller(parent.getContext(), sQuinticInterpolator);
    }

    /**
     * Used for logging; any value outside the three states maps to SCROLL_STATE_UNKNOWN.
     */
    public static String stateToString(int state) {
        String ret;
        switch (state) {
            case SCROLL_STATE_IDLE:
                ret = "SCROLL_STATE_IDLE";
                break;
            case SCROLL_STATE_DRAGGING:
                ret = "SCROLL_STATE_DRAGGING";
                break;
            case SCROLL_STATE_SETTLING:
                ret = "SCROLL_STATE_SETTLING";
                break;
            default:
                ret = "SCROLL_STATE_UNKNOWN";
                break;
        }
        return ret;
    }

    public int getScrollState() {
        return mScrollState;
    }

    /**
     * Setting the current state again is a no-op, so the listener never sees a change to the same
     * state. For example, a down during a fling moves SETTLING to DRAGGING, which aborts the
     * scroller; the listener then gets the new state first and the old state second.
     */
    void setScrollState(int state) {
        if (state == mScrollState) {
            return;
        }
        int oldState = mScrollState;
        mScrollState = state;
        if (state != SCROLL_STATE_SETTLING) {
            stopScrollerInternal();
        }

        if (mOnDispatchScrolledListener != null) {
            mOnDispatchScrolledListener.onTouchScrollStateChanged(state, oldState);
        }
    }

    /**
     * The owner must call this from its own computeScroll. It does work only while settling, and
     * the ongoing animation continues because each frame posts another invalidate. Example: the
     * scroller is at x=120 and mLastFlingX is 100, so dx=20 is scrolled and 120 is stored for the
     * next frame.
     */
    public void computeScroll() {
        if (getScrollState() == SCROLL_STATE_SETTLING) {
            if (mScroller.computeScrollOffset()) {
                final int x = mScroller.getCurrX();
                final int dx = x - mLastFlingX;
                mLastFlingX = x;

                final int y = mScroller.getCurrY();
                final int dy = y - mLastFlingY;
                mLastFlingY = y;

                logi("computeScroll(dx=%s, dy=%s, fx=%s, fy=%s)", dx, dy, mScroller.getFinalX(), mScroller.getFinalY());

                // No MotionEvent exists during a fling, so null is passed.
                scrollByInternal(dx, dy, null);

                if (mScroller.isFinished()) {
                    setScrollState(SCROLL_STATE_IDLE);
                } else {
                    mParent.postInvalidateOnAnimation();
                }
            } else {
                // computeScrollOffset returns false once the animation is over, which ends
                // settling.
                setScrollState(SCROLL_STATE_IDLE);
            }
        }
    }

    /**
     * Returns true only for an ACTION_MOVE that leaves the state DRAGGING; down, up and pointer
     * events are never intercepted, even when a down catches a fling.
     */
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercept = false;
        final int action = MotionEventCompat.getActionMasked(event);
        final int actionIndex = MotionEventCompat.getActionIndex(event);

        if (action == MotionEvent.ACTION_DOWN) {
            // Clearing on each down keeps samples from the previous gesture out of the fling
            // velocity.
            resetVelocityTracker();
        }

        mVelocityTracker.addMovement(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = event.getPointerId(0);
                mInitialTouchX = mLastTouchX = (int) (event.getX() + 0.5f);
                mInitialTouchY = mLastTouchY = (int) (event.getY() + 0.5f);

                // Touching during a fling catches it: ancestors are told not to intercept, and the
                // change to DRAGGING stops the scroller where it is.
                if (mScrollState == SCROLL_STATE_SETTLING) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    setScrollState(SCROLL_STATE_DRAGGING);
                }

                break;

            // The new finger becomes the active one and the slop origin restarts from its
            // position.
            case MotionEventCompat.ACTION_POINTER_DOWN: {
                mActivePointerId = event.getPointerId(actionIndex);
                mInitialTouchX = mLastTouchX = (int) (event.getX(actionIndex) + 0.5f);
                mInitialTouchY = mLastTouchY = (int) (event.getY(actionIndex) + 0.5f);
            }
            break;

            case MotionEvent.ACTION_MOVE: {
                final int index = event.findPointerIndex(mActivePointerId);
                // If the active pointer is missing from this event, the method gives up without
                // intercepting.
                if (index < 0) {
                    Log.e(TAG, "Error processing scroll; pointer index for id " +
                            mActivePointerId + " not found. Did any MotionEvents get skipped?");
                    return intercept;
                }

                final int x = (int) (event.getX(index) + 0.5f);
                final int y = (int) (event.getY(index) + 0.5f);

                // Slop is measured from the initial touch, not from the last position, so slow
                // movement still adds up until it crosses the threshold.
                if (mScrollState != SCROLL_STATE_DRAGGING) {
                    boolean startScroll = false;

                    final int dx = x - mInitialTouchX;
                    final int dy = y - mInitialTouchY;

                    List<IScrollHelper> targets = getTargets();

                    if (Math.abs(dx) > mTouchSlop) {
                        boolean requestTag = ! requestTakeoverTouchEvents(targets, SCROLL_TYPE_X);

                        Log.d("requestTag", requestTag + "");
                        if (requestTag) {
                            // Moving the last-touch point to the slop edge means only movement
                            // beyond the slop scrolls. With slop 8, initial 100 and x 115,
                            // mLastTouchX becomes 108, and onTouchEvent's first drag step is
                            // 108-115 = -7.
                            mLastTouchX = mInitialTouchX + (dx < 0 ? -1 : 1) * mTouchSlop;
                            startScroll = true;
                        }

                    }

                    // Each axis is tested on its own, so crossing the slop on either one is enough
                    // to start dragging, unless a helper on the chain claims that axis.
                    if (Math.abs(dy) > mTouchSlop) {
                        boolean requestTag = ! requestTakeoverTouchEvents(targets, SCROLL_TYPE_Y);

                        Log.d("requestTag", requestTag + "");
                        if (requestTag) {
                            mLastTouchY = mInitialTouchY + (dy < 0 ? -1 : 1) * mTouchSlop;
                            startScroll = true;
                        }
                    }

                    if (startScroll) {
                        setScrollState(SCROLL_STATE_DRAGGING);
                    }
                }

            }
            break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                cancelTouch();
                break;

            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(event);
                break;
        }

        if (action == MotionEvent.ACTION_MOVE) {
            intercept = mScrollState == SCROLL_STATE_DRAGGING;
        }

        logi("onInterceptTouchEvent(%s)=%s", Util.getMotionActionName(event.getAction()), intercept);

        return intercept;
    }

    private void stopNestedScroll() {
        setScrollState(SCROLL_STATE_IDLE);
    }

    /**
     * Only when the lifted finger is the active one does the other of indices 0 and 1 take over,
     * with its position as the new origin so the next move does not jump.
     */
    private void onPointerUp(MotionEvent e) {
        final int actionIndex = MotionEventCompat.getActionIndex(e);
        if (e.getPointerId(actionIndex) == mActivePointerId) {
            // Pick a new pointer to pick up the slack.
            final int newIndex = actionIndex == 0 ? 1 : 0;
            mActivePointerId = e.getPointerId(newIndex);
            mInitialTouchX = mLastTouchX = (int) (e.getX(newIndex) + 0.5f);
            mInitialTouchY = mLastTouchY = (int) (e.getY(newIndex) + 0.5f);
        }
    }

    private void initVelocityTracker() {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
    }

    private void resetVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.clear();
        } else {
            mVelocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * Going to idle also aborts any fling, because setScrollState stops the scroller for every
     * state except settling.
     */
    private void cancelTouch() {
        resetVelocityTracker();
        setScrollState(SCROLL_STATE_IDLE);
    }

    /**
     * Returns true for every event except a move whose active pointer is missing, so the owner
     * keeps receiving the rest of the gesture.
     */
    public boolean onTouchEvent(MotionEvent event) {
        logi("start OnTouchEvent");

        initVelocityTracker();
        mVelocityTracker.addMovement(event);

        final int action = MotionEventCompat.getActionMasked(event);
        final int actionIndex = MotionEventCompat.getActionIndex(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = event.getPointerId(0);
                mInitialTouchX = mLastTouchX = (int) (event.getX() + 0.5f);
                mInitialTouchY = mLastTouchY = (int) (event.getY() + 0.5f);
                break;

            case MotionEventCompat.ACTION_POINTER_DOWN: {
                mActivePointerId = event.getPointerId(actionIndex);
                mInitialTouchX = mLastTouchX = (int) (event.getX(actionIndex) + 0.5f);
                mInitialTouchY = mLastTouchY = (int) (event.getY(actionIndex) + 0.5f);
            }
            break;

            case MotionEvent.ACTION_MOVE: {
                final int index = event.findPointerIndex(mActivePointerId);
                if (index < 0) {
                    Log.e(TAG, "Error processing scroll; pointer index for id " +
                            mActivePointerId + " not found. Did any MotionEvents get skipped?");
                    return false;
                }

                final int x = (int) (event.getX(index) + 0.5f);
                final int y = (int) (event.getY(index) + 0.5f);
                // Computed as last minus current: a finger moving left or up gives positive
                // deltas, the same sign convention as View.scrollBy.
                int dx = mLastTouchX - x;
                int dy = mLastTouchY - y;

                boolean startScroll = false;
                // Reached when dragging was not already started by interception. The slop is taken
                // off here instead, for example dx 15 with slop 8 scrolls 7, and no takeover check
                // is made on this path.
                if (mScrollState != SCROLL_STATE_DRAGGING) {
                    if (Math.abs(dx) > mTouchSlop) {
                        if (dx > 0) {
                            dx -= mTouchSlop;
                        } else {
                            dx += mTouchSlop;
                        }

                        startScroll = true;
                    }

                    if (Math.abs(dy) > mTouchSlop) {
                        if (dy > 0) {
                            dy -= mTouchSlop;
                        } else {
                            dy += mTouchSlop;
                        }
                        startScroll = true;
                    }

                    if (startScroll) {
                        setScrollState(SCROLL_STATE_DRAGGING);
                    }
                }

                if (mScrollState == SCROLL_STATE_DRAGGING) {
                    mLastTouchX = x;
                    mLastTouchY = y;

                    // mLastTouchX and mLastTouchY are updated first, so the next move's delta is
                    // measured from this position whether or not anything was consumed.
                    boolean handled = scrollByInternal(dx, dy, event);
                    if (handled) {
                        // Once something consumed the drag, the owner's ancestors are asked not to
                        // steal the rest of the gesture.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
            }
            break;

            case MotionEvent.ACTION_CANCEL:
                cancelTouch();
                break;

            case MotionEvent.ACTION_UP: {
                if (getScrollState() == SCROLL_STATE_DRAGGING) {
                    // Velocity is in pixels per second, capped at the maximum fling speed; the
                    // next two lines negate it so it matches the scroll sign used for dx and dy.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    float vx = -VelocityTrackerCompat.getXVelocity(mVelocityTracker, mActivePointerId);
                    float vy = -VelocityTrackerCompat.getYVelocity(mVelocityTracker, mActivePointerId);
                    logi("compute velocity(%s, %s) on ACTION_UP", vx, vy);

                    // If fling starts, the state stays SETTLING; otherwise dragging ends here.
                    if ((vx == 0 && vy == 0) || !fling((int) vx, (int) vy)) {
                        setScrollState(SCROLL_STATE_IDLE);
                    }
                }
                resetVelocityTracker();

            }
            break;

            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(event);
                break;
        }

        logi("onTouchEvent(%s)=%s", Util.getMotionActionName(event.getAction()), true);

        return true;
    }

    /**
     * The scroller stops where it is and computeScroll then does nothing more with it.
     */
    public void stopScrollerInternal() {
        mScroller.abortAnimation();
    }

    /**
     * Reflection handles cached across all instances; sCurrVelocity is shared by the X and Y
     * readers, which both use the same inner scroller class.
     */
    private static Field sScrollerXField;

    private static Field sScrollerYField;

    private static Field sCurrVelocity;

    /**
     * Reads OverScroller's private per-axis velocity through reflection. Any exception, such as a
     * missing field, is printed and the method returns 0.
     */
    public float getCurrVelocityX() {
        try {
            if (sScrollerXField == null) {
                sScrollerXField = OverScroller.class.getDeclaredField("mScrollerX");
                sScrollerXField.setAccessible(true);
            }
            if (null != sScrollerXField) {
                Object overScroller = sScrollerXField.get(mScroller);
                if (sCurrVelocity == null) {
                    sCurrVelocity = overScroller.getClass().getDeclaredField("mCurrVelocity");
                    sCurrVelocity.setAccessible(true);
                }
                if (null != sCurrVelocity) {
                    return (float) sCurrVelocity.get(overScroller);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Because a fling starts at 0, the final coordinate equals the fling's total travel on that
     * axis.
     */
    public int getFinalX() {
        return mScroller.getFinalX();
    }

    public int getFinalY() {
        return mScroller.getFinalY();
    }

    public float getCurrVelocityY() {
        try {
            if (sScrollerYField == null) {
                sScrollerYField = OverScroller.class.getDeclaredField("mScrollerY");
                sScrollerYField.setAccessible(true);
            }
            if (null != sScrollerYField) {
                Object overScroller = sScrollerYField.get(mScroller);
                if (sCurrVelocity == null) {
                    sCurrVelocity = overScroller.getClass().getDeclaredField("mCurrVelocity");
                    sCurrVelocity.setAccessible(true);
                }
                if (null != sCurrVelocity) {
                    return (float) sCurrVelocity.get(overScroller);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * OverScroller's overall speed, not broken down by axis.
     */
    public float getCurrVelocity() {
        return mScroller.getCurrVelocity();
    }

    // 如果消费了返回true，否则返回false
    //  0.首先分发 onPreScrolled，预先处理整个滚动距离
    //  1.分发到目标View及其上层实现了IScrollHelper的View进行滚动
    //  2.前面还没有处理完所有的dx或者dy，剩余部分交给 onPostScrolled 处理
    // x: 水平滚动的距离
    // y: 垂直滚动的距离

    private boolean scrollByInternal(int x, int y, MotionEvent ev) {
        // Returns true if any stage consumed anything. Example: oldX 10, pre-scroll takes 4 and
        // dispatch takes 6, so x reaches 0, the post stage is skipped, and x != oldX makes the
        // result true.
        int consumedX = 0;
        int consumedY = 0;
        int oldX = x;
        int oldY = y;

        // One array is reused by all stages and zeroed after each, since dispatchScrollEvent adds
        // into it with +=; stale amounts would otherwise be counted twice.
        int[] consumed = new int[2];

        TraceCompat.beginSection(TAG);
        {
            // 预先处理
            dispatchOnPreScrolled(x, y, consumed);
            consumedX = consumed[0];
            consumedY = consumed[1];

            x = oldX - consumedX;
            y = oldY - consumedY;

            consumed[0] = consumed[1] = 0;
        }

        {
            // 分发消费
            dispatchScrollEvent(x, y, consumed);
            consumedX = consumed[0];
            consumedY = consumed[1];

            x = x - consumedX;
            y = y - consumedY;

            consumed[0] = consumed[1] = 0;
        }

        // The post stage runs only for a remainder; without it, consumedX and consumedY keep the
        // dispatch stage's values for the return test.
        if (x != 0 || y != 0) {
            // 剩余部分处理
            dispatchOnScrolled(x, y, consumed);
            consumedX = consumed[0];
            consumedY = consumed[1];
        }
        TraceCompat.endSection();

        return x != oldX || y != oldY || consumedX != 0 || consumedY != 0;
    }

    /**
     * With no listener the array stays at zero, so the whole delta passes to the view chain.
     */
    public void dispatchOnPreScrolled(int dx, int dy, int[] consumed) {
        if (mOnDispatchScrolledListener != null) {
            mOnDispatchScrolledListener.onPreScrolled(dx, dy, consumed);
        }
    }

    public void dispatchOnScrolled(int dx, int dy, int[] consumed) {
        if (mOnDispatchScrolledListener != null) {
            mOnDispatchScrolledListener.onPostScrolled(dx, dy, consumed);
        }
    }

    public void setOnDispatchScrolledListener(OnDispatchScrolledListener listener) {
        mOnDispatchScrolledListener = listener;
    }

    /**
     * Walks from the recorded target toward mParent, excluding mParent, and lets each
     * IScrollHelper take part of the delta; the walk also ends if a parent is null.
     */
    private void dispatchScrollEvent(int x, int y, int[] consumed) {
        logi("dispatch ==> x = " + x + ", y = " + y);

        View target = (View) mTargetRef.get();
        if (target != null) {
            View child = target;
            while (child != null && child != mParent) {
                if (child instanceof IScrollHelper) {
                    IScrollHelper impl = (IScrollHelper) child;

                    // Example: a WebView helper of type XY gets x=30 but can move only 12, so 12
                    // is counted and 18 goes up; a helper that requests takeover is counted as
                    // taking the whole amount without scrolling.
                    int scrollType = impl.getScrollType();
                    // 不处理该方向时，该方向的距离留给上层；接管该方向时，视为全部消费
                    int consumedDx = (scrollType & SCROLL_TYPE_X) != 0 ? x : 0;
                    if ((scrollType & SCROLL_TYPE_X) != 0 && !impl.requestTakeoverTouchEvents()) {
                        consumedDx = impl.scrollHorizontallyBy(x);
                        logi("consumedX = " + consumedDx);
                    }

                    int consumedDy = (scrollType & SCROLL_TYPE_Y) != 0 ? y : 0;
                    if ((scrollType & SCROLL_TYPE_Y) != 0 && !impl.requestTakeoverTouchEvents()) {
                        consumedDy = impl.scrollVerticallyBy(y);
                        logi("consumedY = " + consumedDy);
                    }

                    x -= consumedDx;
                    y -= consumedDy;
                    consumed[0] += consumedDx;
                    consumed[1] += consumedDy;

                    // Stops early once both axes are used up, so helpers higher up are not called
                    // with zero deltas.
                    if (x == 0 && y == 0) {
                        break;
                    }
                }

                child = (View) child.getParent();
            }
        }
    }


    /**
     * Same upward walk as dispatchScrollEvent, nearest helper first; the list is empty when there
     * is no target.
     */
    private List<IScrollHelper> getTargets() {
        List<IScrollHelper> scrollHelpers = new ArrayList<>();
        View target = (View) mTargetRef.get();
        if (target != null) {
            View child = target;
            while (child != null && child != mParent) {
                if (child instanceof IScrollHelper) {
                    scrollHelpers.add((IScrollHelper) child);
                }

                child = (View)child.getParent();
            }
        }

        return scrollHelpers;
    }

    /**
     * True if any helper both handles the given axis and requests takeover; an empty list gives
     * false. The two helpers defined here always return false for takeover.
     */
    private boolean requestTakeoverTouchEvents(List<IScrollHelper> targets, int scrollType) {
        for (IScrollHelper helper : targets) {
            boolean request = helper.requestTakeoverTouchEvents();
            boolean typePermission = (helper.getScrollType() & scrollType) != 0;
            Log.d("targetEvent", "type : " + typePermission + "request : " + request);
            if (typePermission && request) {
                return true;
            }
        }

        return false;
    }

    /**
     * Per axis, speeds below the minimum become 0 and the rest are clamped to plus or minus the
     * maximum. Example with min 50 and max 8000: vx 30 becomes 0 and vy -9000 becomes -8000, so
     * only a vertical fling starts. Returns false when both axes are 0.
     */
    private boolean fling(final int velocityX, final int velocityY) {
        boolean fling = false;
        int vx;
        int vy;
        if (Math.abs(velocityX) < mMinFlingVelocity) {
            vx = 0;
        } else {
            vx = Math.max(-mMaxFlingVelocity, Math.min(velocityX, mMaxFlingVelocity)) ;
        }

        if (Math.abs(velocityY) < mMinFlingVelocity) {
            vy = 0;
        } else {
            vy = Math.max(-mMaxFlingVelocity, Math.min(velocityY, mMaxFlingVelocity)) ;
        }

        if (vx != 0 || vy != 0) {
            // The fling starts at the origin with unbounded limits; computeScroll only uses
            // differences, so the absolute position does not matter.
            mLastFlingY = mLastFlingX = 0;

            mScroller.fling(0, 0, vx, vy,
                    Integer.MIN_VALUE, Integer.MAX_VALUE,
                    Integer.MIN_VALUE, Integer.MAX_VALUE);
            logi("fling(fx=%s, fy=%s)", mScroller.getFinalX(), mScroller.getFinalY());

            setScrollState(SCROLL_STATE_SETTLING);
            mParent.postInvalidateOnAnimation();
            fling = true;
        }

        return fling;
    }

    /**
     * The owner's parent, which receives the requests to disallow interception.
     */
    private ViewParent getParent() {
        return mParent.getParent();
    }

    /**
     * f(t) = (t-1)^5 + 1 goes from 0 to 1 and covers most of the distance early: f(0.5) = 0.96875.
     */
    private static final Interpolator sQuinticInterpolator = new Interpolator() {
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    /**
     * Replaces any earlier target, so the latest down wins. The owner passing itself is ignored.
     * The target is later cast to View, so it must be one.
     */
    public void handleDispatchTouchDownFrom(IScrollHelper target) {
        if (target != mParent) {
            mTargetRef = new WeakReference<>(target);
        }
    }

    /**
     * String.format runs on every call, whatever the log level.
     */
    private static void logi(String format, Object... args) {
        Log.i(TAG, String.format(format, args));
    }

    /**
     * Both scroll callbacks report what they used by writing into consumed[0] and consumed[1]:
     * onPreScrolled sees the full delta first, and onPostScrolled sees only what the view chain
     * left.
     */
    public interface OnDispatchScrolledListener {
        void onPreScrolled(int dx, int dy, int[] consumed);
        void onPostScrolled(int dx, int dy, int[] consumed);
        void onTouchScrollStateChanged(int newState, int oldState);
    }

    /**
     * The scroll methods return the pixels actually moved, with the same sign as the request. When
     * requestTakeoverTouchEvents returns true, the helper does not start its own drag on the axes
     * in getScrollType and counts those deltas as consumed.
     */
    public interface IScrollHelper {
        int scrollHorizontallyBy(int dx);
        int scrollVerticallyBy(int dy);
        int getScrollType();

        boolean requestTakeoverTouchEvents();
    }

    /**
     * Disabling over-scroll on the WebView means that reaching an edge gives no glow or stretch,
     * so the leftover delta is simply passed upward.
     */
    public static class WebViewScrollHelper implements IScrollHelper {
        private WebView webView;

        public WebViewScrollHelper(WebView webView) {
            this.webView = webView;

            this.webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        @Override
        public int scrollHorizontallyBy(int dx) {
            // The result is the measured change in scrollX, so only actual movement is reported. A
            // dx of 0 checks the negative direction, but scrollBy(0, 0) leaves the result at 0.
            int oldX = webView.getScrollX();

            int requestDirection = dx > 0 ? 1 : -1;
            if (webView.canScrollHorizontally(requestDirection)) {
                webView.scrollBy(dx, 0);
            }

            return webView.getScrollX() - oldX;
        }

        @Override
        public int scrollVerticallyBy(int dy) {
            // Same measured-change approach for the vertical axis.
            int oldY = webView.getScrollY();

            int requestDirection = dy > 0 ? 1 : -1;
            if (webView.canScrollVertically(requestDirection)) {
                webView.scrollBy(0, dy);
            }

            return webView.getScrollY() - oldY;
        }

        @Override
        public int getScrollType() {
            // Both axes are always offered, so a WebView can take both x and y from each delta.
            return SCROLL_TYPE_XY;
        }

        @Override
        public boolean requestTakeoverTouchEvents() {
            return false;
        }
    }

    /**
     * Learns how far scrollBy moved from the onScrolled callback rather than from the return
     * value; if no callback arrived during scrollBy, the stored offset is 0.
     */
    public static class RecyclerViewScrollHelper extends RecyclerView.OnScrollListener
        implements IScrollHelper {
        private RecyclerView recyclerView;
        private int mScrollXOffset;
        private int mScrollYOffset;

        public RecyclerViewScrollHelper(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
            this.recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            this.recyclerView.addOnScrollListener(this);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            Log.d("sss", "test scroll : " + newState);
        }

        /**
         * Overwrites rather than adds, so only the most recent callback's delta is kept.
         */
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            mScrollXOffset = dx;
            mScrollYOffset = dy;
        }

        /**
         * The stored offset is cleared after being read, so a later call cannot report movement
         * from an earlier one.
         */
        @Override
        public int scrollHorizontallyBy(int dx) {
            recyclerView.scrollBy(dx, 0);
            int ret = mScrollXOffset;
            mScrollXOffset = 0;
            return ret;
        }

        @Override
        public int scrollVerticallyBy(int dy) {
            recyclerView.scrollBy(0, dy);
            int ret = mScrollYOffset;
            mScrollYOffset = 0;
            return ret;
        }

        /**
         * A horizontal LinearLayoutManager gives X; vertical ones, other layout managers and a
         * null manager all give Y.
         */
        @Override
        public int getScrollType() {
            int type;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
                switch (llm.getOrientation()) {
                    case LinearLayoutManager.HORIZONTAL:
                        type = SCROLL_TYPE_X;
                        break;
                    default:
                        type = SCROLL_TYPE_Y;
                        break;
                }
            } else {
                type = SCROLL_TYPE_Y;
            }

            return type;
        }

        @Override
        public boolean requestTakeoverTouchEvents() {
            // Never takes over, so the drag is never refused for this helper.
            return false;
        }
    }
}
