/*
 * Plays a raw track through an IPlayer from PlayerFactory, set up as the room music does, then
 * runs the stop and start an activity goes through: pause, saveState, stopPlayback, then
 * restoreState and play. The saved Bundle carries the position under "position", and play after a
 * restore is expected to resume near where the pause left it.
 */
package com.dorrono.lib.player;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerTest {

    @Test
    public void aStoppedPlayerRestartsWhereItsSavedStateLeftOff() {
        Application app = RuntimeEnvironment.getApplication();
        Uri track = Uri.parse("android.resource://" + app.getPackageName() + "/" + com.dorrono.clawcrane.R.raw.bg_music);
        // Gives the shadow media player a 60 s track that prepares without delay, so play can
        // start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, track), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // As the room music sets it up.
        IPlayer player = PlayerFactory.createPlayer(app);
        player.setLoop(true);
        player.setPlayerType(1);
        player.setMediaDataSource(new VideoViewDataSource(track));
        player.play();
        // Five seconds of play put the position near 5000 ms before the pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(player.isPlaying());

        // The activity stops: pause, save, release.
        player.pause();
        Bundle state = player.saveState();
        player.stopPlayback();
        assertFalse(player.isPlaying());
        // ... and starts again: restore, then resume.
        player.restoreState(state);
        // Restoring alone does not start playback; play must follow.
        assertFalse(player.isPlaying());
        player.play();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
        int resumedAt = player.saveState().getInt("position");
        // 5 s were played before the pause, so resumption must land from 5000 up to 6000 ms.
        assertTrue("resumed at " + resumedAt, resumedAt >= 5000 && resumedAt < 6000);
    }
}
