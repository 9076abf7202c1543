/*
 * Adapts a list of OrderRecordBean items from BaseListAdapter into rows, each an
 * OrderRecordViewHolder inflated from a shared common layout. The click listener is handed to each
 * holder when it is created, so setOnItemClickListener should be called before rows are created.
 * Holders made earlier keep whatever listener, possibly null, was set at their creation.
 */
package com.dorrono.clawcrane.award;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.adapter.BaseListAdapter;
import com.dorrono.clawcrane.bean.OrderRecordBean;
import com.dorrono.clawcrane.viewholder.OrderRecordViewHolder;

public class OrderRecordAdapter extends BaseListAdapter<OrderRecordBean> {
    private OnOrderRecordItemClickListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflater and items come from BaseListAdapter.
        View view = inflater.inflate(R.layout.item_common_layout, parent, false);
        return new OrderRecordViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((OrderRecordViewHolder) holder).bind(items.get(position));
    }

    public void setOnItemClickListener(OnOrderRecordItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The callback receives both the clicked holder and the record bound to it.
     */
    public interface OnOrderRecordItemClickListener{
        public void onOrderRecordItemClick(@NonNull OrderRecordViewHolder oHolder,@NonNull OrderRecordBean orderRecordBean);
    }
}
