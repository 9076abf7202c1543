/*
 * Shows one order's shipping state in a RecyclerView row and forwards taps on the copy control to
 * a listener. The constructor binds the views and stores the optional listener. bind remembers the
 * bean and chooses the status label, colours and express-section visibility from its status. The
 * click handler passes that remembered bean to the listener, and does nothing if no bind has
 * happened yet or there is no listener.
 */
package com.dorrono.clawcrane.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.bean.OrderExpressAdapterBean;

public class OrderExpressViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.OrderNo)
    TextView mOrderNo;
    @BindView(R.id.OrderExpressName)
    TextView mOrderExpressName;
    @BindView(R.id.OrderExpressNo)
    TextView mOrderExpressNo;
    @BindView(R.id.OrderState)
    TextView mOrderState;

    @BindView(R.id.OrderExpressLayout)
    View mOrderExpressLayout;

    /**
     * Null when the one-argument constructor is used.
     */
    private OnExpressNoCopyClickListener listener;
    /**
     * Last bean passed to bind; the click handler reads it so the copy action refers to the row
     * currently shown.
     */
    private OrderExpressAdapterBean bean;

    public OrderExpressViewHolder(View itemView) {
        this(itemView, null);
    }

    public OrderExpressViewHolder(View itemView, OnExpressNoCopyClickListener listener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.listener = listener;
    }

    public void bind(@NonNull OrderExpressAdapterBean bean) {
        this.bean = bean;
        mOrderNo.setText(bean.getOrderNo());
        // Only statuses 0 to 3 are handled; any other value leaves every view as the previous bind
        // of this recycled holder set it.
        switch (bean.getStatus()) {
        case 0:
            mOrderExpressLayout.setVisibility(View.GONE);
            mOrderState.setText("订单异常");
            mOrderState.setTextColor(mOrderState.getResources().getColor(R.color.pink));
            mOrderExpressName.setText("暂无");
            mOrderExpressName.setTextColor(mOrderExpressName.getResources().getColor(R.color.blueyGreyLight));
            break;
        case 1:
            mOrderExpressLayout.setVisibility(View.GONE);
            mOrderState.setText("待发货");
            mOrderState.setTextColor(mOrderState.getResources().getColor(R.color.blue));
            mOrderExpressName.setText("暂无");
            mOrderExpressName.setTextColor(mOrderExpressName.getResources().getColor(R.color.blueyGreyLight));
            break;
        // Status 2 is the only case that shows the express section and sets the express number;
        // the other cases hide the section and leave its number unchanged.
        case 2:
            mOrderExpressLayout.setVisibility(View.VISIBLE);
            mOrderState.setText("已发货");
            mOrderState.setTextColor(mOrderState.getResources().getColor(R.color.blue));
            mOrderExpressName.setText(bean.getLogisticsCompany());
            mOrderExpressName.setTextColor(mOrderExpressName.getResources().getColor(R.color.black));
            mOrderExpressNo.setText(String.format("%s", bean.getLogisticsCode()));
            break;
        case 3:
            mOrderExpressLayout.setVisibility(View.GONE);
            mOrderState.setText("已取消");
            mOrderState.setTextColor(mOrderState.getResources().getColor(R.color.black));
            mOrderExpressName.setText("暂无");
            mOrderExpressName.setTextColor(mOrderExpressName.getResources().getColor(R.color.blueyGreyLight));
            break;
        }
    }

    @OnClick(R.id.OrderExpressNoCopy)
    void onExpressNoCopyClick() {
        // Guards against a click before the first bind and against holders built without a
        // listener.
        if (bean == null || listener == null) {
            return;
        }
        listener.onExpressNoCopyClick(bean);
    }

    /**
     * Receives the bound bean when the express-number copy control is tapped; what is copied is up
     * to the implementer.
     */
    public interface OnExpressNoCopyClickListener {
        void onExpressNoCopyClick(@NonNull OrderExpressAdapterBean bean);
    }
}
