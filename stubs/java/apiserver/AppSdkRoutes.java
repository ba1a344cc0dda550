/*
 * Stand-in for the app-SDK paths of the app's HTTP API (the real service is not reachable here):
 * the sign-in of another app on the headset (/v3/user/login) and its orders
 * (/v3/unifiedorder/createOrder, createPaymentOrder, queryTradeResult, decrypt). Orders are kept in
 * memory and stay unpaid: no pay stand-in ever pays, so a trade query answers NOT_PAY.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

final class AppSdkRoutes {

    /** The openid each (signed-in user, app) pair gets, kept so that it stays the same. */
    private static final Map<String, String> openIds = new HashMap<>();
    /** Orders by the stand-in's order id. */
    private static final Map<String, JsonObject> orders = new HashMap<>();

    private AppSdkRoutes() {
    }

    static void register(ApiServer api) {
        StoreRoutes.Signatures.route(api, "/v3/user/login", AppSdkRoutes::login);
        StoreRoutes.Signatures.route(api, "/v3/unifiedorder/createOrder", AppSdkRoutes::createOrder);
        StoreRoutes.Signatures.route(api, "/v3/unifiedorder/createPaymentOrder", AppSdkRoutes::createPaymentOrder);
        StoreRoutes.Signatures.route(api, "/v3/unifiedorder/queryTradeResult", AppSdkRoutes::queryTradeResult);
        StoreRoutes.Signatures.route(api, "/v3/unifiedorder/decrypt", AppSdkRoutes::decrypt);
    }

    /** A signed-in user and an app (devAppId, appKey) get the user's openid for the app and a new session. */
    private static Object login(ApiServer.Call call) {
        String user = call.user();
        String appId = call.param("devAppId", "");
        if (user == null || user.isEmpty()) {
            return ApiServer.error(401, "not signed in");
        }
        if (appId.isEmpty() || call.param("appKey", "").isEmpty()) {
            return ApiServer.error(400, "devAppId and appKey are required");
        }
        String openId = openIds.computeIfAbsent(user + "/" + appId, k -> UUID.randomUUID().toString().replace("-", ""));
        JsonObject data = new JsonObject();
        data.addProperty("openid", openId);
        data.addProperty("session", UUID.randomUUID().toString());
        data.addProperty("nickname", user);
        return ApiServer.ok(data);
    }

    /** Creates an unpaid order for the app's own order id, paid by any of the channels the app asks for. */
    private static Object createOrder(ApiServer.Call call) {
        String cpOrderId = call.param("cpOrderId", "");
        String appId = call.param("devAppId", "");
        String openId = call.param("openId", "");
        long fee = call.longParam("feeValue", 0);
        if (cpOrderId.isEmpty() || appId.isEmpty() || openId.isEmpty() || fee <= 0) {
            return ApiServer.error(400, "cpOrderId, devAppId, openId and a positive feeValue are required");
        }
        JsonArray channels = new JsonArray();
        for (String channel : call.param("paymentList", "").split(",")) {
            if (!channel.trim().isEmpty()) {
                channels.add(channel.trim());
            }
        }
        String orderId = "VR" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        JsonObject order = new JsonObject();
        order.addProperty("orderId", orderId);
        order.addProperty("cpOrderId", cpOrderId);
        order.addProperty("devAppId", appId);
        order.addProperty("openId", openId);
        order.addProperty("displayName", call.param("productName", cpOrderId));
        order.addProperty("feeValue", fee);
        order.add("paymentList", channels);
        order.addProperty("paymentStatus", "NOT_PAY");
        orders.put(orderId, order);

        JsonObject data = new JsonObject();
        data.addProperty("orderId", orderId);
        data.addProperty("displayName", order.get("displayName").getAsString());
        data.addProperty("feeValue", fee);
        data.add("paymentList", channels);
        return ApiServer.ok(data);
    }

    /**
     * The payment of an order by one channel: what that channel's client is handed (Alipay: an
     * order string; Mi pay: a deduction the server runs itself; WeChat pay: its prepay id).
     */
    private static Object createPaymentOrder(ApiServer.Call call) {
        JsonObject order = orders.get(call.param("orderId", ""));
        String type = call.param("paymentType", "");
        if (order == null) {
            return ApiServer.error(404, "no such order");
        }
        if (!order.getAsJsonArray("paymentList").toString().contains("\"" + type + "\"")) {
            return ApiServer.error(400, "payment type not offered for this order: " + type);
        }
        order.addProperty("paymentType", type);
        JsonObject data = new JsonObject();
        data.addProperty("orderId", order.get("orderId").getAsString());
        data.addProperty("paymentType", type);
        if ("MIPAY".equals(type)) {
            data.addProperty("service", "deduct");
            data.addProperty("param", "");
        } else {
            data.addProperty("service", "pay");
            data.addProperty("param", "out_trade_no=" + order.get("orderId").getAsString()
                    + "&total_fee=" + order.get("feeValue").getAsLong()
                    + "&subject=" + order.get("displayName").getAsString());
        }
        return ApiServer.ok(data);
    }

    /** The order's trade state as the stand-in keeps it: unpaid, nothing paid. */
    private static Object queryTradeResult(ApiServer.Call call) {
        JsonObject order = orders.get(call.param("orderId", ""));
        if (order == null) {
            return ApiServer.error(404, "no such order");
        }
        JsonObject data = new JsonObject();
        data.addProperty("orderId", order.get("orderId").getAsString());
        data.addProperty("paymentStatus", order.get("paymentStatus").getAsString());
        data.addProperty("paymentType", order.has("paymentType") ? order.get("paymentType").getAsString() : "");
        data.addProperty("buyerPayAmount", 0);
        return ApiServer.ok(data);
    }

    /** A bank card chosen in the Mi pay wallet: the stand-in knows no cards, so none is chosen. */
    private static Object decrypt(ApiServer.Call call) {
        return ApiServer.error(404, "no bank card chosen");
    }
}
