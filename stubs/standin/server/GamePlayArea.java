/*
 * Part of the stand-in game server (see StandInServer): playing a game that game_start began.
 *
 * The claw-control WebSocket, ws://<host>/control/<gameId> (GameStartBean.controlUrl), takes the
 * player's frames {"type":"Control","data":N} and records each code N of the game, in order, in
 * Games.Game.frames (and in the log). game_result decides the game once, from those frames, by
 * this rule:
 *
 *     The prize lies one step front and one step right of where the claw starts. Each press moves
 *     the claw one step: front 2, back 1, left 3, right 4 (the releases 6-9 don't move it). The
 *     game is won when the claw (5) drops on the prize.
 *
 * Until the claw's frame has come, game_result answers GET_GAME_RESULT_FAIL. A decided game gets
 * its replay video's link; a won one becomes a prize, and the room's chat room hears of the win.
 * A lost game whose player can't pay for another is answered COIN_NOT_ENOUGH. The machine stays
 * with its player until game_over, or until the player's control link closes; then it is free
 * again and the room's chat room is told.
 */
package standin.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;

public class GamePlayArea implements Area {
    private static final String CONTROL = "/control/";
    private static final int CLAW = 5;

    private Games games;
    private RoomDetailArea roomDetail;

    @Override
    public void register(StandInServer server) {
        games = server.area(Games.class);
        roomDetail = server.area(RoomDetailArea.class);
        server.route("GET", CONTROL + "*", this::control);
        server.post("game_result", this::result);
        server.post("game_over", this::over);
    }

    private Object control(Call call) {
        Games.Game game = games.game(Long.parseLong(call.pathParam()));
        if (game == null || game.over) {
            return new MockResponse().setResponseCode(404);
        }
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                JsonObject frame = new JsonParser().parse(text).getAsJsonObject();
                if ("Control".equals(frame.get("type").getAsString())) {
                    int code = frame.get("data").getAsInt();
                    synchronized (game) {
                        game.frames.add(code);
                    }
                    Core.LOG.info("control frame " + code + " of game " + game.id);
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(1000, null);
                close(game);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                close(game);
            }
        });
    }

    private Object result(Call call) {
        Core.User user = call.user();
        Games.Game game = games.game(Long.parseLong(call.param("id")));
        if (game == null || game.user != user) {
            return Reply.fail("没有这局游戏");
        }
        boolean won;
        boolean decidedNow = false;
        synchronized (game) {
            if (game.isSuccess == null) {
                int claw = game.frames.indexOf(CLAW);
                if (claw < 0) {
                    return Reply.fail("正在获取结果").with("gameId", game.id).with("code", "GET_GAME_RESULT_FAIL");
                }
                game.isSuccess = onPrize(game, claw);
                game.gameOverAt = System.currentTimeMillis();
                game.videoUrl = call.baseUrl() + "files/video/" + game.id + ".mp4";
                decidedNow = true;
            }
            won = game.isSuccess;
        }
        if (won) {
            Games.Award award = decidedNow ? games.newAward(game) : awardOf(game);
            if (decidedNow) {
                roomDetail.postWinVideo(game.room, user, game.videoUrl);
            }
            Reply share = new Reply().with("title", "我抓到了" + game.room.goodsName)
                    .with("content", "在" + game.room.roomName + "抓到了" + game.room.goodsName + "，快来看看")
                    .with("shareUrl", game.videoUrl).with("picture", Pictures.url(call, game.room.goodsColor));
            return Reply.ok().with("gameId", game.id).with("gameResult", award.id)
                    .with("code", "OBTAIN_AWARD").with("share", share);
        }
        Reply lost = Reply.ok().with("gameId", game.id).with("gameResult", 0);
        return user.coin < game.room.coin ? lost.with("code", "COIN_NOT_ENOUGH") : lost;
    }

    private Object over(Call call) {
        Games.Game game = games.game(Long.parseLong(call.param("id")));
        if (game == null || game.user != call.user()) {
            return Reply.fail("没有这局游戏");
        }
        close(game);
        return Reply.ok().with("gameId", game.id);
    }

    /**
     * Runs the game's presses up to its claw frame from the start (0, 0); the prize is at front 1,
     * right 1.
     */
    private static boolean onPrize(Games.Game game, int claw) {
        int front = 0;
        int right = 0;
        for (int code : game.frames.subList(0, claw)) {
            front += code == 2 ? 1 : code == 1 ? -1 : 0;
            right += code == 4 ? 1 : code == 3 ? -1 : 0;
        }
        return front == 1 && right == 1;
    }

    private Games.Award awardOf(Games.Game game) {
        for (Games.Award award : games.awards(game.user)) {
            if (award.game == game) {
                return award;
            }
        }
        return null;
    }

    /**
     * Ends the game; the machine is free again unless its player has started a newer game on it.
     */
    private void close(Games.Game game) {
        synchronized (game) {
            if (game.over) {
                return;
            }
            game.over = true;
        }
        RoomArea.Machine machine = game.machine;
        synchronized (game.room) {
            if (machine.player != game.user || latestOn(machine, game.user) != game) {
                return;
            }
            machine.player = null;
            machine.setStatus(1);
        }
        roomDetail.postMachineStatus(game.room, machine);
    }

    private Games.Game latestOn(RoomArea.Machine machine, Core.User user) {
        for (Games.Game game : games.games(user)) {
            if (game.machine == machine) {
                return game;
            }
        }
        return null;
    }
}
