/*
 * Defines the two sides of the home list: a presenter that handles refresh, paging and room-status
 * checks, and a view that receives loading, empty and error states plus the bound data.
 */
package com.dorrono.clawcrane.main.home;

import android.support.v4.util.LongSparseArray;
import android.util.SparseArray;

import com.android.volley.VolleyError;
import com.dorrono.clawcrane.bean.HomeBannerBean;
import com.dorrono.clawcrane.bean.RoomCardBean;

import java.util.List;

public class HomeListContract {
    public interface Presenter {
        void refresh();

        void loadMore();

        /**
         * keyArray maps room id to list position; mInRoomStatus maps room id to the status shown
         * before.
         */
        void updateRoomState(LongSparseArray<Integer> keyArray, LongSparseArray<Integer> mInRoomStatus);

        boolean hasMore();
    }

    public interface View {

        void setLoadingVisibility(boolean visibility);

        void setEmptyViewVisibility(boolean visibility);

        /**
         * isRefresh tells the view whether the failure came from loading the first page.
         */
        void setErrorViewVisibility(boolean visibility, VolleyError e, boolean isRefresh);

        void bindRefreshData(List<HomeBannerBean> banners, List<RoomCardBean> roomCardBeans);

        void bindMoreData(List<RoomCardBean> roomCardBeans);

        /**
         * Keys are list positions, values the rooms whose status changed.
         */
        void updateRoomState(SparseArray<RoomCardBean> cardBeanSparseArray);
    }
}
