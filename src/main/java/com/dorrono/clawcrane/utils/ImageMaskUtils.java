/*
 * Darkens ImageViews with an animated translucent black color filter and toggles that darkening on
 * touch. setMask stores the dark alpha and the touch-animation duration as view tags, attaches a
 * touch listener and animates to the initial state. The listener and animateMask read those tags
 * back and fall back to the defaults when they are absent. The running animator is also kept as a
 * tag, so a new animation cancels it and starts from its current alpha. reverse is static and read
 * on every touch, so changing it affects every masked view.
 */
package com.dorrono.clawcrane.utils;

import android.animation.ValueAnimator;
import android.graphics.PorterDuff;
import android.support.annotation.CallSuper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dorrono.clawcrane.R;

public class ImageMaskUtils {
	private static int DEFAULT_DARK_ALPHA = 26;
	private static int DEFAULT_DURATION = 300;
	/**
	 * Shared by every view set up without its own listener; it keeps no per-view state because it
	 * reads everything from tags.
	 */
	private static DarkMaskTouchListener defaultListener  = new DarkMaskTouchListener();
	/**
	 * With false, ACTION_DOWN clears the mask and ACTION_UP or ACTION_CANCEL darkens it again;
	 * true swaps the two.
	 */
	private static boolean reverse;

	/**
	 * 设置压暗的状态，比如在下拉的时候执行，默认的压暗是点击的时候压暗
	 * @param reverse 是否压暗
	 */
	public static void setReverse(boolean reverse) {
		ImageMaskUtils.reverse = reverse;
	}

	/**
	 * 设置被压暗图
	 * @param view imageView
	 * @param setMask 是否压暗
	 */
	@Deprecated
	public static void setMask(ImageView view, boolean setMask) {
		setMaskDefault(view, setMask);
	}
	public static void setMaskDefault(ImageView view, boolean setMask) {
		setMask(view, setMask, DEFAULT_DARK_ALPHA, DEFAULT_DURATION);
	}
	public static void setMask(ImageView view, boolean setMask, DarkMaskTouchListener listener) {
		setMask(view, setMask, DEFAULT_DARK_ALPHA, DEFAULT_DURATION, DEFAULT_DURATION, listener);
	}

	/**
	 * 设置可以设置压暗的alpha值
	 * @param view
	 * @param setMask 是否压暗
	 * @param darkAlpha 压暗alpha值
	 */
	public static void setMask(ImageView view, boolean setMask, int darkAlpha) {
		setMask(view, setMask, darkAlpha, DEFAULT_DURATION);
	}
	public static void setMask(ImageView view, boolean setMask, int darkAlpha, int duration) {
		setMask(view, setMask, darkAlpha, duration, DEFAULT_DURATION);
	}
	public static void setMask(ImageView view, boolean setMask, int darkAlpha, int duration, int maskDuraion) {
		setMask(view, setMask, darkAlpha, duration, maskDuraion, defaultListener);
	}
	/**
	 * Tags are written before any animation because animateMask and the listener read them. The
	 * initial state change runs over 10 ms; maskDuraion is the duration stored for touch
	 * animations.
	 */
	public static void setMask(ImageView view, boolean setMask, int darkAlpha, int duration, int maskDuraion, DarkMaskTouchListener listener) {
		if (view == null) {
			return;
		}
		view.setTag(R.id.item_dark_alpha, darkAlpha);
		view.setTag(R.id.item_mask_duration, maskDuraion);

		if (setMask){
			// A clickable view consumes ACTION_DOWN after the listener returns false, so it keeps
			// receiving the UP or CANCEL that restores the mask.
			view.setClickable(true);
			view.setOnTouchListener(listener);
			animateMask(view, true, 10);
		} else {
			view.setOnTouchListener(listener);
			animateMask(view, false, 10);
		}

	}

	/**
	 * The target alpha is the tagged dark alpha, else DEFAULT_DARK_ALPHA, or 0 when clearing.
	 */
	public static void animateMask(final ImageView view, boolean isDarkMask, int duration) {
		int newAlpha;
		if (view.getTag(R.id.item_dark_alpha) != null) {
			newAlpha = ((int) view.getTag(R.id.item_dark_alpha));
		} else {
			newAlpha = DEFAULT_DARK_ALPHA;
		}
		if (!isDarkMask) {
			newAlpha = 0;
		}

		int init = 0;
		Object tag = view.getTag(R.id.item_animation);
		// Cancelling and removing listeners stops the old animator from writing the filter. Its
		// last value becomes the start, so a reversal mid-way continues from the current darkness
		// instead of jumping.
		if (tag != null && tag instanceof ValueAnimator) {
			ValueAnimator valueAnimator = (ValueAnimator)tag;
			valueAnimator.cancel();
			valueAnimator.removeAllUpdateListeners();
			init = (Integer)valueAnimator.getAnimatedValue();
		}

		// No new animator is created when the start already equals the target; for example,
		// clearing a view whose last value was 0 does nothing.
		if (init != newAlpha) {
			ValueAnimator animator = ValueAnimator.ofInt(init, newAlpha);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					int newAlpha = alphaToColor((Integer) animation.getAnimatedValue());
					view.setColorFilter(newAlpha, PorterDuff.Mode.DARKEN);
				}
			});
			view.setTag(R.id.item_animation, animator);
			animator.setDuration(duration);
			animator.start();
		}
	}

	/**
	 * Puts the alpha in the top byte of an ARGB int with black RGB: 26 becomes 0x1A000000, roughly
	 * 10% opaque black, which DARKEN blends over the image.
	 */
	private static int alphaToColor(int alpha) {
		return (alpha << 24);
	}

	public static class DarkMaskTouchListener implements View.OnTouchListener {
		@CallSuper
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (v instanceof ImageView) {
				int duration = 0;
				if (v.getTag(R.id.item_mask_duration) != null) {
					duration = (int) v.getTag(R.id.item_mask_duration);
				} else {
					duration = DEFAULT_DURATION;
				}
				ImageView imageView = (ImageView) v;
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						animateMask(imageView, reverse, duration);
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						animateMask(imageView, !reverse, duration);
						break;
				}
			}
			return false;
		}
	}
}
