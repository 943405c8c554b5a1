// Server stand-in area: the novels of seed.json ("novels", "authors", "categories", "ranks") as the
// app's NovelVo and ChapterVo, a novel's chapter list and a chapter's content (free chapters to
// anyone, paid ones to a user who unlocked them), the covers, and the user's bookshelf.
package com.zenrivo.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static com.zenrivo.standin.ApiServer.OK;
import static com.zenrivo.standin.ApiServer.PARAM_ERROR;
import static com.zenrivo.standin.ApiServer.answer;
import static com.zenrivo.standin.ApiServer.text;

public class CatalogueArea implements ApiServer.Area {
    private final ApiServer server;

    CatalogueArea(ApiServer server) {
        this.server = server;
    }

    /** The seed's novels, in seed order. */
    public List<JsonObject> novels() {
        List<JsonObject> novels = new ArrayList<>();
        for (JsonElement n : server.seed.getAsJsonArray("novels")) novels.add(n.getAsJsonObject());
        return novels;
    }

    /** A seed novel by id, or null. */
    public JsonObject novel(long id) {
        return find(server.seed.getAsJsonArray("novels"), id);
    }

    /** A seed chapter by id (each chapter of a novel; its id is novel id * 100 + number), or null. */
    public JsonObject chapter(long id) {
        JsonObject novel = novel(id / 100);
        return novel == null ? null : find(novel.getAsJsonArray("chapters"), id);
    }

    /** Whether the user may read the chapter: free, or unlocked by that user. */
    public static boolean readable(JsonObject chapter, ApiServer.User user) {
        return chapter.get("price").getAsInt() == 0 || user != null && user.unlockedChapters.contains(chapter.get("id").getAsLong());
    }

    /** The app's NovelVo of a seed novel, as the given user (null: signed out) sees it. */
    public JsonObject novelVo(JsonObject novel, ApiServer.User user, HttpUrl base) {
        long id = novel.get("id").getAsLong();
        JsonArray chapters = novel.getAsJsonArray("chapters");
        long words = 0;
        boolean free = true;
        for (JsonElement c : chapters) {
            words += words(c.getAsJsonObject());
            free &= c.getAsJsonObject().get("price").getAsInt() == 0;
        }
        JsonObject author = find(server.seed.getAsJsonArray("authors"), novel.get("authorId").getAsLong());
        JsonObject type = find(server.seed.getAsJsonArray("categories"), novel.get("typeId").getAsLong());
        JsonArray popular = server.seed.getAsJsonArray("ranks").get(0).getAsJsonObject().getAsJsonArray("novels");
        JsonObject vo = new JsonObject();
        vo.addProperty("id", id);
        vo.addProperty("name", text(novel, "name"));
        vo.addProperty("brief", text(novel, "brief"));
        vo.addProperty("coverUrl", base.resolve("cover/" + id + ".png").toString());
        vo.add("userId", novel.get("authorId"));
        vo.addProperty("authorName", text(author, "name"));
        vo.add("typeId", novel.get("typeId"));
        vo.addProperty("typeName", text(type, "name"));
        vo.addProperty("totalChapters", chapters.size());
        vo.addProperty("free", free);
        vo.add("completed", novel.get("completed"));
        vo.add("signed", novel.get("signed"));
        vo.addProperty("enableReward", true);
        vo.addProperty("wordCount", words);
        vo.addProperty("realWordCount", words);
        vo.add("score", novel.get("score"));
        vo.add("akuScore", novel.get("score"));
        int rank = list(popular).indexOf(novel.get("id"));
        if (rank >= 0) vo.addProperty("rank", rank + 1);
        vo.addProperty("shelved", user != null && user.shelf.contains(id));
        RewardArea rewards = server.area(RewardArea.class);
        if (rewards != null) vo.addProperty("rewardUsers", rewards.gifts.stream().filter(g -> g.novelId == id).map(g -> g.user).distinct().count());
        return vo;
    }

    /** The app's ChapterVo of a seed chapter: charge 1 for a paid chapter, chargeStatus 1 once the user unlocked it, locked 1 while the user may not read it. */
    public JsonObject chapterVo(JsonObject chapter, ApiServer.User user, HttpUrl base) {
        long id = chapter.get("id").getAsLong();
        JsonArray chapters = novel(id / 100).getAsJsonArray("chapters");
        int index = list(chapters).indexOf(chapter);
        int price = chapter.get("price").getAsInt();
        JsonObject vo = new JsonObject();
        vo.addProperty("id", id);
        vo.addProperty("novelId", id / 100);
        vo.addProperty("name", text(chapter, "name"));
        vo.addProperty("charge", price > 0 ? 1 : 0);
        vo.addProperty("price", price);
        vo.addProperty("orignPrice", price);
        if (index > 0) vo.add("preId", chapters.get(index - 1).getAsJsonObject().get("id"));
        if (index < chapters.size() - 1) vo.add("nextId", chapters.get(index + 1).getAsJsonObject().get("id"));
        vo.addProperty("wordCount", words(chapter));
        vo.addProperty("realWordCount", words(chapter));
        vo.addProperty("sort", index + 1);
        vo.addProperty("contentUrl", base.resolve("novel/chapterContent/" + id).toString());
        vo.addProperty("locked", readable(chapter, user) ? 0 : 1);
        vo.addProperty("chargeStatus", price > 0 && readable(chapter, user) ? 1 : 0);
        return vo;
    }

