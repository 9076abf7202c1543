package me.galterix.sbeauty.viewutil;

import android.view.View;

public class VisibilityUtils {

    private VisibilityUtils() {
    }

    /**
     * Shows the view and fades it in; 0 ms shows it at once.
     */
    public static void fadeIn(View view, long duration) {
        view.animate().cancel();
        if (view.getVisibility() != View.VISIBLE) {
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
        }
        if (duration <= 0) {
            view.setAlpha(1f);
        } else {
            view.animate().alpha(1f).setDuration(duration);
        }
    }

    /**
     * Fades the view out, then hides it (GONE); 0 ms hides it at once.
     */
    public static void fadeOut(final View view, long duration) {
        view.animate().cancel();
        if (duration <= 0 || view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.GONE);
        } else {
            view.animate().alpha(0f).setDuration(duration).withEndAction(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.GONE);
                }
            });
        }
    }
}
