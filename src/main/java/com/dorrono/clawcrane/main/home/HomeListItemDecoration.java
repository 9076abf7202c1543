/*
 * Sets spacing around home list rows laid out by a GridLayoutManager. Room cards are treated as
 * two columns: each gets a full margin on its outer side and half a margin toward its neighbour.
 * Banner and success-tip rows get a full margin on both sides. Every spaced row gets a top gap but
 * no bottom gap, and the last row and any other rows get the default zero offsets.
 */
package com.dorrono.clawcrane.main.home;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.holder.HomeBannerViewHolder;
import com.dorrono.clawcrane.holder.HomeSuccessTipViewHolder;
import com.dorrono.clawcrane.holder.RoomCardViewHolder;

public class HomeListItemDecoration extends RecyclerView.ItemDecoration {
    private int itemSpacing;
    private int firstItemSpacing;

    public HomeListItemDecoration(Context context) {
        itemSpacing = context.getResources().getDimensionPixelSize(R.dimen.home_list_item_horizontal);
        firstItemSpacing = context.getResources().getDimensionPixelSize(R.dimen.home_list_item_horizontal_first);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Views that have no layout position yet get no offsets at all.
        int position = parent.getChildLayoutPosition(view);
        if (position != RecyclerView.NO_POSITION) {
            GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
            // The last row uses the default offsets, so no extra gap follows it.
            if (position == manager.getItemCount() - 1) {//处理最后一条记录后的间距。
                super.getItemOffsets(outRect, view, parent, state);
                return;
            }
            int spanCount = manager.getSpanCount();
            //默认间距
            int verticalItemSpacing = itemSpacing;
            //处理column_2的layoutmanager
            RecyclerView.ViewHolder itemViewHolder = parent.findViewHolderForLayoutPosition(position);
            if (itemViewHolder instanceof RoomCardViewHolder) {
                //根据GridLayoutManager.getSpanSizeLookup判断所在列
                int spanIndex = manager.getSpanSizeLookup().getSpanIndex(position, spanCount);
                if (spanIndex == 0) {
                    outRect.set(itemSpacing, verticalItemSpacing, itemSpacing / 2, 0);
                } else {//处理第二列数据
                    outRect.set(itemSpacing / 2, verticalItemSpacing, itemSpacing, 0);
                }
            } else if (itemViewHolder instanceof HomeBannerViewHolder
                    || itemViewHolder instanceof HomeSuccessTipViewHolder) {
                //处理banner ViewHolder,占满一行
                //处理头条有消息滚动数据。
                outRect.set(itemSpacing, verticalItemSpacing, itemSpacing, 0);
            } else {
                super.getItemOffsets(outRect, view, parent, state);
            }
        }
    }
}
