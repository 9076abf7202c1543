/*
 * Sets vertical offsets for rows in the address and award list according to each child's view
 * type: address rows get space above and below, award rows get none. The spacing is computed once
 * in the constructor as 20 dp converted to pixels.
 */
package com.dorrono.clawcrane.award;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorrono.libs.basiclib.DimensionUtils;

class ItemSpaceDecoration extends RecyclerView.ItemDecoration {

    public static final String TAG = SpacingDecoration.class.getSimpleName();

    private final int spacing;

    ItemSpaceDecoration(@NonNull Context context) {
        // Converted once here, so the offsets follow the display density of the context passed in.
        spacing = DimensionUtils.dpToPx(context, 20.0F);
    }

    @Override
    public void getItemOffsets(
            Rect outRect, View itemView, RecyclerView parent, RecyclerView.State state) {
        int itemCount = state.getItemCount() - 1;
        int itemPosition = parent.getChildLayoutPosition(itemView);

        // itemPosition may be -1
        if (itemPosition == RecyclerView.NO_POSITION) {
            return;
        }

        int viewtype = parent.getChildViewHolder(itemView).getItemViewType();
        switch (viewtype) {
            case AddressAwardAdapter.VIEWTYPE_USERADDRESS:
                // The same spacing goes above and below the address row, separating it from the
                // screen top and from the first award.
                outRect.set(0, spacing, 0, spacing);
                break;
            case AddressAwardAdapter.VIEWTYPE_AWARD:
                outRect.set(0, 0, 0, 0);
                break;
            default:
                // Types this class does not know fall back to the default offsets of
                // RecyclerView.ItemDecoration.
                super.getItemOffsets(outRect, itemView, parent, state);
        }
    }
}
