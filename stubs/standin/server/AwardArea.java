/*
 * Part of the stand-in game server (see StandInServer): the user's won prizes (Games.awards) with
 * their exchange for coins, the shipping address, the region list the address form picks from,
 * the postage, and the shipping orders. Field names follow the app's AwardRecordBean,
 * UserAddressBean, Province/City/Area and OrderRecordBean.
 *
 * A prize is worth the coins of one game in its room. The list shows the prizes neither
 * exchanged nor shipped; one left so for EXPIRY_DAYS is exchanged when the list is next read, as
 * the rule text says. An order takes the postage, marks its prizes to ship and keeps its address
 * as the user's address; SHIP_SECONDS later it is shipped, with a courier and a tracking number.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AwardArea implements Area {
    public static final long POSTAGE = 20;
    static final int EXPIRY_DAYS = 15;
    static final int SHIP_SECONDS = 3;
    private static final long EXPIRY_MS = EXPIRY_DAYS * 24L * 3600 * 1000;
    private static final String RULE = EXPIRY_DAYS + "天后未申请发货的奖品会自动兑换成魔力币";

    /** AwardRecordBean.STATE_*. */
    private static final int NOT_APPLIED = 0;
    private static final int NEED_EXPRESS = 1;
    private static final int EXCHANGED = 4;

    /** Each province, then each of its cities with their areas. */
    private static final String[][][] REGIONS = {
            {{"北京市"}, {"北京市", "东城区", "西城区", "朝阳区"}},
            {{"广东省"}, {"广州市", "天河区", "越秀区"}, {"深圳市", "南山区", "福田区"}},
            {{"浙江省"}, {"杭州市", "西湖区", "上城区"}, {"宁波市", "海曙区", "江北区"}},
    };

    /** Field names are the app's UserAddressBean. */
    public static class Address {
        public String receiver;
        public String mobile;
        public String province;
        public String city;
        public String area;
        public String address;
    }

    /** Field names are the app's OrderRecordBean. */
    public static class Order {
        public long id;
        /** 0 failed, 1 to ship, 2 shipped, 3 cancelled. */
        public int status = 1;
        public final long createAt = System.currentTimeMillis();
        public String orderNo;
        public String logisticsCode;
        public String logisticsCompany;
        public String thumbnail;
        public String orderName;
        public String province;
        public String city;
        public String area;
        public String address;
        public String mobile;
        public String receiver;
        transient Core.User user;
        transient List<Games.Award> awards;

        void shipWhenDue() {
            if (status == 1 && System.currentTimeMillis() - createAt >= SHIP_SECONDS * 1000L) {
                status = 2;
                logisticsCompany = "顺丰速运";
                logisticsCode = String.format(Locale.US, "SF%010d", id);
            }
        }
    }

    private Core core;
    private Games games;
    private final Map<Core.User, Address> addresses = new HashMap<>();
    private final List<Order> orders = new ArrayList<>();

    @Override
    public void register(StandInServer server) {
        core = server.core();
        games = server.area(Games.class);
        server.get("award", this::awards);
        server.post("exchange", this::exchange);
        server.get("address", this::address);
        server.get("get_address", call -> Reply.ok().with("text", regions()));
        server.get("price", call -> Reply.ok().with("coin", POSTAGE));
        server.get("order", this::orders);
        server.post("order", this::order);
        server.route("GET", server.path("order") + "/*", this::orderDetail);
    }

    private synchronized Object awards(Call call) {
        Core.User user = call.user();
        List<Reply> list = new ArrayList<>();
        for (Games.Award award : games.awards(user)) {
            if (award.status == NOT_APPLIED && System.currentTimeMillis() - award.createAt > EXPIRY_MS) {
                award.status = EXCHANGED;
                core.changeCoins(user, award.game.room.coin, "奖品过期兑换");
            }
            if (award.status == NOT_APPLIED) {
                list.add(bean(call, award));
            }
        }
        return Reply.page(list, call).with("expirationRuleText", RULE);
    }

    private synchronized Object exchange(Call call) {
        Core.User user = call.user();
        List<Games.Award> awards = unapplied(user, call.json());
        if (awards == null) {
            return Reply.fail("奖品不可兑换");
        }
        long coins = 0;
        for (Games.Award award : awards) {
            award.status = EXCHANGED;
            coins += award.game.room.coin;
        }
        core.changeCoins(user, coins, "奖品兑换");
        return Reply.ok();
    }

    private synchronized Object address(Call call) {
        return Reply.ok().with("userAddress", addresses.get(call.user()));
    }

    private synchronized Object orders(Call call) {
        Core.User user = call.user();
        List<Order> mine = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            if (orders.get(i).user == user) {
                orders.get(i).shipWhenDue();
                mine.add(orders.get(i));
            }
        }
        return Reply.page(mine, call);
    }

    private synchronized Object order(Call call) {
        Core.User user = call.user();
        JsonObject json = call.json();
        Address address = new Address();
        address.receiver = text(json, "receiver");
        address.mobile = text(json, "mobile");
        address.province = text(json, "province");
        address.city = text(json, "city");
        address.area = text(json, "area");
        address.address = text(json, "address");
        if (address.receiver.isEmpty() || address.mobile.isEmpty() || address.province.isEmpty()
                || address.city.isEmpty() || address.area.isEmpty() || address.address.isEmpty()) {
            return Reply.fail("收货信息不完整");
        }
        List<Games.Award> awards = unapplied(user, json);
        if (awards == null) {
            return Reply.fail("奖品不可发货");
        }
        if (!core.changeCoins(user, -POSTAGE, "邮费")) {
            return Reply.fail("余额不足");
        }
        Order order = new Order();
        order.id = orders.size() + 1;
        order.orderNo = String.format(Locale.US, "ZW%08d", order.id);
        order.user = user;
        order.awards = awards;
        RoomArea.Room room = awards.get(0).game.room;
        order.orderName = room.goodsName + (awards.size() > 1 ? "等" + awards.size() + "件" : "");
        order.thumbnail = Pictures.url(call, room.goodsColor);
        order.receiver = address.receiver;
        order.mobile = address.mobile;
        order.province = address.province;
        order.city = address.city;
        order.area = address.area;
        order.address = address.address;
        for (Games.Award award : awards) {
            award.status = NEED_EXPRESS;
        }
        orders.add(order);
        addresses.put(user, address);
        return Reply.ok();
    }

    private synchronized Object orderDetail(Call call) {
        Core.User user = call.user();
        for (Order order : orders) {
            if (String.valueOf(order.id).equals(call.pathParam()) && order.user == user) {
                List<Reply> items = new ArrayList<>();
                for (Games.Award award : order.awards) {
                    items.add(bean(call, award));
                }
                return Reply.ok().with("order", new Reply().with("items", items));
            }
        }
        return Reply.fail("订单不存在");
    }

    /**
     * The prizes of the body's awardIds, or null unless each is the user's and neither exchanged
     * nor shipped.
     */
    private List<Games.Award> unapplied(Core.User user, JsonObject json) {
        JsonArray ids = json.has("awardIds") ? json.getAsJsonArray("awardIds") : new JsonArray();
        List<Games.Award> awards = new ArrayList<>();
        for (JsonElement id : ids) {
            Games.Award award = games.award(id.getAsLong());
            if (award == null || award.user != user || award.status != NOT_APPLIED || awards.contains(award)) {
                return null;
            }
            awards.add(award);
        }
        return awards.isEmpty() ? null : awards;
    }

    private static Reply bean(Call call, Games.Award award) {
        RoomArea.Room room = award.game.room;
        String expiry = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(award.createAt + EXPIRY_MS));
        return new Reply().with("id", award.id).with("gameId", award.game.id).with("goodsId", room.id)
                .with("roomId", room.id).with("name", room.goodsName).with("status", award.status)
                .with("thumbnail", Pictures.url(call, room.goodsColor)).with("createAt", award.createAt)
                .with("exchangeCoin", room.coin).with("expirationTime", expiry + " 前可发货");
    }

    private static String text(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString().trim() : "";
    }

    private static List<Reply> regions() {
        List<Reply> provinces = new ArrayList<>();
        for (String[][] province : REGIONS) {
            List<Reply> cities = new ArrayList<>();
            for (int c = 1; c < province.length; c++) {
                List<Reply> areas = new ArrayList<>();
                for (int a = 1; a < province[c].length; a++) {
                    areas.add(new Reply().with("area", province[c][a]));
                }
                cities.add(new Reply().with("city", province[c][0]).with("areas", areas));
            }
            provinces.add(new Reply().with("province", province[0][0]).with("city", cities));
        }
        return provinces;
    }
}
