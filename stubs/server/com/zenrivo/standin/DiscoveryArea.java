// Server stand-in area: finding novels (categories, search, ranks and their boards, floors, an
// author's novels, similar and recommended novels), from the novels of seed.json (see
// CatalogueArea).
package com.zenrivo.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static com.zenrivo.standin.ApiServer.OK;
import static com.zenrivo.standin.ApiServer.PARAM_ERROR;
import static com.zenrivo.standin.ApiServer.answer;
import static com.zenrivo.standin.ApiServer.text;
import static com.zenrivo.standin.CatalogueArea.find;
import static com.zenrivo.standin.CatalogueArea.list;
import static com.zenrivo.standin.CatalogueArea.page;

public class DiscoveryArea implements ApiServer.Area {
    private final ApiServer server;

    DiscoveryArea(ApiServer server) {
        this.server = server;
    }

    @Override
    public MockResponse dispatch(String path, RecordedRequest request, ApiServer.User user, JsonElement data, JsonElement reqId) {
        HttpUrl base = request.getRequestUrl().resolve("/");
        CatalogueArea catalogue = server.area(CatalogueArea.class);
        JsonObject query = data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
        JsonElement key = query.get("data");
        List<JsonElement> found = new ArrayList<>();
        switch (path) {
            case "webpage/ui/rankRules.html": {
                // the rules page of the boards: each board and what it ranks
                StringBuilder html = new StringBuilder("<!DOCTYPE html><html><body><h3>Boards</h3>");
                for (JsonElement r : server.seed.getAsJsonArray("ranks")) {
                    html.append("<p><b>").append(text(r.getAsJsonObject(), "name")).append("</b>: ")
                            .append(text(r.getAsJsonObject(), "description")).append("</p>");
                }
                return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(html.append("</body></html>").toString());
            }
            case "novel/getNovelTypeList":
                return answer(reqId, OK, "ok", server.seed.get("categories"));
            case "novel/getAll":
                // the novels of a category (all of them for -1)
                for (JsonObject n : catalogue.novels()) {
                    if (key == null || key.isJsonNull() || key.getAsLong() == -1 || n.get("typeId").getAsLong() == key.getAsLong()) found.add(n);
                }
                return answer(reqId, OK, "ok", novelVos(page(found, query), user, base));
            case "search/getSearchResult": {
                // titles and authors that hold the keyword
                String keyword = key == null || key.isJsonNull() ? "" : key.getAsString().trim().toLowerCase(Locale.ROOT);
                if (keyword.isEmpty()) return answer(reqId, PARAM_ERROR, "no keyword", null);
                for (JsonObject n : catalogue.novels()) {
                    String author = text(find(server.seed.getAsJsonArray("authors"), n.get("authorId").getAsLong()), "name");
                    if ((text(n, "name") + "\n" + author).toLowerCase(Locale.ROOT).contains(keyword)) found.add(n);
                }
                return answer(reqId, OK, "ok", novelVos(page(found, query), user, base));
            }
            case "floor/getNovelInFloor": {
                JsonObject floor = key == null ? null : find(server.seed.getAsJsonArray("floors"), key.getAsLong());
                if (floor == null) return answer(reqId, PARAM_ERROR, "no such floor", null);
                return answer(reqId, OK, "ok", novelVos(page(novels(floor), query), user, base));
            }
            case "rank/getRankList": {
                JsonArray ranks = new JsonArray();
                for (JsonElement r : server.seed.getAsJsonArray("ranks")) {
                    JsonObject rank = r.getAsJsonObject().deepCopy();
                    rank.remove("novels");
                    ranks.add(rank);
                }
                return answer(reqId, OK, "ok", ranks);
            }
            case "rank/getRankById": {
                // one board: its novels in rank order
                JsonObject rank = query.has("id") ? find(server.seed.getAsJsonArray("ranks"), query.get("id").getAsLong()) : null;
                if (rank == null) return answer(reqId, PARAM_ERROR, "no such rank", null);
                JsonObject vo = new JsonObject();
                vo.add("list", rankVos(novels(rank), base));
                return answer(reqId, OK, "ok", vo);
            }
            case "rank/getMoreBetterNovel":
                // the bestsellers: the first rank, paged
                return answer(reqId, OK, "ok", array(page(list(rankVos(novels(server.seed.getAsJsonArray("ranks").get(0).getAsJsonObject()), base)), query)));
            case "novel/getNovelByAuthor": {
                JsonObject author = data == null || data.isJsonNull() ? null : find(server.seed.getAsJsonArray("authors"), data.getAsLong());
                if (author == null) return answer(reqId, PARAM_ERROR, "no such author", null);
                for (JsonObject n : catalogue.novels()) if (n.get("authorId").equals(author.get("id"))) found.add(n);
                JsonObject vo = author.deepCopy();
                vo.add("novels", novelVos(found, user, base));
                return answer(reqId, OK, "ok", vo);
            }
            case "novel/getSimilarNovel": {
                // the other novels of its category
                JsonObject novel = data == null || data.isJsonNull() ? null : catalogue.novel(data.getAsLong());
                if (novel == null) return answer(reqId, PARAM_ERROR, "no such novel", null);
                for (JsonObject n : catalogue.novels()) {
                    if (n != novel && n.get("typeId").equals(novel.get("typeId"))) found.add(n);
                }
                return answer(reqId, OK, "ok", novelVos(found, user, base));
            }
            case "novel/getNovelDetailPageRecommend":
                // the first floor's novels
                return answer(reqId, OK, "ok", novelVos(novels(server.seed.getAsJsonArray("floors").get(0).getAsJsonObject()), user, base));
            default:
                return null;
        }
    }

    private static JsonArray array(List<JsonElement> items) {
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        return array;
    }

    /** The novels that a rank or floor lists, in its order. */
    private List<JsonElement> novels(JsonObject rankOrFloor) {
        List<JsonElement> novels = new ArrayList<>();
        for (JsonElement id : rankOrFloor.getAsJsonArray("novels")) novels.add(server.area(CatalogueArea.class).novel(id.getAsLong()));
        return novels;
    }

    private JsonArray novelVos(List<JsonElement> novels, ApiServer.User user, HttpUrl base) {
        JsonArray vos = new JsonArray();
        for (JsonElement n : novels) vos.add(server.area(CatalogueArea.class).novelVo(n.getAsJsonObject(), user, base));
        return vos;
    }

    /** The app's CommonRankVo rows of the novels, ranked from 1 in list order. */
    private JsonArray rankVos(List<JsonElement> novels, HttpUrl base) {
        JsonArray rows = new JsonArray();
        for (JsonElement n : novels) {
            JsonObject novel = server.area(CatalogueArea.class).novelVo(n.getAsJsonObject(), null, base);
            JsonObject row = new JsonObject();
            row.add("novelId", novel.get("id"));
            row.add("name", novel.get("name"));
            row.add("author", novel.get("authorName"));
            row.add("brief", novel.get("brief"));
            row.add("realWordCount", novel.get("realWordCount"));
            row.add("typeName", novel.get("typeName"));
            row.add("coverUrl", novel.get("coverUrl"));
            row.addProperty("rank", rows.size() + 1);
            rows.add(row);
        }
        return rows;
    }
}
