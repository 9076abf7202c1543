/*
 * Shows a paged list of game records with pull-to-refresh and load-more, and opens the detail
 * screen when a row is tapped. page and totalPage are shared by onRefresh, onLoadMore and
 * canContentLoadMore. A refresh resets to page 1 and replaces mRecords; a load-more increments
 * page and appends. mRecords is the same list object given to the adapter, so every change here is
 * shown once the matching notify call runs.
 */
package com.dorrono.clawcrane.gamerecord;

import android.app.Activity;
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
import com.dorrono.clawcrane.activity.MagicBaseActivity;
import com.dorrono.clawcrane.bean.GameRecordBean;
import com.dorrono.clawcrane.bean.GameRecordResponseBean;
import com.dorrono.clawcrane.http.ApiUrls;
import com.dorrono.clawcrane.http.MagicApiRequest;
import com.dorrono.clawcrane.utils.Navigator;

import java.util.ArrayList;
import java.util.List;

public class GameRecordActivity extends MagicBaseActivity
    implements LoadMoreRecyclerView.OnCheckMoreContentListener,
    MagicRefreshLayout.OnLoadingListener,
    GameRecordAdapter.OnRecordClickListener {

    @BindView(R.id.gameRecordRefreshLayout)
    MagicRefreshLayout mRefreshLayout;

    @BindView(R.id.errorView)
    View mErrorLayout;

    @BindView(R.id.emptyView)
    View mEmptyLayout;

    private GameRecordAdapter adapter;
    /**
     * Handed to the adapter in onCreate and never reassigned, only cleared and appended; a new
     * list here would leave the adapter showing the old one.
     */
    private List<GameRecordBean> mRecords = new ArrayList<>();
    /**
     * Last requested page, counting from 1; with totalPage also starting at 1, canContentLoadMore
     * is false until a response reports more pages.
     */
    private int page = 1;
    private int totalPage = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gamerecord);
        ui.bindView(true);

        toolbar.setVisibility(View.VISIBLE);
        titleView.setText("游戏记录");

        mRefreshLayout.setOnCheckMoreContentListener(this);
        mRefreshLayout.setOnLoadingListener(this);
        mRefreshLayout.setProgressViewEndTarget(
            false, getResources().getDimensionPixelSize(R.dimen.refresh_progress_top_offset));
        mRefreshLayout.setColorSchemeResources(
            R.color.refresh_loading_color,
            R.color.refresh_loading_color,
            R.color.refresh_loading_color
        );

        LoadMoreRecyclerView recyclerView = mRefreshLayout.getLoadMoreRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new GameRecordAdapter();
        adapter.setClickListener(this);
        adapter.setItems(mRecords);
        recyclerView.setAdapter(adapter);

        // The first load is started through the refresh layout, to which this activity is attached
        // as loading listener.
        mRefreshLayout.startRefresh();
    }

    @Override
    public void onRefresh() {
        // Reset before the request, so a refresh always restarts paging even after several
        // load-more pages.
        page = 1;
        MagicApiRequest.create(GameRecordResponseBean.class).url(ApiUrls.GAME)
            .param("page", String.format("%s", page))
            .onSuccess(bean -> {
                if (isFinishing()) return;
                // The list is cleared only on success, so a failed refresh keeps the old rows.
                mRecords.clear();
                mErrorLayout.setVisibility(View.GONE);

                // Updated on every response so canContentLoadMore follows the server's current
                // page count.
                totalPage = bean.getTotalPage();
                List<GameRecordBean> list = bean.getList();
                if (list.isEmpty()) {
                    mEmptyLayout.setVisibility(View.VISIBLE);
                } else {
                    mEmptyLayout.setVisibility(View.GONE);
                    mRecords.addAll(list);
                }
                adapter.notifyDataSetChanged();
            })
            .onError(e -> {
                if (isFinishing()) return;
                // On failure the error view replaces the empty view, and its retry button calls
                // startRefresh again.
                mEmptyLayout.setVisibility(View.GONE);
                mErrorLayout.setVisibility(View.VISIBLE);
            })
            .onComplete(() -> {
                if (isFinishing()) return;
                // 结束下拉刷新和上拉加载
                mRefreshLayout.finishRefreshOrLoad();
            })
            .execute();
    }

    @Override
    public boolean canContentLoadMore() {
        // For example, after page 2 of 3 more can load; after page 3 of 3 it cannot.
        return page < totalPage;
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request so that the request asks for the next page.
        page++;
        final int requested = page;
        MagicApiRequest.create(GameRecordResponseBean.class).url(ApiUrls.GAME)
            .param("page", String.format("%s", page))
            .onSuccess(bean -> {
                if (isFinishing()) return;
                mErrorLayout.setVisibility(View.GONE);

                totalPage = bean.getTotalPage();
                List<GameRecordBean> list = bean.getList();
                // An empty page appends nothing and sends no notify.
                if (!list.isEmpty()) {
                    // The size before appending is the insert start: with 20 rows and 20 new ones,
                    // positions 20 to 39 are notified.
                    int size = mRecords.size();
                    mRecords.addAll(list);
                    adapter.notifyItemRangeInserted(size, list.size());
                }
            })
            .onError(e -> {
                // A failed page is requested again on the next load-more.
                if (page == requested) page = requested - 1;
            })
            .onComplete(() -> {
                if (isFinishing()) return;
                // 结束下拉刷新和上拉加载
                mRefreshLayout.finishRefreshOrLoad();
            })
            .execute();
    }

    @OnClick(R.id.errorRetry)
    void onRetryClick() {
        mRefreshLayout.startRefresh();
    }

    @Override
    public void onRecordClick(@NonNull GameRecordAdapter.GameRecordViewHolder holder, @NonNull GameRecordBean record) {
        // The numeric id is formatted with %s into a string, so an id of 7 is passed as "7".
        Navigator.openGameDetail((Activity) this, String.format("%s", record.getId()));
    }
}
