/*
 * A RelativeLayout whose background and children are cut to the ellipse filling its bounds. All
 * masking is inherited from MaskRelativeLayout, and this class only supplies an OvalMaskHelper
 * bound to itself.
 */
package com.dorrono.libs.views;

import android.content.Context;
import android.util.AttributeSet;

public class OvalRelativeLayout extends MaskRelativeLayout {


    public OvalRelativeLayout(Context context) {
        super(context);
    }

    public OvalRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OvalRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected MaskHelper createMaskHelper(final AttributeSet attrs, final int defStyleAttr) {
        return new OvalMaskHelper(this, attrs, defStyleAttr);
    }

}
