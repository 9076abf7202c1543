/*
 * Plays short game sound effects from a shared SoundPool. init() must run first: it builds the
 * pool, loads four raw sounds, reads the "sound_switch" preference and registers a listener that
 * keeps that flag current. Game events map to play or pause calls; for example, onLastSeconds
 * starts the looping counter and onPlayTimeEnd pauses it. Stream ids returned by play are stored
 * so the same stream can be paused later. The pool, the sample ids and the switch flag are static,
 * while the stream ids belong to the getInstance singleton.
 */
package com.dorrono.clawcrane.room;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.Log;

import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.manager.PreferenceCache;

public class GameRoomController {
    /**
     * At most five streams play at once; SoundPool stops a lower-priority stream to start a new
     * one.
     */
    private static final int MAX_STREAMS = 5;
    private static final float LEFT_VOLUME = 1;
    private static final float RIGHT_VOLUME = 1;
    private static final int PRIORITY = 1;
    /**
     * SoundPool loop counts: -1 repeats until the stream is paused or stopped, and 0 plays once.
     */
    private static final int LOOP_INFINITY = -1;
    private static final int LOOP_ONCE = 0;
    private static final float RATE = 1.0f;
    private static final String TAG = GameRoomController.class.getSimpleName();
    private static SoundPool mSoundPool;
    /**
     * Sample ids returned by load(); they are -1 until init runs.
     */
    private static int mReadySoundID = -1, mOrientationSoundID = -1, mCounterSoundID = -1, mClawSoundID = -1;

    private static GameRoomController mInstance;
    /**
     * Package-private so other room classes can read it. It is false until init or the listener
     * sets it.
     */
    static boolean sShouldPlayOptionBtnSound;

    /**
     * Stream ids from SoundPool.play. -1 means no stream was started, and play itself returns 0 on
     * failure.
     */
    private int mOrientationStreamId = -1, mCounterStreamId = -1, mClawStreamId = -1;

    /**
     * Updates the flag only for the "sound_switch" key, defaulting to true when the key is absent.
     */
    private static final SharedPreferences.OnSharedPreferenceChangeListener sListener = (sharedPreferences, key) -> {
        Log.d(TAG, "onSharedPreferenceChanged: " + key);
        if ("sound_switch".equals(key)) {
            sShouldPlayOptionBtnSound = sharedPreferences.getBoolean("sound_switch", true);
        }
    };

    public static GameRoomController getInstance() {
        if (mInstance == null) {
            mInstance = new GameRoomController();
        }
        return mInstance;
    }

    public static void init(Context context) {
        sShouldPlayOptionBtnSound = PreferenceCache.getInstance().getBoolean("sound_switch", true);
        // SoundPool.Builder exists from API 21. Older devices use the constructor with the music
        // stream and a quality argument of 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mSoundPool = new SoundPool.Builder().setMaxStreams(MAX_STREAMS).build();
        } else {
            mSoundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
        }
        mSoundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> Log.d(TAG, "onLoadComplete: id = " + sampleId + ", status = " + status));
        // load is asynchronous, so a play call made before loading completes may produce no sound.
        mReadySoundID = mSoundPool.load(context, R.raw.ready_sound, PRIORITY);
        mOrientationSoundID = mSoundPool.load(context, R.raw.orientation_sound, PRIORITY);
        mCounterSoundID = mSoundPool.load(context, R.raw.counter_sound, PRIORITY);
        mClawSoundID = mSoundPool.load(context, R.raw.claw_sound, PRIORITY);
        PreferenceCache.getInstance().registerListener(sListener);
    }

    public void playReadySound() {
        if (sShouldPlayOptionBtnSound)
            playOnce(mReadySoundID);
    }

    public void playClawSound() {
        if (sShouldPlayOptionBtnSound)
            mClawStreamId = playOnce(mClawSoundID);
    }

    public void playOrientationSound() {
        if (sShouldPlayOptionBtnSound) {
            // Pausing the previous direction stream first means repeated presses restart the sound
            // instead of stacking streams.
            if (mOrientationStreamId != -1) {
                pauseStream(mOrientationStreamId);
            }
            mOrientationStreamId = playOnce(mOrientationSoundID);
        }
    }

    public void playCounterSound() {
        if (sShouldPlayOptionBtnSound)
            mCounterStreamId = playLooped(mCounterSoundID);
    }

    public void stopCounterSound() {
        // This check ignores the switch, so a counter started while sound was on is still paused
        // after sound is turned off.
        if (mCounterStreamId != -1)
            pauseStream(mCounterStreamId);
    }

    public void stopClawSound() {
        if (sShouldPlayOptionBtnSound) {
            if (mClawStreamId != -1)
                pauseStream(mClawStreamId);
        }
    }

    public void checkSoundEnabled() {
        if (!sShouldPlayOptionBtnSound) {
        }
    }

    public void pauseAll() {
        // autoPause pauses every active stream in the pool.
        if (mSoundPool != null)
            mSoundPool.autoPause();
    }

    // The moments of a game, as the playing page tells them, and the sound each one makes.

    public void onReadyCountStart() {
        playReadySound();
    }

    public void onDirectionDown() {
        playOrientationSound();
    }

    public void onLastSeconds() {
        playCounterSound();
    }

    public void onPlayTimeEnd() {
        stopCounterSound();
    }

    public void onClawDown() {
        playClawSound();
    }

    public void onClawEnd() {
        stopClawSound();
    }

    public void onPagePause() {
        pauseAll();
    }

    private int playOnce(int soundId) {
        return play(soundId, LOOP_ONCE);
    }

    private int playLooped(int soundId) {
        return play(soundId, LOOP_INFINITY);
    }

    private int play(int soundId, int time) {
        // Returns -1 when init has not run. Volumes of 1 and a rate of 1.0 mean full level and
        // normal speed.
        return mSoundPool == null ? -1 : mSoundPool.play(soundId, LEFT_VOLUME, RIGHT_VOLUME, PRIORITY, time, RATE);
    }

    private void pauseStream(int streamId) {
        if (mSoundPool != null) {
            mSoundPool.pause(streamId);
        }
    }
}
