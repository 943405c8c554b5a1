// Server stand-in area of the main screen: the shelf's recommendations, the store's banners and
// floors (seed.json "banners", "floors"), the server dialogs ("dialogs": by location or id, and
// their web pages), the user's latest orders and stars.
package com.zenrivo.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static com.zenrivo.standin.ApiServer.OK;
import static com.zenrivo.standin.ApiServer.PARAM_ERROR;
import static com.zenrivo.standin.ApiServer.answer;
import static com.zenrivo.standin.ApiServer.text;

public class IndexArea implements ApiServer.Area {
    private final ApiServer server;

    IndexArea(ApiServer server) {
        this.server = server;
    }

    @Override
    public MockResponse dispatch(String path, RecordedRequest request, ApiServer.User user, JsonElement data, JsonElement reqId) {
        HttpUrl base = request.getRequestUrl().resolve("/");
        CatalogueArea catalogue = server.area(CatalogueArea.class);
        if (path.startsWith("webpage/dialog/")) {
            JsonObject dialog = CatalogueArea.find(server.seed.getAsJsonArray("dialogs"), Long.parseLong(path.replaceAll("\\D", "")));
            return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                    .setBody("<!DOCTYPE html><html><body><h3>" + text(dialog, "title") + "</h3></body></html>");
        }
        switch (path) {
            case "bookshelf/getRecommendNovel": {
                // the editors' first floor, less what the user already shelved
                JsonArray result = new JsonArray();
                for (JsonElement id : server.seed.getAsJsonArray("floors").get(0).getAsJsonObject().getAsJsonArray("novels")) {
                    if (user == null || !user.shelf.contains(id.getAsLong())) result.add(catalogue.novelVo(catalogue.novel(id.getAsLong()), user, base));
                }
                return answer(reqId, OK, "ok", result);
            }
            case "banner/getBanners": {
                JsonArray result = new JsonArray();
                for (JsonElement b : server.seed.getAsJsonArray("banners")) {
                    JsonObject banner = b.getAsJsonObject().deepCopy();
                    banner.addProperty("imageUrl", base.resolve("cover/" + banner.get("novelId").getAsLong() + ".png").toString());
                    result.add(banner);
                }
                return answer(reqId, OK, "ok", result);
            }
            case "floor/getFloorInfo": {
                JsonArray result = new JsonArray();
                // the floors placed under the key asked for ("home", "search_trending", ...), paged
                List<JsonElement> placed = new ArrayList<>();
                for (JsonElement f : server.seed.getAsJsonArray("floors")) {
                    if (f.getAsJsonObject().get("key").equals(data.getAsJsonObject().get("data"))) placed.add(f);
                }
                for (JsonElement f : CatalogueArea.page(placed, data.getAsJsonObject())) {
                    JsonObject floor = f.getAsJsonObject();
                    JsonObject vo = new JsonObject();
                    vo.add("id", floor.get("id"));
                    vo.add("name", floor.get("name"));
                    vo.add("type", floor.get("type"));
                    JsonArray novels = new JsonArray();
                    for (JsonElement id : floor.getAsJsonArray("novels")) novels.add(catalogue.novelVo(catalogue.novel(id.getAsLong()), user, base));
                    vo.add("recommendList", novels);
                    result.add(vo);
                }
                return answer(reqId, OK, "ok", result);
            }
            case "dialog/getDialogInfo": {
                if (data == null || !data.isJsonObject() || !data.getAsJsonObject().has("location")) return answer(reqId, PARAM_ERROR, "param error", null);
                JsonArray result = new JsonArray();
                for (JsonElement d : server.seed.getAsJsonArray("dialogs")) {
                    if (d.getAsJsonObject().get("location").equals(data.getAsJsonObject().get("location"))) result.add(dialogVo(d.getAsJsonObject(), base));
                }
                return answer(reqId, OK, "ok", result);
            }
            case "dialog/getDialogInfoById": {
                JsonObject dialog = data == null || data.isJsonNull() ? null : CatalogueArea.find(server.seed.getAsJsonArray("dialogs"), data.getAsLong());
                return dialog == null ? answer(reqId, PARAM_ERROR, "no such dialog", null) : answer(reqId, OK, "ok", dialogVo(dialog, base));
            }
            case "order/getUserPreviousOrders": {
                // the user's latest coin orders (as many as asked), newest first; status 1 is paid
                if (user == null) return ApiServer.unauthorized();
                List<PayArea.Order> orders = new ArrayList<>();
                for (PayArea.Order order : server.orders().values()) if (order.user == user) orders.add(0, order);
                JsonArray result = new JsonArray();
                for (PayArea.Order order : orders.subList(0, Math.min(orders.size(), data == null || data.isJsonNull() ? 1 : data.getAsInt()))) {
                    JsonObject vo = new JsonObject();
                    vo.addProperty("orderSn", order.orderSn);
                    vo.addProperty("status", order.status.equals("paid") ? 1 : 0);
                    vo.add("price", order.coinPackage.get("cashAmount"));
                    result.add(vo);
                }
                return answer(reqId, OK, "ok", result);
            }
            case "star/getUserStars":
                if (user == null) return ApiServer.unauthorized();
                return answer(reqId, OK, "ok", new JsonPrimitive(user.stars));
            default:
                return null;
        }
    }

    private static JsonObject dialogVo(JsonObject dialog, HttpUrl base) {
        JsonObject vo = new JsonObject();
        vo.add("id", dialog.get("id"));
        vo.add("showStyle", dialog.get("showStyle"));
        vo.addProperty("contentHeight", 240);
        vo.addProperty("contentUri", base.resolve("webpage/dialog/" + dialog.get("id").getAsLong() + ".html").toString());
        return vo;
    }
}
