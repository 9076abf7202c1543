/*
 * An ImageView whose content is cut to the ellipse filling its bounds. All masking is inherited
 * from MaskImageView, and this class only supplies an OvalMaskHelper bound to itself.
 */
package com.dorrono.libs.views;

import android.content.Context;
import android.util.AttributeSet;

public class OvalImageView extends MaskImageView {


    public OvalImageView(Context context) {
        super(context);
    }

    public OvalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OvalImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected MaskHelper createMaskHelper(final AttributeSet attrs, final int defStyleAttr) {
        return new OvalMaskHelper(this, attrs, defStyleAttr);
    }

}
