// Stand-in for the server's recharge area: the recharge page, coin orders, payment methods, the
// payment providers' charge endpoints and the pop-up dialogs' action reports. An order is created
// unpaid; a charge leaves it pending; only confirmPayment (a test's own call, as a provider's notice
// would be) marks it paid, which credits the package's coins to the order's user once.
package com.zenrivo.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

class PayArea implements ApiServer.Area {

    /** A coin order as the server keeps it. */
    public static class Order {
        public String orderSn;
        public ApiServer.User user;
        public JsonObject coinPackage;
        public String status = "unpaid";
        public String provider;
    }

    private final ApiServer server;
    final Map<String, Order> orders = new LinkedHashMap<>();
    /** Each dialog action reported: "show:<dialogId>" or "close:<dialogId>". */
    final List<String> dialogActions = new ArrayList<>();
    private int nextOrder = 1;

    PayArea(ApiServer server) {
        this.server = server;
    }

    @Override
    public MockResponse dispatch(String path, RecordedRequest request, ApiServer.User user, JsonElement data, JsonElement reqId) {
        if (path.equals("webpage/ui/recharge.html")) return rechargePage();
        if (!path.startsWith("coin/getCoinOrderInfo") && !path.startsWith("order/") && !path.equals("dialog/actionCallback")) {
            return null;
        }
        if (user == null) return ApiServer.unauthorized();
        JsonObject bean = data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
        switch (path) {
            case "coin/getCoinOrderInfo": {
                JsonObject coinPackage = coinPackage(bean.get("priceId"));
                if (coinPackage == null) return ApiServer.answer(reqId, 131, "Price not available", null);
                Order order = new Order();
                order.orderSn = "CO" + (nextOrder++);
                order.user = user;
                order.coinPackage = coinPackage;
                orders.put(order.orderSn, order);
                JsonObject vo = new JsonObject();
                vo.addProperty("orderSn", order.orderSn);
                vo.addProperty("price", coinPackage.get("cashAmount").getAsInt());
                return ApiServer.answer(reqId, ApiServer.OK, "ok", vo);
            }
            case "order/getPaymentMethods":
                return ApiServer.answer(reqId, ApiServer.OK, "ok", server.seed.get("paymentMethods"));
            case "order/midtrans/gopayCharge":
            case "order/xendit/ovoCharge": {
                boolean gopay = path.endsWith("gopayCharge");
                Order order = usersOrder(user, ApiServer.text(bean, gopay ? "orderId" : "orderSn"));
                if (order == null) return ApiServer.answer(reqId, 113, "orderNotExist", null);
                if (order.status.equals("paid")) return ApiServer.answer(reqId, 156, "Order Already Paid", null);
                order.status = "pending";
                order.provider = gopay ? "gopay" : "ovo";
                return ApiServer.answer(reqId, ApiServer.OK, "ok", new com.google.gson.JsonPrimitive(
                        gopay ? "gojek://gopay/merchanttransfer?order=" + order.orderSn : "Success"));
            }
            case "order/notify/gpInapp": {
                Order order = usersOrder(user, ApiServer.text(bean, "orderSn"));
                if (order == null || ApiServer.text(bean, "purchaseToken") == null) return ApiServer.answer(reqId, 113, "orderNotExist", null);
                if (order.status.equals("unpaid")) order.status = "pending";
                order.provider = "google";
                return ApiServer.answer(reqId, ApiServer.OK, "ok", null);
            }
            case "order/getOrderStatus": {
                Order order = usersOrder(user, data == null || data.isJsonNull() ? null : data.getAsString());
                if (order == null) return ApiServer.answer(reqId, 113, "orderNotExist", null);
                return ApiServer.answer(reqId, ApiServer.OK, "ok", new com.google.gson.JsonPrimitive(order.status.equals("paid")));
            }
            case "dialog/actionCallback":
                if (bean.get("dialogId") == null || ApiServer.text(bean, "action") == null) {
                    return ApiServer.answer(reqId, ApiServer.PARAM_ERROR, "param error", null);
                }
                dialogActions.add(ApiServer.text(bean, "action") + ":" + bean.get("dialogId").getAsLong());
                return ApiServer.answer(reqId, ApiServer.OK, "ok", null);
            default:
                return null;
        }
    }

    /** A provider's notice that the order was paid: the order's user gets the package's coins, once. */
    synchronized boolean confirmPayment(String orderSn) {
        Order order = orders.get(orderSn);
        if (order == null || !order.status.equals("pending")) return false;
        order.status = "paid";
        order.user.coin += order.coinPackage.get("coin").getAsInt();
        return true;
    }

    private Order usersOrder(ApiServer.User user, String orderSn) {
        Order order = orderSn == null ? null : orders.get(orderSn);
        return order != null && order.user == user ? order : null;
    }

    private JsonObject coinPackage(JsonElement id) {
        if (id == null || id.isJsonNull()) return null;
        for (JsonElement p : server.seed.getAsJsonArray("coinPackages")) {
            if (p.getAsJsonObject().get("id").getAsLong() == id.getAsLong()) return p.getAsJsonObject();
        }
        return null;
    }

    /** Plain HTML listing the coin packages; each one asks the page's bridge to pay for it. */
    private MockResponse rechargePage() {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Top up coins</title>"
                + "<script>function isDialogClosable(){return true}</script></head><body><h3>Top up coins</h3>");
        JsonArray packages = server.seed.getAsJsonArray("coinPackages");
        for (JsonElement p : packages) {
            JsonObject o = p.getAsJsonObject();
            html.append("<p><button onclick='AndroidWebView.openPay(").append(quote(o.toString())).append(")'>")
                    .append(o.get("coin").getAsInt()).append(" coins - Rp ").append(o.get("cashAmount").getAsInt())
                    .append("</button></p>");
        }
        html.append("</body></html>");
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(html.toString());
    }

    private static String quote(String json) {
        return "\"" + json.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
