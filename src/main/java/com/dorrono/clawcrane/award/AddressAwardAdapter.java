/*
 * RecyclerView adapter for a mixed list of a user address row and award rows. Each AdapterData
 * item carries its own type code, which getItemViewType returns, so onCreateViewHolder picks the
 * layout and holder for that code and onBindViewHolder casts the item's payload to the matching
 * bean. The codes are package-visible so ItemSpaceDecoration can choose spacing by row type.
 */
package com.dorrono.clawcrane.award;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.adapter.AdapterData;
import com.dorrono.clawcrane.adapter.BaseListAdapter;
import com.dorrono.clawcrane.bean.AwardAdapterBean;
import com.dorrono.clawcrane.bean.UserAddressBean;
import com.dorrono.clawcrane.viewholder.AwardViewHolder;
import com.dorrono.clawcrane.viewholder.UserAddressViewHolder;

public class AddressAwardAdapter extends BaseListAdapter<AdapterData> {
    /**
     * An item of type 1 must carry a UserAddressBean and one of type 2 an AwardAdapterBean, or the
     * casts in onBindViewHolder fail.
     */
    static final int VIEWTYPE_USERADDRESS = 1;
    static final int VIEWTYPE_AWARD = 2;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A view type other than the two codes leaves the holder null.
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case VIEWTYPE_USERADDRESS: {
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
        // Switching on the item's type matches the holder type, because getItemViewType returns
        // the same value for this position.
        AdapterData adapterData = items.get(position);
        switch (adapterData.getType()) {
            case VIEWTYPE_USERADDRESS: {
                UserAddressViewHolder userAddressViewHolder = (UserAddressViewHolder) holder;
                userAddressViewHolder.bind((UserAddressBean) adapterData.getData());
                break;
            }
            case VIEWTYPE_AWARD: {
                AwardViewHolder awardViewHolder = (AwardViewHolder) holder;
                awardViewHolder.bind((AwardAdapterBean) adapterData.getData());
                break;
            }
            // Items of any other type are left unbound.
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        AdapterData adapterData = items.get(position);
        return adapterData.getType();
    }
}
