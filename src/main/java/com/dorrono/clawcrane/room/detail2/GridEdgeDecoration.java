/*
 * Splits a fixed horizontal gap between grid columns, so the outer edges get none and each item
 * takes half the gap on every side that faces a neighbour.
 */
package com.dorrono.clawcrane.room.detail2;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorrono.clawcrane.R;

class GridEdgeDecoration extends RecyclerView.ItemDecoration {

    private int decorationWidth;

    GridEdgeDecoration(Context context) {
        decorationWidth = context.getResources().getDimensionPixelOffset(R.dimen.room_detail_last_video_decoration_width);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // First, as it clears the rect.
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildLayoutPosition(view);
        if (position != RecyclerView.NO_POSITION) {
            // Assumes a GridLayoutManager. With a width of 20 px and 3 columns, span 0 gets right
            // 10, span 1 gets 10 and 10, and span 2 gets left 10, so neighbours end up 20 px
            // apart. A one-column grid takes the first branch.
            GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
            int columnCount = layoutManager.getSpanCount();
            int spanIndex = layoutManager.getSpanSizeLookup().getSpanIndex(position, columnCount);
            if (spanIndex == 0) {
                outRect.set(0, 0, decorationWidth / 2, 0);
            } else if (spanIndex == columnCount - 1) {
                outRect.set(decorationWidth / 2, 0, 0, 0);
            } else {
                outRect.set(decorationWidth / 2, 0, decorationWidth / 2, 0);
            }
        }
    }
}
