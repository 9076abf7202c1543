/*
 * Part of the stand-in game server (see StandInServer): the questions and answers of the Me tab
 * (faq) and sign-in with a WeChat account (wx_login).
 */
package standin.server;

import java.util.ArrayList;
import java.util.List;

public class MeArea implements Area {

    /**
     * One entry of the questions list; field names are the app's TextSimpleBean.
     */
    public static class Question {
        public final String title;
        public final String answer;

        Question(String title, String answer) {
            this.title = title;
            this.answer = answer;
        }
    }

    private final List<Question> questions = new ArrayList<>();
    private Core core;

    @Override
    public void register(StandInServer server) {
        core = server.core();
        questions.add(new Question("怎样抓娃娃？", "进入房间点击“开始游戏”，用方向键把爪子移到娃娃上方，再点“抓”，爪子便落下抓取。"));
        questions.add(new Question("魔力币怎样获得？", "新用户注册即送魔力币，每日签到、邀请好友和充值也能获得。"));
        questions.add(new Question("抓到的娃娃怎么领取？", "在“我的奖品”中选中娃娃，填写收货地址即可申请发货，也可以把娃娃兑换成魔力币。"));
        questions.add(new Question("游戏中断线了怎么办？", "结果以机器为准，可在“游戏记录”中查看，有疑问可对该局提出申诉。"));
        questions.add(new Question("如何联系客服？", "在“设置”中点击“微信客服”，复制客服号后在微信中添加好友。"));
        server.get("faq", call -> Reply.ok().with("fq", new Reply().with("title", "常见问题").with("faq", questions)));
        // The app sends it as GET, with the account's authorisation in the query.
        server.get("wx_login", this::wechatLogin);
    }

    /**
     * WeChat has vouched for the account by its authorisation, so the union id signs in as a phone
     * number does, with a code the server sends itself; a new account gets the register reward.
     */
    private Object wechatLogin(Call call) {
        String unionid = call.param("unionid");
        String accessToken = call.param("accessToken");
        if (unionid == null || unionid.isEmpty() || accessToken == null || accessToken.isEmpty()) {
            return Reply.fail("微信授权失败");
        }
        String account = "wechat:" + unionid;
        Core.User user = core.signIn(account, core.sendCode(account), Pictures.url(call, Core.AVATAR_COLOR));
        call.sendToken(core.newToken(user));
        return Reply.ok().with("user", user).with("coin", user.coin).with("isNew", core.isNew(user));
    }
}
