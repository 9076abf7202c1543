/*
 * The prize list: a title row (type 1, an AwardTitleAdapterBean) and then one row per prize (type
 * 2, a SelectableAward) with its picture, name, expiry, exchange value and a check mark. A tap on a
 * prize row goes to the OnItemCheckListener, which changes the selection and asks for a payload
 * rebind; a payload rebind redraws only the check mark.
 */
package com.dorrono.clawcrane.award;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.adapter.AdapterData;
import com.dorrono.clawcrane.adapter.BaseListAdapter;
import com.dorrono.clawcrane.bean.AwardRecordBean;
import com.dorrono.clawcrane.bean.AwardTitleAdapterBean;
import com.dorrono.clawcrane.utils.ImageLoader;

import java.util.List;

/**
 * Each row is one AdapterData from the inherited items list, and the row's own type decides both
 * its holder and its binding, so data and type must agree.
 */
public class AwardRecordAdapter extends BaseListAdapter<AdapterData> {
    /**
     * These values must equal what AdapterData.getType() returns for the rows, since
     * getItemViewType passes that type straight through.
     */
    static final int VIEWTYPE_TITLE = 1;
    static final int VIEWTYPE_AWARD = 2;

    private OnItemCheckListener listener;

    public void setOnItemCheckListener(OnItemCheckListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // onCreateViewHolder treats any type other than VIEWTYPE_TITLE as a prize row, so a row
        // with an unexpected type gets a prize holder.
        return items.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEWTYPE_TITLE) {
            // The holder is an empty anonymous subclass because RecyclerView.ViewHolder is
            // abstract; the full bind casts itemView to TextView, so the root of item_award_title
            // must be a TextView.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_award_title, parent, false)) {
            };
        }
        return new AwardRecordViewHolder(inflater.inflate(R.layout.item_award, parent, false));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AdapterData adapterData = items.get(position);
        // The branch tests the data's type rather than the holder's class, and the casts below
        // hold only while that type matches the holder made for it.
        if (adapterData.getType() == VIEWTYPE_TITLE) {
            ((TextView) holder.itemView).setText(((AwardTitleAdapterBean) adapterData.getData()).getTitle());
        } else {
            ((AwardRecordViewHolder) holder).bind((AdapterData<SelectableAward>) adapterData);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // The payload contents are never inspected: any non-empty list on a prize row redraws only
        // the check mark, while title rows and empty lists get the full bind.
        if (!payloads.isEmpty() && holder instanceof AwardRecordViewHolder) {
            ((AwardRecordViewHolder) holder).bindCheck();
        } else {
            onBindViewHolder(holder, position);
        }
    }

    public interface OnItemCheckListener {
        void onItemChecked(@NonNull AwardRecordViewHolder holder, @NonNull AdapterData<SelectableAward> adapterData);
    }

    public class AwardRecordViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mCheck;
        private final ImageView mImageView;
        private final TextView mTitle;
        private final TextView mDescription;
        private final TextView mEndText;
        private AdapterData<SelectableAward> adapterData;

        AwardRecordViewHolder(View itemView) {
            super(itemView);
            mCheck = itemView.findViewById(R.id.awardCheck);
            mImageView = itemView.findViewById(R.id.baseItemImageView);
            mTitle = itemView.findViewById(R.id.baseItemTitle);
            mDescription = itemView.findViewById(R.id.baseItemDescription);
            mEndText = itemView.findViewById(R.id.baseEndTextView);
            // The listener is set once per holder and reads adapterData at click time, so it
            // reports the row bound last; it does nothing before the first bind or while no
            // listener is set.
            itemView.setOnClickListener(v -> {
                if (adapterData != null && listener != null) {
                    listener.onItemChecked(this, adapterData);
                }
            });
        }

        void bind(AdapterData<SelectableAward> adapterData) {
            // The row is stored so that later clicks and payload rebinds through bindCheck act on
            // this row.
            this.adapterData = adapterData;
            AwardRecordBean award = adapterData.getData().getAward();
            ImageLoader.loadImage(mImageView.getContext(), award.getThumbnail(), mImageView);
            mTitle.setText(award.getName());
            mDescription.setText(award.getExpirationTime());
            // The coin count is followed by the unit text, for example 120 gives "120魔力币".
            mEndText.setText(String.format("%d魔力币", award.getExchangeCoin()));
            bindCheck();
        }

        void bindCheck() {
            // This relies on bind having stored adapterData, and it reads the current selection
            // flag, so it reflects whatever the listener last set.
            mCheck.setImageResource(adapterData.getData().isSelected() ? R.mipmap.selected : R.mipmap.notselected);
        }
    }
}
