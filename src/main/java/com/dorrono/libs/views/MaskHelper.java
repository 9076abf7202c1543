/*
 * Does the masking shared by every mask view. It reads stroke styling from attributes, builds or
 * reuses one mask path per view size, and draws it. The host calls onMeasured after measuring and
 * onSizeChanged to pick the mask. During drawing it calls beginMaskLayer before drawing, drawAll
 * after its children, and endMaskLayer last. Subclasses supply the shape through createMaskPath
 * and a pool through createMaskPool, and may override the key and the outline. On API 21 and
 * later, when the platform can clip to the outline, the clipped flag turns off the offscreen layer
 * and the DST_IN pass.
 */
package com.dorrono.libs.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.Build;
import android.support.annotation.CallSuper;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import java.util.Iterator;

public abstract class MaskHelper {

    private static final String TAG = "MaskHelper";
    private static final boolean DBG = true;

    /**
     * DST_IN keeps destination pixels only where the mask paint draws. Filling the path with this
     * mode therefore erases everything outside the shape within the current layer.
     */
    private static final Xfermode XFERMODE = new PorterDuffXfermode(
            PorterDuff.Mode.DST_IN);

    /**
     * Set by the outline provider from Outline.canClip(). While it is true the view relies on
     * clipToOutline, so beginMaskLayer, drawMask and endMaskLayer skip their work.
     */
    private boolean clipped;
    private MaskPool pool;
    private boolean isGroup;
    protected final View view;
    protected static final Path EMPTY_PATH = new Path();


    private Paint strokePaint;
    private Paint maskPaint;
    private final RectF bounds;
    private int strokeColor;
    public static final int DEFAULT_STROKE_WIDTH_COLOR = 0xCFDDDDDD;
    private int strokeWidth;

    public static final float DEFAULT_STROKE_WIDTH_DP = 1f;

    private Mask mask;

