/*
 * Shows one room card: a square cover sized so that two cards fit side by side, the room name, the
 * price per play, and a status label whose color and dot depend on the status code. The
 * constructor binds views, saves the label's default colors and sizes the cover. bindRoom fills
 * everything and keeps the bean, so a tap on the card reports this holder and that room to the
 * listener.
 */
package com.dorrono.clawcrane.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.bean.RoomCardBean;
import com.dorrono.clawcrane.utils.ImageLoader;
import com.dorrono.libs.basiclib.DimensionUtils;

/**
 * 展示房间的卡片单项的viewHolder
 */

public class RoomCardViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.item_home_list_card_state)
    TextView roomStateView;
    @BindView(R.id.item_home_list_card_cover)
    ImageView coverImageView;
    @BindView(R.id.item_home_list_card_name)
    TextView nameView;
    @BindView(R.id.item_home_list_card_price)
    TextView priceView;

    public interface OnRoomCardItemClickListener{
        void onRoomCardItemClick(RoomCardViewHolder holder,RoomCardBean room);
    }

    private OnRoomCardItemClickListener clickListener;
    /**
     * Captured before any bind, so that statuses outside the switch restore the layout's colors
     * after a reused holder showed a colored status.
     */
    private ColorStateList defaultStateColors;
    /**
     * null until bindRoom runs; a tap before binding passes null as the room.
     */
    RoomCardBean room;

    public RoomCardViewHolder(View itemView,OnRoomCardItemClickListener onRoomCardItemClickListener) {
        super(itemView);
        this.clickListener = onRoomCardItemClickListener;
        ButterKnife.bind(this,itemView);
        defaultStateColors = roomStateView.getTextColors();
        Context context = itemView.getContext();
        int horizontal = context.getResources().getDimensionPixelOffset(R.dimen.home_list_item_horizontal);
        int padding = context.getResources().getDimensionPixelOffset(R.dimen.home_list_item_layout_padding_horizontal);
        // Subtracts three horizontal gaps and four paddings to leave two columns. Example: 1080 -
        // 20*3 - 10*4 = 980, so each cover is 490 px; integer division drops an odd pixel.
        int screenWidth = DimensionUtils.getScreenWidth(context)-horizontal*3-padding*4;
        int width = screenWidth/2;
        // These params replace those from the layout file, so any margins or weight set there on
        // the cover are lost.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,width);
        coverImageView.setLayoutParams(params);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            coverImageView.setClipToOutline(true);
        }
    }

    @SuppressLint("DefaultLocale")
    public void bindRoom(@NonNull RoomCardBean room){
        this.room = room;
        ImageLoader.loadGoodsImage(itemView.getContext(),this.room.getGoodsThumbnail(),coverImageView);
        nameView.setText(this.room.getRoomName());
        // %d requires getCoin to return an integer type. DefaultLocale is suppressed, so the
        // digits follow the device's default locale.
        priceView.setText(String.format("%d币/次", this.room.getCoin()));
        // A color of -1 means the layout's default text color is used; an icon of 0 clears the start
        // drawable.
        int color = -1,icon = 0;
        // Status 0 gets green with the empty dot, 1 gets blue with the working dot, 3 and 5 get
        // yellow with no icon, and any other status gets the default color with no icon.
        switch (room.getStatus()){
            case 0:
                color = R.color.lightishGreen;
                icon = R.drawable.home_room_empty_dot;
                break;
            case 1:
                color = R.color.blue;
                icon = R.drawable.home_room_working_dot;
                break;
            case 5:
            case 3:
                color = R.color.sunYellow;
                break;

        }
        roomStateView.setText(room.getStatusText());
        // Statuses not in the switch get the layout's default text color.
        if(color!=-1){
            roomStateView.setTextColor(itemView.getResources().getColor(color));
        } else {
            roomStateView.setTextColor(defaultStateColors);
        }
        // An icon of 0 removes any start drawable left from an earlier bind. The relative variant
        // puts the icon at the end side in right-to-left layouts.
        roomStateView.setCompoundDrawablesRelativeWithIntrinsicBounds(icon,0,0,0);
    }

    @OnClick(R.id.item_home_list_card_layout)
    void coverClick(){
        if(clickListener != null){
            clickListener.onRoomCardItemClick(this,room);
        }
    }
}
