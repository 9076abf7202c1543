/*
 * Masks a view to the ellipse inscribed in its full bounds. The path and the API 21 and later
 * outline use the same 0, 0, w, h box. Ovals of equal size share one path through a static pool
 * keyed by size.
 */
package com.dorrono.libs.views;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;

public class OvalMaskHelper extends MaskHelper {

    public static MaskPool OVAL_MASK_POOL;

    public OvalMaskHelper(@NonNull final View view, final AttributeSet attrs,
            final int defStyle) {
        super(view, attrs, defStyle);
    }

    @NonNull @Override protected Path createMaskPath(final int w, final int h) {
        // The ellipse touches every view edge, so its computed bounds fill the view and the mask
        // is not clippable.
        RectF r = new RectF(0, 0, w, h);
        Path p = new Path();
        p.addOval(r, Path.Direction.CCW);
        return p;
    }

    @Override protected MaskPool createMaskPool() {
        if (OVAL_MASK_POOL == null) {
            OVAL_MASK_POOL = new MaskPool();
        }
        return OVAL_MASK_POOL;
    }

    @TargetApi(21)
    @Override protected void applyOutline(final Outline outline, final int w, final int h,
            @NonNull final Path path) {
        outline.setOval(0, 0, w, h);
    }
}
