/*
 * Part of the stand-in game server (see StandInServer): each user's invitation code, made on first
 * request, with how many users have used it. A user may use one code, not their own, once; it
 * gives both that user and the code's owner INVITE_REWARD coins.
 */
package standin.server;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class InvitationArea implements Area {
    public static final long INVITE_REWARD = 50;
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    /**
     * Field names are the app's InvitationCodeBean.
     */
    static class Code {
        final String code;
        int useTimes;

        Code(String code) {
            this.code = code;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Code> codesByUser = new HashMap<>();
    private final Map<String, Core.User> ownersByCode = new HashMap<>();
    private final Set<String> usersWhoUsedACode = new HashSet<>();
    private Core core;

    @Override
    public void register(StandInServer server) {
        core = server.core();
        server.get("invitationCode", this::myCode);
        server.post("use_invitationCode", this::useCode);
        server.get("is_used_invitationCode", call -> {
            boolean used;
            synchronized (this) {
                used = usersWhoUsedACode.contains(call.user().id);
            }
            return used ? Reply.ok().with("message", "已使用过邀请码") : Reply.fail("未使用过邀请码");
        });
    }

    private Object myCode(Call call) {
        Core.User user = call.user();
        Code code;
        synchronized (this) {
            code = codesByUser.get(user.id);
            while (code == null) {
                StringBuilder text = new StringBuilder();
                for (int i = 0; i < 6; i++) {
                    text.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
                }
                if (!ownersByCode.containsKey(text.toString())) {
                    code = new Code(text.toString());
                    codesByUser.put(user.id, code);
                    ownersByCode.put(code.code, user);
                }
            }
        }
        Map<String, Object> share = new HashMap<>();
        share.put("title", "魔力抓娃娃");
        share.put("content", "填写我的邀请码 " + code.code + "，一起领魔力币抓娃娃");
        share.put("shareUrl", call.baseUrl() + "share/invite?code=" + code.code);
        share.put("picture", Pictures.url(call, 0xFFE9A8));
        return Reply.ok().with("invitationCode", code).with("share", share);
    }

    private Object useCode(Call call) {
        Core.User user = call.user();
        String text = call.param("code");
        Core.User owner;
        synchronized (this) {
            if (text == null || text.isEmpty()) {
                return Reply.fail("请输入邀请码");
            }
            if (usersWhoUsedACode.contains(user.id)) {
                return Reply.fail("你已使用过邀请码");
            }
            owner = ownersByCode.get(text);
            if (owner == null) {
                return Reply.fail("邀请码不存在");
            }
            if (owner == user) {
                return Reply.fail("不能使用自己的邀请码");
            }
            usersWhoUsedACode.add(user.id);
            codesByUser.get(owner.id).useTimes++;
        }
        core.changeCoins(user, INVITE_REWARD, "使用邀请码");
        core.changeCoins(owner, INVITE_REWARD, "邀请好友");
        return Reply.ok().with("message", "邀请成功，获得" + INVITE_REWARD + "魔力币");
    }
}
