/*
 * Drives the game page end to end against TestServer. startInRoom signs a player in, opens the
 * room page and presses its start row, play builds GamePlayingActivity2 from the intent the room
 * started, and toCountdown waits out the ready count. Pads are sent as touch down and up pairs,
 * and buttons as clicks followed by idling the main looper. What reached the server is read back
 * from serverLog, which lastGame and framesOf scan for control frame lines. awaitResult ties the
 * two together by waiting for the claw frame at the server before looking for the result dialog.
 */
package com.dorrono.clawcrane.room.playing2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.server.TestApp.idleFor;
import static standin.server.TestApp.idleUntil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.balance.RechargeDialogFragment;
import com.dorrono.clawcrane.bean.GameResult;
import com.dorrono.clawcrane.bean.GameStartBean;
import com.dorrono.clawcrane.gamerecord.GameDetailActivity;
import com.dorrono.clawcrane.http.ApiUrls;
import com.dorrono.clawcrane.http.MagicApiRequest;
import com.dorrono.clawcrane.room.detail2.RoomDetailActivity2;
import com.tencent.ilivesdk.core.ILiveRoomManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.TestApp;
import standin.server.TestServer;

/**
 * Plays games from a room page against the stand-in server, whose rule (GamePlayArea) wins a game
 * whose claw drops one step front and one step right of the start.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class GamePlayingActivity2Test {
    /**
     * Group 1 is the frame code and group 2 the game id; find is used, so the text may sit
     * anywhere in a log line.
     */
    private static final Pattern FRAME = Pattern.compile("control frame (\\d+) of game (\\d+)");
    /** What the server logs from the class's start, among it the control frames it got. */
    private static List<String> serverLog;
    /**
     * Set by startInRoom; the quit test reads its start row to see when the machine is free again.
     */
    private RoomDetailActivity2 room;
    /**
     * Kept from play so a test can take the game page through pause, stop and destroy itself.
     */
    private ActivityController<GamePlayingActivity2> playing;

    /**
     * Taken once per class, so lastGame and framesOf also see every frame from earlier tests and
     * tell games apart only by id.
     */
    @BeforeClass
    public static void listen() {
        serverLog = TestServer.serverLog();
    }

    @After
    public void finish() throws Exception {
        TestApp.finish();
    }

    @Test
    public void eachPadAndTheClawReachTheServerInOrderAndAWinIsShown() throws Exception {
        // Each test uses a phone number no other test uses, so each plays as a new player.
        GamePlayingActivity2 game = startGame("13900009001", 1);
        // The id of the last game with frames so far, so awaitResult can wait for frames of a
        // later game.
        long before = lastGame();
        // Each pad, then front while the side camera shows (sent as left), then on to the prize.
        tap(game.mFront);
        tap(game.mBack);
        tap(game.mLeft);
        tap(game.mRight);
        // With the side camera on, the front pad is sent as the left pad would be, which is why
        // the fifth pair of frames equals the third.
        click(game.mSwitchCameraBtn);
        tap(game.mFront);
        click(game.mSwitchCameraBtn);
        tap(game.mFront);
        // Net moves: front and back cancel, left and right cancel, the front sent as left and the
        // two rights leave one right, and the last front leaves one front, the winning spot.
        tap(game.mRight);
        tap(game.mRight);
        // The claw ends control: the pads and the claw button are disabled at once, before any
        // result comes.
        click(game.mClawBtn);
        assertFalse(game.mFront.isEnabled());
        assertFalse(game.mClawBtn.isEnabled());

        GamePlayingResultDialog result = awaitResult(game, null, before);
        // Eight taps give sixteen frames, a press code and a release code per tap in tap order (2
        // and 7 front, 1 and 6 back, 3 and 8 left, 4 and 9 right), and the claw adds a single 5.
        assertEquals(Arrays.asList(2L, 7L, 1L, 6L, 3L, 8L, 4L, 9L, 3L, 8L, 2L, 7L, 4L, 9L, 4L, 9L, 5L),
                framesOf(lastGame()));
        assertEquals("恭喜你，抓中啦！", result.mTitleView.getText().toString());
        assertEquals("你抓到了棕色小熊，可以在我的奖品中查看", result.mDescriptionView.getText().toString());

        // OK on the win dialog opens the fragment tagged "share"; cancel then opens the detail
        // page for this game and finishes the game page.
        click(result.mOkBtn);
        idleUntil("the share dialog", () -> game.getSupportFragmentManager().findFragmentByTag("share") != null);
        click(result.mCancelBtn);
        Intent detail = shadowOf(game).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail page gets the game id as a string under game_id, the same id the server
        // logged frames for.
        assertEquals(String.valueOf(lastGame()), detail.getStringExtra("game_id"));
        assertTrue(game.isFinishing());
    }

    @Test
    public void aLostGameIsPlayedAgainUntilTheCoinsRunOutAndRechargeOpens() throws Exception {
        // Room 2 costs 30 coins a game on a Qiniu machine; a new player has 100.
        GamePlayingActivity2 game = startGame("13900009002", 2);
        // Holds the previous round's dialog so awaitResult can tell the new one apart; null in the
        // first round.
        GamePlayingResultDialog result = null;
        // The balance expected after each lost game: 100 less 30 is 70, less 30 again is 40.
        for (long left : new long[]{70, 40}) {
            long before = lastGame();
            tap(game.mLeft);
            click(game.mClawBtn);
            result = awaitResult(game, result, before);
            // One left tap gives its press and release frames, then the claw's 5.
            assertEquals(Arrays.asList(3L, 8L, 5L), framesOf(lastGame()));
            assertEquals("差一点就抓到了", result.mTitleView.getText().toString());
            // Waited for rather than read at once, because the text changes when the server's
            // balance replaces the cached one.
            awaitText(result.mDescriptionView, "当前余额：" + left + "魔力币");

            // OK on a lost game starts another game in the same page, which shows the ready count
            // again.
            click(result.mOkBtn);
            // A claw during the ready count is not taken: the play count starts with the claw free.
            idleUntil("the ready count", () -> game.mStartReadyCountDownView.getVisibility() == View.VISIBLE);
            click(game.mClawBtn);
            toCountdown(game);
            // Had the early click been taken, the claw button would be disabled here.
            assertTrue(game.mClawBtn.isEnabled());
        }
        // The third game is clawed with no pad taps; its frames are not checked.
        long before = lastGame();
        click(game.mClawBtn);
        result = awaitResult(game, result, before);
        // 40 less 30 leaves 10, below one game's price, so the dialog reports the balance as
        // short.
        awaitText(result.mDescriptionView, "余额不足，当前余额：10魔力币");

        // With the balance short, OK opens the recharge dialog instead of another game.
        click(result.mOkBtn);
        idleUntil("the recharge dialog", () -> dialog(game, RechargeDialogFragment.class) != null);
    }

    @Test
    public void quittingAsksFirstAndLeavesTheMachineFreeAgain() throws Exception {
        GamePlayingActivity2 game = startGame("13900009003", 3);
        // The room page disables its start row while this player's machine is in play.
        idleUntil("the machine in play", () -> !startRow(room).isEnabled());

        // Back asks for confirmation with an AlertDialog instead of leaving at once.
        game.onBackPressed();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The negative button keeps the game page open.
        click(confirm.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(game.isFinishing());
        game.onBackPressed();
        click(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(game.isFinishing());
        // Leaving by confirming hands RESULT_OK back to the room page.
        assertEquals(Activity.RESULT_OK, shadowOf(game).getResultCode());

        // The game page is taken through the rest of its lifecycle before the room page is checked
        // for the free machine.
        playing.pause().stop().destroy();
        idleUntil("the machine free again", () -> startRow(room).isEnabled());
    }

    @Test
    public void aControlLinkThatFailsToOpenEndsThePage() throws Exception {
        // Starts the game but does not open its page yet, so the game can first be ended at the
        // server.
        Intent intent = startInRoom("13900009004", 1);
        GameStartBean bean = intent.getParcelableExtra(GamePlayingActivity2.GAME_INFO);
        AtomicReference<GameResult> over = new AtomicReference<>();
        // Ends the game by the id in the intent's GameStartBean through the game-over API, so the
        // page later opens on a game that is already over.
        MagicApiRequest.newBuilder(GameResult.class).post(String.format(ApiUrls.GAME_OVER, bean.getGameId()))
                .setListener(over::set).enqueue();
        // Waits for the response, so the page cannot open before the server has ended the game.
        idleUntil("the game over", () -> over.get() != null);

        GamePlayingActivity2 game = play(intent);
        // The dialog's view is waited for too, since its OK button is looked up in that view.
        idleUntil("the net error tip", () -> dialog(game, GamePlayingNetErrorDialog.class) != null
                && dialog(game, GamePlayingNetErrorDialog.class).getView() != null);
        // OK on the net error tip finishes the game page.
        click(dialog(game, GamePlayingNetErrorDialog.class).getView().findViewById(R.id.custom_tip_ok));
        assertTrue(game.isFinishing());
    }

    /**
     * Signs a new player in, opens the room, starts a game there and runs it to its countdown.
     */
    private GamePlayingActivity2 startGame(String phone, long roomId) throws Exception {
        GamePlayingActivity2 game = play(startInRoom(phone, roomId));
        toCountdown(game);
        return game;
    }

    /**
     * Signs a new player in, opens the room and starts a game there; the intent of the game page.
     */
    private Intent startInRoom(String phone, long roomId) throws Exception {
        // TestApp.start signs the player in with the given phone; get yields the main page.
        AppCompatActivity main = (AppCompatActivity) TestApp.start(() -> TestApp.signIn(phone)).get();
        // Robolectric records this start instead of running it, so the room page is built by hand
        // from the recorded intent.
        main.startActivity(new Intent(main, RoomDetailActivity2.class).putExtra("room_id", roomId));
        room = Robolectric.buildActivity(RoomDetailActivity2.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The row must exist and be enabled; for every room but room 2 ILiveRoomManager must also
        // report the room entered.
        idleUntil("the start row", () -> startRow(room) != null && startRow(room).isEnabled()
                && (roomId == 2 || ILiveRoomManager.getInstance().isEnterRoom()));
        startRow(room).performClick();
        AtomicReference<Intent> play = new AtomicReference<>();
        // getNextStartedActivity hands out each started intent once, so this polls until one for
        // GamePlayingActivity2 appears, skipping any others.
        idleUntil("the game", () -> {
            Intent next = shadowOf(room).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(GamePlayingActivity2.class.getName())) {
                play.set(next);
            }
            return play.get() != null;
        });
        return play.get();
    }

    private GamePlayingActivity2 play(Intent intent) {
        // setup takes the page through create, start and resume.
        playing = Robolectric.buildActivity(GamePlayingActivity2.class, intent).setup();
        return playing.get();
    }

    /**
     * Waits for the connection, then passes the ready count 3-2-1.
     */
    private static void toCountdown(GamePlayingActivity2 game) throws InterruptedException {
        idleUntil("the ready count", () -> game.mStartReadyCountDownView.getVisibility() == View.VISIBLE);
        // The ready count runs three seconds; the extra 100 ms lets its last tick pass.
        idleFor(3100);
        // When the ready count ends, the play counter starts at 30 seconds.
        assertEquals("倒计时30s", game.mPlayingGameCounterTextView.getText().toString());
    }

    private static View startRow(Activity room) {
        // Null until the room page has laid out its start item; the clickable row is the text's
        // parent.
        View text = room.findViewById(R.id.item_room_detail_start_text);
        return text == null ? null : (View) text.getParent();
    }

    /**
     * Clicks, then lets the debounced click listeners take the next click.
     */
    private static void click(View button) {
        button.performClick();
        // Runs what the click posted to the main looper before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View pad) {
        // The pads act on touch rather than click, so a tap is a down then an up event at 0,0 with
        // time 0, and the server gets one frame for each.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /**
     * Waits for the claw of a game after the one before at the server, passes the 12 s before the
     * result is asked for, then waits for a result dialog other than the last one.
     */
    private static GamePlayingResultDialog awaitResult(GamePlayingActivity2 game, GamePlayingResultDialog last,
                                                       long before) throws InterruptedException {
        // The game must differ from the one before and include the claw frame 5.
        idleUntil("the claw at the server", () -> lastGame() != before && framesOf(lastGame()).contains(5L));
        // The page waits 12 s after the claw before asking for the result; 12.1 s leaves a margin.
        idleFor(12100);
        idleUntil("the result", () -> {
            GamePlayingResultDialog dialog = dialog(game, GamePlayingResultDialog.class);
            // mTitleView is null until the dialog's view is made, so a dialog still being created
            // is not taken.
            return dialog != null && dialog != last && dialog.mTitleView != null;
        });
        GamePlayingResultDialog dialog = dialog(game, GamePlayingResultDialog.class);
        assertNotSame(last, dialog);
        assertNotNull(dialog.mTitleView);
        return dialog;
    }

    /**
     * The balance shows the cached coins first, then those the server gives.
     */
    private static void awaitText(TextView view, String text) throws InterruptedException {
        idleUntil(text, () -> text.equals(view.getText().toString()));
    }

    private static <T extends Fragment> T dialog(AppCompatActivity activity, Class<T> type) {
        // Dialogs are added under their class name as tag; null when none is showing, which cast
        // lets through.
        return type.cast(activity.getSupportFragmentManager().findFragmentByTag(type.getName()));
    }

    private static long lastGame() {
        // Stays 0 when no frame line has been logged yet.
        long game = 0;
        // The last matching line wins, so this is the game that sent the latest frame.
        for (String line : serverLog) {
            Matcher m = FRAME.matcher(line);
            if (m.find()) {
                game = Long.parseLong(m.group(2));
            }
        }
        return game;
    }

    private static List<Long> framesOf(long gameId) {
        List<Long> codes = new ArrayList<>();
        for (String line : serverLog) {
            Matcher m = FRAME.matcher(line);
            // Codes come back in log order, the order the server got them.
            if (m.find() && Long.parseLong(m.group(2)) == gameId) {
                codes.add(Long.parseLong(m.group(1)));
            }
        }
        return codes;
    }
}
