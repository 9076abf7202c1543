/*
 * Part of the stand-in game server (see StandInServer): the home screen. Its rooms a page at a time
 * with the banners above them, the rooms' states that the home list polls, and the ticker of the
 * latest wins. The rooms are RoomArea's and the wins Games'. Field names follow the app's
 * RoomCardBean, HomeBannerBean and HomeSuccessGameTipBean.
 *
 * A banner's link is the app's own web-page link (<scheme_molizhua>://<host_webview>?url=), so a
 * tap opens the banner's page, which this area serves, in the app.
 */
package standin.server;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

public class HomeArea implements Area {
    /**
     * Rooms a home page holds: few, so that the stand-in's rooms take more than one page.
     */
    public static final int PAGE_SIZE = 2;
    private static final String PAGES = "pages/banner/";
    private static final String[] BANNER_NAMES = {"新人福利", "每日签到领魔力币"};
    private static final int[] BANNER_COLORS = {0xFF7A59, 0x59A5FF};

    private StandInServer server;
    private RoomArea rooms;
    private Games games;

    @Override
    public void register(StandInServer server) {
        this.server = server;
        rooms = server.area(RoomArea.class);
        games = server.area(Games.class);
        server.get("home_room_list", this::roomList);
        server.get("home_room_state", this::roomState);
        server.get("home_success_game_tip", this::wins);
        server.route("GET", "/" + PAGES + "*", this::bannerPage);
    }

    private Object roomList(Call call) throws Exception {
        List<Reply> cards = new ArrayList<>();
        for (RoomArea.Room room : rooms.rooms()) {
            cards.add(state(room).with("goodsThumbnail", Pictures.url(call, room.goodsColor))
                    .with("roomName", room.roomName).with("coin", room.coin));
        }
        List<Reply> banners = new ArrayList<>();
        for (int i = 0; i < BANNER_NAMES.length; i++) {
            String page = call.baseUrl() + PAGES + i + ".html";
            banners.add(new Reply().with("name", BANNER_NAMES[i])
                    .with("imgSrc", Pictures.url(call, BANNER_COLORS[i]))
                    .with("url", server.resource("scheme_molizhua") + "://" + server.resource("host_webview")
                            + "?url=" + URLEncoder.encode(page, "UTF-8")));
        }
        return Reply.page(cards, call, PAGE_SIZE).with("banners", banners);
    }

    /**
     * The state of each room of "ids" (room ids, comma-separated); unknown ids are left out.
     */
    private Object roomState(Call call) {
        List<Reply> states = new ArrayList<>();
        String ids = call.param("ids");
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            RoomArea.Room room = id.trim().isEmpty() ? null : rooms.room(Long.parseLong(id.trim()));
            if (room != null) {
                states.add(state(room));
            }
        }
        return Reply.ok().with("list", states);
    }

    private static Reply state(RoomArea.Room room) {
        return new Reply().with("id", room.id).with("status", room.status()).with("statusText", room.statusText());
    }

    /**
     * The games won, newest first; an empty list until someone wins.
     */
    private Object wins(Call call) {
        List<Reply> tips = new ArrayList<>();
        List<Games.Game> played = games.games();
        for (int i = played.size() - 1; i >= 0; i--) {
            Games.Game game = played.get(i);
            if (Boolean.TRUE.equals(game.isSuccess)) {
                tips.add(new Reply().with("avatar", game.user.avatar).with("nickname", game.user.nickname)
                        .with("goodsName", game.room.goodsName));
            }
        }
        return Reply.page(tips, call);
    }

    private Object bannerPage(Call call) {
        String name = call.pathParam().replace(".html", "");
        int i = name.matches("\\d+") ? Integer.parseInt(name) : -1;
        if (i < 0 || i >= BANNER_NAMES.length) {
            return new MockResponse().setResponseCode(404);
        }
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<html><head><title>" + BANNER_NAMES[i] + "</title></head><body><h1>"
                        + BANNER_NAMES[i] + "</h1></body></html>");
    }
}
