/*
 * Plays claw games through the running program under Robolectric and checks the game record
 * screens. Each test signs in its own phone number, plays one game with playGame, then walks from
 * the Me tab to the records list and a game's detail. A won game is replayed in the video player
 * and its video saved through the system DownloadManager. A lost game is appealed, either with a
 * listed reason or with a written remark. next follows each started screen by building it from its
 * intent, and the server log taken before start shows the appeals received.
 */
package com.dorrono.clawcrane.gamerecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.server.TestApp.press;
import static standin.server.TestApp.row;
import static standin.server.TestApp.texts;
import static standin.server.TestApp.waitUntil;
import static standin.server.TestApp.withText;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.manager.VideoDownloader;
import com.dorrono.lib.view.VMovieVideoView;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import standin.server.TestApp;
import standin.server.TestServer;

/**
 * Each test plays a game through the program (home, room, game screen), then opens its record from
 * the Me tab. The stand-in server's rule: front and right once, then the claw, wins.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class GameRecordTest {
    /**
     * The phone has its storage card in. The downloader is made once a process, as MainApp starts.
     */
    @Before
    public void newProcessWithStorage() throws Exception {
        // Set before each test so the save path finds storage mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Field.set with a null receiver writes the static field, so a downloader from an earlier
        // test is not carried into this one.
        Field downloader = VideoDownloader.class.getDeclaredField("instance");
        downloader.setAccessible(true);
        downloader.set(null, null);
    }

    @After
    public void finish() throws Exception {
        TestApp.finish();
    }

    @Test
    public void aPlayedGameIsListedAndItsDetailOpensWithReplayAndVideoSaving() throws Exception {
        Activity main = TestApp.start(() -> TestApp.signIn("13800001001")).get();
        playGame(main, true);
        Activity records = openRecords(main);
        // The records list shows the prize's name, and its row is found from that text.
        View goods = withText(records.getWindow().getDecorView(), "棕色小熊");
        assertTrue(texts(records.getWindow().getDecorView()).contains("抓取成功"));
        click(row(goods));
        Activity detail = next(records).get();
        waitUntil("the detail", () -> texts(detail.getWindow().getDecorView()).contains("抓取成功"));
        List<String> shown = texts(detail.getWindow().getDecorView());
        // The text right after the label 游戏编号 is the game number, starting with G; it is reused
        // below as the saved file's name.
        assertTrue(shown.toString(), shown.contains("棕色小熊") && shown.contains("分享") && shown.get(shown.indexOf("游戏编号") + 1).startsWith("G"));
        // A won game offers no appeal.
        assertFalse(detail.findViewById(R.id.gameComplaintLayout).isShown());

        // The replay plays the record's video, and pauses and resumes with its screen.
        click(detail.findViewById(R.id.gameVideoLayout));
        ActivityController<? extends Activity> player = next(detail);
        // The player gets the video's URL as an extra: a local server URL ending in a numeric
        // .mp4.
        String url = player.get().getIntent().getStringExtra(GameRecordPlayActivity.GAMERECORD_URL);
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/files/video/\\d+\\.mp4"));
        // Registers a 10-second clip with no preparation delay for that URL, so ShadowMediaPlayer
        // can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(player.get(), Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(10000, 0));
        VMovieVideoView video = player.get().findViewById(R.id.videoView);
        TestApp.idleFor(500);
        assertTrue(video.isPlaying());
        // pause and resume move the player's activity through its lifecycle. The video stops with
        // it and plays again after a short idle.
        player.pause();
        assertFalse(video.isPlaying());
        player.resume();
        TestApp.idleFor(100);
        assertTrue(video.isPlaying());
        // The back control finishes the player.
        click(player.get().findViewById(R.id.videoControlBack));
        assertTrue(player.get().isFinishing());

        // Saving the video asks for storage, then hands the download to the system.
        click(detail.findViewById(R.id.download));
        // The shadow only records the request. The grant is then set on the application and the
        // result delivered by calling onRequestPermissionsResult directly.
        ShadowActivity.PermissionsRequest asked = shadowOf(detail).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        detail.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        TestApp.idleFor(100);
        DownloadManager downloads = (DownloadManager) detail.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor queued = downloads.query(new DownloadManager.Query());
        // Exactly one download is queued: the replay's URL, saved under the game number.
        assertEquals(1, queued.getCount());
        queued.moveToFirst();
        assertEquals(url, queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI)));
        String file = queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
        assertTrue(file, file.endsWith("/" + shown.get(shown.indexOf("游戏编号") + 1) + ".mp4"));
    }

    @Test
    public void anAppealWithAListedReasonReachesTheServerAndIsShownAsMade() throws Exception {
        // Taken before start, so the appeal's line shows up in it once sent.
        List<String> log = TestServer.serverLog();
        Activity main = TestApp.start(() -> TestApp.signIn("13800001002")).get();
        playGame(main, false);
        Activity detail = openLostGameDetail(main);
        click(detail.findViewById(R.id.gameComplaint));
        // peek leaves the intent queued for next() below and keeps it for receiveResult, which
        // needs the request's own intent.
        Intent appealIntent = shadowOf(detail).peekNextStartedActivityForResult().intent;
        Activity appeal = next(detail).get();
        waitUntil("the reasons", () -> texts(appeal.getWindow().getDecorView()).contains("操作没有反应"));
        View submit = appeal.findViewById(R.id.complaintSubmit);
        // Submit stays disabled until a reason is picked.
        assertFalse(submit.isEnabled());
        click(row(withText(appeal.getWindow().getDecorView(), "操作没有反应")));
        assertTrue(submit.isEnabled());
        click(submit);
        waitUntil("the appeal's answer", appeal::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(appeal).getResultCode());
        // The listed reason reaches the server as reason 2 for the played game's id.
        assertTrue(log.toString(), log.stream().anyMatch(line -> line.matches("appeal of game \\d+: reason 2")));

        // Robolectric does not pass the appeal's result back by itself, so it is delivered to the
        // detail by hand.
        shadowOf(detail).receiveResult(appealIntent, Activity.RESULT_OK, null);
        assertTrue(texts(detail.getWindow().getDecorView()).contains("已申诉"));
        assertFalse(detail.findViewById(R.id.gameComplaint).isShown());

        // A detail made anew, as after its process was gone, takes the answer before its record.
        ActivityController<GameDetailActivity> restored = Robolectric.buildActivity(GameDetailActivity.class, detail.getIntent()).create();
        // The result goes in before start and resume. The wait below checks that the record loaded
        // afterwards still shows the appeal as made.
        restored.get().onActivityResult(100, Activity.RESULT_OK, null);
        restored.start().resume().visible();
        waitUntil("the appeal shown as made", () -> texts(restored.get().getWindow().getDecorView()).contains("已申诉"));
    }

    @Test
    public void anAppealWithTheOtherReasonPostsItsRemark() throws Exception {
        List<String> log = TestServer.serverLog();
        Activity main = TestApp.start(() -> TestApp.signIn("13800001003")).get();
        playGame(main, false);
        Activity detail = openLostGameDetail(main);
        click(detail.findViewById(R.id.gameComplaint));
        Activity appeal = next(detail).get();
        waitUntil("the reasons", () -> texts(appeal.getWindow().getDecorView()).contains("其他原因"));
        click(row(withText(appeal.getWindow().getDecorView(), "其他原因")));
        // Picking the other reason opens a dialog fragment tagged with its class name on the
        // appeal screen.
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) appeal).getSupportFragmentManager()
                .findFragmentByTag(ComplainOtherReasonDialogFragment.class.getName());
        View form = dialog.getDialog().getWindow().getDecorView();
        click(form.findViewById(R.id.submit));
        assertEquals("申诉原因不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.edittext)).setText("爪子一直不动");
        click(form.findViewById(R.id.submit));
        waitUntil("the appeal's answer", appeal::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(appeal).getResultCode());
        // The other reason reaches the server as code 1000, followed by the remark.
        assertTrue(log.toString(), log.stream().anyMatch(line -> line.matches("appeal of game \\d+: reason 1000, 爪子一直不动")));
    }

    /**
     * From the home tab: the first room, its start row, then front, right and the claw (a win) or
     * only the claw (a loss), until the result dialog shows.
     */
    private static void playGame(Activity main, boolean win) throws Exception {
        waitUntil("the rooms", () -> withText(main.getWindow().getDecorView(), "小熊抓抓乐") != null);
        click(row(withText(main.getWindow().getDecorView(), "小熊抓抓乐")));
        Activity room = next(main).get();
        // The page's title is the prize's name once the room's detail is in.
        waitUntil("the room", () -> withText(room.getWindow().getDecorView(), "棕色小熊") != null
                && withText(room.getWindow().getDecorView(), "开始游戏") != null);
        click(row(withText(room.getWindow().getDecorView(), "开始游戏")));
        // The game screen is a FragmentActivity, so its result dialog can be found by tag.
        FragmentActivity play = (FragmentActivity) next(room).get();
        // The play time shows once the control link is open and the ready count is over.
        waitUntil("the play time", () -> texts(play.getWindow().getDecorView()).stream().anyMatch(t -> t.startsWith("倒计时")));
        // A winning game uses press to move front then right; a losing one drops the claw without
        // moving.
        if (win) {
            press(play.findViewById(R.id.room_playing_front));
            press(play.findViewById(R.id.room_playing_right));
        }
        click(play.findViewById(R.id.room_playing_claw));
        // Twelve seconds of looper time let the claw's run and the result come in before the
        // dialog is looked for.
        TestApp.idleFor(12000);
        waitUntil("the result", () -> play.getSupportFragmentManager()
                .findFragmentByTag("com.dorrono.clawcrane.room.playing2.GamePlayingResultDialog") != null);
    }

    private static Activity openRecords(Activity main) throws Exception {
        // The Me tab is tapped through the parent of its label.
        click(((View) withText(main.getWindow().getDecorView(), "我的").getParent()));
        TestApp.idleFor(500);
        click(main.findViewById(R.id.me_game_record));
        Activity records = next(main).get();
        waitUntil("the records", () -> withText(records.getWindow().getDecorView(), "棕色小熊") != null);
        return records;
    }

    private static Activity openLostGameDetail(Activity main) throws Exception {
        Activity records = openRecords(main);
        assertTrue(texts(records.getWindow().getDecorView()).contains("抓取失败"));
        click(row(withText(records.getWindow().getDecorView(), "棕色小熊")));
        Activity detail = next(records).get();
        // A lost game's detail shows the complaint button and keeps the download button hidden.
        waitUntil("the detail", () -> detail.findViewById(R.id.gameComplaint).isShown());
        assertFalse(detail.findViewById(R.id.download).isShown());
        return detail;
    }

    private static ActivityController<? extends Activity> next(Activity from) throws Exception {
        // peek leaves the intent queued, then getNextStartedActivity takes it off, so each started
        // screen is followed once.
        waitUntil("a new screen", () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The target class comes from the intent's component, so next works for any screen. setup
        // runs create, start, resume and visible.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /**
     * Taps the view, then runs the main looper a little: ButterKnife's click listeners take no
     * second tap until the looper has run.
     */
    private static void click(View view) {
        view.performClick();
        TestApp.idleFor(100);
    }
}
