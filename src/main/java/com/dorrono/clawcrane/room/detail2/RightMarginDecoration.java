/*
 * Gives every item the same right offset of 15 dp and no offset on the other sides. The dp value
 * is converted to pixels once, in the constructor.
 */
package com.dorrono.clawcrane.room.detail2;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorrono.libs.basiclib.DimensionUtils;

public class RightMarginDecoration extends RecyclerView.ItemDecoration {
    private final int rightOffset;

    RightMarginDecoration(Context context) {
        rightOffset = DimensionUtils.dpToPx(context, 15.0f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, rightOffset, 0);
    }
}
