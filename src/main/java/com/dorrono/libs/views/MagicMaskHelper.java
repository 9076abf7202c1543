/*
 * Masks a view to a closed rounded shape built from twelve cubic curves, three per quarter. The
 * shape is symmetric about both centre lines and touches each side of the view at its midpoint.
 * Control points are fractions of half the width and height, so the shape stretches with the view.
 * It keeps the default key, matching and outline handling, so on API 21 and later the outline is
 * used only if the platform reports the path convex.
 */
package com.dorrono.libs.views;

import android.graphics.Path;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;

public class MagicMaskHelper extends MaskHelper {

    /**
     * Lazily created pool shared by all helpers of this shape. Size-only keys suffice because the
     * path depends only on w and h.
     */
    public static MaskPool MAGIC_MASK_POOL;

    public MagicMaskHelper(@NonNull final View view, final AttributeSet attrs,
            final int defStyle) {
        super(view, attrs, defStyle);
    }

    @NonNull @Override protected Path createMaskPath(final int w, final int h) {
        final Path path = new Path();
        final int halfW = w / 2;
        final int halfH = h / 2;
        // Starts at the midpoint of the left edge. Each group of three curves reaches the next
        // side's midpoint, in the order top, right, bottom, then back to the left. For 200×100 the
        // first curve ends at (3.8, 7.25).
        path.moveTo(0, halfH);
        path.cubicTo(0, 0.562f * halfH, 0.025f * halfW, 0.187f * halfH, 0.038f * halfW, 0.145f * halfH);
        path.cubicTo(0.048f * halfW, 0.114f * halfH, 0.064f * halfW, 0.097f * halfH, 0.103f * halfW, 0.085f * halfH);
        path.cubicTo(0.133f * halfW, 0.076f * halfH, 0.526f * halfW, 0, halfW, 0);
        // The right-hand curves mirror the left-hand ones by subtracting the same x fractions from
        // w.
        path.cubicTo(w - 0.526f * halfW, 0, w - 0.133f * halfW, 0.076f * halfH, w - 0.103f * halfW, 0.085f * halfH);
        path.cubicTo(w - 0.064f * halfW, 0.097f * halfH, w - 0.048f * halfW, 0.114f * halfH, w - 0.038f * halfW, 0.145f * halfH);
        path.cubicTo(w - 0.025f * halfW, 0.187f * halfH, w - 0, 0.562f * halfH, w - 0, halfH);
        // The lower curves mirror the upper ones by subtracting the same y fractions from h.
        path.cubicTo(w - 0, h - (0.562f * halfH), w - 0.025f * halfW, h - (0.187f * halfH), w - 0.038f * halfW, h - (0.145f * halfH));
        path.cubicTo(w - 0.048f * halfW, h - (0.114f * halfH), w - 0.064f * halfW, h - (0.097f * halfH), w - 0.103f * halfW, h - (0.085f * halfH));
        path.cubicTo(w - 0.133f * halfW, h - (0.076f * halfH), w - 0.526f * halfW, h - 0, w - halfW, h - 0);
        path.cubicTo(0.526f * halfW, h - 0, 0.133f * halfW, h - (0.076f * halfH), 0.103f * halfW, h - (0.085f * halfH));
        path.cubicTo(0.064f * halfW, h - (0.097f * halfH), 0.048f * halfW, h - (0.114f * halfH), 0.038f * halfW, h - (0.145f * halfH));
        path.cubicTo(0.025f * halfW, h - (0.187f * halfH), 0, h - (0.562f * halfH), 0, h - halfH);
        // close() joins the last point, (0, h - halfH), back to the starting point.
        path.close();
        return path;
    }

    @Override protected MaskPool createMaskPool() {
        if (MAGIC_MASK_POOL == null) {
            MAGIC_MASK_POOL = new MaskPool();
        }
        return MAGIC_MASK_POOL;
    }
}
