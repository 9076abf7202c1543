package com.dorrono.libs.views;

public final class R {

    public static final class attr {
        public static final int border_radius = 0x7f020041;
        public static final int stroke_color = 0x7f020141;
        public static final int stroke_width = 0x7f020142;
    }
    public static final class styleable {
        public static final int[] MaskImageView = { 0x7f020041, 0x7f020141, 0x7f020142 };
        public static final int MaskImageView_border_radius = 0;
        public static final int MaskImageView_stroke_color = 1;
        public static final int MaskImageView_stroke_width = 2;
    }

}
