/*
 * Shows the home feed as a two-column grid: an optional full-width banner, a full-width strip of
 * success tips, then room cards. Pull-to-refresh and load-more go to HomeListModule, which calls
 * back into bindRefreshData, bindMoreData, updateRoomState and the visibility setters. The items
 * list is the adapter's data, so its indexes are adapter positions. A timer polls the state of the
 * visible room cards every 30 seconds; results that arrive while paused are stored and applied on
 * resume. Banner auto-play and tip flipping follow lifecycle, attach, detach and hidden changes.
 */
package com.dorrono.clawcrane.main.home;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.libs.dorrono.refresh.LoadMoreRecyclerView;
import com.libs.dorrono.refresh.MagicRefreshLayout;
import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.activity.MagicBaseFragment;
import com.dorrono.clawcrane.adapter.AdapterData;
import com.dorrono.clawcrane.bean.HomeBannerBean;
import com.dorrono.clawcrane.bean.HomeSuccessGameResult;
import com.dorrono.clawcrane.bean.HomeSuccessGameTipBean;
import com.dorrono.clawcrane.bean.RoomCardBean;
import com.dorrono.clawcrane.holder.HomeBannerViewHolder;
import com.dorrono.clawcrane.holder.HomeSuccessTipViewHolder;
import com.dorrono.clawcrane.holder.RoomCardViewHolder;
import com.dorrono.clawcrane.http.ApiUrls;
import com.dorrono.clawcrane.http.ErrorUtil;
import com.dorrono.clawcrane.http.MagicApiRequest;
import com.dorrono.clawcrane.http.MagicSession;
import com.dorrono.clawcrane.statistics.StatisticsManager;
import com.dorrono.clawcrane.utils.Navigator;
import com.dorrono.libs.basiclib.Logger2;

import java.util.ArrayList;
import java.util.List;

import me.galterix.utils.async.resolver.DoneResolver;

