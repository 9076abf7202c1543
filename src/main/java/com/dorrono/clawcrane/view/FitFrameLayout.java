/*
 * A FrameLayout that keeps only the bottom system-window inset: fitSystemWindows zeroes the top,
 * left and right sides before the default handling, so only the bottom can become padding.
 */
package com.dorrono.clawcrane.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FitFrameLayout extends FrameLayout {

    public FitFrameLayout(@NonNull Context context) {
        super(context);
    }

    public FitFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FitFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FitFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // The Rect is changed in place, so super and any later reader see the zeroed sides; e.g.
        // insets (0, 63, 0, 126) become (0, 0, 0, 126).
        insets.top = 0;
        insets.left = 0;
        insets.right = 0;
        return super.fitSystemWindows(insets);
    }
}
