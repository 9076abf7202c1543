/*
 * Backs the recharge list, where each AdapterData entry's type picks either a title row or a goods
 * row. Goods rows show purchased coins, bonus coins, name and price. A tap on a row's recharge
 * button goes through its holder to the listener given to the adapter, passing the goods last
 * bound to that holder. The listener must be set before holders are created, because each holder
 * copies the reference when it is built and never sees later changes.
 */
package com.dorrono.clawcrane.balance;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.adapter.AdapterData;
import com.dorrono.clawcrane.adapter.BaseListAdapter;
import com.dorrono.clawcrane.bean.RechargeGoodsBean;
import com.dorrono.clawcrane.utils.AppUtils;

class RechargeAdapter extends BaseListAdapter<AdapterData> {
    /**
     * These values are also the types callers store in AdapterData, because getItemViewType
     * returns the stored type unchanged.
     */
    static final int TITLE_VIEW_TYPE = 1;
    static final int DATA_VIEW_TYPE = 2;

    private OnGoodsClickListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case DATA_VIEW_TYPE: {
                View itemView = inflater.inflate(R.layout.item_recharge, parent, false);
                holder = new RechargeViewHolder(itemView, listener);
                break;
            }
            case TITLE_VIEW_TYPE: {
                View itemView = inflater.inflate(R.layout.item_recharge_title, parent, false);
                holder = new TitleViewHolder(itemView);
                break;
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Title rows carry no data and need no binding, so only goods rows are filled in.
        AdapterData data = items.get(position);
        int type = data.getType();
        if (type == DATA_VIEW_TYPE) {
            ((RechargeViewHolder) holder).bind((RechargeGoodsBean) data.getData());
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    void setOnGoodsClickListener(OnGoodsClickListener listener) {
        this.listener = listener;
    }

    static class RechargeViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rechargeAmount)
        TextView rechargeAmount;
        @BindView(R.id.rechargePresent)
        TextView rechargePresent;
        @BindView(R.id.rechargeDes)
        TextView rechargeDes;
        @BindView(R.id.startRecharge)
        TextView startRecharge;
        @BindView(R.id.rechargeIcon)
        View rechargeIcon;

        /**
         * The last bound item, which is read at click time, so a tap on a recycled holder reports
         * whatever it currently shows.
         */
        RechargeGoodsBean goods;
        OnGoodsClickListener listener;

        public RechargeViewHolder(View itemView) {
            this(itemView, null);
        }

        public RechargeViewHolder(View itemView, OnGoodsClickListener listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.listener = listener;
        }

        void bind(@NonNull RechargeGoodsBean data) {
            goods = data;
            boolean hasFirstGive = data.isFirstRecharge();
            // First-recharge goods show the bonus in blue with the icon visible; all other goods
            // show it in black with the icon gone.
            int presentNumberColor = hasFirstGive ? R.color.blue : R.color.black;
            rechargeAmount.setText(String.format("%s", goods.getPurchasedCoin()));
            rechargePresent.setTextColor(itemView.getResources().getColor(presentNumberColor));
            // The bonus is shown with a leading plus, so a free coin count of 10 displays as
            // "+10".
            rechargePresent.setText(String.format("+%s", goods.getFreeCoin()));
            rechargeDes.setText(String.format("%s", data.getName()));
            // The price is formatted by AppUtils.formatAmount and placed after a yuan sign.
            startRecharge.setText(String.format("￥ %s", AppUtils.formatAmount(goods.getPrice())));
            rechargeIcon.setVisibility(hasFirstGive ? View.VISIBLE : View.GONE);
        }

        @OnClick(R.id.startRecharge)
        void onItemClick() {
            // The listener is null when the one-argument constructor was used or when the adapter
            // had none at creation time, and in that case taps are ignored.
            if (listener != null) {
                listener.onGoodsClick(goods);
            }
        }
    }

    static class TitleViewHolder extends RecyclerView.ViewHolder {
        public TitleViewHolder(View itemView) {
            super(itemView);
        }
    }

    interface OnGoodsClickListener {
        void onGoodsClick(@NonNull RechargeGoodsBean goods);
    }
}
