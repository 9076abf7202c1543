package com.dorrono.lib.player.internal;

import android.content.Context;
import android.media.AudioManager;

/**
 * A media player that shares the sound with other apps through the context's audio focus: it
 * takes the focus when it starts, pauses when another app takes it for good, and gives it back
 * when it pauses or is released.
 */
class InternalContextPlayer extends InternalMediaPlayer implements AudioManager.OnAudioFocusChangeListener {

    private final AudioManager audioManager;

    InternalContextPlayer(Context context) {
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void start() {
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        super.start();
    }

    @Override
    public void pause() {
        super.pause();
        audioManager.abandonAudioFocus(this);
    }

    @Override
    public void release() {
        audioManager.abandonAudioFocus(this);
        super.release();
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS && isPlaying()) {
            pause();
        }
    }
}
