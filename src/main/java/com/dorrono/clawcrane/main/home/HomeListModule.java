/*
 * A lifecycle-bound presenter for the home room list that pages results from an
 * IHomeListRepository and turns each reply into calls on the contract view. get must be called
 * first, because it binds the view and creates the HTTP repository. mPage holds the page being
 * requested and mHasMore is updated from each successful reply's total page count. Room-status
 * checks compare fresh statuses with the earlier ones and report only the rows that changed.
 * onViewDestroyed cancels in-flight requests and drops the view, and the callbacks skip view
 * updates once the view is gone.
 */
package com.dorrono.clawcrane.main.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.util.SparseArray;

import com.android.volley.VolleyError;
import com.dorrono.clawcrane.bean.HomeBannerBean;
import com.dorrono.clawcrane.bean.HomeRoomListResult;
import com.dorrono.clawcrane.bean.RoomCardBean;

import java.util.List;

import me.galterix.sbeauty.lifecycle.LifeCycleModule;
import me.galterix.sbeauty.lifecycle.ModuleLoader;

public class HomeListModule extends LifeCycleModule implements HomeListContract.Presenter {

    private HomeListContract.View mHomeContractView;
    private IHomeListRepository mHomeListRepository;
    private int mPage;
    private boolean mHasMore = true;

    protected HomeListModule(FragmentManager fm) {
        super(fm);
    }


    /**
     * Rejects views that are not Fragments. Each call reattaches the module returned by
     * ModuleLoader to this view and gives it a new repository.
     */
    public static HomeListModule get(HomeListContract.View fragment, Bundle savedInstanceState) {
        if (!(fragment instanceof Fragment)) {
            throw new IllegalArgumentException();
        }
        HomeListModule homeListModule = ModuleLoader.get(fragment, savedInstanceState, HomeListModule.class);
        homeListModule.mHomeContractView = fragment;
        homeListModule.mHomeListRepository = new HttpHomeListRepository();
        return homeListModule;
    }

    @Override
    public void onViewDestroyed() {
        // Cancels pending requests before dropping the repository and the view.
        super.onViewDestroyed();
        if (mHomeListRepository != null) {
            mHomeListRepository.cancel();
            mHomeListRepository = null;
        }
        mHomeContractView = null;
    }

    @Override
    public void refresh() {
        // A refresh always restarts from the first page, which the result handler then treats as a
        // refresh.
        mPage = 1;
        performRequestPage();
    }

    @Override
    public void loadMore() {
        if (mHomeContractView != null) {
            // The page is advanced before the request is sent, and a failed load-more steps it
            // back.
            mPage += 1;
            performRequestPage();
        }
    }

    @Override
    public void updateRoomState(LongSparseArray<Integer> keyArray, LongSparseArray<Integer> mInRoomStatus) {
        //this will check which status is changed
        String nameValue = "";
        for (int i = 0; i < keyArray.size(); i++) {
            if (TextUtils.isEmpty(nameValue)) {
                nameValue += keyArray.keyAt(i);
            } else {
                nameValue += "," + keyArray.keyAt(i);
            }
        }
        mHomeListRepository.performRoomStateHttp(nameValue, (e, response) -> {
            // The view is notified even when the request fails, and then receives an empty array.
            SparseArray<RoomCardBean> changedSparseArray = new SparseArray<>();
            if (e == null && response != null && response.isSuccess()) {
                List<RoomCardBean> list = response.getList();
                if (list != null && !list.isEmpty()) {
                    for (RoomCardBean roomCardBean : list) {
                        long key = roomCardBean.getId();
                        int position;
                        // A room counts as changed only if it had a recorded status, that status
                        // differs now and it has a list position. E.g. room 9 at position 4 moving
                        // from status 1 to 2 adds the entry 4 -> bean.
                        if (mInRoomStatus.indexOfKey(key) >= 0 && mInRoomStatus.get(key) != roomCardBean.getStatus() && keyArray.indexOfKey(key) >= 0) {//比较之前的数据是否与当前的一致。如果不一致则刷新页面数据。
                            position = keyArray.get(key);
                            changedSparseArray.put(position, roomCardBean);
                        }
                    }
                }
            }
            if (mHomeContractView != null) {
                mHomeContractView.updateRoomState(changedSparseArray);
            }
        });
    }

    @Override
    public boolean hasMore() {
        return mHasMore;
    }

    private void performRequestPage() {
        mHomeListRepository.performRequestPageHttp(mPage, ((e, response) -> {
            // On failure the error view is shown, flagged as a refresh only for page 1; stepping
            // back a later page means the next loadMore asks for the same page again.
            if (e != null || response == null) {
                if (mHomeContractView != null) {
                    mHomeContractView.setLoadingVisibility(false);
                    boolean refreshPage = mPage == 1;
                    mHomeContractView.setErrorViewVisibility(true, e, refreshPage);
                    if (!refreshPage) {
                        mPage -= 1;
                    }
                }
                return;
            }
            if (mHomeContractView == null) {
                return;
            }
            boolean refreshPage = mPage == 1;
            // E.g. totalPage 3 after fetching page 3 gives false, so no further pages are offered.
            mHasMore = response.getTotalPage() > mPage;
            mHomeContractView.setLoadingVisibility(false);

            //请求成功.
            List<RoomCardBean> home_list = response.getList();
            List<HomeBannerBean> banners = response.getBanners();
            // An empty later page binds nothing, and an empty first page shows the empty view.
            if (home_list != null && !home_list.isEmpty()) {
                if (refreshPage) {
                    mHomeContractView.setEmptyViewVisibility(false);
                    mHomeContractView.setErrorViewVisibility(false, null, true);
                    mHomeContractView.bindRefreshData(banners, home_list);
                } else {
                    mHomeContractView.bindMoreData(home_list);
                }
            } else if (refreshPage) {
                mHomeContractView.setEmptyViewVisibility(true);
            }
        }));
    }

    /**
     * The HTTP repository calls this with either an error and a null response, or a null error and
     * a response.
     */
    public interface OnFetchHomeListPageDataCallback {
        void onFetchPageData(VolleyError error, HomeRoomListResult response);
    }
}
