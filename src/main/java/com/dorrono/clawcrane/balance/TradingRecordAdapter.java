/*
 * Shows a list of trading records in a RecyclerView, using the inherited inflater and items list.
 * Each row uses the shared item layout. The holder hides the image and styles the end text once,
 * when it is created. Each bind then sets the operation name, the formatted creation time and the
 * coin amount, which is signed and coloured by its sign.
 */
package com.dorrono.clawcrane.balance;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.adapter.BaseListAdapter;
import com.dorrono.clawcrane.bean.TradingRecordBean;
import com.dorrono.clawcrane.utils.AppUtils;

class TradingRecordAdapter extends BaseListAdapter<TradingRecordBean> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot leaves attaching the row to the RecyclerView, which adds
        // the view itself.
        View view = inflater.inflate(R.layout.item_common_layout, parent, false);
        return new TradingRecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TradingRecordViewHolder)holder).bind(items.get(position));
    }

    static class TradingRecordViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.baseItemImageView)
        ImageView mImageView;

        @BindView(R.id.baseItemTitle)
        TextView mTitle;

        @BindView(R.id.baseItemDescription)
        TextView mDescription;

        @BindView(R.id.baseEndTextView)
        TextView mEndText;

        public TradingRecordViewHolder(View itemView) {
            super(itemView);
            // The bind call must come first, because the view fields stay null until it fills them
            // and the styling lines below use them.
            ButterKnife.bind(this, itemView);
            // These settings do not depend on the record, so they are applied once per holder
            // rather than on every bind.
            mImageView.setVisibility(View.GONE);
            mEndText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            mEndText.setCompoundDrawables(null, null   ,null,null );
            mEndText.setTypeface(null, Typeface.BOLD);
        }

        void bind(TradingRecordBean bean){
            mTitle.setText(bean.getOpName());
            // The creation time is passed unchanged to the formatter with a minute-precision
            // pattern.
            mDescription.setText(AppUtils.formatDate("yyyy-MM-dd HH:mm", bean.getCreateAt()));
            // Only strictly positive amounts get a "+" prefix and the blue colour: 5 shows "+5".
            // Zero and negative values are shown as they are in the dark grey colour: 0 shows "0"
            // and -3 shows "-3".
            if (bean.getCoin() > 0){
                mEndText.setText(String.format("+%s", bean.getCoin()));
                mEndText.setTextColor(mEndText.getResources().getColor(R.color.blue));
            }else{
                mEndText.setText(String.format("%s", bean.getCoin()));
                mEndText.setTextColor(mEndText.getResources().getColor(R.color.blueyGreyDark));
            }
        }
    }


}
