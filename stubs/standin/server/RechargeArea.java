/*
 * Part of the stand-in game server (see StandInServer): the coin packages, and recharge orders
 * with the WeChat payment request that would pay each. There is no billing service here: no order
 * is ever paid, so an order query always answers unpaid and no coins are added.
 */
package standin.server;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class RechargeArea implements Area {
    /** The WeChat app id the orders are paid through; the app's wechat_pay_appkey. */
    private static final String APP_ID = "wx0000000000000000";
    private static final String PARTNER_ID = "1900000000";

    /**
     * A coin package; field names are the app's RechargeGoodsBean, price in fen.
     */
    public static class Goods {
        public final long id;
        public final long purchasedCoin;
        public final long freeCoin;
        public final String name;
        public final long price;
        public final boolean firstRecharge;

        Goods(long id, long purchasedCoin, long freeCoin, String name, long price, boolean firstRecharge) {
            this.id = id;
            this.purchasedCoin = purchasedCoin;
            this.freeCoin = freeCoin;
            this.name = name;
            this.price = price;
            this.firstRecharge = firstRecharge;
        }
    }

    static class Order {
        final String id;
        final Core.User user;
        final Goods goods;

        Order(String id, Core.User user, Goods goods) {
            this.id = id;
            this.user = user;
            this.goods = goods;
        }
    }

    private static final List<Goods> GOODS = Arrays.asList(
            new Goods(1, 60, 60, "首充特惠", 600, true),
            new Goods(2, 60, 0, "60魔力币", 600, false),
            new Goods(3, 300, 30, "300魔力币", 3000, false),
            new Goods(4, 980, 150, "980魔力币", 9800, false));

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Order> orders = new HashMap<>();

    @Override
    public void register(StandInServer server) {
        server.get("goods", call -> Reply.ok().with("totalPage", 1).with("list", GOODS));
        server.post("recharge", this::recharge);
        server.get("query_order", this::queryOrder);
    }

    private Object recharge(Call call) throws Exception {
        Core.User user = call.user();
        Goods goods = null;
        for (Goods each : GOODS) {
            if (String.valueOf(each.id).equals(call.param("goodsId"))) {
                goods = each;
            }
        }
        if (goods == null) {
            return Reply.fail("商品不存在");
        }
        Order order;
        synchronized (this) {
            order = new Order("R" + (100001 + orders.size()), user, goods);
            orders.put(order.id, order);
        }
        Core.LOG.info("order " + order.id + " for " + goods.name + ": unpaid");
        Map<String, String> wx = new HashMap<>();
        wx.put("appid", APP_ID);
        wx.put("partnerid", PARTNER_ID);
        wx.put("prepayid", "wx" + new BigInteger(96, random).toString(16));
        wx.put("package", "Sign=WXPay");
        wx.put("noncestr", new BigInteger(64, random).toString(16));
        wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        wx.put("sign", sign(wx));
        return Reply.ok().with("order", order.id).with("wx", wx);
    }

    /**
     * WeChat's signature of a payment request: the MD5 of its fields in key order, with the
     * merchant key last.
     */
    private static String sign(Map<String, String> fields) throws Exception {
        StringBuilder text = new StringBuilder();
        for (String key : new TreeSet<>(fields.keySet())) {
            text.append(key).append('=').append(fields.get(key)).append('&');
        }
        text.append("key=standin");
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
        return String.format("%032X", new BigInteger(1, digest));
    }

    private Object queryOrder(Call call) {
        Core.User user = call.user();
        Order order;
        synchronized (this) {
            order = orders.get(call.param("order"));
        }
        if (order == null || order.user != user) {
            return Reply.fail("订单不存在");
        }
        Core.LOG.info("order " + order.id + " queried: unpaid");
        return Reply.ok().with("order", order.id).with("paid", false);
    }
}
