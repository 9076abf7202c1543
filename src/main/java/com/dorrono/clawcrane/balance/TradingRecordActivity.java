/*
 * Shows the user's trading records as a paged list with pull-to-refresh and load-more. A refresh
 * fetches page 1 and replaces the list; load-more fetches the next page and appends it. Both store
 * the server's total page count, which decides whether more can be loaded. Refresh results switch
 * the empty and error layouts, and the records list is edited in place before the adapter is
 * notified. No callback touches the UI once the activity is finishing.
 */
package com.dorrono.clawcrane.balance;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.libs.dorrono.refresh.LoadMoreRecyclerView;
import com.libs.dorrono.refresh.MagicRefreshLayout;
import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.activity.MagicBaseActivity;
import com.dorrono.clawcrane.bean.TradingRecordBean;
import com.dorrono.clawcrane.bean.TradingRecordResponseBean;
import com.dorrono.clawcrane.http.ApiUrls;
import com.dorrono.clawcrane.http.MagicApiRequest;

import java.util.ArrayList;
import java.util.List;

public class TradingRecordActivity extends MagicBaseActivity implements
        LoadMoreRecyclerView.OnCheckMoreContentListener,
        MagicRefreshLayout.OnLoadingListener {
    private ArrayList<TradingRecordBean> records = new ArrayList<>();
    private TradingRecordAdapter adapter;
    /**
     * currentPage is the last page requested, counting from 1, and totalPages comes from the
     * latest response. Starting both at 1 keeps load-more off until a refresh reports more pages.
     */
    private int currentPage = 1;
    private int totalPages = 1;

    @BindView(R.id.tradingRecordRefreshLayout)
    MagicRefreshLayout mRefreshLayout;

    @BindView(R.id.errorView)
    View mErrorLayout;

    @BindView(R.id.emptyView)
    View mEmptyLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tradingrecord);
        ui.bindView(true);
        titleView.setText("交易记录");

        mRefreshLayout.setOnCheckMoreContentListener(this);
        mRefreshLayout.setOnLoadingListener(this);
        mRefreshLayout.setProgressViewEndTarget(false, getResources().getDimensionPixelSize(R.dimen.refresh_progress_top_offset));
        mRefreshLayout.setColorSchemeResources(R.color.refresh_loading_color, R.color.refresh_loading_color, R.color.refresh_loading_color);
        LoadMoreRecyclerView loadMoreRecyclerView = mRefreshLayout.getLoadMoreRecyclerView();
        loadMoreRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TradingRecordAdapter();
        adapter.setItems(records);
        loadMoreRecyclerView.setAdapter(adapter);
        // The first load and the retry button both start through the refresh layout.
        mRefreshLayout.startRefresh();
    }

    @OnClick(R.id.errorRetry)
    void onRetryClick() {
        mRefreshLayout.startRefresh();
    }

    @Override
    public void onRefresh() {
        // The page is reset before the request, so after any refresh, load-more continues from
        // page 2.
        currentPage = 1;
        MagicApiRequest.newBuilder(TradingRecordResponseBean.class)
                .get(ApiUrls.ACCOUNT_RECORD)
                .addParam("page", String.format("%s", currentPage))
                .setListener(bean -> {
                    if (!isFinishing()) {
                        // Old rows are cleared only when a response arrives; on error they stay
                        // visible, with the error layout shown and the empty layout hidden.
                        records.clear();
                        mErrorLayout.setVisibility(View.GONE);
                        totalPages = bean.getTotalPage();
                        List<TradingRecordBean> list = bean.getList();
                        // Only an empty first page shows the empty layout; the list itself is
                        // expected to be non-null.
                        if (list.isEmpty()) {
                            mEmptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            mEmptyLayout.setVisibility(View.GONE);
                            records.addAll(list);
                        }
                        adapter.notifyDataSetChanged();
                    }
                })
                .setErrorListener(e -> {
                    if (!isFinishing()) {
                        mEmptyLayout.setVisibility(View.GONE);
                        mErrorLayout.setVisibility(View.VISIBLE);
                    }
                })
                .setFinishListener(() -> {
                    if (!isFinishing()) {
                        // Stops the refresh or load indicator once the request has finished.
                        mRefreshLayout.finishRefreshOrLoad();
                    }
                })
                .enqueue();
    }

    @Override
    public boolean canContentLoadMore() {
        // For example, with totalPages 3, load-more is allowed after pages 1 and 2 and refused
        // once page 3 has been loaded.
        return currentPage < totalPages;
    }

    @Override
    public void onLoadMore() {
        // The page number is advanced before the request, so the value sent is the page after the
        // last one loaded.
        currentPage += 1;
        final int requestedPage = currentPage;
        MagicApiRequest.newBuilder(TradingRecordResponseBean.class)
                .get(ApiUrls.ACCOUNT_RECORD)
                .addParam("page", String.format("%s", currentPage))
                .setListener(bean -> {
                    if (!isFinishing()) {
                        mErrorLayout.setVisibility(View.GONE);
                        totalPages = bean.getTotalPage();
                        List<TradingRecordBean> list = bean.getList();
                        if (!list.isEmpty()) {
                            // Only the new range is announced: with 20 rows present and a page of
                            // 20, positions 20 to 39 are inserted.
                            int start = records.size();
                            records.addAll(list);
                            adapter.notifyItemRangeInserted(start, list.size());
                        }
                    }
                })
                .setErrorListener(e -> {
                    if (currentPage == requestedPage) {
                        currentPage = requestedPage - 1;
                    }
                })
                .setFinishListener(() -> {
                    if (!isFinishing()) {
                        mRefreshLayout.finishRefreshOrLoad();
                    }
                })
                .enqueue();
    }
}
