// Server stand-in area: the user's records (coin income and spending, recharge and VIP orders,
// stars, notices), VIP prices and orders, phone binding by SMS code, and auto-buy.
package com.zenrivo.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static com.zenrivo.standin.ApiServer.OK;
import static com.zenrivo.standin.ApiServer.PARAM_ERROR;
import static com.zenrivo.standin.ApiServer.answer;
import static com.zenrivo.standin.ApiServer.text;

/**
 * Each call to dispatch answers only its own paths and returns null for any other, so the server
 * can offer that request to another area.
 */
public class AccountArea implements ApiServer.Area {
    /**
     * Result code for a wrong or missing SMS code, given by bindPhone and unbindPhone.
     */
    static final int CODE_ERROR = 2;

    private final ApiServer server;
    private final SecureRandom random = new SecureRandom();
    /** The last code sent to each phone number, as the SMS brings it. */
    private final Map<String, String> codes = new HashMap<>();
    /**
     * VIP order numbers, each mapped to the seed price entry it was made from, until paid removes
     * it.
     */
    private final Map<String, JsonObject> vipOrders = new HashMap<>();
    private final Set<Long> autoBuy = new HashSet<>();
    /**
     * Counter behind the VIP order numbers "VO1", "VO2" and so on.
     */
    private long nextOrderId = 1;

    AccountArea(ApiServer server) {
        this.server = server;
    }

    /** The code last sent by SMS to this number, or null. */
    public String smsCode(String phone) {
        // The public accessors lock the shared server object before they touch these collections.
        synchronized (server) {
            return codes.get(phone);
        }
    }

    public boolean autoBuy(ApiServer.User user) {
        synchronized (server) {
            return autoBuy.contains(user.id);
        }
    }

    public void setAutoBuy(ApiServer.User user, boolean on) {
        synchronized (server) {
            if (on) autoBuy.add(user.id); else autoBuy.remove(user.id);
        }
    }

    /**
     * A paid order (confirmed by the pay area): a recharge record; for a VIP order, the user
     * becomes VIP for the plan's days, with a VIP record instead.
     */
    void paid(PayArea.Order order) {
        // Removing the entry makes a VIP order grant its days only once; a coin order's number was
        // never added, so price is null.
        JsonObject price = vipOrders.remove(order.orderSn);
        JsonObject record = new JsonObject();
        if (price != null) {
            long now = System.currentTimeMillis() / 1000;
            order.user.vip = 1;
            // Days are added to whichever is later, now or the current expiry: with now 1000, an
            // expired vipExpireAt of 500 and 30 days, the result is 1000 + 2592000.
            order.user.vipExpireAt = Math.max(now, order.user.vipExpireAt) + price.get("days").getAsLong() * 86400;
            record.addProperty("description", text(price, "name"));
            record.add("money", price.get("discountPrice"));
        } else {
            // A VIP order also carries coin 0, but it takes the branch above, so only coin
            // packages reach this line.
            record.addProperty("description", order.coinPackage.get("coin").getAsInt() + " coins");
            record.add("money", order.coinPackage.get("cashAmount"));
        }
        order.user.addRecord(price != null ? "vipOrder" : "order", record);
    }

