/*
 * A RelativeLayout whose background and children are cut to a centred circle. All masking is
 * inherited from MaskRelativeLayout, and this class only provides a CircleMaskHelper bound to
 * itself.
 */
package com.dorrono.libs.views;

import android.content.Context;
import android.util.AttributeSet;

public class CircleRelativeLayout extends MaskRelativeLayout {


    public CircleRelativeLayout(Context context) {
        super(context);
    }

    public CircleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected MaskHelper createMaskHelper(final AttributeSet attrs, final int defStyleAttr) {
        return new CircleMaskHelper(this, attrs, defStyleAttr);
    }

}
