/*
 * Adds an elastic over-scroll offset on top of MagicFrameLayout. The content is shifted down or up
 * beyond its scroll limits, with resistance that grows as the pull gets larger, and then springs
 * back. The touch helper's pre- and post-scroll callbacks feed dy into handleEvent, which uses the
 * current touch state to split each step between the offset and the child's own scrolling. The
 * offset is held twice: as a raw finger distance, mScrollY, and as the visible offset, mOffsetY,
 * and FrictionHelper converts between them. After release, a MagicScroller drives both the inner
 * fling and the return to the target offset through computeScroll and reset.
 */
package me.galterix.sbeauty.ui.view.scroller;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import me.galterix.sbeauty.utils.Util;

public class MagicReboundLayout extends MagicFrameLayout {
    private static final String TAG = "MagicScrollLayout";
    private static boolean Debug = true;

    /**
     * Offset states are kept apart from the helper's touch states 0, 1 and 2, and they change only
     * through setOffsetState.
     */
    public static final int OFFSET_STATE_IDLE = 10;
    public static final int OFFSET_STATE_DRAGGING = 11;
    public static final int OFFSET_STATE_SETTLING = 12;

    private int mCurOffsetState = OFFSET_STATE_IDLE;

    private final MagicScroller mScroller;

    /**
     * Visible shift of all children in pixels: positive moves the content down, as a header pull;
     * negative moves it up, as a footer pull.
     */
    private int mOffsetY;
    /**
     * Friction limit: the friction curve approaches plus or minus this value but never reaches it,
     * however far the finger moves.
     */
    private final int MAX_PULL_HEIGHT = 1440;
    private FrictionHelper mFrictionHelper;

    /**
     * Divisor in computeReboundFactor that sets how large the scroll range may become at a full
     * pull.
     */
    private final int MIN_BAR_HEIGHT = 100;

    /**
     * Unbounded finger distance that corresponds to mOffsetY through FrictionHelper; its sign is
     * the opposite of the offset's.
     */
    private int mScrollY = 0;
    /**
     * Rest offsets that reset springs back to; both stay 0 unless a subclass sets them.
     */
    private int mTargetHeaderOffsetY = 0;
    private int mTargetFooterOffsetY = 0;

    /**
     * Last touch state reported by the helper; handleEvent treats 1 as pulling and 2 as settling.
     */
    private int mTouchCurrentState = 0;

    public MagicReboundLayout(Context context) {
        this(context, null);
    }

