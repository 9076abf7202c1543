/*
 * Pull-to-refresh container built on MagicReboundLayout. A header sits above the content, shifted
 * up by its own height, so it only shows as the parent offsets the content downward. The parent
 * reports offsets through onOffsetChanged and scroll states through onOffsetStateChanged. Together
 * these drive mCurHeaderState through IDLE, READY, REFRESHING and COMPLETE, and each change is
 * forwarded to the header's callback. Entering REFRESHING notifies the listener, and the caller
 * ends the cycle with stopRefresh. setRefreshing tells the parent where the content should rest:
 * headerHeight while refreshing, 0 otherwise.
 */
package me.galterix.sbeauty.ui.view.scroller.refresh;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import me.galterix.sbeauty.ui.view.scroller.MagicReboundLayout;

/**
 * 下拉刷新控件
 */
public class RefreshLayout extends MagicReboundLayout {

    private static final String TAG = "RefreshLayout";

    private static boolean Debug = true;

    private int headerHeight;

    private IHeaderView header;

    private boolean mIsRefreshing;

    /**
     * Holds one of the IHeaderView state constants and starts at IDLE.
     */
    private int mCurHeaderState;

    /**
     * Last offset reported by the parent. onOffsetStateChanged and the percentage log read it.
     */
    private int mOffset;

    /**
     * Last scroll state reported by the parent. It is 0 until the first report arrives.
     */
    private int mScrollState;

    private OnMagicRefreshListener mOnMagicRefreshListener;

    public RefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mCurHeaderState = IHeaderView.IDLE;
        mScrollState = 0;

