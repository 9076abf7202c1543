/*
 * Aspect ratio constants: 4 / 3f is about 1.333 and 290 / 920f about 0.315.
 */
package com.dorrono.clawcrane.room;

public class RoomRatios {
    public static final float LIVE_VIDEO = 4 / 3f;
    public static final float DESCRIPTION_COVER = 0.59016395F;
    public static final float SWITCH_CAMERA_BOTTOM = 290 / 920f;
}