    public MagicReboundLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MagicReboundLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mFrictionHelper = new FrictionHelper(MAX_PULL_HEIGHT);
        mScroller = new MagicScroller();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // All children are placed here with the current offset applied, so a relayout does not
        // lose a pull that is in progress.
        layoutChildren();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Runs only while the internal scroller is active; on its last step the final position is
        // applied first, and then reset either springs back or goes idle.
        if (mScroller.computeOffset()) {
            makeHeaderScrollByOffsetY(mScroller.getCurr());
            if (!mScroller.isFinished()) {
                postInvalidateOnAnimation();
            } else {
                reset(600);
            }
            logD("computeOffsetY = " + mOffsetY + ", targetOffset = " + mTargetHeaderOffsetY);
        }
    }

    @Override
    public void onPreScrolled(int dx, int dy, int[] consumed) {
        super.onPreScrolled(dx, dy, consumed);
        // The pre-scroll pass can use dy before the child scrolls; the post-scroll pass gets what
        // the child left over.
        handleEvent(dx, dy, consumed, true, mTouchCurrentState);
    }

    @Override
    public void onPostScrolled(int dx, int dy, int[] consumed) {
        super.onPostScrolled(dx, dy, consumed);
        handleEvent(dx, dy, consumed, false, mTouchCurrentState);
    }

    /**
     * 包含pull和fling的移动
     */
    private void handleEvent(int dx, int dy, int[] consumed, boolean isPreScroll, int state) {
        int tempOffsetY = 0;
        int mY = mScrollY;
        // This local copy hides the field, so every comparison below uses the offset as it was on
        // entry.
        int mOffsetY = this.mOffsetY;

        switch (state) {
            case 1:
                // pull
                if (isPreScroll && mOffsetY != 0) { // preScroll
                    int ty = mY + dy;
                    if (ty * mY >= 0) {
                        // 如果滑动消耗完，那么没有边界值可以到达 0
                        tempOffsetY = ty;
                        consumed[1] = dy;
                    } else {
                        // 若会越过边界，那么consume只消耗mScrollY的量
                        consumed[1] = -mY;
                    }
                    makeHeaderScrollByScrollY(tempOffsetY);
                } else if (!isPreScroll && dy != 0 && mOffsetY == 0) { // postScroll
                    consumed[1] = dy;
                    tempOffsetY = mY + dy;
                    makeHeaderScrollByScrollY(tempOffsetY);
                }
                break;
            case 2:
                // scroll
                if (isPreScroll && dy * mOffsetY > 0) { // preScroll
                    // 移动的方向和offset方向一致
                    tempOffsetY = mOffsetY - dy;
                    if (tempOffsetY * mOffsetY >= 0) {
                        consumed[1] = dy;
                    } else {
                        consumed[1] = mOffsetY;
                        tempOffsetY = 0;
                    }
                    makeHeaderScrollByOffsetY(tempOffsetY);
                } else if (!isPreScroll && dy != 0 && dy * mOffsetY <= 0) { // postScroll
                    boolean isFlingScroll = false;
                    if (dy < 0) {
                        if (mOffsetY - dy < mTargetHeaderOffsetY) {
                            tempOffsetY = mOffsetY - dy;
                            consumed[1] = dy;
                        } else {
                            // edge
                            isFlingScroll = true;
                            tempOffsetY = mTargetHeaderOffsetY;
                            consumed[1] = mOffsetY - tempOffsetY;
                        }
                    } else { //dy >0
                        if (mOffsetY - dy > mTargetFooterOffsetY) {
                            tempOffsetY = mOffsetY - dy;
                            consumed[1] = dy;
                        } else {
                            // edge
                            isFlingScroll = true;
                            tempOffsetY = mTargetFooterOffsetY;
                            consumed[1] = mOffsetY - tempOffsetY;
                        }
                    }

                    // fling
                    if (isFlingScroll) {
                        // At the edge, the helper's fling is stopped and its remaining velocity is
                        // handed to the internal scroller instead.
                        mTouchHelper.stopScrollerInternal();
                        final float velocityY = mTouchHelper.getCurrVelocityY();
                        // 注意 fling的速度为每秒的速度，而scroller中用的vy为每毫秒的速度，所以需要转换为毫秒速度
                        final float vy = -velocityY / 1000;
                        // For example, a velocity of -3000 px/s becomes 3 px/ms, and with a 150 ms
                        // fling the offset overshoots by 150*3/6 = 75 px before computeScroll
                        // springs it back.
                        mScroller.fling(tempOffsetY, vy, 150);
                    }

                    makeHeaderScrollByOffsetY(tempOffsetY);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onTouchScrollStateChanged(int newState, int oldState) {
        this.mTouchCurrentState = newState;
        logD("changeOffsetState, " + TouchHelper.stateToString(oldState) + " -----> " + TouchHelper.stateToString(newState));
        switch (newState) {
            case 0:
                // If the internal scroller is still running, reset is left to computeScroll once
                // it finishes.
                if (mScroller.isFinished()) {
                    reset(500);
                }
                break;
            case 1:
                setOffsetState(OFFSET_STATE_DRAGGING);
                // A new drag takes over from any spring-back animation, whose position stays
                // wherever it stopped.
                mScroller.abortAnimation();
                break;
            case 2:
                setOffsetState(OFFSET_STATE_SETTLING);
                float velocityY = mTouchHelper.getCurrVelocityY();
                // 如果为true说明将到边界,所以需要及时停止
                if (isOverScroll()) {
                    // 速度方向和mOffsetY不一致，或者无法到达目标的话，停止滚动
                    // note mOffsetY != 0
                    if (velocityY * mOffsetY <= 0 || !canFlingToTarget()) {
                        mTouchHelper.stopScrollerInternal();
                    }
                }
                break;
        }
    }

    private void layoutChildren() {
        final int offset = getOffset();
        final int childCount = getChildCount();
        for (int index = 0; index < childCount; index++) {
            View child = getChildAt(index);
            // The cast needs MarginLayoutParams; gravity and padding are not applied, and only
            // margins plus the offset place each child.
            ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int l = lp.leftMargin;
            int t = lp.topMargin + offset;
            child.layout(l, t, l + child.getMeasuredWidth(), t + child.getMeasuredHeight());
        }
    }

    // 判断当前是否可以滑动到目标位置
    // 如果是true，则不少用内部scroller，采用用户滑动的velocity直接滚动到终点
    // 否则如果出现isoverscroll在中间位置，如果松手时恰按照速度滑动到对应的offset，那么就会有跳动的现像
    private boolean canFlingToTarget() {
        // Returns false if the offset is zero, or if the offset minus the helper's predicted final
        // Y is still at or past the target; for example, offset 300, target 0 and a predicted 200
        // give 100 >= 0, so the result is false.
        boolean res = true;
        int predictedFinalY = mTouchHelper.getFinalY();
        if (mOffsetY > 0) {
            if (mOffsetY - predictedFinalY >= mTargetHeaderOffsetY) {
                res = false;
            }
        } else if (mOffsetY < 0) {
            if (mOffsetY - predictedFinalY <= mTargetFooterOffsetY) {
                res = false;
            }
        } else {
            res = false;
        }

        return res;
    }

    /**
     * The scroller's second argument is a distance, and it cannot be zero here because an
     * over-scroll means the offset differs from its target.
     */
    public void reset(int duration) {
        if (isHeaderOverScroll()) {
            mScroller.scroll(mOffsetY, mTargetHeaderOffsetY - mOffsetY, duration);
            invalidate();
        } else if (isFooterOverScroll()) {
            mScroller.scroll(mOffsetY, mTargetFooterOffsetY - mOffsetY, duration);
            invalidate();
        } else {
            setOffsetState(OFFSET_STATE_IDLE);
        }
    }

    // mScrollY设置值的地方只有两个：makeHeaderScrollByScrollY()和makeHeaderScrollByOffsetY()
    private void makeHeaderScrollByScrollY(int y) {
        // Moves the content to the friction-mapped offset for a raw finger distance, shifting the
        // children only by the change.
        mScrollY = y;
        int newOffsetY = mFrictionHelper.offset(mScrollY);
        int dy = newOffsetY - mOffsetY;
        mOffsetY = newOffsetY;
        offsetBy(dy);
        logD("mScrollY=" + mScrollY + ", offsetY=" + newOffsetY);
    }

    private void makeHeaderScrollByOffsetY(int newOffsetY) {
        // Keeps mScrollY consistent with the new offset so that the next pull continues from the
        // same point on the friction curve.
        mScrollY = mFrictionHelper.scrollY(newOffsetY);
        int dy = newOffsetY - mOffsetY;
        mOffsetY = newOffsetY;
        offsetBy(dy);
        logD("mScrollY=" + mScrollY + ", offsetY=" + mOffsetY);
    }

    protected void offsetBy(int dy) {
        // mOffsetY already holds the new value when this runs, so the old offset is recovered as
        // mOffsetY minus dy.
        onOffsetChanged(mOffsetY, mOffsetY - dy);

        final int childCount = getChildCount();
        for (int index = 0; index < childCount; index++) {
            getChildAt(index).offsetTopAndBottom(dy);
        }
    }

    private void setOffsetState(int newState) {
        // Listeners are notified only on a real change.
        if (newState != mCurOffsetState) {
            final int oldState = mCurOffsetState;
            mCurOffsetState = newState;
            onOffsetStateChanged(mCurOffsetState, oldState);
        }
    }

    private String offsetStateToString(int state) {
        switch (state) {
            case OFFSET_STATE_IDLE:
                return "OFFSET_STATE_IDLE";
            case OFFSET_STATE_DRAGGING:
                return "OFFSET_STATE_DRAGGING";
            case OFFSET_STATE_SETTLING:
                return "OFFSET_STATE_SETTLING";
            default:
                return "OFFSET_STATE_UNKNOWN";
        }
    }

    private void logD(String msg) {
        if (Debug) {
            Log.d(TAG, msg);
        }
    }

    /**
     * The offset is over-scrolled only while it lies beyond its target on the same side of zero.
     */
    protected boolean isOverScroll() {
        return isHeaderOverScroll() || isFooterOverScroll();
    }

    protected boolean isHeaderOverScroll() {
        return mOffsetY > 0 && mOffsetY > mTargetHeaderOffsetY;
    }

    protected boolean isFooterOverScroll() {
        return mOffsetY < 0 && mOffsetY < mTargetFooterOffsetY;
    }

    protected void setTargetHeaderOffsetY(int targetOffset) {
        this.mTargetHeaderOffsetY = targetOffset;
    }

    protected int getTargetHeaderOffset() {
        return this.mTargetHeaderOffsetY;
    }

    protected void setTargetFooterOffsetY(int targetOffset) {
        this.mTargetFooterOffsetY = targetOffset;
    }

    public int getOffset() {
        return mOffsetY;
    }

    public void smoothOffsetTo(int newOffset) {
        if(mOffsetY != newOffset) {
            smoothOffsetBy(newOffset - mOffsetY);
        }
    }

    /**
     * Any internal or helper fling is stopped first; when this 600 ms animation finishes,
     * computeScroll calls reset, which springs back if the end position is over-scrolled.
     */
    public void smoothOffsetBy(int dy) {
        if(dy != 0) {
            mScroller.abortAnimation();
            mTouchHelper.stopScrollerInternal();
            mScroller.scroll(mOffsetY, dy, 600);
            postInvalidateOnAnimation();
        }
    }

    protected void onOffsetChanged(int newOffset, int oldOffset) {
        logD("change, offset = " + newOffset + ", oldOffset = " + oldOffset);
    }

    protected void onOffsetStateChanged(int newState, int oldState) {
        if (newState != oldState) {
            logD("changeOffsetState, " + offsetStateToString(oldState) + " -------> " + offsetStateToString(newState));
        }
    }

    // 调节范围时提供 滑动范围的放大比例
    @Override
    public int computeVerticalScrollRange() {
        int range = super.computeVerticalScrollRange();
        // Enlarging the reported range while pulled makes the scrollbar thumb shrink as the pull
        // grows.
        return Math.round(range * computeReboundFactor());
    }

    @Override
    public int computeVerticalScrollOffset() {
        return super.computeVerticalScrollOffset();
    }

    @Override
    public int computeVerticalScrollExtent() {
        return super.computeVerticalScrollExtent();
    }

    /**
     * The factor grows linearly from 1 at offset 0 to rangeRate at a pull of MAX_PULL_HEIGHT; for
     * example, extent 1000, screen height 2000 and range 4000 give rangeRate 5, so an offset of
     * 720 yields 1 + 4/1440*720 = 3.
     */
    protected final float computeReboundFactor() {
        float factor = 1;
        if (mOffsetY != 0) {
            int scrollRange = super.computeVerticalScrollRange();
            // Float arithmetic: the fractional part of the ratio is kept.
            // A range of 0 gives a non-finite value, but this line is reached only when mOffsetY
            // is nonzero.
            float rangeRate = (float) super.computeVerticalScrollExtent() * getScreenHeight() / (scrollRange * MIN_BAR_HEIGHT);
            if (mOffsetY > 0) {
                factor = 1 + (rangeRate - 1) / MAX_PULL_HEIGHT * mOffsetY;
            } else {
                factor = 1 + (rangeRate - 1) / (-MAX_PULL_HEIGHT) * mOffsetY;
            }
        }
        return factor;
    }

    private int getScreenHeight() {
        return Util.getRealScreenSize(getContext()).y;
    }

    /**
     * offset(s) equals -range*tanh(s/range), which maps any raw distance into the open interval
     * (-range, range), and scrollY is its inverse.
     */
    private static class FrictionHelper {
        private final double base;
        private final double range;

        private FrictionHelper(int range) {
            this.range = range;
            // base = e^(2/range), so base^s = e^(2s/range), and that gives the tanh form.
            this.base = Math.exp(2 / this.range);
        }

        int offset(int scrollY) {
            // For example, s = -1440 gives 1440*tanh(1), about 1097, and s = 0 gives 0.
            return (int) Math.round(range * (2 / (Math.pow(base, scrollY) + 1) - 1));
        }

        int scrollY(int offset) {
            // Defined only for offsets strictly between -range and range; for example, 1097 maps
            // back to about -1440.
            return (int) Math.round(Math.log(2 / (offset / range + 1) - 1) / Math.log(base));
        }
    }
}
