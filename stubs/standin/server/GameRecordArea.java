/*
 * Part of the stand-in game server (see StandInServer): the user's game records and a game's
 * detail with its share data, the share callback, appeals (their reasons and their submission),
 * and the replay videos of decided games, each a small placeholder file with no frames. An appeal
 * sets the game's appeal state to "submitted"; it and each share are logged, as the support team
 * would see them.
 */
package standin.server;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

public class GameRecordArea implements Area {
    /** The reason whose appeal carries the player's own words as its remark. */
    private static final long OTHER_REASON = 1000;

    private static final String VIDEOS = "files/video/";
    private static final String SHARE_CALLBACK = "api/game/share_callback";
    private static final String[] REASONS = {"爪子没有下抓", "操作没有反应", "画面卡住或黑屏", "抓中了却判定失败"};
    /** An MP4 file-type box alone: a file that names itself MP4 and holds no frames. */
    private static final byte[] PLACEHOLDER_VIDEO = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm',
            0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};

    private Games games;

    @Override
    public void register(StandInServer server) {
        games = server.area(Games.class);
        server.get("game", this::records);
        server.get("game_detail", this::detail);
        server.get("game_complain_reasons", call -> Reply.ok().with("reasons", reasons()));
        server.post("game_complain_submit", this::appeal);
        server.route("GET", "/" + SHARE_CALLBACK, this::shared);
        server.route("GET", "/" + VIDEOS + "*", this::video);
    }

    /** The user's games that have a result, newest first. */
    private Object records(Call call) {
        List<Reply> records = new ArrayList<>();
        for (Games.Game game : games.games(call.user())) {
            if (game.isSuccess != null) {
                records.add(record(game, call));
            }
        }
        return Reply.page(records, call);
    }

    private Object detail(Call call) {
        Games.Game game = mine(call);
        if (game == null) {
            return Reply.fail("没有这局游戏");
        }
        Reply share = new Reply().with("title", "我在抓娃娃抓到了" + game.room.goodsName)
                .with("content", "来看看我抓娃娃的视频吧")
                .with("shareUrl", game.videoUrl)
                .with("picture", Pictures.url(call, game.room.goodsColor))
                .with("callback", call.baseUrl() + SHARE_CALLBACK + "?id=" + game.id);
        return Reply.ok().with("game", record(game, call)).with("share", share);
    }

    private Reply record(Games.Game game, Call call) {
        synchronized (game) {
            return new Reply().with("id", game.id).with("gameCode", game.gameCode)
                    .with("createAt", game.createAt).with("gameOverAt", game.gameOverAt)
                    .with("goodsId", game.room.id).with("goodsName", game.room.goodsName)
                    .with("roomId", game.room.id).with("payCoin", game.room.coin)
                    .with("userId", Long.parseLong(game.user.id))
                    .with("thumbnail", Pictures.url(call, game.room.goodsColor))
                    .with("isSuccess", Boolean.TRUE.equals(game.isSuccess))
                    .with("videoUrl", game.videoUrl).with("downloadVideo", game.videoUrl)
                    .with("downloadVideoStatus", game.videoUrl == null ? 0 : 1)
                    .with("workorderResult", game.workorderResult);
        }
    }

    private static List<Reply> reasons() {
        List<Reply> reasons = new ArrayList<>();
        for (int i = 0; i < REASONS.length; i++) {
            reasons.add(new Reply().with("id", i + 1).with("reason", REASONS[i]));
        }
        reasons.add(new Reply().with("id", OTHER_REASON).with("reason", "其他原因"));
        return reasons;
    }

    /**
     * Takes one appeal for a lost game of the user's: a listed reason, and for the other reason a
     * remark. The game's appeal state becomes "submitted".
     */
    private Object appeal(Call call) {
        Games.Game game = mine(call);
        long reasonId = call.json().has("reasonId") ? call.json().get("reasonId").getAsLong() : 0;
        String remark = call.json().has("remark") ? call.json().get("remark").getAsString().trim() : "";
        if (game == null) {
            return Reply.fail("这局游戏不能申诉");
        }
        synchronized (game) {
            if (game.isSuccess == null || game.isSuccess) {
                return Reply.fail("这局游戏不能申诉");
            }
            if (game.workorderResult > 0) {
                return Reply.fail("已申诉");
            }
            if (reasonId != OTHER_REASON && (reasonId < 1 || reasonId > REASONS.length)) {
                return Reply.fail("请选择申诉原因");
            }
            if (reasonId == OTHER_REASON && remark.isEmpty()) {
                return Reply.fail("申诉原因不能为空");
            }
            game.workorderResult = 1;
        }
        Core.LOG.info("appeal of game " + game.id + ": reason " + reasonId + (remark.isEmpty() ? "" : ", " + remark));
        return Reply.ok();
    }

    private Object shared(Call call) {
        Games.Game game = mine(call);
        if (game == null) {
            return Reply.fail("没有这局游戏");
        }
        Core.LOG.info("game " + game.id + " shared");
        return Reply.ok();
    }

    private Object video(Call call) {
        String name = call.pathParam();
        Games.Game game = name.matches("\\d+\\.mp4") ? games.game(Long.parseLong(name.replace(".mp4", ""))) : null;
        if (game == null || game.videoUrl == null) {
            return new MockResponse().setResponseCode(404);
        }
        return new MockResponse().setHeader("Content-Type", "video/mp4").setBody(new Buffer().write(PLACEHOLDER_VIDEO));
    }

    /** The game of the "id" parameter when it is the user's own, else null. */
    private Games.Game mine(Call call) {
        Core.User user = call.user();
        String id = call.param("id");
        Games.Game game = id != null && id.matches("\\d+") ? games.game(Long.parseLong(id)) : null;
        return game != null && game.user == user ? game : null;
    }
}