public class HomeFragment extends MagicBaseFragment implements LoadMoreRecyclerView.OnCheckMoreContentListener,
        MagicRefreshLayout.OnLoadingListener, HomeBannerViewHolder.OnBannerItemClickListener,
        RoomCardViewHolder.OnRoomCardItemClickListener, HomeListAdapter.OnBannerAttachListener,
        HomeListContract.View {
    /**
     * Delay in milliseconds between room-state polls. postPollRoomState passes it to postDelayed.
     */
    public static final int POLL_INTERVAL = 30 * 1000;
    public static final int SPAN_COUNT = 2;
    /**
     * Layout position where bindRefreshData looks for the banner holder after layout.
     */
    private static final int BANNER_INDEX = 0;

    @BindView(R.id.emptyView)
    View mEmptyLayout;
    @BindView(R.id.errorView)
    View mErrorLayout;
    @BindView(R.id.error_tip)
    TextView mErrorTipView;
    @BindView(R.id.homeRefreshLayout)
    MagicRefreshLayout mRefreshLayout;
    private LoadMoreRecyclerView recyclerView;
    /**
     * Created in onCreate and restored from savedInstanceState. It runs the list requests and
     * reports back through the HomeListContract.View methods.
     */
    private HomeListModule listModule;

    private HomeListAdapter listAdapter;
    /**
     * Handed to the adapter in onViewCreated. Every change here must be followed by a matching
     * adapter notify call.
     */
    private List<AdapterData<?>> items = new ArrayList<>();
    /**
     * Set only after a refresh has laid out position 0, and cleared in onDestroyView. Callers
     * check it for null.
     */
    private HomeBannerViewHolder bannerHolder;

    //轮询定时器
    private static Handler mPollRoomStateHandler = new Handler();

    /**
     * Set in onPause so that onResume restarts banner auto-play once.
     */
    private boolean bannerNeedResume;
    /**
     * Room states received while polling is inactive. Only the latest batch is kept, and onResume
     * applies it.
     */
    private SparseArray<RoomCardBean> pendingRoomStates;
    /**
     * The tip row is reused across refreshes, so tip data loaded earlier survives a new room list.
     */
    private AdapterData successTipItem;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter and module are created before any view exists. onViewCreated attaches them
        // once the layout is bound.
        setContentView(R.layout.fragment_home_list);
        listAdapter = new HomeListAdapter();
        listModule = HomeListModule.get(this, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ui.bindView(false);
        mRefreshLayout.setOnCheckMoreContentListener(this);
        mRefreshLayout.setOnLoadingListener(this);
        mRefreshLayout.setProgressViewEndTarget(false,
                getResources().getDimensionPixelSize(R.dimen.refresh_progress_top_offset));
        mRefreshLayout.setColorSchemeResources(R.color.refresh_loading_color,
                R.color.refresh_loading_color, R.color.refresh_loading_color);

        recyclerView = mRefreshLayout.getLoadMoreRecyclerView();
        recyclerView.addItemDecoration(new HomeListItemDecoration(getContext()));
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), SPAN_COUNT);
        layoutManager.setSpanSizeLookup(spanSizeLookup);
        recyclerView.setLayoutManager(layoutManager);

        listAdapter.setItems(items);
        listAdapter.setRoomCardClickListener(this);
        listAdapter.setBannerClickListener(this);
        listAdapter.setBannerAttachListener(this);

        // The first refresh starts as soon as the view is wired. Its result arrives in
        // bindRefreshData.
        mRefreshLayout.startRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // States that came in while paused are applied now, once; the active flag is set first so
        // updateRoomState applies them rather than storing them again.
        roomStatePollActive = true;
        if (pendingRoomStates != null) {
            updateRoomState(pendingRoomStates);
            pendingRoomStates = null;
        }
        // Cancelling first keeps a single poll chain. The immediate poll then refreshes states
        // right after returning.
        cancelPoll();
        postPollRoomState(0);
        if (bannerNeedResume) {
            // Auto-play is restarted only when getEnabled() reports false, matching the condition
            // onPause used to stop it.
            if (bannerHolder != null && !bannerHolder.getEnabled()) {
                bannerHolder.startAutoPlay();
            }
            bannerNeedResume = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        roomStatePollActive = false;
        if (bannerHolder != null && !bannerHolder.getEnabled()) {
            bannerHolder.stopAutoPlay();
        }
        bannerNeedResume = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the adapter and dropping bannerHolder releases holders tied to the destroyed
        // view. cancelPoll stops polls that would reach it later.
        recyclerView.setAdapter(null);
        bannerHolder = null;
        cancelPoll();
        ui.unBindView();
    }

    @Override
    public boolean canContentLoadMore() {
        // Load-more is offered only after a refresh has filled items and the module reports more
        // pages.
        return !items.isEmpty() && listModule != null && listModule.hasMore();
    }

    @Override
    public void onRefresh() {
        if (listModule != null) {
            listModule.refresh();
            // Polling stops during a refresh. bindRefreshData starts it again when the new list
            // has room cards.
            cancelPoll();
        }
    }

    @Override
    public void onLoadMore() {
        if (listModule != null) {
            listModule.loadMore();
        }
    }

    /**
     * Gives full width to the last position the layout manager reports, to banner items and to tip
     * items, and one column to everything else. Example: banner, tips, four rooms and a trailing
     * row give spans 2, 2, 1, 1, 1, 1, 2, so the rooms sit two per row.
     */
    private GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            // 加载更多时，设置span为2
            if (position == recyclerView.getLayoutManager().getItemCount() - 1) {
                return SPAN_COUNT;
            }
            // Banner列表项 设置span为2
            if (items.get(position).getType() == HomeListAdapter.BANNER_TYPE) {
                return SPAN_COUNT;
            }
            // 成功提示列表项 设置span为2
            if (items.get(position).getType() == HomeListAdapter.SUCCESS_TIP_TYPE) {
                return SPAN_COUNT;
            }
            // 普通列表项，设置span为1
            return 1;
        }
    };

    @Override
    public void onRoomCardItemClick(RoomCardViewHolder viewHolder, RoomCardBean roomItem) {
        // Offline rooms only show a toast. Other rooms open their detail screen by id.
        if (roomItem.isOfflineState()) {
            showToast(getString(R.string.room_offline_tip));
        } else {
            Navigator.openRoomDetail(this, roomItem.getId());
        }
    }

    /**
     * False between onPause and onResume. While false, updateRoomState stores results instead of
     * changing items.
     */
    private boolean roomStatePollActive = true;

    @Override
    public void onHiddenChanged(boolean hidden) {
        // On becoming visible, the poll restarts immediately and, for a logged-in user, the
        // session coin balance is refreshed. The balance is updated only when the fetch returns a
        // non-null value without error.
        if (!hidden && getView() != null) {
            ui.setStatusBarDarkIcon(true);
            cancelPoll();
            postPollRoomState(0);
            if (MagicSession.getInstance().isLoggedIn()) {
                MagicSession.getInstance().fetchCoin().done(new DoneResolver<Long>() {
                    @Override
                    public void callback(Exception e, Long value) {
                        if (e == null && value != null) {
                            MagicSession.getInstance().updateCoin(value);
                        }
                    }
                });
            }
        }
        // Tip flipping follows visibility. It is skipped when the tip row is not currently laid
        // out.
        HomeSuccessTipViewHolder successTipViewHolder = findSuccessTipHolder();
        if (successTipViewHolder != null) {
            if (hidden) {
                successTipViewHolder.stopFlipping();
            } else {
                successTipViewHolder.startFlipping();
            }
        }
    }

    //进度条状态
    @Override
    public void setLoadingVisibility(boolean isLoading) {
        // Only the end of loading is handled here, by stopping the refresh or load-more indicator.
        if (!isLoading) {
            mRefreshLayout.finishRefreshOrLoad();
        }
    }

    //错误页面显示状态
    @Override
    public void setErrorViewVisibility(boolean isVisible, VolleyError error, boolean finished) {
        //not show error view while having list
        if (items.isEmpty()) {
            if (isVisible) {
                mErrorLayout.setVisibility(View.VISIBLE);
                // An error of type 2 from ErrorUtil selects the server error tip. Any other error,
                // or no error object, selects the network tip.
                if (error != null && ErrorUtil.getErrorType(error) == 2) {
                    mErrorTipView.setText(R.string.server_error_tip);
                } else {
                    mErrorTipView.setText(R.string.net_error_tip);
                }
            } else {
                mErrorLayout.setVisibility(View.GONE);
            }
        }
    }

    //空页面显示状态
    @Override
    public void setEmptyViewVisibility(boolean isVisible) {
        //not show empty view while having list
        if (items.isEmpty()) {
            if (isVisible) {
                mEmptyLayout.setVisibility(View.VISIBLE);
            } else {
                mEmptyLayout.setVisibility(View.GONE);
            }
        }
    }

    //下拉刷新数据
    @Override
    public void bindRefreshData(List<HomeBannerBean> list, List<RoomCardBean> datas) {
        // Checked before clearing, so the first successful load, or one after an empty list,
        // installs the adapter instead of only notifying it.
        boolean isItemsEmpty = items.isEmpty();

        items.clear();

        if (list != null && !list.isEmpty()) {
            items.add(createItem(101, list));
        }

        // The tip row is always added, even with no banners or rooms. Until tips load it holds a
        // single placeholder entry.
        if (successTipItem == null) {
            successTipItem = createItem(103, createEmptyTipList());
        }
        items.add(successTipItem);

        if (datas != null && !datas.isEmpty()) {
            List<AdapterData<?>> listDatas = wrapRoomCards(datas);
            if (listDatas != null) {
                items.addAll(listDatas);
            }
            // The room-state poll is scheduled only when the refresh returned room cards.
            schedulePoll();
        }
        if (!items.isEmpty()) {
            if (isItemsEmpty || recyclerView.getAdapter() == null) {
                // 首次加载成功数据时，重置Adapter
                mRefreshLayout.setAdapter(listAdapter);
            } else {
                listAdapter.notifyDataSetChanged();
            }
        }

        //request success tip
        MagicApiRequest.create(HomeSuccessGameResult.class)
                .get(ApiUrls.HOME_SUCCESS_GAME_TIP)
                .listener(result -> {
                    if (getView() != null) {
                        List<HomeSuccessGameTipBean> tipList = result.getList();
                        List<HomeSuccessGameTipBean> tipBeanList;
                        if (tipList == null || tipList.isEmpty()) {
                            tipBeanList = createEmptyTipList();
                        } else {
                            tipBeanList = tipList;
                        }
                        // The tip row is at index 1 when a banner leads the list, and at 0
                        // otherwise. Its data is replaced and only that position is redrawn; an
                        // empty reply falls back to the placeholder list.
                        int index = items.get(0).getType() == HomeListAdapter.BANNER_TYPE ? 1 : 0;
                        if (index < items.size()) {
                            successTipItem = items.get(index);
                            successTipItem.setData(tipBeanList);
                            listAdapter.notifyItemChanged(index);
                        }
                    }
                })
                .errorListener(error -> Logger2.e(ErrorUtil.getErrorMessage(error)))
                .execute();

        // Posted so it runs after layout, when position 0 has a holder. The banner holder is kept
        // only if that holder is a banner.
        mRefreshLayout.post(() -> {
            if (getView() != null) {
                RecyclerView.ViewHolder viewHolder =
                        mRefreshLayout.getLoadMoreRecyclerView().findViewHolderForLayoutPosition(BANNER_INDEX);
                if (viewHolder instanceof HomeBannerViewHolder) {
                    bannerHolder = (HomeBannerViewHolder) viewHolder;
                }
            }
        });
    }

    //加载更多卡片
    @Override
    public void bindMoreData(List<RoomCardBean> datas) {
        List<AdapterData<?>> listDatas;
        if (datas != null && !datas.isEmpty()) {
            // The size is taken before adding, so the inserted range starts there. For example, 10
            // items plus 6 cards notify positions 10 to 15; wrapRoomCards makes one entry per
            // card, so datas.size() equals the count added.
            int oldSize = items.size();
            listDatas = wrapRoomCards(datas);
            if (listDatas != null) {
                items.addAll(listDatas);
                listAdapter.notifyItemRangeInserted(oldSize, datas.size());
            }
        }
    }

    @Nullable
    private List<AdapterData<?>> wrapRoomCards(List<RoomCardBean> datas) {
        if (datas != null && !datas.isEmpty()) {
            List<AdapterData<?>> listDatas = new ArrayList<>();
            for (RoomCardBean item : datas) {
                listDatas.add(new AdapterData<>(102, item));
            }
            return listDatas;
        }
        return null;
    }

    /**
     * Builds a one-entry list flagged empty, so the tip row always has something to show.
     */
    private List<HomeSuccessGameTipBean> createEmptyTipList() {
        List<HomeSuccessGameTipBean> list = new ArrayList<>();
        HomeSuccessGameTipBean item = new HomeSuccessGameTipBean();
        item.setEmpty(true);
        list.add(item);
        return list;
    }

    private AdapterData<?> createItem(int viewType, Object data) {
        return new AdapterData<>(viewType, data);
    }

    //页面可见时刷新房间状态，否则暂存到恢复时再刷新
    @Override
    public void updateRoomState(SparseArray<RoomCardBean> roomCardArrays) {
        // Keys are adapter positions recorded when the poll was sent; the bounds, type and room id
        // checks skip positions that changed meaning after a refresh or load-more.
        if (roomStatePollActive) {
            // Each accepted entry copies only status and status text onto the existing card, and
            // redraws that position.
            for (int i = 0; i < roomCardArrays.size(); i++) {
                int index = roomCardArrays.keyAt(i);
                if (index >= 0 && index <= items.size() - 1) {
                    AdapterData data = items.get(index);
                    long polledId = roomCardArrays.get(index).getId();
                    if (data.getType() == HomeListAdapter.ROOM_TYPE && ((RoomCardBean) data.getData()).getId() == polledId) {
                        RoomCardBean mRoomCardBean = (RoomCardBean) data.getData();
                        mRoomCardBean.setStatus(roomCardArrays.get(index).getStatus());
                        mRoomCardBean.setStatusText(roomCardArrays.get(index).getStatusText());
                        listAdapter.notifyItemChanged(index);
                    }
                }
            }
        } else {
            this.pendingRoomStates = roomCardArrays;
        }
        // Every result, applied or stored, schedules the next poll 30 seconds later.
        schedulePoll();
    }

    @OnClick(R.id.errorRetry)
    void onRetryClick() {
        mRefreshLayout.startRefresh();
    }

    private void schedulePoll() {
        postPollRoomState(POLL_INTERVAL);
    }

    /**
     * The handler is static, so posts and removals here affect polls queued by any instance of
     * this fragment.
     */
    private void postPollRoomState(int time) {
        mPollRoomStateHandler.postDelayed(pollRoomStateTask, time);
    }

    private void cancelPoll() {
        // Removes every pending post on the shared handler. Posting after it therefore leaves one
        // poll scheduled.
        mPollRoomStateHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Runs on the shared handler after the delay, then posts again to a new Handler. It maps each
     * visible room id to its position and its current status, and sends both maps to the module.
     * With no visible positions it returns without scheduling another poll.
     */
    private Runnable pollRoomStateTask = () -> new Handler().post(() -> {
        if (getView() != null) {
            cancelPoll();
            LongSparseArray<Integer> roomIndexMap = new LongSparseArray<>();
            LongSparseArray<Integer> roomStateMap = new LongSparseArray<>();
            GridLayoutManager layoutManager = (GridLayoutManager) mRefreshLayout.getLoadMoreRecyclerView().getLayoutManager();
            int fromIndex = layoutManager.findFirstVisibleItemPosition();
            int toIndex = layoutManager.findLastVisibleItemPosition();
            if (fromIndex == RecyclerView.NO_POSITION || toIndex == RecyclerView.NO_POSITION) {
                return;
            }
            for (int i = fromIndex; i <= toIndex; i++) {
                // The visible range can reach past items, for example a trailing row, so positions
                // outside the list are skipped.
                if (i >= 0 && i <= items.size() - 1) {
                    AdapterData adapterItem = items.get(i);
                    if (adapterItem.getType() == HomeListAdapter.ROOM_TYPE) {
                        RoomCardBean roomItem = (RoomCardBean) adapterItem.getData();
                        long roomId = roomItem.getId();
                        roomIndexMap.put(roomId, i);
                        roomStateMap.put(roomId, roomItem.getStatus());
                    }
                }
            }
            listModule.updateRoomState(roomIndexMap, roomStateMap);
        }
    });

    @Override
    public void onBannerItemClick(HomeBannerBean item) {
        String url = item.getUrl();
        Context context = getContext();
        // Navigation needs a context and a non-empty URL. If no activity can open the URL, the
        // exception is only logged, and the click is still recorded in statistics.
        if (context != null && !TextUtils.isEmpty(url)) {
            try {
                Navigator.openUrl(context, url);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        StatisticsManager.getInstance().logBannerClick(item.getName());
    }

    @Override
    public void onBannerAttached() {
        // The adapter reports attach and detach, so auto-play runs only while the banner is on
        // screen.
        if (bannerHolder != null) {
            bannerHolder.startAutoPlay();
        }
    }

    @Override
    public void onBannerDetached() {
        if (bannerHolder != null) {
            bannerHolder.stopAutoPlay();
        }
    }

    /**
     * The tip row is at index 0, or at 1 after a banner. The method returns null when that item is
     * not a tip, or when its holder is not laid out.
     */
    private HomeSuccessTipViewHolder findSuccessTipHolder() {
        int startIndex = 0;
        if (items.size() > 0 && items.get(0).getType() == HomeListAdapter.BANNER_TYPE) {
            startIndex = 1;
        }
        if (startIndex < items.size() && items.get(startIndex).getType() == HomeListAdapter.SUCCESS_TIP_TYPE) {
            return (HomeSuccessTipViewHolder) recyclerView.findViewHolderForLayoutPosition(startIndex);
        }
        return null;
    }
}
