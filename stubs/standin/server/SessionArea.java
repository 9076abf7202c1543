/*
 * Part of the stand-in game server (see StandInServer): sign-in by phone code, sign-out, the
 * register reward, the coin balance with its records, and the profile with its avatar pictures.
 */
package standin.server;

import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

public class SessionArea implements Area {
    private static final String AVATARS = "/files/avatar/";

    private final Map<String, byte[]> avatars = new HashMap<>();
    private Core core;

    @Override
    public void register(StandInServer server) {
        core = server.core();
        // The app sends these two as GET, with the phone and the code in the query.
        server.get("send_code", this::sendCode);
        server.get("user_login", this::login);
        server.post("user_logout", this::logout);
        server.get("register_reward", call -> Reply.ok().with("coin", Core.REGISTER_REWARD));
        server.get("account", call -> Reply.ok().with("coin", call.user().coin));
        server.get("account_record", call -> Reply.page(core.ledger(call.user()), call));
        server.post("profile", this::profile);
        server.route("GET", AVATARS + "*", this::avatar);
    }

    private Object sendCode(Call call) {
        String phone = call.param("phone");
        if (phone == null || phone.isEmpty()) {
            return Reply.fail("手机号不能为空");
        }
        core.sendCode(phone);
        return Reply.ok();
    }

    private Object login(Call call) {
        Core.User user = core.signIn(call.param("phone"), call.param("captcha"),
                Pictures.url(call, Core.AVATAR_COLOR));
        if (user == null) {
            return Reply.fail("验证码错误");
        }
        call.sendToken(core.newToken(user));
        return Reply.ok().with("user", user).with("coin", user.coin).with("isNew", core.isNew(user));
    }

    /**
     * Drops the token it is sent, if any; it needs no session, so a stale token still signs out.
     */
    private Object logout(Call call) {
        core.dropToken(call.token());
        return Reply.ok();
    }

    /**
     * Changes only the fields sent: nickname, gender, and the avatar picture, which the server then
     * serves under a new address.
     */
    private Object profile(Call call) {
        Core.User user = call.user();
        byte[] picture = call.file("avatar");
        synchronized (core) {
            if (call.param("nickname") != null) {
                user.nickname = call.param("nickname");
            }
            if (call.param("gender") != null) {
                user.gender = Integer.parseInt(call.param("gender"));
            }
            if (picture != null) {
                String name = user.id + "-" + (avatars.size() + 1) + ".jpg";
                avatars.put(name, picture);
                user.avatar = call.baseUrl() + AVATARS.substring(1) + name;
            }
        }
        return Reply.ok().with("user", user);
    }

    private Object avatar(Call call) {
        byte[] picture;
        synchronized (core) {
            picture = avatars.get(call.pathParam());
        }
        if (picture == null) {
            return new MockResponse().setResponseCode(404);
        }
        return new MockResponse().setHeader("Content-Type", "image/jpeg").setBody(new Buffer().write(picture));
    }
}
