// Server stand-in area: chapter downloads. A novel's download info and chapter list, the chapters
// the user bought, the coin packages, and buying chapters in a batch (the coins are taken and the
// chapters unlocked for the user, or nothing at all when the balance is short).
package com.zenrivo.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static com.zenrivo.standin.ApiServer.OK;
import static com.zenrivo.standin.ApiServer.PARAM_ERROR;
import static com.zenrivo.standin.ApiServer.answer;

public class DownloadArea implements ApiServer.Area {
    private final ApiServer server;

    DownloadArea(ApiServer server) {
        this.server = server;
    }

    @Override
    public MockResponse dispatch(String path, RecordedRequest request, ApiServer.User user, JsonElement data, JsonElement reqId) {
        if (!path.matches("novel/(getDownloadInfo|getDownloadChapterList|getChargeChapterIds)|coin/(getCoinPriceList|buyChapterBatch)")) {
            return null;
        }
        if (user == null && !path.equals("coin/getCoinPriceList")) return ApiServer.unauthorized();
        CatalogueArea catalogue = server.area(CatalogueArea.class);
        HttpUrl base = request.getRequestUrl().resolve("/");
        if (path.equals("coin/getCoinPriceList")) return answer(reqId, OK, "ok", server.seed.get("coinPackages"));
        if (path.equals("coin/buyChapterBatch")) return buy(reqId, user, data, base);
        JsonElement id = data != null && data.isJsonObject() ? data.getAsJsonObject().get("novelId") : data;
        JsonObject novel = id == null || id.isJsonNull() ? null : catalogue.novel(id.getAsLong());
        if (novel == null) return answer(reqId, PARAM_ERROR, "no such novel", null);
        JsonArray chapters = novel.getAsJsonArray("chapters");
        switch (path) {
            case "novel/getDownloadInfo": {
                int unbought = 0;
                for (JsonElement c : chapters) {
                    if (!CatalogueArea.readable(c.getAsJsonObject(), user)) unbought += c.getAsJsonObject().get("price").getAsInt();
                }
                JsonObject info = new JsonObject();
                info.add("novelId", novel.get("id"));
                info.addProperty("chapterCount", chapters.size());
                info.addProperty("unboughtPrice", unbought);
                return answer(reqId, OK, "ok", info);
            }
            case "novel/getDownloadChapterList": {
                JsonArray list = new JsonArray();
                for (JsonElement c : chapters) list.add(catalogue.chapterVo(c.getAsJsonObject(), user, base));
                return answer(reqId, OK, "ok", list);
            }
            default: {
                JsonArray bought = new JsonArray();
                for (JsonElement c : chapters) {
                    long chapterId = c.getAsJsonObject().get("id").getAsLong();
                    if (user.unlockedChapters.contains(chapterId)) bought.add(chapterId);
                }
                return answer(reqId, OK, "ok", bought);
            }
        }
    }

    /** All the chapters or none: each must be a paid chapter not unlocked yet, and the balance must cover them. */
    private MockResponse buy(JsonElement reqId, ApiServer.User user, JsonElement data, HttpUrl base) {
        CatalogueArea catalogue = server.area(CatalogueArea.class);
        if (data == null || !data.isJsonArray() || data.getAsJsonArray().size() == 0) return answer(reqId, PARAM_ERROR, "param error", null);
        List<JsonObject> chapters = new ArrayList<>();
        int price = 0;
        for (JsonElement id : data.getAsJsonArray()) {
            JsonObject chapter = catalogue.chapter(id.getAsLong());
            if (chapter == null || CatalogueArea.readable(chapter, user)) return answer(reqId, PARAM_ERROR, "param error", null);
            chapters.add(chapter);
            price += chapter.get("price").getAsInt();
        }
        if (user.coin < price) return answer(reqId, RewardArea.BALANCE_NOT_ENOUGH, "Insufficient balance", null);
        user.coin -= price;
        JsonArray result = new JsonArray();
        for (JsonObject chapter : chapters) {
            user.unlockedChapters.add(chapter.get("id").getAsLong());
            result.add(catalogue.chapterVo(chapter, user, base));
        }
        JsonObject record = new JsonObject();
        record.addProperty("coin", price);
        record.addProperty("description", chapters.size() + " chapters of "
                + catalogue.novel(chapters.get(0).get("id").getAsLong() / 100).get("name").getAsString());
        user.addRecord("consume", record);
        return answer(reqId, OK, "ok", result);
    }
}
