/*
 * A ViewFlipper that listens for screen-on, screen-off and user-present broadcasts while attached
 * to a window. On screen-on, it uses reflection to set the parent's private mUserPresent flag and
 * then call its private updateRunning(false), so the parent re-decides whether to flip as soon as
 * the screen turns on. The other two actions reach only log, which does nothing. The receiver is
 * registered in onAttachedToWindow and unregistered in onDetachedFromWindow, so the two calls must
 * stay paired.
 */
package com.dorrono.clawcrane.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class FixViewFlipper extends ViewFlipper {

    /**
     * Reflective handles are looked up on first use and cached, so later broadcasts skip the
     * lookup.
     */
    private Field userPresentField;
    private Method updateRunningMethod;

    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                log("收到广播ACTION_SCREEN_ON");
                // The flag is set first so that the recomputation in updateRunning sees the user
                // as present.
                setUserPresent();
                resetRunning();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                final boolean flipping = isFlipping();
                log("收到广播ACTION_SCREEN_OFF : " + flipping);
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                final boolean flipping = isFlipping();
                log("收到广播ACTION_USER_PRESENT : " + flipping);
            }
        }
    };

    public FixViewFlipper(Context context) {
        super(context);
    }

    public FixViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        log("onAttachedToWindow");

        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Registered on the view's context; the matching unregister is in onDetachedFromWindow.
        getContext().registerReceiver(screenReceiver, filter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        log("onDetachedFromWindow");

        getContext().unregisterReceiver(screenReceiver);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        log("onWindowVisibilityChanged: " + visibility);
    }

    // 日志输出已关闭
    private void log(String msg) {
    }

    private void setUserPresent() {
        try {
            if (userPresentField == null) {
                userPresentField = ViewFlipper.class.getDeclaredField("mUserPresent");
            }
            userPresentField.setAccessible(true);
            // Any reflection failure, such as the field being absent, is caught and printed, and
            // the flag keeps its value.
            userPresentField.set(this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resetRunning() {
        try {
            if (updateRunningMethod == null) {
                // Looks up the private updateRunning(boolean) on the runtime class's superclass;
                // false is passed as its argument below.
                updateRunningMethod = getClass().getSuperclass().getDeclaredMethod("updateRunning", boolean.class);
            }
            updateRunningMethod.setAccessible(true);
            updateRunningMethod.invoke(this, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
