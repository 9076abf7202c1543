/*
 * Drives a RecyclerView of complaint rows built from AdapterData items, where each item's type
 * picks the layout: one title row from ComplainTitleData and reason rows from ComplainReasonItem.
 * getItemViewType returns each item's own type, so creation and binding both switch on the same
 * two constants. Tapping a reason row hands that row's AdapterData to an ItemClickListener. A bind
 * with a non-empty payload only redraws the selection icon. setListener must be called before rows
 * are created, because each holder copies the listener when it is made.
 */
package com.dorrono.clawcrane.gamerecord;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.adapter.AdapterData;
import com.dorrono.clawcrane.adapter.BaseListAdapter;
import com.dorrono.clawcrane.utils.AppUtils;
import com.dorrono.clawcrane.utils.ImageLoader;

import java.util.List;

class ComplainAdapter extends BaseListAdapter<AdapterData> {

    interface ItemClickListener {
        void onReasonSelected(@NonNull AdapterData item);
    }

    /**
     * These values serve both as AdapterData types and as view types. An item with any other type
     * gets no holder from onCreateViewHolder.
     */
    static final int VIEWTYPE_TITLE = 1;
    static final int VIEWTYPE_CONTENT = 2;

    private ItemClickListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any viewType other than the two constants.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case VIEWTYPE_TITLE: {
                View view = inflater.inflate(R.layout.item_complain_title, parent, false);
                holder = new ComplainTitleViewHolder(view);
                break;
            }
            case VIEWTYPE_CONTENT: {
                View view = inflater.inflate(R.layout.item_complain_content, parent, false);
                // The listener is captured here, so a later setListener call does not reach
                // holders that already exist.
                holder = new ComplainContentViewHolder(view, listener);
                break;
            }
            default:
                break;
        }

        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // items and inflater come from BaseListAdapter. The switch uses the item's type, which
        // agrees with the holder's kind because getItemViewType returns that same value.
        AdapterData item = items.get(position);

        switch (item.getType()) {
            case VIEWTYPE_TITLE:
                ((ComplainTitleViewHolder) holder).bind((ComplainTitleData) item.getData());
                break;
            case VIEWTYPE_CONTENT:
                ((ComplainContentViewHolder) holder).bind(item);
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Empty payloads mean a full rebind, which is left to the superclass.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            // Any non-empty payload, such as the 0 that GameComplainActivity passes to
            // notifyItemChanged, only refreshes a reason row's selection icon. Title rows are left
            // untouched.
            AdapterData item = items.get(position);
            int type = item.getType();
            if (type == VIEWTYPE_CONTENT) {
                ((ComplainContentViewHolder) holder).bindSelectState((ComplainReasonItem) item.getData());
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    static class ComplainTitleViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.avatar)
        ImageView avatar;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.time)
        TextView time;

        public ComplainTitleViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);

            // setClipToOutline exists only from API 21, so on older devices the avatar is shown
            // unclipped.
            if (Build.VERSION.SDK_INT >= 21) {
                avatar.setClipToOutline(true);
            }
        }

        void bind(@NonNull ComplainTitleData titleData) {
            ImageLoader.load(avatar.getContext(), titleData.getAvatar(), avatar);
            name.setText(titleData.getName());
            // The raw time from ComplainTitleData is turned into minute-precision text by
            // AppUtils.formatDate.
            time.setText(AppUtils.formatDate("yyyy-MM-dd HH:mm", titleData.getTime()));
        }
    }

    static class ComplainContentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.name)
        TextView name;

        @BindView(R.id.selectState)
        ImageView mSelectState;

        ItemClickListener listener;

        /**
         * The AdapterData last bound to this holder. Clicks send this exact object, so the
         * activity can find its position with indexOf.
         */
        AdapterData item;

        /**
         * A holder built this way has no listener, so its clicks do nothing.
         */
        public ComplainContentViewHolder(View itemView) {
            this(itemView, null);
        }

        public ComplainContentViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);

            ButterKnife.bind(this, itemView);

            this.listener = listener;
        }

        void bind(@NonNull AdapterData adapterData) {
            item = adapterData;

            ComplainReasonItem contentData = (ComplainReasonItem) adapterData.getData();
            name.setText(contentData.getReason().getReason());

            // Shared with the payload path so that a full bind and a selection-only refresh draw
            // the icon the same way.
            bindSelectState(contentData);
        }

        void bindSelectState(@NonNull ComplainReasonItem contentData) {
            mSelectState.setImageResource(contentData.isSelected() ? R.mipmap.selected : R.mipmap.notselected);
        }

        @OnClick(R.id.contentLayout)
        void onItemClick() {
            // A holder created without a listener ignores taps.
            if (listener != null) {
                listener.onReasonSelected(item);
            }
        }
    }
}