    @Override
    public MockResponse dispatch(String path, RecordedRequest request, ApiServer.User user, JsonElement data, JsonElement reqId) {
        HttpUrl base = request.getRequestUrl().resolve("/");
        if (path.matches("cover/\\d+\\.png")) {
            JsonObject novel = novel(Long.parseLong(path.replaceAll("\\D", "")));
            return novel == null ? new MockResponse().setResponseCode(404) : cover(text(novel, "cover"));
        }
        if (path.startsWith("novel/chapterContent/")) {
            // the chapter's paragraphs, one a line (plain text)
            JsonObject chapter = chapter(Long.parseLong(path.substring(path.lastIndexOf('/') + 1)));
            if (chapter == null) return new MockResponse().setResponseCode(404);
            if (!readable(chapter, user)) return new MockResponse().setResponseCode(402);
            List<String> lines = new ArrayList<>();
            for (JsonElement p : chapter.getAsJsonArray("text")) lines.add(p.getAsString());
            return new MockResponse().setHeader("Content-Type", "text/plain; charset=utf-8").setBody(String.join("\n", lines));
        }
        switch (path) {
            case "novel/getNovelById": {
                JsonObject novel = data == null || data.isJsonNull() ? null : novel(data.getAsLong());
                return novel == null ? answer(reqId, PARAM_ERROR, "no such novel", null) : answer(reqId, OK, "ok", novelVo(novel, user, base));
            }
            case "novel/getNovelByChapterId": {
                JsonObject chapter = data == null || data.isJsonNull() ? null : chapter(data.getAsLong());
                return chapter == null ? answer(reqId, PARAM_ERROR, "no such chapter", null)
                        : answer(reqId, OK, "ok", novelVo(novel(data.getAsLong() / 100), user, base));
            }
            case "novel/getChapterById": {
                JsonObject chapter = data == null || data.isJsonNull() ? null : chapter(data.getAsLong());
                return chapter == null ? answer(reqId, PARAM_ERROR, "no such chapter", null) : answer(reqId, OK, "ok", chapterVo(chapter, user, base));
            }
            case "novel/getChapterList": {
                // SortPagerQuery {page, pageSize, data: novel id, sort}: sort 1 lists the newest first
                JsonObject query = data.getAsJsonObject();
                JsonObject novel = query.has("data") ? novel(query.get("data").getAsLong()) : null;
                if (novel == null) return answer(reqId, PARAM_ERROR, "no such novel", null);
                List<JsonElement> chapters = list(novel.getAsJsonArray("chapters"));
                if (query.has("sort") && query.get("sort").getAsInt() == 1) java.util.Collections.reverse(chapters);
                JsonArray result = new JsonArray();
                for (JsonElement c : page(chapters, query)) result.add(chapterVo(c.getAsJsonObject(), user, base));
                return answer(reqId, OK, "ok", result);
            }
            case "bookshelf/getMyBookshelf": {
                if (user == null) return ApiServer.unauthorized();
                List<JsonElement> shelf = new ArrayList<>();
                for (JsonObject n : novels()) if (user.shelf.contains(n.get("id").getAsLong())) shelf.add(n);
                JsonArray result = new JsonArray();
                for (JsonElement n : page(shelf, data.getAsJsonObject())) result.add(novelVo(n.getAsJsonObject(), user, base));
                return answer(reqId, OK, "ok", result);
            }
            case "bookmark/getMyBookmark": {
                if (user == null) return ApiServer.unauthorized();
                JsonArray result = new JsonArray();
                for (JsonObject b : user.bookmarks) if (b.get("novelId").equals(data.getAsJsonObject().get("novelId"))) result.add(b);
                return answer(reqId, OK, "ok", result);
            }
            case "bookshelf/addBook":
                if (user == null) return ApiServer.unauthorized();
                if (data == null || data.isJsonNull() || novel(data.getAsLong()) == null) return answer(reqId, PARAM_ERROR, "no such novel", null);
                user.shelf.add(data.getAsLong());
                return answer(reqId, OK, "ok", null);
            case "bookshelf/removeBook":
                if (user == null) return ApiServer.unauthorized();
                for (JsonElement id : data.getAsJsonArray()) user.shelf.remove(id.getAsLong());
                return answer(reqId, OK, "ok", null);
            default:
                return null;
        }
    }

    /** One page (page from 1, pageSize 10 unless given) of a list. */
    static List<JsonElement> page(List<JsonElement> all, JsonObject query) {
        int page = query.has("page") ? query.get("page").getAsInt() : 1;
        int size = query.has("pageSize") ? query.get("pageSize").getAsInt() : 10;
        int from = Math.min(all.size(), Math.max(0, (page - 1) * size));
        return all.subList(from, Math.min(all.size(), from + size));
    }

    static List<JsonElement> list(JsonArray items) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement item : items) list.add(item);
        return list;
    }

    static JsonObject find(JsonArray items, long id) {
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get("id").getAsLong() == id) return item.getAsJsonObject();
        }
        return null;
    }

    private static long words(JsonObject chapter) {
        long words = 0;
        for (JsonElement p : chapter.getAsJsonArray("text")) words += p.getAsString().trim().split("\\s+").length;
        return words;
    }

    /** A cover: a plain PNG in the novel's colour. */
    private static MockResponse cover(String colour) {
        BufferedImage image = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(Color.decode(colour));
        g.fillRect(0, 0, 60, 80);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png.toByteArray()));
    }
}
