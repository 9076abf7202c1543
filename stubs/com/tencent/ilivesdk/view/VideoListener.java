package com.tencent.ilivesdk.view;

/**
 * Stand-in for the Tencent iLive listener of one video view's stream.
 */
public interface VideoListener {
    void onFirstFrameRecved(int width, int height, int angle, String identifier);

    void onHasVideo(String identifier, int srcType);

    void onNoVideo(String identifier, int srcType);
}
