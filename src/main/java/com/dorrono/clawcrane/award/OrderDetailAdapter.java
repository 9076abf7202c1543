/*
 * RecyclerView adapter for the order detail screen, mixing a shipping row, a user address row and
 * award rows. Each AdapterData item carries its own type code, which getItemViewType returns, so
 * onCreateViewHolder inflates the matching layout and onBindViewHolder casts the item's payload to
 * the matching bean. The copy listener for the shipping number is passed to the shipping holder
 * when that holder is created.
 */
package com.dorrono.clawcrane.award;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.adapter.AdapterData;
import com.dorrono.clawcrane.adapter.BaseListAdapter;
import com.dorrono.clawcrane.bean.AwardAdapterBean;
import com.dorrono.clawcrane.bean.OrderExpressAdapterBean;
import com.dorrono.clawcrane.bean.UserAddressBean;
import com.dorrono.clawcrane.viewholder.AwardViewHolder;
import com.dorrono.clawcrane.viewholder.OrderExpressViewHolder;
import com.dorrono.clawcrane.viewholder.UserAddressViewHolder;

class OrderDetailAdapter extends BaseListAdapter<AdapterData> {
    /**
     * The codes differ from AddressAwardAdapter's (the address row is 2 here and 1 there), so
     * items built for one adapter cannot be used unchanged in the other.
     */
    static final int VIEWTYPE_ORDEREXPRESS = 1;
    static final int VIEWTYPE_USER_ADDRESS = 2;
    static final int VIEWTYPE_AWARD = 3;

    /**
     * Read only when a shipping holder is created, so holders that already exist keep the listener
     * they were given.
     */
    private OrderExpressViewHolder.OnExpressNoCopyClickListener expressNoCopyListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A view type other than the three codes leaves the holder null.
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case VIEWTYPE_ORDEREXPRESS: {
                view = inflater.inflate(R.layout.item_orderdetail, parent, false);
                holder = new OrderExpressViewHolder(view, expressNoCopyListener);
                break;
            }
            case VIEWTYPE_USER_ADDRESS: {
                view = inflater.inflate(R.layout.item_user_address, parent, false);
                holder = new UserAddressViewHolder(view);
                break;
            }
            case VIEWTYPE_AWARD: {
                view = inflater.inflate(R.layout.item_common_layout, parent, false);
                holder = new AwardViewHolder(view);
                break;
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Items of type 1 must carry an OrderExpressAdapterBean, type 2 a UserAddressBean and type
        // 3 an AwardAdapterBean, or the casts below fail.
        AdapterData adapterData = items.get(position);
        switch (adapterData.getType()) {
            case VIEWTYPE_ORDEREXPRESS: {
                OrderExpressViewHolder expressViewHolder = (OrderExpressViewHolder) holder;
                expressViewHolder.bind((OrderExpressAdapterBean) adapterData.getData());
                break;
            }
            case VIEWTYPE_USER_ADDRESS: {
                UserAddressViewHolder userAddressViewHolder = (UserAddressViewHolder) holder;
                userAddressViewHolder.bind((UserAddressBean) adapterData.getData());
                break;
            }
            case VIEWTYPE_AWARD: {
                AwardViewHolder awardViewHolder = (AwardViewHolder) holder;
                awardViewHolder.bind((AwardAdapterBean) adapterData.getData());
                break;
            }
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        AdapterData adapterData = items.get(position);
        return adapterData.getType();
    }

    /**
     * Must be called before the shipping row is first created, otherwise that holder is built with
     * a null listener.
     */
    public void setExpressNoCopyListener(OrderExpressViewHolder.OnExpressNoCopyClickListener expressNoCopyListener) {
        this.expressNoCopyListener = expressNoCopyListener;
    }
}
