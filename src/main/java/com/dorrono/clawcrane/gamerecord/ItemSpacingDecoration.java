/*
 * Adds vertical gaps to RecyclerView rows according to view type. Type 1 rows get spacing above
 * and below, type 2 rows get none, and other types fall back to the default offsets.
 */
package com.dorrono.clawcrane.gamerecord;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorrono.libs.basiclib.DimensionUtils;

class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    ItemSpacingDecoration(@NonNull Context context) {
        // Converted once here, so every type-1 row is padded by the same pixel count. Two adjacent
        // type-1 rows end up twice that far apart, for example 80 px when spacing is 40 px.
        spacing = DimensionUtils.dpToPx(context, 20.0F);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int lastIndex = state.getItemCount() - 1;
        int itemPosition = parent.getChildLayoutPosition(view);
        // Views with no layout position, such as ones being removed, keep whatever offsets outRect
        // already holds.
        if (itemPosition != RecyclerView.NO_POSITION) {
            RecyclerView.ViewHolder itemHolder = parent.getChildViewHolder(view);
            switch (itemHolder.getItemViewType()) {
                case 1:
                    outRect.set(0, spacing, 0, spacing);
                    break;
                case 2:
                    outRect.set(0, 0, 0, 0);
                    break;
                default:
                    super.getItemOffsets(outRect, view, parent, state);
            }
        }
    }

}
