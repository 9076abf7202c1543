/*
 * RecyclerView that adds a FooterView to its adapter and controls load-more through a single
 * loadingMore flag. A load starts either from scrolling near the end, through
 * LoadMoreScrollListener, or from a footer tap; both paths end in tryLoadMore. tryLoadMore sets
 * the flag, shows the loading footer and calls the OnLoadMoreListener. finishLoadingMore clears
 * the flag and then either posts this view as a Runnable for another check or only updates the
 * footer. Whether more can load is asked of the OnCheckMoreContentListener. The footer asks this
 * view, as its EmptyDetector, whether the wrapped adapter has any items.
 */
package com.libs.dorrono.refresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

//自带Footer加载更多控件

public class LoadMoreRecyclerView extends RecyclerView implements FooterView.EmptyDetector, Runnable {



    private OnCheckMoreContentListener checkMoreContentListener;



    private OnLoadMoreListener loadMoreListener;



    /**
     * Set only in tryLoadMore and cleared only in finishLoadingMore; it decides whether the footer
     * shows the loading state.
     */
    private volatile boolean loadingMore = false;



    private FooterView footerView;



    private LoadMoreScrollListener scrollListener;



    public LoadMoreRecyclerView(Context context) {

        super(context);

        init(context);

    }



    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {

        super(context, attrs);

        init(context);

    }



    public LoadMoreRecyclerView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

        init(context);

    }





    //Footer

    private void init(Context context) {

        // One footer is created here and reused for every adapter set later.
        footerView = new FooterView(context, LoadMoreRecyclerView.this);

        footerView.setOnClickLoadMoreListener(() -> setLoadingMore(true));

        scrollListener = new LoadMoreScrollListener(this);

        addOnScrollListener(scrollListener);

    }



    // Wraps a plain adapter so that the footer is appended to it.

    @SuppressWarnings("unchecked")

    @Override

    public void setAdapter(Adapter adapter) {

        if (adapter != null) {

            // An adapter that is already a FooterAdapter is passed through unchanged, and
            // setFooter is not called on it.
            if (adapter instanceof FooterAdapter) {

                super.setAdapter(adapter);

            } else {

                FooterAdapter footerAdapter = new FooterAdapter(adapter);

                footerAdapter.setFooter(footerView);

                super.setAdapter(footerAdapter);

            }

        } else {

            super.setAdapter(null);

        }

        // Also runs for a null adapter, so the footer state is refreshed after every adapter
        // change.
        updateFooterState();

    }



    public boolean isLoadingMore() {

        return loadingMore;

    }



    public void setLoadingMore(boolean loadingMore) {

        // Repeated requests do nothing: true while already loading, and false while idle, are both
        // ignored.
        if (loadingMore) {

            if (!this.loadingMore) {

                tryLoadMore();

            }

        } else if (this.loadingMore) {

            finishLoadingMore();

        }

    }



    /**

     * 尝试加载更多

     *

     * @return true：已开始加载更多

     */

    boolean tryLoadMore() {

        if (!loadingMore && loadMoreListener != null && canLoadMore()) {

            loadingMore = true;

            updateFooterState();

            loadMoreListener.onLoadMore();

            return true;

        }

        return false;

    }



    /**

     * 结束加载更多

     *

     * @return true：之前正在加载更多

     */

    boolean finishLoadingMore() {

        if (loadingMore) {

            loadingMore = false;

            // When more content may exist, the check is posted to the view's queue so that run()
            // checks the scroll position later and can start the next load if the list is still
            // near its end.
            if (canLoadMore()) {

                post(this);

            } else {

                updateFooterState();

            }

            return true;

        }

        return false;

    }



    /**

     * 安排一次刷新的检测，如果条件满足，将会触发加载更多

     */

    void scheduleCheck() {

        if (canLoadMore()) {

            post(this);

        } else {

            updateFooterState();

        }

    }



    @Override

    public void run() {

        // Passing true skips the scroll-state condition in checkLoadMore, so a load can start
        // while the list is at rest; the footer is updated in either case.
        if (canLoadMore()) {

            scrollListener.checkLoadMore(true);

        }

        updateFooterState();

    }



    public void updateFooterState() {

        if (loadingMore) {

            footerView.setFooterState(FooterView.FOOTER_STATE_LOADING);

        } else if (canLoadMore()) {

            footerView.setFooterState(FooterView.FOOTER_STATE_CLICK_TO_LOAD);

        } else {

            // can't load more

            footerView.setFooterState(FooterView.FOOTER_STATE_NO_MORE_DATA);

        }

    }



    public void setLoadingThreshold(int threshold) {

        scrollListener.setThreshold(threshold);

        if (canLoadMore()) {

            scrollListener.checkLoadMore(true);

        }

    }



    protected boolean canLoadMore() {

        // With no listener set, more content is always assumed to be available.
        return checkMoreContentListener == null || checkMoreContentListener.canContentLoadMore();

    }



    public void setOnLoadMoreListener(OnLoadMoreListener listener) {

        this.loadMoreListener = listener;

    }



    public void setOnCheckMoreContentListener(OnCheckMoreContentListener listener) {

        this.checkMoreContentListener = listener;

    }



    @Override

    public boolean isEmpty() {

        Adapter adapter = getAdapter();

        if (adapter == null) {

            return true;

        }

        // setAdapter installs only FooterAdapter instances or null, which this cast depends on.
        Adapter subAdapter = ((FooterAdapter) adapter).getWrappedAdapter();

        return subAdapter == null || subAdapter.getItemCount() == 0;

    }



    public interface OnLoadMoreListener {

        void onLoadMore();

    }



    public interface OnCheckMoreContentListener {

        boolean canContentLoadMore();

    }

}
