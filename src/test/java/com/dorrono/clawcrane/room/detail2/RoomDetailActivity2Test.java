/*
 * Drives the room detail page from the app's launch against a local server that holds rooms,
 * machines, coins and a chat relay. It checks the machine list and selection, the coin row and
 * starting a game, updates driven by chat messages, the background music, chat token renewal and
 * the offline-room dialog. Rooms are opened by clicking their home cards and then building the
 * activity from the recorded intent. A Player talks to the server over HTTP and WebSocket as
 * another user. It keeps its token and the ids of the games it started, so that endGames can free
 * the machines after every test.
 */
package com.dorrono.clawcrane.room.detail2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.bean.GameStartBean;
import com.dorrono.clawcrane.http.ApiUrls;
import com.dorrono.clawcrane.http.MagicSession;
import com.dorrono.clawcrane.livechat.LiveChatKit;
import com.dorrono.clawcrane.login.LoginDialogFragment;
import com.dorrono.clawcrane.manager.PreferenceCache;
import com.dorrono.clawcrane.room.GameUtil;
import com.dorrono.clawcrane.room.PlayBgMusicHelper;
import com.dorrono.lib.player.IPlayer;
import com.dorrono.clawcrane.room.playing2.GamePlayingActivity2;
import com.tencent.ilivesdk.core.ILiveRoomManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicReference;

import io.rong.imlib.RongIMClient;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import standin.server.TestApp;
import standin.server.TestServer;

