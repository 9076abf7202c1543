/*
 * Masks a view to a rectangle with rounded corners of borderRadius pixels. The radius comes from
 * the border_radius attribute, with a 3dp default. The radius is part of the cache key, so views
 * of one size but different radii get separate paths from the shared static pool.
 */
package com.dorrono.libs.views;

import android.annotation.TargetApi;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;

public class RoundRectMaskHelper extends MaskHelper {

    public static MaskPool ROUND_RECT_MASK_POOL;

    public static final int DEFAULT_BORDER_RADIUS_DP = 3;

    private int borderRadius;

    public RoundRectMaskHelper(@NonNull final View view, final AttributeSet attrs,
            final int defStyle) {
        super(view, attrs, defStyle);
        // Read after the super constructor, which only touches the static pool and so needs no
        // radius yet.
        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MaskImageView, defStyle, 0);
        borderRadius = typedArray.getDimensionPixelSize(R.styleable.MaskImageView_border_radius, dpToPx(getContext(), DEFAULT_BORDER_RADIUS_DP));
        typedArray.recycle();
    }

    @Override protected MaskPool createMaskPool() {
        if (ROUND_RECT_MASK_POOL == null) {
            ROUND_RECT_MASK_POOL = new MaskPool();
        }
        return ROUND_RECT_MASK_POOL;
    }

    public int getBorderRadius() {
        return borderRadius;
    }

    public void setBorderRadius(int borderRadius) {
        this.borderRadius = borderRadius;
        // Only requests a redraw. maskKey, createMaskPath and applyOutline read the new radius the
        // next time they run.
        view.invalidate();
    }

    @NonNull @Override protected String maskKey(final int w, final int h) {
        // For example, 200×100 with radius 8 gives MaskHelper_200_100_8.
        return super.maskKey(w, h) + "_" + borderRadius;
    }

    @NonNull @Override protected Path createMaskPath(final int w, final int h) {
        RectF r = new RectF(0, 0, w, h);
        Path p = new Path();
        p.addRoundRect(r, borderRadius, borderRadius, Path.Direction.CCW);
        return p;
    }

    @TargetApi(21)
    @Override protected void applyOutline(final Outline outline, final int w, final int h,
            @NonNull final Path path) {
        outline.setRoundRect(0, 0, w, h, borderRadius);
    }
}
