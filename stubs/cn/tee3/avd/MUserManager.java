package cn.tee3.avd;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the tee3 AVD user module of one room participant (see Room): lists the room's
 * participants in the order they joined and tells of arrivals and departures.
 */
public class MUserManager {
    public interface Listener {
        void onUserJoinNotify(User user);

        void onUserLeaveNotify(User user);

        void onUserStatusNotify(int status, String fromId);

        void onUserDataNotify(String userData, String fromId);

        void onUserUpdateNotify(User user);
    }

    private final Room room;
    private Listener listener;

    MUserManager(Room room) {
        this.room = room;
    }

    public static MUserManager getUserManager(Room room) {
        return room.userManager;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Up to count participants from index begin on. */
    public List<User> getParticipants(int begin, int count) {
        List<User> users = new ArrayList<>();
        List<Room> members = room.members();
        for (int i = Math.max(begin, 0); i < members.size() && users.size() < count; i++) {
            users.add(members.get(i).user);
        }
        return users;
    }

    public int getParticipantsCount() {
        return room.members().size();
    }

    void userJoined(User user) {
        if (listener != null) {
            listener.onUserJoinNotify(user);
        }
    }

    void userLeft(User user) {
        if (listener != null) {
            listener.onUserLeaveNotify(user);
        }
    }
}