        init();
    }

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        // This runs from the constructor, so a subclass override executes before the subclass's
        // own field initializers. Returning null falls back to DefaultHeaderView.
        header = createCustomHeader();

        if (header == null) {
            header = new DefaultHeaderView(getContext());
        }

        View view = header.getView();
        headerHeight = header.getHeaderHeight();
        ViewGroup.MarginLayoutParams params =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
        // The negative margin hides the header above the top edge. For example, with a height of
        // 180 the margin is -180, and the header is fully visible once the content is offset by
        // 180.
        params.topMargin = -headerHeight;
        view.setLayoutParams(params);

        addView(view);
    }

    protected IHeaderView createCustomHeader() {
        return null;
    }

    @Override
    protected void offsetBy(int offset) {
        super.offsetBy(offset);
    }

    @Override
    protected void onOffsetChanged(int offset, int delta) {
        super.onOffsetChanged(offset, delta);
        mOffset = offset;

        logOffsetPercentage();
        // Reaching the header height while the scroll state is 11 moves IDLE to READY and sets the
        // target offset to headerHeight. The listener is not called yet.
        if (offset >= headerHeight) {
            if (mScrollState == 11
                    && mCurHeaderState == IHeaderView.IDLE) {
                setHeaderState(IHeaderView.READY);
                setRefreshing(true);
            }
        } else {
            // Below the threshold in scroll state 11, READY falls back to IDLE and the target
            // resets to 0. COMPLETE returns to IDLE only when the step is small: a delta of 4
            // qualifies, a delta of 25 does not.
            if (mScrollState == 11) {
                if (mCurHeaderState == IHeaderView.READY) {
                    setHeaderState(IHeaderView.IDLE);
                    setRefreshing(false);
                } else if (mCurHeaderState == IHeaderView.COMPLETE && delta <= 10) {
                    setHeaderState(IHeaderView.IDLE);
                }
            }
        }
    }

    @Override
    protected void onOffsetStateChanged(int scrollState, int dragState) {
        super.onOffsetStateChanged(scrollState, dragState);
        mScrollState = scrollState;
        // When the scroll state leaves 11, READY is promoted to REFRESHING, which fires the
        // listener. If the layout is already refreshing and the state is 10, it snaps to whichever
        // end is nearer. With a height of 180, an offset of 100 is at least 90, so it goes to 180;
        // an offset of 60 goes to 0.
        if (scrollState != 11) {
            if (mCurHeaderState == IHeaderView.READY) {
                setHeaderState(IHeaderView.REFRESHING);
            } else if (mCurHeaderState == IHeaderView.REFRESHING) {
                if (mOffset < headerHeight
                        && scrollState == 10) {
                    if (mOffset >= headerHeight / 2) {
                        smoothOffsetTo(headerHeight);
                    } else {
                        smoothOffsetTo(0);
                    }
                }
            }
        }
    }

    private void logOffsetPercentage() {
        // The value is capped at 100 beyond the header height. For example, an offset of 45
        // against a height of 180 gives 25.
        int percentage = mOffset > headerHeight ? 100 : mOffset * 100 / headerHeight;
        logD("percentage = " + percentage);
    }

    private void setHeaderState(int state) {

        logD(stateToString(mCurHeaderState) + " -------> " + stateToString(state));

        // A call with the state already in place only logs. The listener fires only on a real
        // change into REFRESHING, so repeated startRefresh calls do not notify it again.
        if (state != mCurHeaderState) {
            setInternalHeaderState(state);
            if (mCurHeaderState == IHeaderView.REFRESHING) {
                if (mOnMagicRefreshListener != null) {
                    mOnMagicRefreshListener.onRefresh();
                }
            }
        }
    }

    /**
     * Updates the state and the header's text only. It neither notifies the listener nor changes
     * the target offset. A value outside the four constants is stored, but no header callback
     * runs.
     */
    public void setInternalHeaderState(int state) {
        mCurHeaderState = state;
        switch (state) {
            case IHeaderView.IDLE:
                logD("下拉刷新");
                header.onPrepared();
                break;
            case IHeaderView.READY:
                logD("释放立即刷新");
                header.onReady();
                break;
            case IHeaderView.REFRESHING:
                logD("正在刷新...");
                header.onRefreshing();
                break;
            case IHeaderView.COMPLETE:
                logD("刷新完成");
                header.onCompleted();
                break;
        }
    }

    private String stateToString(int state) {
        String str = "";
        switch (state) {
            case IHeaderView.IDLE:
                str = "IDLE";
                break;
            case IHeaderView.READY:
                str = "READY";
                break;
            case IHeaderView.REFRESHING:
                str = "REFRESHING";
                break;
            case IHeaderView.COMPLETE:
                str = "COMPLETE";
                break;
        }

        return str;
    }

    /**
     * 手动开启刷新
     */
    public void startRefresh() {
        // This enters REFRESHING from any state and notifies the listener. After 500 ms the
        // content scrolls down to the header height. The no-argument Handler binds to the calling
        // thread's Looper, so this must run on a thread that has one.
        setHeaderState(IHeaderView.REFRESHING);
        setRefreshing(true);
        // 延迟0.5s后滚动到头部高度
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                smoothOffsetTo(headerHeight);
            }
        }, 500);
    }

    /**
     * 手动关闭刷新
     */
    public void stopRefresh() {
        // This only acts while refreshing. It moves to COMPLETE, resets the target to 0, and
        // scrolls back unless the scroll state is 11. In that case onOffsetChanged later returns
        // the state to IDLE.
        if (mCurHeaderState == IHeaderView.REFRESHING) {
            setHeaderState(IHeaderView.COMPLETE);
            setRefreshing(false);
            if (mScrollState != 11) {
                smoothOffsetTo(0);
            }
        }
    }

    /**
     * 设置当前刷新状态，设置目标偏移值，如果当前状态与目标相同，则不作响应
     *
     * @param isRefreshing 当前刷新状态
     */
    private void setRefreshing(boolean isRefreshing) {
        // The target offset changes only when the flag actually flips, so repeated calls with the
        // same value have no effect.
        if (mIsRefreshing != isRefreshing) {
            mIsRefreshing = isRefreshing;
            setTargetHeaderOffsetY(isRefreshing ? headerHeight : 0);
        }
    }

    /**
     * 获取当前刷新状态
     *
     * @return 当前是否处于刷新状态
     */
    public boolean isRefreshing() {
        return mIsRefreshing;
    }

    public void setOnRefreshListener(OnMagicRefreshListener l) {
        mOnMagicRefreshListener = l;
    }

    public interface OnMagicRefreshListener {
        void onRefresh();
    }

    private void logD(String txt) {
        if (Debug) {
            Log.d(TAG, txt);
        }
    }
}