/**
 * The room page, from the program's start: rooms 1 (Tencent machines 101 and 102, 20 coins a game)
 * and 2 (Qiniu machines 201, and 202 which is offline) of the stand-in server, reached from their
 * home cards; room 4, whose one machine is offline, through its link. Games started here are ended
 * before the test ends, so the machines are free for the next one. The screen is tall enough for
 * every row of a room to be laid out.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h2400dp")
public class RoomDetailActivity2Test {
    /**
     * Static, so the count goes on across every test in the run and each call to newPhone gives a
     * number not used before. The increment comes first, so the first suffix is 8001.
     */
    private static int phones;

    /**
     * A single client serves every player's HTTP calls and every WebSocket in the test.
     */
    private final OkHttpClient http = new OkHttpClient();
    /**
     * Every Player adds itself here when constructed, including those built on the app's own
     * token, so endGames reaches their games.
     */
    private final List<Player> players = new ArrayList<>();
    /**
     * The launched main activity; openRoomPage clicks its cards and reads the starts it records.
     */
    private ActivityController<? extends Activity> main;

    /** Frees the machines of the games a test started, even when it failed half-way. */
    @After
    public void endGames() throws Exception {
        // endGame is called for every recorded id, including games the test already ended, and its
        // replies are not checked.
        TestApp.finish();
        for (Player player : players) {
            for (long gameId : player.games) {
                player.endGame(gameId);
            }
        }
    }

    private void startApp() throws Exception {
        main = TestApp.start();
        TestApp.idleFor(1500);
        // The home list counts as loaded once one of the room names appears as text.
        TestApp.idleUntil("the home rooms", () -> text(main.get(), "兔子乐园") != null);
    }

    private Activity openRoom(String name) throws Exception {
        return openRoomPage(name).get();
    }

    private ActivityController<RoomDetailActivity2> openRoomPage(String name) throws Exception {
        View card = text(main.get(), name);
        // Climbs from the name's TextView through its parents to the card view that is clicked to
        // open the room.
        while (card.getId() != R.id.item_home_list_card_layout) {
            card = (View) card.getParent();
        }
        card.performClick();
        // Reading the intent consumes it, so a later openRoom reads only the start its own click
        // caused.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(RoomDetailActivity2.class.getName(), intent.getComponent().getClassName());
        ActivityController<RoomDetailActivity2> room = Robolectric.buildActivity(RoomDetailActivity2.class, intent).setup();
        // Waits until the room's data has been shown, which is when the machine list view exists.
        TestApp.idleUntil("the machines of " + name, () -> room.get().findViewById(R.id.item_room_detail_machine_list) != null);
        return room;
    }

    /** Another player, on the server's endpoints and its chat relay directly. */
    private class Player {
        /**
         * Each player gets a fresh number from newPhone when it is built.
         */
        final String phone = newPhone();
        final List<Long> games = new ArrayList<>();
        /**
         * Null until a reply carries the token header. From then on it is sent with every call and
         * replaced by any newer one.
         */
        String token;

        Player() {
            players.add(this);
        }

        /**
         * Sends a POST with an empty body when method is POST and a GET for any other value. The
         * body of the reply is parsed as one JSON object, so a body that is not JSON throws.
         */
        JSONObject call(String url, String method) throws Exception {
            Request.Builder request = new Request.Builder().url(url);
            if (token != null) {
                request.header("X-Zhua-Token", token);
            }
            if ("POST".equals(method)) {
                // A null media type sends the empty body without a content type.
                request.post(RequestBody.create(null, new byte[0]));
            }
            // execute blocks the calling thread until the reply arrives.
            okhttp3.Response response = http.newCall(request.build()).execute();
            if (response.header("X-Zhua-Token") != null) {
                token = response.header("X-Zhua-Token");
            }
            return new JSONObject(response.body().string());
        }

        long startGame(long machineId, long roomId) throws Exception {
            // The GAME_START format takes the machine id first and the room id second.
            JSONObject started = call(String.format(ApiUrls.GAME_START, machineId, roomId), "POST");
            assertTrue(started.toString(), started.getBoolean("success"));
            // The id is recorded before returning, so endGames frees the machine even if the test
            // fails later.
            games.add(started.getLong("gameId"));
            return started.getLong("gameId");
        }

        void endGame(long gameId) throws Exception {
            call(String.format(ApiUrls.GAME_OVER, gameId), "POST");
        }

        /** Joins the chat room and hands on the messages it hears. */
        BlockingQueue<JSONObject> listen(String chatRoomId) throws Exception {
            // The chat token is fetched with this player's session, so the relay sees the player
            // as the one joining.
            String chatToken = call(ApiUrls.RONGYUN_TOKEN, "GET").getString("token");
            BlockingQueue<JSONObject> messages = new LinkedBlockingQueue<>();
            WebSocket socket = http.newWebSocket(new Request.Builder()
                    .url("ws://127.0.0.1:18080/chat?token=" + chatToken).build(), new WebSocketListener() {
                @Override
                public void onMessage(WebSocket webSocket, String text) {
                    try {
                        JSONObject frame = new JSONObject(text);
                        if ("message".equals(frame.getString("op"))) {
                            // Only frames whose op is "message" are queued. Their content is
                            // itself a JSON string and is parsed a second time.
                            messages.add(new JSONObject(frame.getString("content")));
                        }
                    } catch (Exception e) {
                        // This runs on OkHttp's socket thread, so the exception does not fail the
                        // test directly.
                        throw new IllegalStateException(e);
                    }
                }
            });
            // The join is sent right after the socket is opened, and the returned queue stays
            // empty until the relay forwards a message.
            socket.send(new JSONObject().put("op", "join").put("seq", 1).put("chatRoomId", chatRoomId).toString());
            return messages;
        }
    }

    private static String newPhone() {
        return "1370000" + (8000 + ++phones);
    }

    private Player otherPlayer() throws Exception {
        Player player = new Player();
        // Asks for a code and then logs in with the code TestServer.signInCode gives for that
        // number; call keeps the token from the reply.
        player.call(ApiUrls.USER_SEND_CODE + "?phone=" + player.phone, "GET");
        player.call(ApiUrls.USER_LOGIN + "?phone=" + player.phone + "&captcha=" + TestServer.signInCode(player.phone), "GET");
        return player;
    }

    private static TextView text(Activity activity, String text) {
        // Searches the whole view tree of the window and returns null when no view shows the text,
        // which the waits rely on.
        return TestApp.withText(activity.getWindow().getDecorView(), text);
    }

    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    private static View machine(Activity room, int index) {
        RecyclerView machines = room.findViewById(R.id.item_room_detail_machine_list);
        // getChildAt counts laid-out rows, not adapter positions. The tall-screen qualifier lays
        // out every row, so index n is the n-th machine.
        return machines.getChildAt(index);
    }

    private static String machineState(Activity room, int index) {
        View machine = machine(room, index);
        return machine == null ? null
                : ((TextView) machine.findViewById(R.id.item_room_detail_machine_list_item_state)).getText().toString();
    }

    /**
     * The start label's parent is the view that is clicked.
     */
    private static void tapStart(Activity room) {
        ((View) text(room, "开始游戏").getParent()).performClick();
    }

    @Test
    public void aRoomShowsItsVideoMachinesGoodsAndLastWinsAndAWinOpensItsVideo() throws Exception {
        startApp();
        Activity room = openRoom("小熊抓抓乐");

        // Opening the room joins the live room of its first machine, 101.
        TestApp.idleUntil("the Tencent room of machine 101", () -> ILiveRoomManager.getInstance().getRoomId() == 101);
        assertEquals("2台/空闲中", text(room, R.id.item_room_detail_machine_list_count));
        assertEquals("空闲", machineState(room, 0));
        assertEquals("免费领取100魔力币", text(room, R.id.item_room_detail_start_coin_per));
        assertNotNull(text(room, "棕色小熊"));
        assertNotNull(text(room, "每局："));
        RecyclerView wins = room.findViewById(R.id.item_room_detail_last_success_video_list);
        // At least two wins are needed to measure the gap between them.
        assertTrue(wins.getChildCount() >= 2);
        // Neighbouring wins are parted by the decoration's width.
        int gap = room.getResources().getDimensionPixelOffset(R.dimen.room_detail_last_video_decoration_width);
        // The gap is the left edge of the second win minus the right edge of the first, and it
        // must equal the decoration's width in pixels.
        assertEquals(gap, wins.getChildAt(1).getLeft() - wins.getChildAt(0).getRight());

        wins.getChildAt(0).findViewById(R.id.item_room_detail_last_success_video_avatar).performClick();
        Intent video = shadowOf(room).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertTrue(video.getDataString(), video.getDataString().endsWith(".mp4"));
    }

    @Test
    public void anotherMachineCanBeChosenButAnOfflineOneOnlyToasts() throws Exception {
        startApp();
        Activity bear = openRoom("小熊抓抓乐");
        TestApp.idleUntil("the Tencent room of machine 101", () -> ILiveRoomManager.getInstance().getRoomId() == 101);

        // Clicking the second row's cover switches the live video to machine 102.
        machine(bear, 1).findViewById(R.id.item_room_detail_machine_list_item_cover).performClick();
        TestApp.idleUntil("the Tencent room of machine 102", () -> ILiveRoomManager.getInstance().getRoomId() == 102);
        TestApp.idleUntil("machine 102 marked", () -> machine(bear, 1)
                .findViewById(R.id.item_room_detail_machine_list_item_cover_select_bg).getVisibility() == View.VISIBLE);
        // The selection mark moves, so the first row loses it.
        assertEquals(View.GONE, machine(bear, 0).findViewById(R.id.item_room_detail_machine_list_item_cover_select_bg).getVisibility());

        Activity rabbit = openRoom("兔子乐园");
        TestApp.idleUntil("machine 202's state", () -> "离线".equals(machineState(rabbit, 1)));
        assertEquals(View.VISIBLE, rabbit.findViewById(R.id.qiniu_video_content).getVisibility());
        machine(rabbit, 1).findViewById(R.id.item_room_detail_machine_list_item_cover).performClick();
        // An offline machine only shows a toast; the selection stays on the first row, as the next
        // assert checks.
        assertEquals("这台机器已离线，请选择其他机器", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, machine(rabbit, 0)
                .findViewById(R.id.item_room_detail_machine_list_item_cover_select_bg).getVisibility());
    }

    @Test
    public void startingAsksForLoginThenTakesTheRoomsCoinsAndOpensTheGame() throws Exception {
        startApp();
        ActivityController<RoomDetailActivity2> page = openRoomPage("小熊抓抓乐");
        RoomDetailActivity2 room = page.get();
        // The first tap, while signed out, opens the login dialog.
        tapStart(room);
        TestApp.idleUntil("the login dialog", () -> room.getSupportFragmentManager()
                .findFragmentByTag(LoginDialogFragment.class.getName()) != null);

        TestApp.signIn(newPhone());
        // The dialog's result is delivered to the page by hand, as the dialog would after a login.
        room.onDialogResult(100, Activity.RESULT_OK, null);
        // The new user's coin count, 100, appears once the page reloads signed in. The price shown
        // then changes from the free offer to 20 coins a game.
        TestApp.idleUntil("the coin row", () -> "100".equals(text(room, R.id.item_room_detail_logined_coin)));
        assertEquals("20币/次", text(room, R.id.item_room_detail_start_coin_per));
        tapStart(room);
        // peek leaves the intent in place, so the get below still reads it.
        TestApp.idleUntil("the game screen", () -> shadowOf(room).peekNextStartedActivity() != null);
        Intent game = shadowOf(room).getNextStartedActivity();
        assertEquals(GamePlayingActivity2.class.getName(), game.getComponent().getClassName());
        GameStartBean started = game.getParcelableExtra("game_info");
        assertEquals(101, started.getMachineId());
        // Built on the app's token so that endGames frees this game even if an assert below fails.
        Player me = new Player();
        me.token = MagicSession.getInstance().getHeaders().get("X-Zhua-Token");
        me.games.add(started.getGameId());

        // Pausing, delivering the result and resuming mimics a return from the game screen. The
        // page then shows 100 - 20 = 80 coins.
        page.pause();
        shadowOf(room).receiveResult(game, Activity.RESULT_OK, null);
        page.resume();
        TestApp.idleUntil("the coins after the game", () -> "80".equals(text(room, R.id.item_room_detail_logined_coin)));
        // The game is ended through the app's own call; endGames calls the server again for the
        // same id afterwards.
        GameUtil.requestGameOver(started.getGameId() + "");
        TestApp.idleUntil("machine 101 free again", () -> "空闲".equals(machineState(room, 0)));
    }

    @Test
    public void withoutEnoughCoinsTheServersRefusalShows() throws Exception {
        startApp();
        TestApp.signIn(newPhone());
        Player me = new Player();
        me.token = MagicSession.getInstance().getHeaders().get("X-Zhua-Token");
        // Five games at 20 coins each spend 5 × 20 = 100 coins, the new user's whole stock, so the
        // page's start must be refused. The account check below confirms 0 left.
        for (int i = 0; i < 5; i++) {
            me.endGame(me.startGame(102, 1));
        }
        Activity room = openRoom("小熊抓抓乐");

        tapStart(room);
        TestApp.idleUntil("the server's message", () -> "魔力币不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, me.call(ApiUrls.ACCOUNT, "GET").getLong("coin"));
    }

    @Test
    public void aStaleChatTokenIsRenewedWhenTheRoomJoinsItsChatRoom() throws Exception {
        startApp();
        // The listener joins chat room 1 before the page opens, so it hears the join message the
        // page sends.
        BlockingQueue<JSONObject> heard = otherPlayer().listen("1");
        RongIMClient.getInstance().logout();
        // With the client logged out and a stale token stored, the page's connect has to renew the
        // token to reach CONNECTED.
        RuntimeEnvironment.getApplication().getSharedPreferences("rongyun_token_sp", Context.MODE_PRIVATE).edit()
                .putString("rongyun_token", "stale").commit();

        openRoom("小熊抓抓乐");
        TestApp.idleUntil("the chat connection", () -> RongIMClient.getInstance().getCurrentConnectionStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
        TestApp.idleUntil("the page's join message", () -> !heard.isEmpty());
        // The first message heard is the page's own join, of type 4.
        assertEquals(4, heard.poll().getInt("type"));
    }

    @Test
    public void aChatTokenThatCannotBeFetchedFailsTheConnectWithTheNetworkError() throws Exception {
        startApp();
        RongIMClient.getInstance().logout();
        RuntimeEnvironment.getApplication().getSharedPreferences("rongyun_token_sp", Context.MODE_PRIVATE).edit()
                .putString("rongyun_token", "").commit();
        // Nothing listens on port 9 here: the token request fails as on a dropped connection.
        ApiUrls.RONGYUN_TOKEN = "http://127.0.0.1:9/rongyun_token";

        AtomicReference<Exception> failure = new AtomicReference<>();
        // The done callback receives the error and the id; only the error is kept.
        LiveChatKit.getInstance().connect().done((e, id) -> failure.set(e));
        TestApp.idleUntil("the connect's failure", () -> failure.get() != null);
        assertTrue(String.valueOf(failure.get()), failure.get() instanceof VolleyError);
    }

    @Test
    public void theMachineRowAndTheLastWinsFollowTheRoomsChatMessages() throws Exception {
        startApp();
        // Listens in room 1, and the page's join confirms the page is in the chat room before the
        // other player acts.
        BlockingQueue<JSONObject> heard = otherPlayer().listen("1");
        Activity room = openRoom("小熊抓抓乐");
        TestApp.idleUntil("the page's join message", () -> !heard.isEmpty());
        assertEquals(4, heard.poll().getInt("type"));
        RecyclerView wins = room.findViewById(R.id.item_room_detail_last_success_video_list);

        Player other = otherPlayer();
        // The page hears about this game only through the room's chat, since no one touches the
        // page.
        long gameId = other.startGame(101, 1);
        TestApp.idleUntil("machine 101 in play", () -> "游戏中".equals(machineState(room, 0)));
        // With machine 101 in play, the count of free machines drops from two to one.
        assertEquals("1台/空闲中", text(room, R.id.item_room_detail_machine_list_count));
        TestApp.idleUntil("the player on the video", () -> text(room, R.id.room_live_video_room_user_name) != null
                && text(room, R.id.room_live_video_room_user_name).startsWith("玩家"));

        // Opens the game's control socket on the server; the listener is empty because replies are
        // not needed.
        WebSocket control = http.newWebSocket(new Request.Builder()
                .url("ws://127.0.0.1:18080/control/" + gameId).build(), new WebSocketListener() {
        });
        // Three control frames are sent in order on the same socket.
        for (int code : new int[]{2, 4, 5}) {
            control.send("{\"type\":\"Control\",\"data\":" + code + "}");
        }
        JSONObject result;
        // Polls the result every 50 ms while the server still answers GET_GAME_RESULT_FAIL, which
        // means no result yet.
        do {
            Thread.sleep(50);
            result = other.call(String.format(ApiUrls.GAME_RESULT, gameId), "POST");
        } while ("GET_GAME_RESULT_FAIL".equals(result.optString("code")));
        // A positive result is taken as a win, which the next wait expects to appear first in the
        // list.
        assertTrue(result.getLong("gameResult") > 0);
        TestApp.idleUntil("the new win first", () -> {
            TextView first = (TextView) wins.getChildAt(0).findViewById(R.id.item_room_detail_last_success_video_name);
            // The win is named with the prefix plus the phone from index 7 on; for an 11-digit
            // number that is its last four digits.
            return first.getText().toString().equals("玩家" + other.phone.substring(7));
        });

        other.endGame(gameId);
        TestApp.idleUntil("machine 101 free again", () -> "空闲".equals(machineState(room, 0)));
    }

    @Test
    public void theRoomMusicStartsWithTheVideoUnlessSwitchedOff() throws Exception {
        Uri music = Uri.parse("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.bg_music);
        // Registers the music resource with a 60 s duration; Robolectric's media player can only
        // prepare data sources it has info for.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), music),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        startApp();
        Activity bear = openRoom("小熊抓抓乐");
        TestApp.idleUntil("the front camera's first frame", () -> firstFrameShown(bear, R.id.tx_live_video_content));
        // The music is given one more second to start after the first frame.
        TestApp.idleFor(1000);
        assertTrue(musicPlayer(bear).isPlaying());

        // With the switch off before the second room opens, its music must not play.
        PreferenceCache.getInstance().putBoolean("music_switch", false);
        Activity rabbit = openRoom("兔子乐园");
        TestApp.idleUntil("the front camera's first frame", () -> firstFrameShown(rabbit, R.id.qiniu_video_content));
        TestApp.idleFor(1000);
        assertFalse(musicPlayer(rabbit).isPlaying());
    }

    /** The video's content is brought in front of the loading animation by the first frame. */
    private static boolean firstFrameShown(Activity room, int content) {
        View video = room.findViewById(content);
        ViewGroup parent = (ViewGroup) video.getParent();
        // The content counts as shown once it is the parent's last child, which is drawn on top of
        // the loading animation.
        return parent.getChildAt(parent.getChildCount() - 1) == video;
    }

    private static IPlayer musicPlayer(Activity room) throws Exception {
        // Reads the private mPlayer of the helper tied to this activity, since the helper exposes
        // no playing state of its own.
        Field player = PlayBgMusicHelper.class.getDeclaredField("mPlayer");
        player.setAccessible(true);
        return (IPlayer) player.get(PlayBgMusicHelper.get((FragmentActivity) room));
    }

    @Test
    public void anOfflineRoomsDialogClosesThePage() throws Exception {
        startApp();
        // Opens room 4 straight from its link rather than from a home card.
        ActivityController<RoomDetailActivity2> link = Robolectric.buildActivity(RoomDetailActivity2.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("molizhua://room/4"))).setup();
        // Accepts either the dialog's text or the dialog fragment itself, whichever shows up
        // first.
        TestApp.idleUntil("the offline dialog", () -> text(link.get(), "房间已下线") != null || link.get()
                .getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof RoomDetailOfflineDialog));
        RoomDetailOfflineDialog dialog = (RoomDetailOfflineDialog) link.get().getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof RoomDetailOfflineDialog).findFirst().get();

        // Pressing OK on the dialog must finish the page.
        dialog.getView().findViewById(R.id.custom_tip_ok).performClick();
        TestApp.idleUntil("the page closed", () -> link.get().isFinishing());
    }
}
