/*
 * A RelativeLayout whose background and children are cut to a rounded rectangle. It also exposes
 * the corner radius by delegating to its RoundRectMaskHelper.
 */
package com.dorrono.libs.views;

import android.content.Context;
import android.util.AttributeSet;

public class RoundRectRelativeLayout extends MaskRelativeLayout {

    private RoundRectMaskHelper roundRectHelper;

    public RoundRectRelativeLayout(Context context) {
        this(context, null);
    }

    public RoundRectRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRectRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected MaskHelper createMaskHelper(final AttributeSet attrs, final int defStyleAttr) {
        // Runs inside the super constructor. The field has no initializer, so the value set here
        // survives the subclass's own initialization.
        roundRectHelper = new RoundRectMaskHelper(this, attrs, defStyleAttr);
        return roundRectHelper;
    }

    public int getBorderRadius() {
        return roundRectHelper.getBorderRadius();
    }

    public void setBorderRadius(final int radius) {
        roundRectHelper.setBorderRadius(radius);
    }

}
