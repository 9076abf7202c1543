package com.qiniu.pili.droid.streaming.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the Qiniu streaming SDK's preview frame, which fits the preview to the stream's
 * aspect; there is no camera preview here, so it is a plain FrameLayout.
 */
public class AspectFrameLayout extends FrameLayout {
    public AspectFrameLayout(Context context) {
        super(context);
    }

    public AspectFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
