/*
 * Draws a pulsing loading indicator: two white, semi-transparent ovals centred in the bounds, one
 * growing while the other shrinks. An ObjectAnimator drives setFactor from 0 to 1 and back without
 * end, and each leg lasts half the given total. onBoundsChange turns the size fractions into pixel
 * ranges, setFactor turns the current factor into the two rectangles, and draw only paints them.
 * Visibility changes start and stop the animator.
 */
package me.galterix.sbeauty.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class LoadingDrawable extends Drawable implements Animatable {
    private static final String TAG = "LoadingDrawable";
    private Paint mPaint;

    private RectF mBigRect = new RectF();
    private RectF mSmaRect = new RectF();
    private int mWidth, mHeight;

    private ObjectAnimator mAnimator;

    /**
     * bigCirSize holds the big oval's size fractions at factor 0 and at factor 1. smaCirSize is
     * stored as {smaEnd, smaStart} because setFactor reads it with 1 - f, so the small oval is
     * smaStart at factor 0 and smaEnd at factor 1.
     */
    private float[] bigCirSize;
    private float[] smaCirSize;
    private long mHalfPeriod;
    private int mAlpha;

    /**
     * Pixel sizes at both ends of each oval's range, per axis; onBoundsChange sets them and
     * setFactor reads them.
     */
    private float mXBigMin, mXBigMax, mYBigMin, mYBigMax, mXSmaMin, mXSmaMax, mYSmaMin,
            mYSmaMax;


    public LoadingDrawable(@FloatRange(from = 0, to = 1) float bigStart, @FloatRange(from = 0, to = 1)
                                   float smaStart, @FloatRange(from = 0, to = 1) float smaEnd, long total) {
        bigCirSize = new float[]{bigStart, 1};
        smaCirSize = new float[]{smaEnd, smaStart};
        // Integer division: a total of 1001 ms gives a 500 ms leg, and one grow-and-shrink cycle
        // takes two legs.
        mHalfPeriod = total / 2;
        // The paint must exist before setAlpha, which writes its colour; mAlpha starts at 0, so
        // 153 counts as a change and is applied.
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setAlpha(153);
        // Animates the property named factor, which reaches setFactor by reflection; REVERSE with
        // INFINITE repeats plays 0 to 1, then 1 to 0, forever.
        mAnimator = ObjectAnimator.ofFloat(this, "factor", 0f, 1f);
        mAnimator.setDuration(mHalfPeriod);
        mAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        logd("Constructed " + this);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        logd("Finalized " + this);
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        // Showing the drawable starts the animator and hiding it cancels the animator, whatever
        // restart says; the result is still the superclass's changed flag.
        boolean b = super.setVisible(visible, restart);
        if (visible) {
            start();
        } else {
            stop();
        }
        return b;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        mWidth = bounds.width();
        mHeight = bounds.height();
        // Empty bounds leave the previous ranges in place; draw also paints nothing while either
        // side is zero.
        if (mWidth > 0 && mHeight > 0) {
            mXBigMin = mWidth * bigCirSize[0];
            mXBigMax = mWidth * bigCirSize[1];
            mXSmaMin = mWidth * smaCirSize[0];
            mXSmaMax = mWidth * smaCirSize[1];
            mYBigMin = mHeight * bigCirSize[0];
            mYBigMax = mHeight * bigCirSize[1];
            mYSmaMin = mHeight * smaCirSize[0];
            mYSmaMax = mHeight * smaCirSize[1];
            invalidateSelf();
        }
    }

    public long getHalfPeriod() {
        return mHalfPeriod;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // The rectangles change only in setFactor and both start empty, so nothing shows until the
        // animator has delivered at least one frame.
        if (mWidth > 0 && mHeight > 0) {
            canvas.drawOval(mBigRect, mPaint);
            canvas.drawOval(mSmaRect, mPaint);
        }
    }

    /*
     * This method will be called by animator.
     */
    @Keep
    public void setFactor(float f) {
        // Example: width 200 and bigStart 0.5 give the range 100..200; at f = 0.5, w is 150 and an
        // offset of 25 centres the oval at 25..175.
        float w = mXBigMin + (mXBigMax - mXBigMin) * f;
        float h = mYBigMin + (mYBigMax - mYBigMin) * f;
        mBigRect.set(0, 0, w, h);
        mBigRect.offset((mWidth - w) / 2, (mHeight - h) / 2);

        // The small oval uses the inverted factor, so it shrinks while the big one grows and grows
        // while it shrinks.
        float rf = 1 - f;
        float r = mXSmaMin + (mXSmaMax - mXSmaMin) * rf;
        float s = mYSmaMin + (mYSmaMax - mYSmaMin) * rf;
        mSmaRect.set(0, 0, r, s);
        mSmaRect.offset((mWidth - r) / 2, (mHeight - s) / 2);
        invalidateSelf();
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int i) {
        if (mAlpha != i) {
            mAlpha = i;
            // The colour is white with the alpha in the top byte; the mask keeps only the low
            // eight bits of the argument.
            mPaint.setColor((mAlpha & 0xff) << 24 | 0xffffff);
            invalidateSelf();
        }
    }

    @Override
    public int getAlpha() {
        return mAlpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public
    @Nullable
    ColorFilter getColorFilter() {
        return mPaint.getColorFilter();
    }

    @Override
    public int getOpacity() {
        // Depends on alpha alone: 255 or more is opaque, 0 is transparent and anything else is
        // translucent; the colour filter is not taken into account.
        return (mAlpha >= 255 ? PixelFormat.OPAQUE :
              (mAlpha == 0 ? PixelFormat.TRANSPARENT : PixelFormat.TRANSLUCENT));
    }

    private static void logd(String log) {
    }


    // Animation operation
    @Override
    public void start() {
        mAnimator.start();
        logd("start loading");
    }

    @Override
    public void stop() {
        // Cancelling leaves the ovals at their last factor; the next start plays again from factor
        // 0.
        mAnimator.cancel();
        logd("cancel loading");
    }

    @Override
    public boolean isRunning() {
        return mAnimator.isRunning();
    }
}
