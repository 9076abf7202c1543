/*
 * Lists machines as cover tiles with a colored status label and a selection highlight, and reports
 * taps on a cover to the listener given at construction. Each holder is created once per view,
 * with the listener captured in a click lambda. bind swaps in the current machine, so a recycled
 * holder reports the item it now shows. The status code picks an icon and a text color, and
 * statuses without a color fall back to the text colors the layout had when the holder was built.
 */
package com.dorrono.clawcrane.room.detail2;

import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.adapter.BaseListAdapter;
import com.dorrono.clawcrane.bean.MachineBean;
import com.dorrono.clawcrane.utils.ImageLoader;
import com.dorrono.clawcrane.utils.ImageMaskUtils;

class RoomDetailMachineListAdapter extends BaseListAdapter<MachineBean> {
    private onMachineItemClickListener listener;

    RoomDetailMachineListAdapter(onMachineItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View machineItemView = inflater.inflate(R.layout.item_room_detail_machine_list_item, parent, false);
        return new MachineViewHolder(machineItemView, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MachineBean machine = items.get(position);
        MachineViewHolder viewHolder = (MachineViewHolder) holder;
        viewHolder.bind(machine);
    }

    public interface onMachineItemClickListener {
        void onMachineItemClick(MachineBean machineBean);
    }

    static class MachineViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_room_detail_machine_list_item_cover)
        ImageView coverView;
        @BindView(R.id.item_room_detail_machine_list_item_cover_layout)
        View coverViewLayout;
        @BindView(R.id.item_room_detail_machine_list_item_state)
        TextView stateView;
        @BindView(R.id.item_room_detail_machine_list_item_cover_select_bg)
        View selectBgView;
        private MachineBean machine;
        /**
         * Read from the layout before any bind changes it, so statuses without a color can restore
         * the original text colors on a recycled view.
         */
        private ColorStateList defaultStateColors;

        MachineViewHolder(View itemView, onMachineItemClickListener listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            defaultStateColors = stateView.getTextColors();
            // Outline clipping is available from API 21 on; on older versions this step is skipped
            // and the cover layout is not clipped to its outline.
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                coverViewLayout.setClipToOutline(true);
            }
            // Reads the machine field at tap time rather than a captured value, so taps follow the
            // latest bind. With a null listener, taps do nothing.
            coverView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onMachineItemClick(machine);
                }
            });
        }

        void bind(MachineBean machineBean) {
            this.machine = machineBean;
            ImageLoader.load(itemView.getContext(), machineBean.getCover(), coverView);
            // 0 means no icon. -1 means the layout's default text color is used.
            int drawableRes = 0;
            int colorRes = -1;
            // Statuses 0 and 2 get yellow text with no icon, 1 gets green, and 3 gets blue. Any
            // other status gets no icon and the layout's default color.
            switch (machineBean.getStatus()) {
                case 0:
                case 2:
                    colorRes = R.color.sunYellow;
                    break;
                case 1:
                    drawableRes = R.drawable.home_room_empty_dot;
                    colorRes = R.color.lightishGreen;
                    break;
                case 3:
                    drawableRes = R.drawable.home_room_working_dot;
                    colorRes = R.color.skyBlue;
                    break;
            }
            stateView.setText(machineBean.getStatusText());
            if (colorRes != -1) {
                stateView.setTextColor(itemView.getResources().getColor(colorRes));
            } else {
                stateView.setTextColor(defaultStateColors);
            }
            //左侧加状态icon
            stateView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableRes, 0, 0, 0);
            // setReverse is a static call, not tied to this cover view, and it is made right
            // before the mask is applied.
            ImageMaskUtils.setReverse(true);
            ImageMaskUtils.setMaskDefault(coverView, false);
            //设置选中状态
            selectBgView.setVisibility(machineBean.isSelected() ? View.VISIBLE : View.GONE);
        }
    }
}
