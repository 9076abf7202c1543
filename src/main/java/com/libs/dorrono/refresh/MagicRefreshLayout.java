/*
 * Pull-to-refresh container that finds the first LoadMoreRecyclerView among its descendants and
 * coordinates refresh with that view's load-more. It registers itself as the refresh listener, the
 * load-more listener and the more-content check, and forwards both refresh and load-more events to
 * one OnLoadingListener. It refuses load-more during a refresh. When canOnlyRefreshOrLoading is
 * set, it also disables the swipe while either is running. Refreshes go through startRefresh,
 * which waits for the first global layout if needed, and both kinds end through
 * finishRefreshOrLoad. setRefreshing and setOnRefreshListener throw. Most methods use the recycler
 * view directly, so it must have been found first.
 */
package com.libs.dorrono.refresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.annotation.MainThread;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

@SuppressWarnings({"WeakerAccess", "unused"})

public class MagicRefreshLayout extends SwipeRefreshLayout implements SwipeRefreshLayout.OnRefreshListener,
        LoadMoreRecyclerView.OnCheckMoreContentListener, LoadMoreRecyclerView.OnLoadMoreListener {

    private static final String TAG = "MagicRefreshLayout";

    private OnLoadingListener loadingListener;

    private LoadMoreRecyclerView recyclerView;

    // Set to true by initRecyclerView, so after inflation only one of refresh or load can run at a
    // time unless the setter changes it.
    private boolean canOnlyRefreshOrLoading;

    private LoadMoreRecyclerView.OnCheckMoreContentListener checkMoreListener;

    private boolean layoutDone = false;

    // Records a startRefresh that arrived before the first layout; it also counts as busy in
    // isRefreshingOrLoading.
    private boolean pendingRefresh = false;



    public MagicRefreshLayout(Context context) {

        this(context, null);

        listenForLayout();

    }



    public MagicRefreshLayout(Context context, AttributeSet attrs) {

        super(context, attrs);

        listenForLayout();

    }



    private void listenForLayout() {

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            // 视图树变化时的监听

            @SuppressWarnings("deprecation")

            @Override

            public void onGlobalLayout() {

                // Removed at once, so only the first layout pass is handled.
                getViewTreeObserver().removeGlobalOnLayoutListener(this);

                layoutDone = true;

                if (pendingRefresh) {

                    pendingRefresh = false;

                    MagicRefreshLayout.super.setRefreshing(true);

                    MagicRefreshLayout.this.onRefresh();

                }

            }

        });

    }



    @Override

    protected void onFinishInflate() {

        super.onFinishInflate();

        initRecyclerView();

    }



    // should be called after inflate, otherwise will return false.

    public boolean initRecyclerView() {

        // Set before the search, so it stays true even when no recycler view is found.
        this.canOnlyRefreshOrLoading = true;

        findRecyclerView(MagicRefreshLayout.this);

        if (null != recyclerView) {

            recyclerView.setOnLoadMoreListener(this);

            recyclerView.setOnCheckMoreContentListener(this);

            super.setOnRefreshListener(this);

            return true;

        }

        return false;

    }



    @Override

    public boolean isEnabled() {

        // SwipeRefreshLayout checks isEnabled before handling a swipe, so returning false while
        // busy keeps a swipe from starting a refresh during a refresh or a load.
        return super.isEnabled() && !(canOnlyRefreshOrLoading && isRefreshingOrLoading());

    }





    public void setCanOnlyRefreshOrLoading(boolean canOnlyRefreshOrLoading) {

        this.canOnlyRefreshOrLoading = canOnlyRefreshOrLoading;

    }



    public boolean getCanOnlyRefreshOrLoading() {

        return canOnlyRefreshOrLoading;

    }



    private void findRecyclerView(View view) {

        // The search is depth-first and stops at the first match, so any later
        // LoadMoreRecyclerView is never used.
        if (null != recyclerView) {

            return;

        }

        if (view instanceof LoadMoreRecyclerView) {

            recyclerView = (LoadMoreRecyclerView) view;

        } else if (view instanceof ViewGroup) {

            ViewGroup viewGroup = (ViewGroup) view;

            for (int i = 0; i < viewGroup.getChildCount(); ++i) {

                if (null == recyclerView) {

                    findRecyclerView(viewGroup.getChildAt(i));

                } else {

                    return;

                }

            }

        }

    }



    public LoadMoreRecyclerView getLoadMoreRecyclerView() {

        return recyclerView;

    }



    /**

     * Whether the RecyclerView can scroll up from its current position.

     */

    @SuppressLint("ObsoleteSdkInt")

    public boolean canRecyclerViewScrollUp() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

            return ViewCompat.canScrollVertically(recyclerView, -1) || recyclerView.getScrollY() > 0;

        } else {

            return ViewCompat.canScrollVertically(recyclerView, -1);

        }

    }



    /**

     * Whether it is possible for the child view of this layout to

     * scroll up.

     */

    @Override

    public boolean canChildScrollUp() {

        // Reporting the child as scrollable while loading more keeps a pull from starting a
        // refresh during a load.
        return canRecyclerViewScrollUp() || recyclerView.isLoadingMore();

    }



    public boolean isRefreshingOrLoading() {

        return isRefreshing() || recyclerView.isLoadingMore() || pendingRefresh;

    }



    /**

     * setAdapter

     *

     * @param adapter recyclerView adapter

     */

    @SuppressWarnings("unchecked")

    public void setAdapter(RecyclerView.Adapter<?> adapter) {

        if (recyclerView != null) {

            recyclerView.setAdapter(adapter);

        } else {

            Log.w(TAG, "MagicRefreshLayout not inflated");

        }

    }



    /**

     * @param layoutManager recyclerView layoutManager

     */

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {

        if (recyclerView != null) {

            recyclerView.setLayoutManager(layoutManager);

        } else {

            Log.w(TAG, "MagicRefreshLayout not inflated");

        }

    }



    // Refreshes now, or once the first layout has happened.

    @MainThread

    public void startRefresh() {

        // Ignored while anything is running or when no listener is set, so a refresh requested
        // without a listener is dropped.
        if (!isRefreshingOrLoading() && loadingListener != null) {

            if (layoutDone) {

                super.setRefreshing(true);

                MagicRefreshLayout.this.onRefresh();

            } else {

                pendingRefresh = true;

            }

        }

    }



    @MainThread

    public void finishRefreshOrLoad() {

        // If a load and a refresh are both running, this call ends only the load.
        if (recyclerView.isLoadingMore()) {

            recyclerView.setLoadingMore(false);

        } else if (isRefreshing()) {

            super.setRefreshing(false);

            // After a refresh ends, a check is scheduled so that a load can follow if the list is
            // already near its end; otherwise only the footer is updated.
            recyclerView.scheduleCheck();

        }

        // Cleared on every call, so a refresh still waiting for the first layout is cancelled.
        pendingRefresh = false;

    }



    @Override

    public final void setRefreshing(boolean refreshing) {

        throw new IllegalStateException("Should call #startRefresh");

    }



    public void setOnCheckMoreContentListener(LoadMoreRecyclerView.OnCheckMoreContentListener listener) {

        checkMoreListener = listener;

    }



    public void setOnLoadingListener(OnLoadingListener listener) {

        this.loadingListener = listener;

    }



    @Deprecated

    @Override

    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {

        throw new IllegalArgumentException("该方法调用已经无效");

    }



    @Override

    public boolean canContentLoadMore() {

        // With no check listener set, load-more is never allowed, and it is also refused while
        // refreshing.
        return (checkMoreListener != null && checkMoreListener.canContentLoadMore()) && !isRefreshing();

    }



    @Override

    public void onLoadMore() {

        if (!isRefreshing()) {

            if (loadingListener != null) {

                loadingListener.onLoadMore();

            }

            // Checks the footer again after the listener returns, since the listener may already
            // have finished the load.
            recyclerView.updateFooterState();

        }

    }



    @Override

    public void onRefresh() {

        if (loadingListener != null) {

            loadingListener.onRefresh();

        }

        // While refreshing, canContentLoadMore is false, so the footer then shows no-more-data
        // unless a load is in progress.
        recyclerView.updateFooterState();

    }



    public interface OnLoadingListener extends SwipeRefreshLayout.OnRefreshListener, LoadMoreRecyclerView.OnLoadMoreListener {

    }

}
