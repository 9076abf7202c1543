/*
 * Stand-in for Meizu Flyme's com.meizu.flyme.blur.drawable.BlurDrawable (Flyme system library).
 * This is not a Flyme phone: the blur method that marks Flyme is absent, as on stock Android.
 */
package com.meizu.flyme.blur.drawable;

import java.lang.reflect.Method;

public class BlurDrawable {
    public static Method sDrawBlurRectMethod = null;
}
