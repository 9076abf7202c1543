/*
 * Shows the user's order records as a paged, pull-to-refresh list and opens a detail screen when a
 * record is tapped. onViewCreated wires the refresh layout and the adapter, then starts a refresh.
 * onRefresh fetches page 1 and replaces the contents of the shared records list, while onLoadMore
 * fetches the next page and appends to it. The adapter holds that same list instance, so every
 * change to it is followed by an adapter notify call. currentPage and totalPage are updated from
 * each response, and canContentLoadMore compares them to decide whether another page may be
 * requested.
 */
package com.dorrono.clawcrane.award;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.libs.dorrono.refresh.LoadMoreRecyclerView;
import com.libs.dorrono.refresh.MagicRefreshLayout;
import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.activity.MagicBaseFragment;
import com.dorrono.clawcrane.bean.OrderRecordBean;
import com.dorrono.clawcrane.bean.OrderRecordResponseBean;
import com.dorrono.clawcrane.http.ApiUrls;
import com.dorrono.clawcrane.http.MagicApiRequest;
import com.dorrono.clawcrane.viewholder.OrderRecordViewHolder;

import java.util.ArrayList;
import java.util.List;

public class OrderRecordFragment extends MagicBaseFragment implements LoadMoreRecyclerView.OnCheckMoreContentListener,
        MagicRefreshLayout.OnLoadingListener, OrderRecordAdapter.OnOrderRecordItemClickListener {
    private OrderRecordAdapter adapter;
    /**
     * Handed to the adapter through setItems, so it is only changed in place and never reassigned;
     * a new list would leave the adapter showing the old one.
     */
    private List<OrderRecordBean> records = new ArrayList<>();

    /**
     * 1-based number of the page last requested: reset to 1 by a refresh and incremented before
     * each load-more request.
     */
    private int currentPage = 1;

    /**
     * Page count from the latest response; starting at 1 means canContentLoadMore returns false
     * until a response reports more pages.
     */
    private int totalPage = 1;

    @BindView(R.id.orderRecordRefreshLayout)
    MagicRefreshLayout  mRefreshLayout;
    @BindView(R.id.errorView)
    View                mErrorLayout;
    @BindView(R.id.emptyView)
    View                mEmptyLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_orderrecord);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ui.bindView(true);
        mRefreshLayout.setOnCheckMoreContentListener(this);
        mRefreshLayout.setOnLoadingListener(this);
        mRefreshLayout.setColorSchemeResources(R.color.refresh_loading_color, R.color.refresh_loading_color,
                R.color.refresh_loading_color);

        LoadMoreRecyclerView rv = mRefreshLayout.getLoadMoreRecyclerView();
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new OrderRecordAdapter();
        adapter.setOnItemClickListener(this);
        // The adapter shares this list, so the in-place updates in the request listeners become
        // visible after a notify call.
        adapter.setItems(records);
        rv.setAdapter(adapter);
        mRefreshLayout.startRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        currentPage = 1;
        MagicApiRequest.newBuilder(OrderRecordResponseBean.class)
                .get(ApiUrls.ORDER)
                .addParam("page", String.format("%s", currentPage))
                .setListener((OrderRecordResponseBean response) -> {
                    // The response can arrive after the view is destroyed, when the bound views
                    // are no longer valid, so each callback checks for a live view first.
                    if (getView() != null) {
                        // Clearing before adding makes a refresh replace the list instead of
                        // appending page 1 a second time.
                        records.clear();
                        mErrorLayout.setVisibility(View.GONE);
                        totalPage = response.getTotalPage();
                        List<OrderRecordBean> orderList = response.getList();
                        // The empty view appears only when page 1 itself has no records.
                        if (orderList.isEmpty()) {
                            mEmptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            mEmptyLayout.setVisibility(View.GONE);
                            records.addAll(orderList);
                        }
                        // A full notify is used because the whole list may have changed.
                        adapter.notifyDataSetChanged();
                    }
                })
                .setErrorListener(e -> {
                    if (getView() != null) {
                        // The empty view is hidden so only the error view shows; records loaded
                        // earlier stay in the list.
                        mEmptyLayout.setVisibility(View.GONE);
                        mErrorLayout.setVisibility(View.VISIBLE);
                    }
                })
                .setFinishListener(() -> {
                    if (getView() != null) {
                        mRefreshLayout.finishRefreshOrLoad();
                    }
                })
                .enqueue();
    }

    @Override
    public boolean canContentLoadMore() {
        // For example, page 2 of 3 returns true and page 3 of 3 returns false.
        return currentPage < totalPage;
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request so the page parameter asks for the following page.
        currentPage += 1;
        final int requestedPage = currentPage;
        MagicApiRequest.newBuilder(OrderRecordResponseBean.class)
                .get(ApiUrls.ORDER)
                .addParam("page", String.format("%s", currentPage))
                .setListener((OrderRecordResponseBean response) -> {
                    if(getView() != null) {
                        mErrorLayout.setVisibility(View.GONE);
                        totalPage = response.getTotalPage();
                        List<OrderRecordBean> orderList = response.getList();
                        if (!orderList.isEmpty()) {
                            // Only the new rows are announced: with 20 records and 10 new ones
                            // this calls notifyItemRangeInserted(20, 10).
                            int start = records.size();
                            records.addAll(orderList);
                            adapter.notifyItemRangeInserted(start, orderList.size());
                        }
                    }
                })
                .setErrorListener(e -> {
                    if (currentPage == requestedPage) {
                        currentPage = requestedPage - 1;
                    }
                })
                .setFinishListener(() -> {
                    if (getView() != null) {
                        mRefreshLayout.finishRefreshOrLoad();
                    }
                })
                .enqueue();
    }

    @OnClick(R.id.errorRetry)
    void onRetryClick() {
        // A retry goes through the same refresh path as pull-to-refresh.
        mRefreshLayout.startRefresh();
    }

    @Override
    public void onOrderRecordItemClick(@NonNull OrderRecordViewHolder holder, @NonNull OrderRecordBean record) {
        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
        Bundle bundle = new Bundle();
        // The detail activity receives the tapped record as a Parcelable under the key
        // "order_record".
        bundle.putParcelable("order_record", record);
        intent.putExtras(bundle);

        startActivity(intent);
    }
}
