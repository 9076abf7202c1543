/*
 * A RecyclerView adapter for the home list that shows three kinds of row: a banner carousel, a
 * room card and a success-tip strip, chosen by the type code each AdapterData item carries.
 * getItemViewType returns that code, onCreateViewHolder inflates the matching layout and holder,
 * and onBindViewHolder casts the item's payload and hands it to that holder. The banner width is
 * computed when the adapter attaches to a RecyclerView, stored in a static field and read each
 * time a banner holder is created. Click listeners set through the setters reach only holders
 * created after they are set, while the attach listener is read on every banner attach or detach.
 */
package com.dorrono.clawcrane.main.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.adapter.AdapterData;
import com.dorrono.clawcrane.adapter.BaseListAdapter;
import com.dorrono.clawcrane.bean.RoomCardBean;
import com.dorrono.clawcrane.holder.HomeBannerViewHolder;
import com.dorrono.clawcrane.holder.HomeSuccessTipViewHolder;
import com.dorrono.clawcrane.holder.RoomCardViewHolder;
import com.dorrono.libs.basiclib.DimensionUtils;

import java.util.List;

public class HomeListAdapter extends BaseListAdapter<AdapterData<?>> {

    /**
     * The type codes are the values stored in each AdapterData and returned by getItemViewType, so
     * whoever builds the item list must use exactly these constants.
     */
    static final int BASE_TYPE = 100;//base 一定要在所有type最前面

    static final int BANNER_TYPE = BASE_TYPE + 1;//banner type
    static final int ROOM_TYPE = BASE_TYPE + 2;//放入房间的type
    static final int SUCCESS_TIP_TYPE = BASE_TYPE + 3;//成功提示

    /**
     * Static, so it is shared by every adapter instance and stays 0 until onAttachedToRecyclerView
     * has run once.
     */
    static int BANNER_WIDTH;
    private HomeBannerViewHolder.OnBannerItemClickListener bannerClickListener;
    private RoomCardViewHolder.OnRoomCardItemClickListener roomCardClickListener;
    private OnBannerAttachListener bannerAttachListener;

    public interface OnBannerAttachListener {
        void onBannerAttached();

        void onBannerDetached();
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        Context context = recyclerView.getContext();
        // Full screen width less the horizontal item margin on both sides, e.g. a 1080 px screen
        // with a 30 px margin gives 1080 - 60 = 1020 px.
        BANNER_WIDTH = DimensionUtils.getScreenWidth(context) - context.getResources().getDimensionPixelOffset(R.dimen.home_list_item_horizontal) * 2;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Only banner rows are tracked: on attach the holder's enabled flag is set to false and
        // the optional listener is told, and detach below reverses both.
        if (holder instanceof HomeBannerViewHolder) {
            ((HomeBannerViewHolder) holder).setEnabled(false);
            if (bannerAttachListener != null) {
                bannerAttachListener.onBannerAttached();
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof HomeBannerViewHolder) {
            ((HomeBannerViewHolder) holder).setEnabled(true);
            if (bannerAttachListener != null) {
                bannerAttachListener.onBannerDetached();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case BANNER_TYPE:
                // Inflated without a parent, so explicit LayoutParams are set next: fixed banner
                // width, height wrapping the content.
                View bannerView = inflater.inflate(R.layout.item_home_banner_list, null);
                bannerView.setLayoutParams(new ViewGroup.LayoutParams(BANNER_WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT));
                viewHolder = new HomeBannerViewHolder(bannerView, bannerClickListener);
                break;
            case ROOM_TYPE:
                View roomView = inflater.inflate(R.layout.item_home_list, null);
                roomView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                viewHolder = new RoomCardViewHolder(roomView, roomCardClickListener);
                break;
            case SUCCESS_TIP_TYPE:
                // Inflated against the parent without attaching, so the layout params declared in
                // the XML are kept.
                View sucessTipView = inflater.inflate(R.layout.item_home_success_tip, parent, false);
                viewHolder = new HomeSuccessTipViewHolder(sucessTipView);
                break;
        }
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AdapterData<?> data = items.get(position);
        // The casts below hold because getItemViewType returns this same type code, so the holder
        // was created for it in onCreateViewHolder.
        switch (data.getType()) {
            case BANNER_TYPE: {
                HomeBannerViewHolder bannerHolder = (HomeBannerViewHolder) holder;
                List homeBanners = (List) data.getData();
                // A null or empty banner list skips binding and leaves the holder showing whatever
                // it held before.
                if (homeBanners != null && !homeBanners.isEmpty()) {
                    bannerHolder.bindBanners(homeBanners);
                }
                break;
            }
            case ROOM_TYPE: {
                RoomCardViewHolder roomCardViewHolder = (RoomCardViewHolder) holder;
                RoomCardBean roomCardBean = (RoomCardBean) data.getData();
                if (roomCardBean != null) {
                    roomCardViewHolder.bindRoom(roomCardBean);
                }
                break;
            }
            case SUCCESS_TIP_TYPE: {
                HomeSuccessTipViewHolder successTipViewHolder = (HomeSuccessTipViewHolder) holder;
                // The payload is passed through unchecked, including a null one.
                successTipViewHolder.showTips((List) data.getData());
                break;
            }
        }
    }


    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    /**
     * Read only when a holder is constructed, so this must be set before banner rows are created.
     */
    public void setBannerClickListener(HomeBannerViewHolder.OnBannerItemClickListener listener) {
        this.bannerClickListener = listener;
    }

    public void setRoomCardClickListener(RoomCardViewHolder.OnRoomCardItemClickListener roomCardClickListener) {
        this.roomCardClickListener = roomCardClickListener;
    }

    public void setBannerAttachListener(OnBannerAttachListener listener) {
        this.bannerAttachListener = listener;
    }
}
