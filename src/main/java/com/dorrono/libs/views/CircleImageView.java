/*
 * An ImageView whose content is cut to the largest centred circle that fits. MaskImageView does
 * all the masking work, and this class only supplies a CircleMaskHelper bound to itself.
 */
package com.dorrono.libs.views;

import android.content.Context;
import android.util.AttributeSet;

public class CircleImageView extends MaskImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected MaskHelper createMaskHelper(final AttributeSet attrs, final int defStyleAttr) {
        return new CircleMaskHelper(this, attrs, defStyleAttr);
    }


}
