/*
 * Masks a view to a circle centred in it, whose diameter is the even number at or below the
 * smaller side. onMeasured stores that diameter before onSizeChanged asks for a path. The path
 * and, on API 21 and later, the view outline are both placed with the same centring offsets. All
 * circle helpers share one static pool, so views of equal size reuse a single path.
 */
package com.dorrono.libs.views;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;

public class CircleMaskHelper extends MaskHelper {

    /**
     * Created lazily when the first circle helper is constructed, then shared by every circle
     * helper. The default size-only key is enough here because the view size fixes the diameter.
     */
    public static MaskPool CIRCLE_MASK_POOL;

    private int radius;
    private int diameter;

    public CircleMaskHelper(@NonNull final View view, final AttributeSet attrs,
            final int defStyle) {
        super(view, attrs, defStyle);
    }

    @Override protected MaskPool createMaskPool() {
        if (CIRCLE_MASK_POOL == null) {
            CIRCLE_MASK_POOL = new MaskPool();
        }
        return CIRCLE_MASK_POOL;
    }

    @Override protected void onMeasured(final int widthSpec, final int heightSpec) {
        // Rounds down to an even value through the radius. For example, 75×100 gives min 75,
        // radius 37 and diameter 74.
        diameter = Math.min(view.getMeasuredWidth(), view.getMeasuredHeight());
        radius = diameter / 2;
        diameter = radius * 2;
    }

    @NonNull @Override protected Path createMaskPath(int w, int h) {
        final Path path = new Path();
        // Integer centring offsets: 100×80 with diameter 80 gives an x offset of 10 and a y offset
        // of 0.
        final int roundOffsetX = (w - diameter) / 2;
        final int roundOffsetY = (h - diameter) / 2;
        // The addOval overload that takes float coordinates exists only from API 21, so older
        // releases get a RectF.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            path.addOval(
                    roundOffsetX, roundOffsetY, roundOffsetX + diameter, roundOffsetY + diameter,
                    Path.Direction.CCW);
        } else {
            path.addOval(
                    new RectF(roundOffsetX, roundOffsetY, roundOffsetX + diameter, roundOffsetY + diameter),
                    Path.Direction.CCW);
        }
        return path;
    }

    @TargetApi(21)
    @Override protected void applyOutline(final Outline outline, final int w, final int h,
            @NonNull final Path path) {
        // Uses the same offsets as the path, so the outline circle lines up with the drawn mask
        // and stroke.
        int roundOffsetX = (w - diameter) / 2;
        int roundOffsetY = (h - diameter) / 2;
        outline.setOval(roundOffsetX, roundOffsetY, roundOffsetX + diameter, roundOffsetY + diameter);
    }
}
