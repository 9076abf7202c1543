package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for ShareSDK's store of a platform's signed-in account. Nobody signs in through the
 * stand-in, so it stays empty.
 */
public class PlatformDb {
    private final Map<String, String> values = new HashMap<>();

    public String get(String key) {
        return values.get(key);
    }

    public String getToken() {
        return get("token");
    }

    public String getUserId() {
        return get("userID");
    }

    public long getExpiresIn() {
        String expiresIn = get("expiresIn");
        return expiresIn != null ? Long.parseLong(expiresIn) : 0;
    }

    void clear() {
        values.clear();
    }
}
