/*
 * Decides when a LoadMoreRecyclerView should load more, based on the positions its layout manager
 * reports. On each scroll, or when the view asks through checkLoadMore(true), it works out the
 * first visible position and the visible count. It then asks shouldLoadMore whether the end is
 * within threshold items. If so, and tryLoadMore starts a load, readyToTrigger is cleared, so no
 * further load fires until the item count changes. The scroll state is tracked so that plain
 * scroll events trigger a load only while the list is moving.
 */
package com.libs.dorrono.refresh;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    private static final int DEFAULT_THRESHOLD = 5;

    private int threshold = DEFAULT_THRESHOLD;

    private LoadMoreRecyclerView recyclerView;



    private int itemCount;

    private int lastItemCount;

    /**
     * Set again whenever the total item count differs from the last count seen, for example after
     * a load appends items.
     */
    private boolean readyToTrigger;



    private int scrollState;



    LoadMoreScrollListener(LoadMoreRecyclerView recyclerView) {

        this.recyclerView = recyclerView;

    }



    void setThreshold(int threshold) {

        this.threshold = threshold;

    }



    /**

     * 是否应该触发加载更多

     *

     * @param firstVisibleItem 当前可见的第一个子视图索引

     * @param visibleItemCount 当前可见的子视图个数

     * @param totalItemCount   子视图总数

     * @return 满足条件返回真，调用者应该调用 tryLoadMore

     */

    private boolean shouldLoadMore(int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        if (lastItemCount != totalItemCount) {

            lastItemCount = totalItemCount;

            readyToTrigger = true;

        }

        // Example: first visible 40, visible count 8 and threshold 5 give 53, so this triggers
        // once the total is 53 or fewer.
        return !recyclerView.isLoadingMore() && readyToTrigger && firstVisibleItem + visibleItemCount + threshold >= totalItemCount;

    }



    @Override

    public void onScrolled(RecyclerView rv, int dx, int dy) {

        if (rv == recyclerView) {

            checkLoadMore(false);

        }

    }



    void checkLoadMore(boolean forFooterCheck) {

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        itemCount = layoutManager.getItemCount();

        // Both stay 0 for any other layout manager, which gives a visible count of 1.
        int lastVisibleItem = 0;

        int firstVisibleItem = 0;



        if (layoutManager instanceof GridLayoutManager) {

            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;

            lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();

            firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();

        } else if (layoutManager instanceof LinearLayoutManager) {

            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;

            lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

            firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

        } else if (layoutManager instanceof StaggeredGridLayoutManager) {

            StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) layoutManager;

            int[] lastPositions = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];

            manager.findLastVisibleItemPositions(lastPositions);

            lastVisibleItem = findMax(lastPositions);

            // The same array is reused for the first positions, and only the first span's value is
            // taken.
            firstVisibleItem = manager.findFirstVisibleItemPositions(lastPositions)[0];

        }

        int visibleItemCount = lastVisibleItem - firstVisibleItem + 1;

        // tryLoadMore is evaluated last, so it runs only when both other conditions hold.
        if (shouldLoadMore(firstVisibleItem, visibleItemCount, itemCount)

                && (forFooterCheck || scrollState != RecyclerView.SCROLL_STATE_IDLE)

                && recyclerView.tryLoadMore()) {

            readyToTrigger = false;

        }

    }



    @Override

    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        if (newState == RecyclerView.SCROLL_STATE_IDLE) {

            // This uses the RecyclerView passed with the event, not the field, to redraw when
            // scrolling stops.
            recyclerView.invalidate();

        }

        this.scrollState = newState;

    }



    private int findMax(int[] lastPositions) {

        int max = lastPositions[0];

        for (int value : lastPositions) {

            if (value > max) {

                max = value;

            }

        }

        return max;

    }

}
