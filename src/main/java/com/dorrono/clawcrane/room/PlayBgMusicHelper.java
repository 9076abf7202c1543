/*
 * Loops the room's background music with an IPlayer tied to an activity's lifecycle through
 * LifeCycleModule. get() returns the module for an activity via ModuleLoader, init() creates the
 * player and points it at the raw bg_music resource, and playBgSound starts it. onPause and
 * onResume pause and restart playback. onStop saves the player state and stops playback, and
 * onStart restores that state. Each of these steps is skipped while the "music_switch" flag, read
 * in onCreate, is false.
 */
package com.dorrono.clawcrane.room;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.manager.PreferenceCache;
import com.dorrono.lib.player.IPlayer;
import com.dorrono.lib.player.PlayerFactory;
import com.dorrono.lib.player.VideoViewDataSource;
import com.dorrono.lib.utils.LogUtils;

import me.galterix.sbeauty.lifecycle.LifeCycleModule;
import me.galterix.sbeauty.lifecycle.ModuleLoader;

public class PlayBgMusicHelper extends LifeCycleModule {
    private static final String TAG = PlayBgMusicHelper.class.getSimpleName();
    /**
     * Set on pause, so onResume restarts only playback that this module itself paused.
     */
    private boolean mActivityPaused;
    /**
     * State saved by suspendPlayer and consumed once by resumePlayer.
     */
    private Bundle mSuspendVideoStateBundle;
    /**
     * Static, so the value read last by any instance applies to all of them.
     */
    static boolean sShouldPlayBgSound;
    private IPlayer mPlayer;

    protected PlayBgMusicHelper(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public static PlayBgMusicHelper get(FragmentActivity activity) {
        return ModuleLoader.get(activity, PlayBgMusicHelper.class);
    }

    /**
     * Must run before playBgSound; until then mPlayer is null and the play and pause calls are
     * skipped. getActivity() must be non-null at this point.
     */
    public void init() {
        mPlayer = PlayerFactory.createPlayer(getApplicationContext());
        mPlayer.setLoop(true);
        mPlayer.setPlayerType(1);
        mPlayer.setAllowMeteredNetwork(true);

        // raw resource id of the background music
        String bgMusicUri = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getActivity().getPackageName() + "/" + R.raw.bg_music;
        VideoViewDataSource dataSource = new VideoViewDataSource(Uri.parse(bgMusicUri));
        mPlayer.setMediaDataSource(dataSource);
    }

    public void playBgSound() {
        if (sShouldPlayBgSound && mPlayer != null) {
            mPlayer.play();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once per onCreate, so a later change to the preference takes effect only at the
        // next creation.
        sShouldPlayBgSound = PreferenceCache.getInstance().getBoolean("music_switch", true);
        if (!sShouldPlayBgSound) return;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume after creation mActivityPaused is false, so nothing is restarted.
        if (sShouldPlayBgSound && mActivityPaused) {
            mActivityPaused = false;
            resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (sShouldPlayBgSound) {
            pause();
            mActivityPaused = true;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (sShouldPlayBgSound) {
            // Restores the state saved at the last stop. On the first start the bundle is null, so
            // only a log line is written.
            resumePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (sShouldPlayBgSound) {
            suspendPlayer();
        }
    }

    private void resume() {
        if (mPlayer != null) {
            mPlayer.play();
        }
    }

    private void pause() {
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    private void resumePlayer() {
        if (mPlayer != null) {
            LogUtils.debug(TAG, "resume");
            if (mSuspendVideoStateBundle != null) {
                LogUtils.debug(TAG, "SuspendVideoStateBundle != null ");
                mPlayer.restoreState(mSuspendVideoStateBundle);
                mSuspendVideoStateBundle = null;
            } else {
                LogUtils.debug(TAG, "resume failed, SuspendVideoStateBundle is null");
            }
        }
    }

    private void suspendPlayer() {
        if (mPlayer != null) {
            mPlayer.pause();
            LogUtils.debug(TAG, "suspend");
            // An unconsumed saved state is kept rather than overwritten, so two stops without a
            // start in between keep the first state.
            if (mSuspendVideoStateBundle == null) {
                LogUtils.debug(TAG, "suspend SuspendVideoStateBundle == null");
                mSuspendVideoStateBundle = mPlayer.saveState();
            } else {
                LogUtils.debug(TAG, "suspend SuspendVideoStateBundle != null");
            }
            // Playback is stopped after saving, so continuing depends on resumePlayer restoring
            // that state.
            mPlayer.stopPlayback();
        }
    }
}
