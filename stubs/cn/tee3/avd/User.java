package cn.tee3.avd;

/**
 * Stand-in for a tee3 AVD room participant.
 */
public class User {
    private final String userId;

    User(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
