/*
 * A RelativeLayout whose background and children are masked to the rounded shape built by
 * MagicMaskHelper. All masking work is inherited from MaskRelativeLayout.
 */
package com.dorrono.libs.views;

import android.content.Context;
import android.util.AttributeSet;

public class MagicView extends MaskRelativeLayout {


    public MagicView(Context context) {
        super(context);
    }

    public MagicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MagicView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected MaskHelper createMaskHelper(final AttributeSet attrs, final int defStyleAttr) {
        return new MagicMaskHelper(this, attrs, defStyleAttr);
    }

}
