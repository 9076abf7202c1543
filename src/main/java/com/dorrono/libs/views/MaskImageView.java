/*
 * Base ImageView for the masked image views. It forwards measuring, size changes, drawing and the
 * stroke accessors to a MaskHelper chosen by the subclass. Drawing runs beginMaskLayer, then
 * super.draw, whose dispatchDraw adds the stroke and mask, then endMaskLayer.
 */
package com.dorrono.libs.views;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.CallSuper;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.widget.ImageView;

public abstract class MaskImageView extends ImageView {

    protected final MaskHelper maskHelper;

    public MaskImageView(Context context) {
        this(context, null);
    }

    public MaskImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaskImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Called from this constructor, before subclass field initializers and constructor bodies
        // run. The override may rely only on its arguments and on what it assigns itself.
        maskHelper = createMaskHelper(attrs, defStyle);
    }

    protected abstract MaskHelper createMaskHelper(AttributeSet attrs, int defStyleAttr);

    /**
     * The layer must wrap all of super.draw, so the mask drawn in dispatchDraw cuts the background
     * and the image alike.
     */
    @Override
    public void draw(Canvas canvas) {
        final int saved = maskHelper.beginMaskLayer(canvas);
        super.draw(canvas);
        maskHelper.endMaskLayer(canvas, saved);
    }

    @CallSuper @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        maskHelper.onSizeChanged(w, h, oldw, oldh);

    }

    public @ColorInt
    int getStrokeColor() {
        return maskHelper.getStrokeColor();
    }

    public int getStrokeWidth() {
        return maskHelper.getStrokeWidth();
    }

    public void setStrokeColor(@ColorInt int strokeColor) {
        maskHelper.setStrokeColor(strokeColor);
    }

    public void setStrokeWidth(int strokeWidth) {
        maskHelper.setStrokeWidth(strokeWidth);
    }

    /**
     * Reported as not opaque because pixels outside the shape become transparent, so whatever lies
     * behind must still be drawn.
     */
    @Override
    public boolean isOpaque() {
        return false;
    }

    /**
     * onMeasured comes after super.onMeasure because the helpers read getMeasuredWidth and
     * getMeasuredHeight.
     */
    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        maskHelper.onMeasured(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        maskHelper.drawAll(canvas);
    }
}
