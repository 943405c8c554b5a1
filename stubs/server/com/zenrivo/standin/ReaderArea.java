// Server stand-in area: the reader's chapter purchase (the prices a user pays for one chapter,
// a few, or the rest of a novel, VIP users a fifth less; coins are taken and the chapters unlocked
// for that user), the user's bookmarks (kept with the user), chapter error reports, and the word on
// leaving a novel that is not on the user's shelf (its clicks kept).
package com.zenrivo.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static com.zenrivo.standin.ApiServer.OK;
import static com.zenrivo.standin.ApiServer.PARAM_ERROR;
import static com.zenrivo.standin.ApiServer.answer;

public class ReaderArea implements ApiServer.Area {
    static final int BALANCE_SHORT = 3;
    /** The chapters of the "several" option. */
    static final int SEVERAL = 3;

    private final ApiServer server;
    private long nextBookmarkId = 1;
    /** The chapter errors readers reported, oldest first. */
    private final List<JsonObject> reports = new ArrayList<>();
    /** The targets of the leaving recommendations that readers followed, oldest first. */
    private final List<Long> interceptionClicks = new ArrayList<>();

    ReaderArea(ApiServer server) {
        this.server = server;
    }

    public List<JsonObject> reports() {
        synchronized (server) {
            return new ArrayList<>(reports);
        }
    }

    public List<Long> interceptionClicks() {
        synchronized (server) {
            return new ArrayList<>(interceptionClicks);
        }
    }

    /** The locked chapters of the chapter's novel for this user, from that chapter on. */
    private List<JsonObject> lockedFrom(long chapterId, ApiServer.User user) {
        CatalogueArea catalogue = server.area(CatalogueArea.class);
        List<JsonObject> locked = new ArrayList<>();
        boolean from = false;
        for (JsonElement c : catalogue.novel(chapterId / 100).getAsJsonArray("chapters")) {
            JsonObject chapter = c.getAsJsonObject();
            from |= chapter.get("id").getAsLong() == chapterId;
            if (from && !CatalogueArea.readable(chapter, user)) locked.add(chapter);
        }
        return locked;
    }

    private static int price(List<JsonObject> chapters, ApiServer.User user) {
        int sum = 0;
        for (JsonObject c : chapters) sum += c.get("price").getAsInt();
        return user != null && user.vip == 1 ? sum * 4 / 5 : sum;
    }

    /** An option: its chapters' price, and the recharge page offered when the balance is short. */
    private static JsonObject option(int type, List<JsonObject> chapters, ApiServer.User user, boolean recommend, String base) {
        JsonObject vo = new JsonObject();
        JsonObject recharge = new JsonObject();
        recharge.addProperty("id", type);
        recharge.addProperty("showStyle", 1);
        recharge.addProperty("contentHeight", 240);
        recharge.addProperty("contentUri", base + "webpage/ui/recharge.html");
        vo.add("priceSelectDialogInfo", recharge);
        vo.addProperty("type", type);
        vo.addProperty("count", chapters.size());
        vo.addProperty("originPrice", price(chapters, null));
        vo.addProperty("discountPrice", price(chapters, user));
        vo.addProperty("recommend", recommend);
        return vo;
    }

    /** Takes the coins for the chapters and unlocks them, or answers that the balance is short. */
    private MockResponse buy(List<JsonObject> chapters, ApiServer.User user, JsonElement reqId) {
        if (chapters.isEmpty()) return answer(reqId, PARAM_ERROR, "nothing to buy", null);
        int price = price(chapters, user);
        if (user.coin < price) return answer(reqId, BALANCE_SHORT, "Your balance is too low", null);
        user.coin -= price;
        for (JsonObject c : chapters) user.unlockedChapters.add(c.get("id").getAsLong());
        JsonObject record = new JsonObject();
        record.addProperty("coin", price);
        record.addProperty("description", chapters.size() == 1 ? ApiServer.text(chapters.get(0), "name")
                : chapters.size() + " chapters of " + ApiServer.text(server.area(CatalogueArea.class).novel(chapters.get(0).get("id").getAsLong() / 100), "name"));
        user.addRecord("consume", record);
        return answer(reqId, OK, "ok", null);
    }

