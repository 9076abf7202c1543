/*
 * Adds vertical gaps around RecyclerView rows: the adapter's last item gets a double bottom gap,
 * and every other row gets a gap chosen by its view type.
 */
package com.dorrono.clawcrane.award;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorrono.libs.basiclib.DimensionUtils;

class SpacingDecoration extends RecyclerView.ItemDecoration {
    public static final String TAG = SpacingDecoration.class.getSimpleName();
    /**
     * Gap size in pixels, converted once from 20 dp and reused on every call; if it comes to 60
     * px, the last item gets 120 px below it.
     */
    private final int spacing;


    SpacingDecoration(@NonNull Context context) {
        spacing = DimensionUtils.dpToPx(context, 20f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The count comes from the state, which reports the adapter's item count, so the last
        // position is found even when that item is not the last attached child.
        final int parentCount = state.getItemCount();
        final int pos = parent.getChildLayoutPosition(view);
        final int spacing = this.spacing;
        // Views with no layout position leave outRect exactly as it was passed in.
        if (pos != RecyclerView.NO_POSITION) {
            // the last item gets a double bottom gap
            if (pos == parentCount - 1) {
                outRect.set(0, 0, 0, spacing * 2);
                return;
            }
            int viewType = parent.getChildViewHolder(view).getItemViewType();
            // Type 1 gets a gap above and below, type 2 only below, type 3 none, and any other
            // type falls back to the base class.
            switch (viewType) {
                case 1:
                    outRect.set(0, spacing, 0, spacing);
                    break;
                case 2:
                    outRect.set(0, 0, 0, spacing);
                    break;
                case 3: {
                    outRect.set(0, 0, 0, 0);
                    break;
                }
                default:
                    super.getItemOffsets(outRect, view, parent, state);
            }
        }
    }
}
