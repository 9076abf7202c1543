package cn.tee3.avd;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for a tee3 AVD room: one participant's place in a room of this process. Rooms are known
 * by id; a participant joins one (join), and Room.obtain gives the latest participant that joined
 * it here. Each participant has its own video, audio and user modules, and what one does (publish a
 * camera, open the microphone, feed frames, join, leave) reaches the others at once. Joining is not
 * checked against any server.
 */
public final class Room {
    public enum Option {
        ro_room_auto_rejoin, ro_room_rejoin_times, ro_room_reconnect_times, ro_room_connect_timeout,
        ro_video_mixerdata_callback_format
    }

    public enum ConnectionStatus {
        connecting, connected, connectFailed
    }

    public interface Listener {
        void onJoinResult(int result);

        void onLeaveIndication(int reason, String fromId);

        void onPublicData(byte[] data, int len, String fromId);

        void onPrivateData(byte[] data, int len, String fromId);

        void onAppDataNotify(String key, String value);

        void onRoomStatusNotify(RoomInfo.RoomStatus status);

        void onConnectionStatus(ConnectionStatus status);
    }

    /** What the engine counted of one stream. */
    public static final class StreamStats {
        public final long frames;
        public final long bytes;

        StreamStats(long frames, long bytes) {
            this.frames = frames;
            this.bytes = bytes;
        }
    }

    private static final Map<String, List<Room>> ROOMS = new HashMap<>();

    final String roomId;
    final User user;
    final MVideo video;
    final MAudio audio;
    final MUserManager userManager;
    /** The cameras published in this room, by id; one map shared by its participants. */
    final Map<String, MVideo.Camera> cameras;
    /** Frames and bytes fed per camera id; shared like cameras. */
    final Map<String, long[]> counts;
    private final Map<Option, String> options = new EnumMap<>(Option.class);
    private Listener listener;
    private boolean statsEnabled;

    private Room(String roomId, String userId, Room other) {
        this.roomId = roomId;
        this.user = new User(userId);
        cameras = other != null ? other.cameras : new ConcurrentHashMap<>();
        counts = other != null ? other.counts : new ConcurrentHashMap<>();
        video = new MVideo(this);
        audio = new MAudio(this);
        userManager = new MUserManager(this);
    }

    /** Joins user userId to room roomId here; the others in it are told. */
    public static synchronized Room join(String roomId, String userId) {
        List<Room> members = ROOMS.get(roomId);
        if (members == null) {
            members = new CopyOnWriteArrayList<>();
            ROOMS.put(roomId, members);
        }
        Room room = new Room(roomId, userId, members.isEmpty() ? null : members.get(0));
        members.add(room);
        for (Room other : room.others()) {
            other.userManager.userJoined(room.user);
        }
        return room;
    }

    /** The latest participant that joined roomId here and is still in it, or null. */
    public static synchronized Room obtain(String roomId) {
        List<Room> members = ROOMS.get(roomId);
        return members == null || members.isEmpty() ? null : members.get(members.size() - 1);
    }

    /** Leaves the room: own cameras are unpublished, the microphone closed, the others told. */
    public void leave() {
        video.unpublishAll();
        audio.closeMicrophone();
        members().remove(this);
        for (Room other : others()) {
            other.userManager.userLeft(user);
        }
    }

    public void setOption(Option option, String value) {
        options.put(option, value);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void enableStats(boolean enabled) {
        statsEnabled = enabled;
    }

    /** What was fed of stream videoId so far, or null while stats are off. */
    public StreamStats getMediaStats(String videoId) {
        long[] count = videoId == null ? null : counts.get(videoId);
        return !statsEnabled ? null : count == null ? new StreamStats(0, 0) : new StreamStats(count[0], count[1]);
    }

    /** Puts participant userId out of the room; 0 when done, -1 when no such participant is in it. */
    public int kickoutUser(int reason, String userId) {
        for (Room member : members()) {
            if (member.user.getUserId().equals(userId)) {
                if (member.listener != null) {
                    member.listener.onLeaveIndication(reason, roomId);
                }
                member.leave();
                return 0;
            }
        }
        return -1;
    }

    /** Every participant of every room here. */
    static synchronized List<Room> all() {
        List<Room> all = new ArrayList<>();
        for (List<Room> members : ROOMS.values()) {
            all.addAll(members);
        }
        return all;
    }

    List<Room> members() {
        synchronized (Room.class) {
            List<Room> members = ROOMS.get(roomId);
            return members != null ? members : new ArrayList<Room>();
        }
    }

    List<Room> others() {
        List<Room> others = new ArrayList<>(members());
        others.remove(this);
        return others;
    }
}
