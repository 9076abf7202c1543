/*
 * Sets bottom spacing, and usually side insets, for each list item according to its adapter view
 * type, using three pixel sizes read once from dimension resources.
 */
package com.dorrono.clawcrane.room.detail2;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorrono.clawcrane.R;

/**
 * @description:底部间距分割线
 */
class BottomSpacingDecoration extends RecyclerView.ItemDecoration {

    private int smallSpacing;
    private int middleSpacing;
    private int largeSpacing;

    BottomSpacingDecoration(Context context) {
        smallSpacing = context.getResources().getDimensionPixelSize(R.dimen.room_detail_bottom_small_decoration);
        middleSpacing = context.getResources().getDimensionPixelSize(R.dimen.room_detail_bottom_middle_decoration);
        largeSpacing = context.getResources().getDimensionPixelSize(R.dimen.room_detail_bottom_large_decoration);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);
        if (position != RecyclerView.NO_POSITION) {
            RecyclerView.ViewHolder viewHolder = parent.findViewHolderForLayoutPosition(position);
            if (viewHolder != null) {
                int itemViewType = viewHolder.getItemViewType();
                int verticalSpacing = smallSpacing;
                switch (itemViewType) {
                    case 7:
                        verticalSpacing = largeSpacing;
                        break;
                    case 4:
                    case 5:
                    case 6:
                        verticalSpacing = middleSpacing;
                        break;
                    case 2:
                        outRect.set(0, 0, 0, verticalSpacing);
                        return;
                    default:
                        break;
                }

                outRect.set(smallSpacing, 0, smallSpacing, verticalSpacing);
            } else {
                super.getItemOffsets(outRect, view, parent, state);
            }
        }
    }
}
