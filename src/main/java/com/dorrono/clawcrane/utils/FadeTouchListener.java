/*
 * Fades a view out on touch down and back in on up or cancel, each a 350 ms alpha animation, then
 * returns whatever the DarkMaskTouchListener parent returns. The running animator is kept in the
 * view's tag under R.id.animator_fade, so each new fade first cancels one still running.
 */
package com.dorrono.clawcrane.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.MotionEvent;
import android.view.View;

import com.dorrono.clawcrane.R;

public class FadeTouchListener extends ImageMaskUtils.DarkMaskTouchListener {

    /**
     * The view that fades; it need not be the view whose touches arrive in onTouch.
     */
    private View view;

    public FadeTouchListener(View view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                fadeOut();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                fadeIn();
                break;
        }
        return super.onTouch(v, event);
    }

    public void fadeOut() {
        Object obj = view.getTag(R.id.animator_fade);
        if (obj != null && obj instanceof Animator) {
            Animator animator = (Animator) obj;
            if (animator.isRunning()) {
                animator.cancel();
            }
        }

        // With only an end value, the animation starts from the current alpha, so a fade cut short
        // carries on from where the cancelled one stopped.
        ObjectAnimator fade = ObjectAnimator.ofFloat(view, "alpha", 0f);
        view.setTag(R.id.animator_fade, fade);

        fade.setDuration(350);
        fade.start();
    }


    public void fadeIn() {

        Object obj = view.getTag(R.id.animator_fade);

        if (obj != null && obj instanceof Animator) {
            Animator animator = (Animator) obj;
            if (animator.isRunning()) {
                animator.cancel();
            }
        }

        ObjectAnimator fade = ObjectAnimator.ofFloat(view, "alpha", 1f);

        view.setTag(R.id.animator_fade, fade);

        fade.setDuration(350);

        fade.start();
    }

}
