/*
 * Stand-in for the fusion server's order endpoints (part of the SDK's own back end, not to be had):
 * fusion/sdk/order/create keeps the orders it creates, fusion/channel/pay/client/notify records the
 * deliveries the client notifies. Both refuse a user the server has not issued (UserEndpoints), the
 * notify also a token that is not the user's current one. A minor's order is refused with 80000 and
 * popup data, and not kept.
 */
package stubserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class OrderEndpoints {

    /** A notify for an order the server does not know is retried this many seconds later ... */
    static final int UNKNOWN_ORDER_GAP = 5;
    /** ... this many times, then refused for good. */
    static final int UNKNOWN_ORDER_TRIES = 3;

    private static final Map<FusionServer, OrderEndpoints> BY_SERVER = new ConcurrentHashMap<>();

    /** The orders created, by fusion order id. */
    public final Map<String, Order> orders = new ConcurrentHashMap<>();
    /** The fusion order ids notified as delivered, oldest first. */
    public final List<String> delivered = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Integer> unknownTries = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(1);

    /** One created order. */
    public static class Order {
        public final String orderId;
        public final String cpOrderId;
        public final String ukey;
        public final String appId;
        public final String productId;
        public final long money;
        public volatile boolean delivered;

        Order(String orderId, Map<String, String> p) {
            this.orderId = orderId;
            this.cpOrderId = p.get("cpOrderId");
            this.ukey = p.get("ukey");
            this.appId = p.get("appId");
            this.productId = p.get("productId");
            this.money = Long.parseLong(p.get("money"));
        }
    }

    /** The order endpoints of a running server. */
    public static OrderEndpoints of(FusionServer server) {
        return BY_SERVER.get(server);
    }

    static void register(FusionServer server) {
        OrderEndpoints orders = new OrderEndpoints();
        BY_SERVER.put(server, orders);
        server.on("fusion/sdk/order/create", orders::create);
        server.on("fusion/channel/pay/client/notify", orders::notifyDelivery);
    }

    private JSONObject create(Map<String, String> p, String appKey) throws Exception {
        UserEndpoints.Account account = account(p.get("ukey"));
        if (account == null) {
            return FusionServer.result(2001, "unknown user");
        }
        if (account.minor()) {
            return FusionServer.result(80000, "minors may not pay")
                    .put("data", UserEndpoints.popup("防沉迷提示", "根据防沉迷规定，未成年人暂不能在游戏中充值。", "知道了"));
        }
        for (String field : new String[]{"cpOrderId", "productId", "money"}) {
            if (p.get(field) == null || p.get(field).isEmpty() || "null".equals(p.get(field))) {
                return FusionServer.result(2002, "missing " + field);
            }
        }
        if (!p.get("money").matches("\\d+") || Long.parseLong(p.get("money")) <= 0) {
            return FusionServer.result(2003, "bad money");
        }
        String orderId = "F" + FusionServer.now() + String.format("%04d", nextId.getAndIncrement());
        Order order = new Order(orderId, p);
        orders.put(orderId, order);
        JSONObject data = new JSONObject()
                .put("orderId", orderId)
                .put("cpOrderId", order.cpOrderId)
                .put("ukey", order.ukey)
                .put("tm", String.valueOf(FusionServer.now()))
                .put("extra", "");
        String extension = p.get("extension");
        if (extension != null && extension.trim().startsWith("{")) {
            data.put("extension", new JSONObject(extension));
        }
        return FusionServer.result(0, "ok").put("data", data);
    }

    private JSONObject notifyDelivery(Map<String, String> p, String appKey) throws Exception {
        String ukey = p.get("ukey");
        UserEndpoints.Account account = account(ukey);
        String extension = p.getOrDefault("extension", "");
        String token = extension.startsWith("{") ? new JSONObject(extension).optString("token") : "";
        if (account == null || !token.equals(account.token)) {
            return FusionServer.result(2001, "unknown user");
        }
        String orderId = p.get("orderId");
        Order order = orderId == null ? null : orders.get(orderId);
        if (order == null || !order.ukey.equals(ukey) || !order.appId.equals(p.get("appId"))) {
            // Not (yet) known here: retried a few times after a gap, then refused for good.
            int tries = unknownTries.merge(String.valueOf(orderId), 1, Integer::sum);
            return FusionServer.result(2004, "order not found").put("data", new JSONObject()
                    .put("retry", tries < UNKNOWN_ORDER_TRIES).put("gap", UNKNOWN_ORDER_GAP));
        }
        if (!order.delivered) {
            order.delivered = true;
            delivered.add(orderId);
        }
        return FusionServer.result(0, "ok").put("data", new JSONObject().put("retry", false).put("gap", 0));
    }

    private static UserEndpoints.Account account(String ukey) {
        return ukey == null ? null : UserEndpoints.get().accounts.get(ukey);
    }
}
