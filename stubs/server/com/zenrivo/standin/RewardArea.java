// Server stand-in area: gifts to novels. The gifts of seed.json, a gift given for coins (the
// coins are taken, the gift's stars given), a gift ordered for money (paid through the pay area;
// only a confirmed payment gives it), the payment methods of a place of payment, and the boards of
// who gave most to a chapter, to a novel and to all novels.
package com.zenrivo.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static com.zenrivo.standin.ApiServer.OK;
import static com.zenrivo.standin.ApiServer.PARAM_ERROR;
import static com.zenrivo.standin.ApiServer.answer;

public class RewardArea implements ApiServer.Area {
    static final int BALANCE_NOT_ENOUGH = 140;

    /** A gift given: who, to which novel and chapter (0: none), how many coins it was worth. */
    public static class Gift {
        public ApiServer.User user;
        public long novelId;
        public long chapterId;
        public int coins;
    }

    private final ApiServer server;
    /** The gifts given, oldest first. */
    public final List<Gift> gifts = new ArrayList<>();
    /** The gifts ordered for money and not yet paid, by order number. */
    private final Map<String, Gift> giftOrders = new HashMap<>();
    private int nextOrder = 1;

    RewardArea(ApiServer server) {
        this.server = server;
    }

    /** A confirmed payment: if the order was a gift's, the gift is given (false for other orders). */
    boolean paid(PayArea.Order order) {
        Gift gift = giftOrders.remove(order.orderSn);
        if (gift == null) return false;
        gifts.add(gift);
        return true;
    }

    @Override
    public MockResponse dispatch(String path, RecordedRequest request, ApiServer.User user, JsonElement data, JsonElement reqId) {
        if (!path.startsWith("reward/") && !path.equals("order/getAllPaymentMethods")) return null;
        if (user == null && !path.matches("reward/getReward(Chapter|Novel)?AllUser")) return ApiServer.unauthorized();
        JsonObject query = data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
        switch (path) {
            case "reward/getRewardProps":
                return answer(reqId, OK, "ok", server.seed.get("gifts"));
            case "order/getAllPaymentMethods":
                return answer(reqId, OK, "ok", server.seed.get("paymentMethods"));
            case "reward/rewardNovel":
            case "reward/getRewardOrder": {
                JsonObject prop = prop(query);
                long novelId = query.has("novelId") ? query.get("novelId").getAsLong() : 0;
                if (prop == null || server.area(CatalogueArea.class).novel(novelId) == null) {
                    return answer(reqId, PARAM_ERROR, "param error", null);
                }
                Gift gift = new Gift();
                gift.user = user;
                gift.novelId = novelId;
                gift.chapterId = query.has("chapterId") ? query.get("chapterId").getAsLong() : 0;
                gift.coins = prop.get("price").getAsInt();
                if (path.equals("reward/getRewardOrder")) return order(reqId, user, gift, prop);
                if (user.coin < gift.coins) return answer(reqId, BALANCE_NOT_ENOUGH, "Insufficient balance", null);
                user.coin -= gift.coins;
                JsonObject record = new JsonObject();
                record.addProperty("coin", gift.coins);
                record.addProperty("description", "Gift " + prop.get("name").getAsString() + " to "
                        + server.area(CatalogueArea.class).novel(novelId).get("name").getAsString());
                user.addRecord("consume", record);
                int stars = prop.get("stars").getAsInt();
                if (stars > 0) {
                    user.stars += stars;
                    JsonObject starRecord = new JsonObject();
                    starRecord.addProperty("stars", stars);
                    starRecord.addProperty("description", "Gift " + prop.get("name").getAsString());
                    user.addRecord("starIncome", starRecord);
                }
                gifts.add(gift);
                return answer(reqId, OK, "ok", null);
            }
            case "reward/getRewardChapterAllUser":
                return answer(reqId, OK, "ok", board(query, "chapter"));
            case "reward/getRewardNovelAllUser":
                return answer(reqId, OK, "ok", board(query, "novel"));
            case "reward/getRewardAllUser":
                return answer(reqId, OK, "ok", board(query, null));
            default:
                return null;
        }
    }

    private MockResponse order(JsonElement reqId, ApiServer.User user, Gift gift, JsonObject prop) {
        PayArea.Order order = new PayArea.Order();
        order.orderSn = "GO" + nextOrder++;
        order.user = user;
        order.coinPackage = new JsonObject();
        order.coinPackage.addProperty("coin", 0);
        order.coinPackage.add("cashAmount", prop.get("price"));
        server.orders().put(order.orderSn, order);
        giftOrders.put(order.orderSn, gift);
        JsonObject vo = new JsonObject();
        vo.addProperty("orderSn", order.orderSn);
        vo.add("price", prop.get("price"));
        return answer(reqId, OK, "ok", vo);
    }

    private JsonObject prop(JsonObject query) {
        if (!query.has("propId")) return null;
        return CatalogueArea.find(server.seed.getAsJsonArray("gifts"), query.get("propId").getAsLong());
    }

    /** One page of the givers of a chapter's, a novel's or all (kind null) gifts, who gave most first. */
    private JsonArray board(JsonObject query, String kind) {
        long id = query.has("data") && !query.get("data").isJsonNull() ? query.get("data").getAsLong() : 0;
        Map<ApiServer.User, Integer> totals = new LinkedHashMap<>();
        for (Gift gift : gifts) {
            if (kind == null || (kind.equals("novel") ? gift.novelId : gift.chapterId) == id) {
                totals.merge(gift.user, gift.coins, Integer::sum);
            }
        }
        List<JsonElement> rows = new ArrayList<>();
        totals.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).forEach(e -> {
            JsonObject row = new JsonObject();
            row.addProperty("userId", e.getKey().id);
            row.addProperty("userName", e.getKey().name);
            row.addProperty("portrait", e.getKey().portrait);
            row.addProperty("coin", e.getValue());
            rows.add(row);
        });
        JsonArray page = new JsonArray();
        for (JsonElement row : CatalogueArea.page(rows, query)) page.add(row);
        return page;
    }
}
