/*
 * Part of the stand-in game server (see StandInServer): the room page. room_detail gives a room with
 * its machines, goods, recent wins and watchers; game_start takes the room's coins and puts the
 * machine in play; tx_room_token and rongyun_token sign the viewer in to live video and chat (a
 * signed-out viewer gets a guest id).
 *
 * The chat relay is the server end of the app's RongCloud stand-in (io.rong.imlib.RongIMClient,
 * which describes the frames): a WebSocket at CHAT_PATH, one chat room per room, whose messages go
 * to the room's other members. Other areas post into a room's chat room through postMachineStatus
 * (type 3) and postWinVideo (type 6), the messages the app's LiveChatMessage reads.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;

public class RoomDetailArea implements Area {
    /** The path of the app's rongyun_server_url resource. */
    private static final String CHAT_PATH = "/chat";
    /** Recent wins and watchers a room shows. */
    private static final int SHOWN = 5;
    private static final int[] PLAYER_COLORS = {0x5B8DEF, 0x7ED321, 0xF5A623, 0xBD10E0};

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> chatUsers = new HashMap<>();
    private final Map<String, Set<Member>> chatRooms = new HashMap<>();
    /** Per room, newest first: the wins postWinVideo adds. */
    private final Map<Long, LinkedList<Reply>> wins = new HashMap<>();
    /** Per room, the wins and the onlookers (beside the chat room's members) it starts with. */
    private final Map<Long, List<Reply>> pastWins = new HashMap<>();
    private final Map<Long, List<Reply>> onlookers = new HashMap<>();
    private int guests;
    private Core core;
    private RoomArea rooms;
    private Games games;

    @Override
    public void register(StandInServer server) {
        core = server.core();
        rooms = server.area(RoomArea.class);
        games = server.area(Games.class);
        for (RoomArea.Room room : rooms.rooms()) {
            chatRooms.put(room.chatRoomId, new LinkedHashSet<>());
            wins.put(room.id, new LinkedList<>());
        }
        server.get("room_detail", this::roomDetail);
        server.post("game_start", this::gameStart);
        server.get("tx_room_token", call -> Reply.ok().with("userId", viewerId(call)).with("token", secret()));
        server.get("rongyun_token", this::chatToken);
        server.route("GET", CHAT_PATH, this::chatSocket);
    }

    /**
     * Tells the room's chat room the machine's status and player, as they are now.
     */
    public void postMachineStatus(RoomArea.Room room, RoomArea.Machine machine) {
        Core.User player = machine.player;
        broadcast(room, new Reply().with("type", 3).with("senderType", "system").with("content", "")
                .with("machineId", machine.id).with("machineStatus", machine.status)
                .with("machineStatusText", machine.statusText)
                .with("userId", player == null ? 0 : Long.parseLong(player.id))
                .with("avatar", player == null ? null : player.avatar)
                .with("nickname", player == null ? null : player.nickname));
    }

    /**
     * Puts the player's win first among the room's recent wins and tells the room's chat room.
     */
    public void postWinVideo(RoomArea.Room room, Core.User player, String videoUrl) {
        synchronized (this) {
            wins.get(room.id).addFirst(win(player.nickname, player.avatar, videoUrl));
        }
        broadcast(room, new Reply().with("type", 6).with("senderType", "system").with("content", "")
                .with("avatar", player.avatar).with("video", videoUrl).with("nickname", player.nickname));
    }

    private Object roomDetail(Call call) {
        RoomArea.Room room = rooms.room(Long.parseLong(call.param("id")));
        if (room == null) {
            return Reply.fail("房间不存在");
        }
        String picture = Pictures.url(call, room.goodsColor);
        List<Reply> machines = new ArrayList<>();
        synchronized (room) {
            for (RoomArea.Machine machine : room.machines) {
                machines.add(machine(call, machine));
            }
        }
        List<Reply> watchers = new ArrayList<>();
        List<Reply> recentWins = new ArrayList<>();
        int watchCount;
        synchronized (this) {
            if (!onlookers.containsKey(room.id)) {
                startRoom(call, room);
            }
            Set<Member> members = chatRooms.get(room.chatRoomId);
            for (Member member : members) {
                Core.User user = core.user(member.userId);
                if (user != null && user.avatar != null) {
                    watchers.add(new Reply().with("id", user.id).with("lavatar", user.avatar));
                }
            }
            watchers.addAll(onlookers.get(room.id));
            watchCount = members.size() + onlookers.get(room.id).size();
            recentWins.addAll(wins.get(room.id));
            recentWins.addAll(pastWins.get(room.id));
        }
        Reply detail = new Reply().with("id", room.id).with("roomName", room.roomName)
                .with("goodsThumbnail", picture).with("goodsName", room.goodsName).with("videos", recentWins.subList(0, Math.min(SHOWN, recentWins.size())))
                .with("machineList", machines).with("watchCount", watchCount).with("coin", room.coin);
        Reply goods = new Reply().with("goodsPoster", picture).with("name", room.goodsName)
                .with("metas", Arrays.asList(meta("名称", room.goodsName), meta("每局", room.coin + "币")))
                .with("images", Arrays.asList(picture));
        Reply chatRoom = new Reply().with("id", Long.parseLong(room.chatRoomId))
                .with("watchers", watchers.subList(0, Math.min(SHOWN, watchers.size())));
        return Reply.ok().with("roomDetail", detail).with("goods", goods).with("chatRoom", chatRoom)
                .with("coin", Core.REGISTER_REWARD).with("login", core.userOfToken(call.token()) != null);
    }

    /**
     * The wins and onlookers a room starts with, made at its first showing so their pictures take
     * the host the app asked for.
     */
    private void startRoom(Call call, RoomArea.Room room) {
        List<Reply> roomWins = new ArrayList<>();
        List<Reply> roomOnlookers = new ArrayList<>();
        for (int i = 0; i < PLAYER_COLORS.length; i++) {
            String name = "玩家" + (1000 + room.id * 100 + i);
            String avatar = Pictures.url(call, PLAYER_COLORS[i]);
            if (i < 2) {
                roomWins.add(win(name, avatar, call.baseUrl() + "files/video/win-" + room.id + "-" + i + ".mp4"));
            }
            roomOnlookers.add(new Reply().with("id", "onlooker-" + room.id + "-" + i).with("lavatar", avatar));
        }
        pastWins.put(room.id, roomWins);
        onlookers.put(room.id, roomOnlookers);
    }

    private static Reply win(String nickname, String avatar, String videoUrl) {
        return new Reply().with("videoUrl", videoUrl).with("avatar", avatar).with("nickname", nickname);
    }

    private static Reply meta(String name, String value) {
        return new Reply().with("name", name).with("value", value);
    }

    private static Reply machine(Call call, RoomArea.Machine machine) {
        String live = call.baseUrl().replaceFirst("^http", "rtmp") + "live/" + machine.id;
        Reply reply = new Reply().with("id", machine.id).with("status", machine.status)
                .with("statusText", machine.statusText).with("isQNCloud", machine.isQNCloud)
                .with("liveRoom", machine.liveRoom);
        if (machine.isQNCloud) {
            reply.with("frontLiveUrl", live + "_front").with("sideLiveUrl", live + "_side");
        }
        if (machine.player != null) {
            reply.with("avatar", machine.player.avatar).with("nickname", machine.player.nickname);
        }
        return reply;
    }

    /**
     * Refuses an unknown machine, one that is not free, and a player whose coins don't cover the
     * room's price; else takes the price, starts the game and tells the room.
     */
    private Object gameStart(Call call) {
        Core.User user = call.user();
        RoomArea.Room room = rooms.room(Long.parseLong(call.param("roomId")));
        RoomArea.Machine machine = rooms.machine(Long.parseLong(call.param("machineId")));
        if (room == null || machine == null || rooms.roomOf(machine.id) != room) {
            return Reply.fail("机器不存在");
        }
        Games.Game game;
        synchronized (room) {
            // The player still at the machine after a lost game may play again.
            if (machine.status != 1 && machine.player != user) {
                return Reply.fail(machine.status == 3 ? "机器正在游戏中，请稍后再试" : "机器" + machine.statusText + "，暂时不能游戏");
            }
            if (!core.changeCoins(user, -room.coin, "游戏消费")) {
                return Reply.fail("魔力币不足，请先充值");
            }
            game = games.newGame(user, room, machine);
            machine.player = user;
            machine.setStatus(3);
        }
        postMachineStatus(room, machine);
        return Reply.ok().with("gameId", game.id).with("roomId", room.id).with("machineId", machine.id)
                .with("userId", Long.parseLong(user.id)).with("goodsName", room.goodsName)
                .with("controlUrl", call.baseUrl().replaceFirst("^http", "ws") + "control/" + game.id)
                .with("roomCode", "machine-" + machine.id).with("meetingToken", secret())
                .with("frontId", machine.id + "_front").with("sideId", machine.id + "_side");
    }

    private synchronized String viewerId(Call call) {
        Core.User user = core.userOfToken(call.token());
        return user != null ? user.id : "guest-" + ++guests;
    }

    private String secret() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private Object chatToken(Call call) {
        String userId = viewerId(call);
        String token = secret();
        synchronized (this) {
            chatUsers.put(token, userId);
        }
        return Reply.ok().with("token", token);
    }

    private synchronized Object chatSocket(Call call) {
        String userId = chatUsers.get(call.param("token"));
        if (userId == null) {
            return new MockResponse().setResponseCode(401);
        }
        return new MockResponse().withWebSocketUpgrade(new Member(userId));
    }

    private void broadcast(RoomArea.Room room, Reply content) {
        Reply frame = new Reply().with("op", "message").with("chatRoomId", room.chatRoomId)
                .with("content", gson.toJson(content)).with("sentTime", System.currentTimeMillis());
        synchronized (this) {
            for (Member member : chatRooms.get(room.chatRoomId)) {
                member.send(frame);
            }
        }
    }

    private synchronized void handle(Member member, JsonObject frame) {
        String op = frame.get("op").getAsString();
        Set<Member> members = chatRooms.get(frame.get("chatRoomId").getAsString());
        Reply ack = new Reply().with("op", "ack").with("seq", frame.get("seq").getAsInt());
        if (members == null) {
            ack.with("error", "RC_CHATROOM_NOT_EXIST");
        } else if ("join".equals(op)) {
            members.add(member);
        } else if (!members.contains(member)) {
            ack.with("error", "RC_NOT_IN_CHATROOM");
        } else if ("quit".equals(op)) {
            members.remove(member);
        } else if ("send".equals(op)) {
            long now = System.currentTimeMillis();
            Reply message = new Reply().with("op", "message").with("chatRoomId", frame.get("chatRoomId").getAsString())
                    .with("content", frame.get("content").getAsString()).with("user", frame.get("user"))
                    .with("sentTime", now);
            for (Member other : members) {
                if (other != member) {
                    other.send(message);
                }
            }
            ack.with("sentTime", now);
        }
        member.send(ack);
    }

    private synchronized void leave(Member member) {
        for (Set<Member> members : chatRooms.values()) {
            members.remove(member);
        }
    }

    /** One connected chat client. */
    private class Member extends WebSocketListener {
        final String userId;
        private WebSocket socket;

        Member(String userId) {
            this.userId = userId;
        }

        void send(Reply frame) {
            socket.send(gson.toJson(frame));
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            socket = webSocket;
            send(new Reply().with("op", "connected").with("userId", userId));
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            handle(this, new JsonParser().parse(text).getAsJsonObject());
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            leave(this);
            webSocket.close(1000, null);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            leave(this);
        }
    }
}
