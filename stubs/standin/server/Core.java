/*
 * Part of the stand-in game server (see StandInServer): users, sign-in codes, session tokens,
 * and each user's coins with the ledger of their changes. The areas that later endpoints add take
 * and give coins through changeCoins, under an operation name the trading records show.
 */
package standin.server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Logger;

public class Core {
    /**
     * Coins a new user gets at the first sign-in; register_reward announces the same amount.
     */
    public static final long REGISTER_REWARD = 100;

    /**
     * The colour of the placeholder picture (see Pictures) that a new user has as its avatar
     * until it uploads one.
     */
    public static final int AVATAR_COLOR = 0x9B9B9B;

    static final Logger LOG = Logger.getLogger("standin.server");

    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codesByPhone = new HashMap<>();
    private final Map<String, User> usersByPhone = new HashMap<>();
    private final Map<String, User> usersById = new HashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    private int lastUserId = 10000;

    /**
     * Field names are the app's User bean; the phone number and the ledger stay on the server.
     */
    public static class User {
        public String id;
        public String nickname;
        public String avatar;
        public long coin;
        public int gender;
        transient String phone;
        transient int signIns;
        final transient List<Entry> ledger = new ArrayList<>();
    }

    /**
     * One coin change; field names are the app's TradingRecordBean.
     */
    public static class Entry {
        public final String opName;
        public final long createAt;
        public final long coin;

        Entry(String opName, long coin) {
            this.opName = opName;
            this.createAt = System.currentTimeMillis();
            this.coin = coin;
        }
    }

    /**
     * Makes a new four-digit code for the phone number, replacing any earlier one, and logs it:
     * the log stands in for the text message.
     */
    public synchronized String sendCode(String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        codesByPhone.put(phone, code);
        LOG.info("sign-in code " + code + " for " + phone);
        return code;
    }

    /**
     * Returns the user of the phone number, created with the register reward and the given avatar
     * link on its first sign-in, or null when the code is not the one last sent to that number. A
     * code is good once.
     */
    public synchronized User signIn(String phone, String code, String avatar) {
        if (code == null || !code.equals(codesByPhone.get(phone))) {
            return null;
        }
        codesByPhone.remove(phone);
        User user = usersByPhone.get(phone);
        if (user == null) {
            user = new User();
            user.id = String.valueOf(++lastUserId);
            user.phone = phone;
            user.avatar = avatar;
            user.nickname = "玩家" + phone.substring(Math.max(0, phone.length() - 4));
            usersByPhone.put(phone, user);
            usersById.put(user.id, user);
            changeCoins(user, REGISTER_REWARD, "注册奖励");
        }
        user.signIns++;
        return user;
    }

    /**
     * Whether the user's last sign-in was the first.
     */
    public synchronized boolean isNew(User user) {
        return user.signIns == 1;
    }

    public synchronized String newToken(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        usersByToken.put(token, user);
        return token;
    }

    public synchronized User userOfToken(String token) {
        return token == null ? null : usersByToken.get(token);
    }

    public synchronized void dropToken(String token) {
        if (token != null) {
            usersByToken.remove(token);
        }
    }

    public synchronized User user(String id) {
        return usersById.get(id);
    }

    /**
     * Adds delta coins (negative to take) and records the change. A take that the balance does
     * not cover changes nothing and returns false.
     */
    public synchronized boolean changeCoins(User user, long delta, String opName) {
        if (user.coin + delta < 0) {
            return false;
        }
        user.coin += delta;
        user.ledger.add(new Entry(opName, delta));
        return true;
    }

    /**
     * The user's coin changes, newest first.
     */
    public synchronized List<Entry> ledger(User user) {
        List<Entry> entries = new ArrayList<>(user.ledger);
        Collections.reverse(entries);
        return entries;
    }
}
