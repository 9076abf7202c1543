/*
 * Shows one order record in a RecyclerView row and reports taps on the row to a listener. The
 * constructor binds the views and stores the optional listener. bind keeps the bean and fills in
 * the thumbnail, order name, creation time and a coloured status label. The click handler passes
 * both the holder and the kept bean to the listener.
 */
package com.dorrono.clawcrane.viewholder;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.award.OrderRecordAdapter;
import com.dorrono.clawcrane.bean.OrderRecordBean;
import com.dorrono.clawcrane.utils.AppUtils;
import com.dorrono.clawcrane.utils.ImageLoader;

public class OrderRecordViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.baseItemImageView)
    ImageView mImageView;
    @BindView(R.id.baseItemTitle)
    TextView mTitle;
    @BindView(R.id.baseItemDescription)
    TextView mDescription;
    @BindView(R.id.baseEndTextView)
    TextView mEndText;

    /**
     * Null when the one-argument constructor is used; taps are then ignored.
     */
    OrderRecordAdapter.OnOrderRecordItemClickListener itemClickListener;

    /**
     * Last bean passed to bind, handed unchanged to the listener on a tap.
     */
    OrderRecordBean bean;

    public OrderRecordViewHolder(View itemView) {
        this(itemView, null);
    }

    public OrderRecordViewHolder(View itemView, OrderRecordAdapter.OnOrderRecordItemClickListener listener) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        this.itemClickListener = listener;

        if (Build.VERSION.SDK_INT >= 21) {
            mImageView.setClipToOutline(true);
        }
    }

    public void bind(@NonNull OrderRecordBean bean) {
        this.bean = bean;

        ImageLoader.loadImage(mImageView.getContext(),bean.getThumbnail(),mImageView);
        mTitle.setText(bean.getOrderName());
        // The creation time goes through AppUtils.formatDate with a pattern precise to the minute.
        mDescription.setText(AppUtils.formatDate("yyyy-MM-dd HH:mm", bean.getCreateAt()));

        // Statuses 2 and 3 share a colour but differ in text; values outside 0 to 3 keep the
        // previous bind's label and colour.
        switch (bean.getStatus()) {
        case 0:
            mEndText.setText("订单异常");
            mEndText.setTextColor(mEndText.getResources().getColor(R.color.pink));
            break;
        case 1:
            mEndText.setText("待发货");
            mEndText.setTextColor(mEndText.getResources().getColor(R.color.blue));
            break;
        case 2:
            mEndText.setText("已发货");
            mEndText.setTextColor(mEndText.getResources().getColor(R.color.blueyGreyDark));
            break;
        case 3:
            mEndText.setText("已取消");
            mEndText.setTextColor(mEndText.getResources().getColor(R.color.blueyGreyDark));
            break;
        }
    }

    @OnClick(R.id.baseItemLayout)
    void onItemClick() {
        // Only the listener is checked, so if bind has not run yet the listener receives a null
        // bean.
        if (itemClickListener != null) {
            itemClickListener.onOrderRecordItemClick(this, bean);
        }
    }


}
