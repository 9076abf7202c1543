package com.qiniu.pili.droid.rtcstreaming;

import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.view.View;

import cn.tee3.avd.VideoRenderer;

/**
 * Stand-in for a Qiniu RTC remote window: the app's view and surface with the engine renderer that
 * a remote stream is attached to. The surface draws nothing here (no renderer is rebuilt).
 */
public class RTCVideoWindow {
    /** Told when the window's place in the mix changes. */
    public interface OverlayUpdateListener {
        void updateWindowOverlay(RTCVideoWindow window);
    }

    private final View rootView;
    private final GLSurfaceView surfaceView;
    private final VideoRenderer renderer;
    private OverlayUpdateListener overlayUpdateListener;

    public RTCVideoWindow(View rootView, GLSurfaceView surfaceView) {
        this.rootView = rootView;
        this.surfaceView = surfaceView;
        renderer = new VideoRenderer(surfaceView);
    }

    /** The window's surface (the app's one-letter name for getGLSurfaceView). */
    public GLSurfaceView c() {
        return getGLSurfaceView();
    }

    public GLSurfaceView getGLSurfaceView() {
        return surfaceView;
    }

    public GLSurfaceView getSurfaceView() {
        return surfaceView;
    }

    public VideoRenderer getRenderer() {
        return renderer;
    }

    public void setVisibility(int visibility) {
        rootView.setVisibility(visibility);
    }

    public void setViewState(int visibility) {
        setVisibility(visibility);
    }

    /** The window's place in the mix in pixels; the app sets none. */
    public Rect getOverlayRect() {
        return null;
    }

    /** The window's place in the mix as fractions; the app sets none. */
    public RectF getOverlayRectF() {
        return null;
    }

    public void setOverlayUpdateListener(OverlayUpdateListener listener) {
        overlayUpdateListener = listener;
    }

    /** Frees the window: no stream is attached to it any more. */
    public void release() {
        renderer.setVideoId(null);
    }
}
