package com.tencent.ilivesdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Tencent iLive root video view. It makes its two video views once the live
 * manager has it (ILVLiveManager.setAvVideoView) and it has a size (as the real one does once its
 * surface exists), tells the app, and then shows each of the room's streams in a free one, each as
 * a plain placeholder.
 */
public class AVRootView extends FrameLayout {
    private static final int VIEW_COUNT = 2;

    /** Told once the video views exist. */
    public interface OnSubViewCreatedListener {
        void onSubViewCreated();
    }

    private final List<AVVideoView> videoViews = new ArrayList<>();
    private List<String> streams = Collections.emptyList();
    private OnSubViewCreatedListener subCreatedListener;
    private boolean autoOrientation = true;
    private boolean managed;

    public AVRootView(Context context) {
        super(context);
    }

    public AVRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoOrientation(boolean autoOrientation) {
        this.autoOrientation = autoOrientation;
    }

    public void setSubCreatedListener(OnSubViewCreatedListener listener) {
        subCreatedListener = listener;
    }

    public AVVideoView getViewByIndex(int index) {
        return index >= 0 && index < videoViews.size() ? videoViews.get(index) : null;
    }

    /** Swaps two video views: each takes the other's index and position. */
    public void swapVideoView(int first, int second) {
        AVVideoView a = getViewByIndex(first);
        AVVideoView b = getViewByIndex(second);
        if (a == null || b == null) {
            return;
        }
        a.swapPosition(b);
        Collections.swap(videoViews, first, second);
    }

    /** Nothing is rendered here, so there is nothing to resume. */
    public void onResume() {
    }

    /** Nothing is rendered here, so there is nothing to pause. */
    public void onPause() {
    }

    /** The streams of the room this device is in (from ILVLiveManager). */
    public void showStreams(List<String> streams) {
        this.streams = streams;
        managed = true;
        // Frames come later than the call that asks for them, as from the network.
        post(this::update);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(this::update);
    }

    private void update() {
        if (!managed || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        if (videoViews.isEmpty()) {
            for (int i = 0; i < VIEW_COUNT; i++) {
                AVVideoView view = new AVVideoView(getContext());
                videoViews.add(view);
                addView(view);
            }
            if (subCreatedListener != null) {
                subCreatedListener.onSubViewCreated();
            }
        }
        for (AVVideoView view : videoViews) {
            if (view.getIdentifier() != null && !streams.contains(view.getIdentifier())) {
                view.show(null);
            }
        }
        for (String stream : streams) {
            if (findView(stream) == null && findView(null) != null) {
                findView(null).show(stream);
            }
        }
    }

    private AVVideoView findView(String identifier) {
        for (AVVideoView view : videoViews) {
            if (identifier == null ? view.getIdentifier() == null : identifier.equals(view.getIdentifier())) {
                return view;
            }
        }
        return null;
    }
}