    @Override
    public MockResponse dispatch(String path, RecordedRequest request, ApiServer.User user, JsonElement data, JsonElement reqId) {
        // Served as a seed HTML page ahead of the path filter and the login check, so no user is
        // needed.
        if (path.equals("webpage/ui/starRules.html")) {
            return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(server.seed.get("starRules").getAsString());
        }
        String kind = recordKind(path);
        if (kind == null && !path.startsWith("vip/") && !path.equals("app/automaticBuy")
                && !path.matches("user/(requestVerificationCode|bindPhone|unbindPhone|resetAutomaticBuy)")) {
            return null;
        }
        // The VIP price list is the only path here that answers without a user.
        if (user == null && !path.equals("vip/getVipPriceList")) return ApiServer.unauthorized();
        // A missing or non-object body counts as an empty query, so page 1 and size 10 apply.
        JsonObject query = data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
        if (kind != null) {
            // For star details, data 0 selects income records and any other number selects
            // transfer records.
            if (path.equals("star/getStarDetails") && query.has("data")) {
                kind = query.get("data").getAsInt() == 0 ? "starIncome" : "starTransfer";
            }
            // A kind the user has no records of gives an empty array.
            return answer(reqId, OK, "ok", page(user.records.getOrDefault(kind, Collections.emptyList()), query));
        }
        switch (path) {
            case "vip/getVipPriceList":
                return answer(reqId, OK, "ok", server.seed.get("vipPrices"));
            case "vip/getVipOrderInfo": {
                JsonObject price = null;
                // The last entry whose id equals data wins; null data matches none, which gives
                // PARAM_ERROR.
                for (JsonElement p : server.seed.getAsJsonArray("vipPrices")) {
                    if (data != null && p.getAsJsonObject().get("id").getAsLong() == data.getAsLong()) price = p.getAsJsonObject();
                }
                if (price == null) return answer(reqId, PARAM_ERROR, "param error", null);
                // paid through the pay area like a coin order, for no coins
                PayArea.Order order = new PayArea.Order();
                order.orderSn = "VO" + nextOrderId++;
                order.user = user;
                // The copy keeps the coin 0 below out of the shared seed, while vipOrders keeps
                // the unchanged price.
                order.coinPackage = price.deepCopy();
                order.coinPackage.addProperty("coin", 0);
                server.orders().put(order.orderSn, order);
                vipOrders.put(order.orderSn, price);
                JsonObject vo = new JsonObject();
                vo.addProperty("orderSn", order.orderSn);
                return answer(reqId, OK, "ok", vo);
            }
            case "user/requestVerificationCode": {
                // Type 2 sends the code to the user's bound phone; any other request takes the
                // phone from the query.
                String phone = query.has("type") && query.get("type").getAsInt() == 2 ? user.phone : text(query, "phone");
                if (phone == null || !phone.matches("\\d{8,15}")) return answer(reqId, PARAM_ERROR, "param error", null);
                // Padded to four digits, so 42 becomes "0042"; a new request replaces the number's
                // previous code.
                codes.put(phone, String.format("%04d", random.nextInt(10000)));
                return answer(reqId, OK, "ok", null);
            }
            case "user/bindPhone": {
                String phone = text(query, "phone");
                // A missing phone or code also counts as a wrong code.
                if (phone == null || !checkCode(phone, text(query, "code"))) return answer(reqId, CODE_ERROR, "wrong code", null);
                user.phone = phone;
                return answer(reqId, OK, "ok", null);
            }
            case "user/unbindPhone":
                // Here the body is the code itself, checked against the phone the user has bound.
                if (user.phone == null || data == null || !checkCode(user.phone, data.getAsString())) {
                    return answer(reqId, CODE_ERROR, "wrong code", null);
                }
                user.phone = null;
                return answer(reqId, OK, "ok", null);
            case "user/resetAutomaticBuy":
                autoBuy.remove(user.id);
                return answer(reqId, OK, "ok", null);
            case "app/automaticBuy":
                // True turns auto-buy on; false or a missing body turns it off.
                if (data != null && data.getAsBoolean()) autoBuy.add(user.id); else autoBuy.remove(user.id);
                return answer(reqId, OK, "ok", null);
            // Other vip/ paths pass the filter but end here with null.
            default:
                return null;
        }
    }

    /** A code is good once. */
    private boolean checkCode(String phone, String code) {
        // A wrong code leaves the stored code in place, so the user can retry; a right one is
        // removed.
        if (code == null || !code.equals(codes.get(phone))) return false;
        codes.remove(phone);
        return true;
    }

    private static String recordKind(String path) {
        switch (path) {
            case "coin/getIncomeRecord": return "income";
            case "coin/getConsumeRecord": return "consume";
            case "order/getOrderRecord": return "order";
            case "order/getVipOrderRecord": return "vipOrder";
            case "star/getStarDetails": return "starIncome";
            case "comment/getNotices": return "notice";
            default: return null;
        }
    }

    /** One page of the records, newest first (page from 1). */
    private static JsonArray page(List<JsonObject> records, JsonObject query) {
        int page = query.has("page") ? query.get("page").getAsInt() : 1;
        int size = query.has("pageSize") ? query.get("pageSize").getAsInt() : 10;
        JsonArray result = new JsonArray();
        // The walk goes backwards from the end: with 25 records and size 10, page 2 starts at
        // index 14 and gives 14 down to 5, page 3 gives 4 down to 0, and page 4 starts below zero
        // and gives an empty array.
        for (int i = records.size() - 1 - (page - 1) * size, n = 0; i >= 0 && n < size; i--, n++) {
            result.add(records.get(i));
        }
        return result;
    }
}
