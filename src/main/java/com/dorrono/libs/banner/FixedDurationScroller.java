/*
 * A Scroller that ignores any duration its callers pass and always uses its own duration field,
 * which is 800 ms unless setDuration changes it. Both startScroll overloads pass that field, so
 * every page scroll runs for the same time.
 */
package com.dorrono.libs.banner;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 用来控制ViewPager滚动时间
 *
 */
class FixedDurationScroller extends Scroller {
    private int duration = 800;

    FixedDurationScroller(Context context) {
        super(context);
    }

    public FixedDurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);

    }

    public FixedDurationScroller(Context context, Interpolator interpolator, boolean flywheel) {
        super(context, interpolator, flywheel);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration parameter is ignored in favour of the field.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    void setDuration(int duration) {
        this.duration = duration;
    }
}
