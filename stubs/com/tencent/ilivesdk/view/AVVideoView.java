/*
 * Keeps the position the app sets and the shown stream's id, and tells its VideoListener when that
 * stream changes; no video is decoded or drawn.
 */
package com.tencent.ilivesdk.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for one Tencent iLive video view inside an AVRootView: a plain placeholder, filled while
 * a stream is shown in it, at the position the app gives it.
 */
public class AVVideoView extends View {
    private static final int PLACEHOLDER_COLOR = Color.rgb(0x45, 0x5A, 0x64);

    private int posLeft;
    private int posTop;
    private int posWidth;
    private int posHeight;
    private String identifier;
    private VideoListener videoListener;

    AVVideoView(Context context) {
        super(context);
    }

    public int getPosLeft() {
        return posLeft;
    }

    public int getPosTop() {
        return posTop;
    }

    public int getPosWidth() {
        return posWidth;
    }

    public int getPosHeight() {
        return posHeight;
    }

    public void setPosLeft(int posLeft) {
        this.posLeft = posLeft;
    }

    public void setPosTop(int posTop) {
        this.posTop = posTop;
    }

    public void setPosWidth(int posWidth) {
        this.posWidth = posWidth;
    }

    public void setPosHeight(int posHeight) {
        this.posHeight = posHeight;
    }

    /** Places the view at its position and size. */
    public void autoLayout() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(posWidth, posHeight);
        params.leftMargin = posLeft;
        params.topMargin = posTop;
        setLayoutParams(params);
    }

    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    /** The stream shown here, or null. */
    public String getIdentifier() {
        return identifier;
    }

    public boolean hasVideo() {
        return identifier != null;
    }

    /** Shows the stream (null: none) and tells the listener. */
    void show(String stream) {
        String old = identifier;
        identifier = stream;
        setBackgroundColor(stream == null ? Color.TRANSPARENT : PLACEHOLDER_COLOR);
        if (videoListener == null) {
            return;
        }
        if (old != null) {
            videoListener.onNoVideo(old, 0);
        }
        if (stream != null) {
            // The size reported is this view's own position size and the angle is 0, where the
            // real SDK reports the decoded frame's size and rotation.
            videoListener.onFirstFrameRecved(posWidth, posHeight, 0, stream);
            videoListener.onHasVideo(stream, 0);
        }
    }

    void swapPosition(AVVideoView other) {
        int left = posLeft, top = posTop, width = posWidth, height = posHeight;
        posLeft = other.posLeft;
        posTop = other.posTop;
        posWidth = other.posWidth;
        posHeight = other.posHeight;
        other.posLeft = left;
        other.posTop = top;
        other.posWidth = width;
        other.posHeight = height;
        autoLayout();
        other.autoLayout();
    }
}
