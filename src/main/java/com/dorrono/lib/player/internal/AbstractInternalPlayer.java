/*
 * Holds at most one listener for each of seven event kinds and relays player events to them.
 * Subclasses report events through the protected final notify helpers, which pass this player as
 * the source and do nothing when the matching slot is empty. Each setter replaces any earlier
 * listener, and passing null empties that slot. clearListeners resets every slot at once. Error
 * and info notifications report back whether a listener handled the event.
 */
package com.dorrono.lib.player.internal;

import android.support.annotation.CallSuper;

import com.dorrono.lib.player.MediaError;

/**
 * Abstract player that stores the listeners and notifies them.
 */

abstract class AbstractInternalPlayer implements IInternalPlayer {

    /**
     * Each event kind has its own slot, and null means no listener; every notify helper checks for
     * null before calling.
     */
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnBufferingUpdateListener bufferingUpdateListener;
    private OnSeekCompleteListener seekCompleteListener;
    private OnVideoSizeChangedListener videoSizeChangedListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;

    @CallSuper
    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        this.preparedListener = listener;
    }

    @CallSuper
    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        this.completionListener = listener;
    }

    @CallSuper
    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        this.bufferingUpdateListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        this.seekCompleteListener = listener;
    }

    @CallSuper
    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        this.videoSizeChangedListener = listener;
    }

    @CallSuper
    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        this.errorListener = listener;
    }

    @CallSuper
    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        this.infoListener = listener;
    }

    /**
     * Overrides must call super so that all seven slots return to null, which turns every notify
     * helper into a no-op until listeners are set again.
     */
    @CallSuper
    public void clearListeners() {
        preparedListener = null;
        bufferingUpdateListener = null;
        completionListener = null;
        seekCompleteListener = null;
        videoSizeChangedListener = null;
        errorListener = null;
        infoListener = null;
    }

    protected final void notifyPrepared() {
        if (preparedListener != null) {
            preparedListener.onPrepared(this);
        }
    }

    protected final void notifyCompletion() {
        if (completionListener != null) {
            completionListener.onCompletion(this);
        }
    }

    /**
     * The percent is passed through unchanged, with no range check here.
     */
    protected final void notifyBufferingUpdate(int percent) {
        if (bufferingUpdateListener != null) {
            bufferingUpdateListener.onBufferingUpdate(this, percent);
        }
    }

    protected final void notifySeekComplete() {
        if (seekCompleteListener != null) {
            seekCompleteListener.onSeekComplete(this);
        }
    }

    protected final void notifyVideoSizeChanged(int width, int height, int sarNum, int sarDen) {
        if (videoSizeChangedListener != null) {
            videoSizeChangedListener.onVideoSizeChanged(this, width, height, sarNum, sarDen);
        }
    }

    /**
     * Returns false when no error listener is set, so the caller sees the error as unhandled;
     * otherwise the listener's own result decides.
     */
    protected final boolean notifyError(MediaError error) {
        return errorListener != null && errorListener.onError(this, error);
    }

    /**
     * Short-circuits the same way as notifyError: false without a listener, otherwise whatever the
     * listener returns for the two arguments.
     */
    protected final boolean notifyInfo(int arg1, int arg2) {
        return infoListener != null && infoListener.onInfo(this, arg1, arg2);
    }
}
