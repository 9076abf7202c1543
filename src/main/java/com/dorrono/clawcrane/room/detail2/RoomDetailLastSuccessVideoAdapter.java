/*
 * Shows a row of recent game videos, each as an avatar with a nickname, and reports a tapped
 * avatar to the listener given at construction. onCreateViewHolder inflates the item and passes
 * the listener into the holder. onBindViewHolder looks up the item by position in the inherited
 * list and lets the holder fill its views. Each holder sizes its circle layout once, at creation,
 * to a fifth of the screen width left after padding and decorations.
 */
package com.dorrono.clawcrane.room.detail2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.adapter.BaseListAdapter;
import com.dorrono.clawcrane.bean.RoomGameVideo;
import com.dorrono.clawcrane.utils.FadeTouchListener;
import com.dorrono.clawcrane.utils.ImageLoader;
import com.dorrono.clawcrane.utils.ImageMaskUtils;
import com.dorrono.libs.basiclib.DimensionUtils;
import com.dorrono.libs.views.CircleImageView;

class RoomDetailLastSuccessVideoAdapter extends BaseListAdapter<RoomGameVideo> {
    private OnVideoItemClickListener listener;

    RoomDetailLastSuccessVideoAdapter(OnVideoItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View holderView = inflater.inflate(R.layout.item_room_detail_success_video_item, parent, false);
        return new LastVideoViewHolder(holderView, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RoomGameVideo video = items.get(position);
        LastVideoViewHolder viewHolder = (LastVideoViewHolder) holder;
        viewHolder.bind(video);
    }

    public interface OnVideoItemClickListener {
        void onSuccessVideoItemCLick(RoomGameVideo data);
    }

    static class LastVideoViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_item_room_detail_last_success_video_layout)
        View circleLayout;
        @BindView(R.id.item_room_detail_last_success_video_avatar)
        CircleImageView avatarView;
        @BindView(R.id.item_room_detail_last_success_video_name)
        TextView nameView;
        @BindView(R.id.item_room_detail_last_success_video_play)
        View videoPlayBtn;
        private OnVideoItemClickListener listener;
        /**
         * The item from the last bind, which itemClick reports; rebinding a recycled holder
         * replaces it.
         */
        private RoomGameVideo video;

        LastVideoViewHolder(View itemView, OnVideoItemClickListener listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.listener = listener;
            //计算HolderView宽度
            Context c = itemView.getContext();
            // Padding is counted twice (both sides), the item gap four times (five items have four
            // gaps between them) and the outer decoration twice.
            final int paddingWidth = c.getResources().getDimensionPixelOffset(R.dimen
                    .room_detail_last_video_padding_left_or_right) * 2;
            final int decoration = c.getResources().getDimensionPixelOffset(R.dimen
                    .room_detail_last_video_decoration_width) * 4;
            final int leftOrRight = c.getResources().getDimensionPixelOffset(R.dimen
                    .room_detail_left_or_right_decoration) * 2;
            // For example, a 1080 px screen with 30 px padding, 10 px gaps and 20 px outer
            // decoration gives (1080 - 60 - 40 - 40) / 5 = 188 px; integer division drops any
            // remainder.
            final int equalWidth = (DimensionUtils.getScreenWidth(c) - paddingWidth - decoration - leftOrRight) / 5;
            // Width and height are equal, so the circle layout is square. The LinearLayout params
            // assume its parent is a LinearLayout.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(equalWidth, equalWidth);
            circleLayout.setLayoutParams(params);
        }

        void bind(RoomGameVideo video) {
            this.video = video;
            nameView.setText(video.getNickname());
            ImageLoader.loadAvatar(itemView.getContext(), video.getAvatar(), avatarView);
            // The mask is applied again on every bind, with a FadeTouchListener built around the
            // play button.
            ImageMaskUtils.setMask(avatarView, true, new FadeTouchListener(videoPlayBtn));
        }

        @OnClick(R.id.item_room_detail_last_success_video_avatar)
        void itemClick() {
            // Reports the item from the last bind. The listener must not be null, because it is
            // called directly.
            listener.onSuccessVideoItemCLick(video);
        }
    }
}