    public MaskHelper(@NonNull final View view, final AttributeSet attrs,
            final int defStyle) {
        this.view = view;
        isGroup = (view instanceof ViewGroup);
        // A ViewGroup with willNotDraw set can be drawn without draw() being called. That would
        // bypass the beginMaskLayer call in the host's draw override.
        if (isGroup) {
            this.view.setWillNotDraw(false);
        }
        final Context context = view.getContext();
        this.bounds = new RectF();
        // Both host kinds read the MaskImageView styleable. A missing stroke_width falls back to
        // 1dp converted to pixels, and a missing stroke_color falls back to
        // DEFAULT_STROKE_WIDTH_COLOR.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaskImageView, defStyle, 0);
        strokeColor = typedArray.getColor(R.styleable.MaskImageView_stroke_color, DEFAULT_STROKE_WIDTH_COLOR);
        strokeWidth = typedArray.getDimensionPixelSize(
                R.styleable.MaskImageView_stroke_width, dpToPx(getContext(), DEFAULT_STROKE_WIDTH_DP));
        typedArray.recycle();

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setXfermode(XFERMODE);

        // Runs inside this constructor, before the subclass constructor body runs. The shape
        // helpers shown only touch their static pool here.
        pool = createMaskPool();


        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        // The stroke is centred on the path edge, and the mask pass or the outline clip removes
        // its outer half. Drawing at twice strokeWidth therefore leaves strokeWidth pixels visible
        // inside the shape.
        strokePaint.setStrokeWidth(strokeWidth * 2);
        strokePaint.setColor(strokeColor);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The provider does nothing until onSizeChanged has set a mask. After that, each call
            // decides afresh whether the view clips to its outline or keeps the layer mask.
            view.setOutlineProvider(new ViewOutlineProvider() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override public void getOutline(View view, Outline outline) {
                    if (MaskHelper.this.mask != null) {
                        applyOutline(outline, view.getWidth(), view.getHeight(), mask.path);
                        clipped = outline.canClip();
                        MaskHelper.this.view.setClipToOutline(clipped);
                    }
                }
            });
        }
    }

    @TargetApi(21)
    protected void applyOutline(final Outline outline, final int w, final int h,
            @NonNull final Path path) {
        final boolean isConvex = path.isConvex();
        log(getClass() + " path isConvex=" + isConvex);
        // Only a convex path is set as the outline path; a concave shape gets the empty path
        // instead.
        if (isConvex) {
            outline.setConvexPath(path);
        } else {
            outline.setConvexPath(EMPTY_PATH);
        }
    }

    /**
     * The default key is the tag plus the size, so 200×100 gives MaskHelper_200_100. The tag is
     * the same for all subclasses, but each shape helper shown keeps its own pool.
     */
    @NonNull protected String maskKey(int w, int h) {
        return TAG + "_" + w + "_" + h;
    }

    /**
     * A hook for subclasses that need more than key equality. The default ignores the size, path
     * and bounds.
     */
    protected boolean matches(@NonNull final String maskKey,
            @NonNull final String targetMaskKey, int w, int h, @NonNull final Path sourcePath,
            @NonNull final RectF bounds) {
        return maskKey.equals(targetMaskKey);
    }

    protected abstract MaskPool createMaskPool();

    protected void onMeasured(final int widthSpec, final int heightSpec) {
    }

    /**
     * Scans the pool linearly, removing null or empty-path entries through the iterator as they
     * are met. It returns the first entry whose key matches, or null when none does. The bounds
     * argument only reaches matches.
     */
    protected Mask getMask(MaskPool pool, int width, int height, RectF bounds) {
        final Iterator<Mask> iterator = pool.iterator();
        log("get mask width=" + width + ", height=" + height);
        String maskKey = maskKey(width, height);
        while (iterator.hasNext()) {
            Mask sourceMask = iterator.next();
            if (sourceMask == null || sourceMask.path.isEmpty()) {
                iterator.remove();
                continue;
            }
            if (matches(maskKey, sourceMask.key, width, height, sourceMask.path, bounds)) {
                return sourceMask;
            }
        }
        return null;
    }

    protected static void log(String string) {
        if (DBG) Log.d(TAG, string);
    }

    protected abstract @NonNull
    Path createMaskPath(int w, int h);

    public Context getContext() {
        return view.getContext();
    }

    /**
     * Rounds to the nearest pixel: 1dp at density 2.75 gives 2.75 + 0.5 = 3.25, truncated to 3.
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        strokePaint.setStrokeWidth(this.strokeWidth * 2);
        view.invalidate();
    }

    public void setStrokeColor(@ColorInt int strokeColor) {
        this.strokeColor = strokeColor;
        strokePaint.setColor(this.strokeColor);
        view.invalidate();
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public @ColorInt
    int getStrokeColor() {
        return strokeColor;
    }

    /**
     * Ignores w and h and reads the measured size, so onMeasured must already have run. A zero
     * width or height drops the mask, which turns off the stroke, the mask pass and the outline.
     */
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        w = view.getMeasuredWidth();
        h = view.getMeasuredHeight();
        log("onMeasure: " + w + "_" + h);
        if (w > 0 && h > 0) {
            Mask mask = getMask(pool, w, h, bounds);
            log("getMask return " + mask);
            if (mask == null) {
                // A path is built only on a pool miss. Its bounds are copied into a new RectF
                // because the shared bounds field is overwritten on the next size change.
                Path p = createMaskPath(w, h);
                p.computeBounds(bounds, true);
                final RectF rect = new RectF(bounds);
                // Clippable when the shape misses any view edge. For example, an 80px circle
                // centred in a 100×80 view has left=10.
                final boolean isClippable = rect.left > 0 || rect.top > 0
                        || rect.bottom < h
                        || rect.right < w;
                mask = Mask.create(p, maskKey(w, h), rect, isClippable);
                // The pool holds masks weakly. The this.mask assignment below is the strong
                // reference that keeps the mask in the pool while this helper uses it.
                pool.add(mask);
            }
            this.mask = mask;
        } else {
            this.mask = null;
        }
    }

    /**
     * Skipped when the outline clips, since the DST_IN pass only works inside the layer that
     * beginMaskLayer opens.
     */
    @CallSuper protected void drawMask(Canvas canvas) {
        if (mask != null && !clipped) {
            canvas.drawPath(mask.path, maskPaint);
        }
    }

    @CallSuper protected void drawStroke(Canvas canvas) {
        log("onDrawStroke " + this.mask);
        if (mask != null && !mask.path.isEmpty() && strokeWidth > 0) {
            canvas.drawPath(mask.path, strokePaint);
        }
    }


    /**
     * Stroke first, then mask, so the DST_IN pass also trims the outer half of the stroke.
     */
    public void drawAll(Canvas canvas) {
        drawStroke(canvas);
        drawMask(canvas);
    }

    /**
     * Returns the save count for endMaskLayer, or 0 when the outline clips and nothing is saved.
     * The clip rect is applied before the full-canvas, full-alpha layer opens, so the layer's
     * drawing is limited to the shape's box.
     */
    public int beginMaskLayer(final Canvas canvas) {
        int saved = 0;
        if (!clipped) {
            if (mask != null && mask.isClippable()) {
                mask.clip(canvas);
            }
            saved = canvas.saveLayerAlpha(
                    0, 0, canvas.getWidth(), canvas.getHeight(), 0xFF,
                    Canvas.HAS_ALPHA_LAYER_SAVE_FLAG);
        }
        return saved;
    }

    /**
     * Must receive the value from the matching beginMaskLayer call. Restoring composites the
     * masked layer onto the canvas.
     */
    public void endMaskLayer(final Canvas canvas, final int saved) {
        if (!clipped) {
            canvas.restoreToCount(saved);
        }
    }

}