    @Override
    public MockResponse dispatch(String path, RecordedRequest request, ApiServer.User user, JsonElement data, JsonElement reqId) {
        if (!path.startsWith("coin/buyChapter") && !path.equals("coin/chapterPayInfo") && !path.startsWith("bookmark/")
                && !path.equals("novel/reportChapter") && !path.startsWith("interception/")) return null;
        if (user == null && !path.startsWith("interception/")) return ApiServer.unauthorized();
        CatalogueArea catalogue = server.area(CatalogueArea.class);
        switch (path) {
            case "coin/chapterPayInfo": {
                // ChapterPayQuery {novelId, chapterId}: the balance and the purchase options
                JsonObject query = data.getAsJsonObject();
                List<JsonObject> locked = lockedFrom(query.get("chapterId").getAsLong(), user);
                JsonObject vo = new JsonObject();
                vo.addProperty("balance", user.coin);
                vo.addProperty("autoBuy", server.area(AccountArea.class).autoBuy(user));
                vo.addProperty("firstBuy", user.records.getOrDefault("consume", new ArrayList<>()).isEmpty());
                vo.addProperty("showAutoBuy", true);
                String base = request.getRequestUrl().resolve("/").toString();
                JsonArray options = new JsonArray();
                if (!locked.isEmpty()) options.add(option(1, locked.subList(0, 1), user, false, base));
                if (locked.size() >= SEVERAL) options.add(option(2, locked.subList(0, SEVERAL), user, true, base));
                if (locked.size() > SEVERAL) options.add(option(3, locked, user, false, base));
                vo.add("payInfoList", options);
                return answer(reqId, OK, "ok", vo);
            }
            case "coin/buyChapter": {
                JsonObject chapter = data == null || data.isJsonNull() ? null : catalogue.chapter(data.getAsLong());
                if (chapter == null) return answer(reqId, PARAM_ERROR, "no such chapter", null);
                if (CatalogueArea.readable(chapter, user)) return answer(reqId, PARAM_ERROR, "already bought", null);
                List<JsonObject> one = new ArrayList<>();
                one.add(chapter);
                return buy(one, user, reqId);
            }
            case "coin/buyChapterByType": {
                // ChapterPayInfoQuery {novelId, chapterId, count, type, autoBuy}: that many locked chapters from chapterId on
                JsonObject query = data.getAsJsonObject();
                List<JsonObject> locked = lockedFrom(query.get("chapterId").getAsLong(), user);
                int count = query.has("count") ? query.get("count").getAsInt() : 1;
                if (query.has("autoBuy")) server.area(AccountArea.class).setAutoBuy(user, query.get("autoBuy").getAsBoolean());
                return buy(locked.subList(0, Math.min(count, locked.size())), user, reqId);
            }
            case "bookmark/addBookmark": {
                // AddBookmarkQuery {novelId, chapterId, chapterName, position, content}: the new bookmark's id
                JsonObject bookmark = data.getAsJsonObject().deepCopy();
                JsonObject chapter = bookmark.has("chapterId") ? catalogue.chapter(bookmark.get("chapterId").getAsLong()) : null;
                if (chapter == null) return answer(reqId, PARAM_ERROR, "no such chapter", null);
                String id = Long.toString(nextBookmarkId++);
                bookmark.addProperty("id", id);
                user.bookmarks.add(bookmark);
                return answer(reqId, OK, "ok", new com.google.gson.JsonPrimitive(id));
            }
            case "bookmark/removeBookmark": {
                List<String> ids = new ArrayList<>();
                for (JsonElement id : data.getAsJsonArray()) ids.add(id.getAsString());
                user.bookmarks.removeIf(b -> ids.contains(b.get("id").getAsString()));
                return answer(reqId, OK, "ok", null);
            }
            case "novel/reportChapter":
                // ChapterReportQuery {novelId, chapterId, reason}
                reports.add(data.getAsJsonObject());
                return answer(reqId, OK, "ok", null);
            case "interception/getReadPageInterceptionInfo": {
                // ReadPageInterceptionQuery {firstOpenApp, currentReadChapterId, userReadNovelIdList, todayReadChapterCount}:
                // a word naming the novel read when it is not on the user's shelf, none when it is
                JsonObject query = data.getAsJsonObject();
                JsonObject chapter = query.has("currentReadChapterId") ? catalogue.chapter(query.get("currentReadChapterId").getAsLong()) : null;
                if (chapter == null) return answer(reqId, PARAM_ERROR, "no such chapter", null);
                long novelId = chapter.get("id").getAsLong() / 100;
                if (user != null && user.shelf.contains(novelId)) return answer(reqId, OK, "ok", null);
                int read = query.has("todayReadChapterCount") ? query.get("todayReadChapterCount").getAsInt() : 0;
                JsonObject vo = new JsonObject();
                vo.addProperty("recommendMessage", "You read " + read + " chapters today. Add \"" + ApiServer.text(catalogue.novel(novelId), "name")
                        + "\" to your shelf to find it again.");
                vo.addProperty("targetId", Long.toString(novelId));
                return answer(reqId, OK, "ok", vo);
            }
            case "interception/clickCallback":
                interceptionClicks.add(data.getAsLong());
                return answer(reqId, OK, "ok", null);
            default:
                return null;
        }
    }
}
