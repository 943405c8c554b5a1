// Server stand-in area: evaluations (comments) of novels, seeded from seed.json's "comments":
// the list of a novel's evaluations, one evaluation with its replies, writing an evaluation or a
// reply, likes, deleting one's own evaluation or reply, and reports.
package com.zenrivo.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static com.zenrivo.standin.ApiServer.OK;
import static com.zenrivo.standin.ApiServer.PARAM_ERROR;
import static com.zenrivo.standin.ApiServer.answer;
import static com.zenrivo.standin.ApiServer.text;

public class CommentArea implements ApiServer.Area {
    static final int NOT_ALLOWED = 3;

    /** An evaluation or a reply (replies have a comment, and a parent when they answer a reply). */
    public static class Comment {
        public long id;
        public long novelId;
        public Comment comment;
        public Comment parent;
        /** 0 for the seed's readers, who are no users of the app. */
        public long userId;
        public String userName;
        public String portrait;
        public int vip;
        public int score;
        public String content;
        public long createAt;
        public final Set<Long> likes = new LinkedHashSet<>();
        public final List<Comment> replies = new ArrayList<>();
    }

    private final ApiServer server;
    /** The evaluations, oldest first. */
    public final List<Comment> comments = new ArrayList<>();
    /** Each report: "<user id>:<comment or reply id>:<reason>". */
    public final List<String> reports = new ArrayList<>();
    private long nextId = 1;

    CommentArea(ApiServer server) {
        this.server = server;
        long time = System.currentTimeMillis() / 1000 - 86400 * 30;
        for (JsonElement e : server.seed.getAsJsonArray("comments")) {
            JsonObject seed = e.getAsJsonObject();
            Comment comment = newComment(seed.get("novelId").getAsLong(), null, null, text(seed, "content"));
            comment.userName = text(seed, "userName");
            comment.score = seed.get("score").getAsInt();
            comment.createAt = time += 3600;
            comments.add(comment);
            for (JsonElement r : seed.getAsJsonArray("replies")) {
                Comment reply = newComment(comment.novelId, comment, null, text(r.getAsJsonObject(), "content"));
                reply.userName = text(r.getAsJsonObject(), "userName");
                reply.createAt = time += 60;
                comment.replies.add(reply);
            }
        }
    }

    private Comment newComment(long novelId, Comment comment, ApiServer.User user, String content) {
        Comment c = new Comment();
        c.id = nextId++;
        c.novelId = novelId;
        c.comment = comment;
        c.content = content;
        c.createAt = System.currentTimeMillis() / 1000;
        if (user != null) {
            c.userId = user.id;
            c.userName = user.name;
            c.portrait = user.portrait;
            c.vip = user.vip;
        }
        return c;
    }

    @Override
    public MockResponse dispatch(String path, RecordedRequest request, ApiServer.User user, JsonElement data, JsonElement reqId) {
        if (!path.startsWith("comment/") || path.matches("comment/(getNotices|readNotices|commentNoticeRedIcon)")) return null;
        JsonObject query = data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
        long id = data != null && data.isJsonPrimitive() ? data.getAsLong() : 0;
        switch (path) {
            case "comment/getAllComment": {
                JsonObject filter = query.has("data") ? query.getAsJsonObject("data") : new JsonObject();
                long novelId = filter.has("novelId") ? filter.get("novelId").getAsLong() : 0;
                int sort = filter.has("sortType") && !filter.get("sortType").isJsonNull() ? filter.get("sortType").getAsInt() : 0;
                List<Comment> list = new ArrayList<>();
                for (Comment c : comments) if (c.novelId == novelId) list.add(c);
                Comparator<Comment> newest = Comparator.comparingLong(c -> -c.createAt);
                Comparator<Comment> stars = Comparator.comparingInt(c -> -c.score);
                list.sort(sort == 1 ? newest : sort == 2 ? stars.thenComparing(newest) : stars.thenComparing(Comparator.comparingInt(c -> -c.likes.size())).thenComparing(newest));
                List<JsonElement> rows = new ArrayList<>();
                for (Comment c : list) rows.add(vo(c, user));
                JsonArray page = new JsonArray();
                for (JsonElement row : CatalogueArea.page(rows, query)) page.add(row);
                return answer(reqId, OK, "ok", page);
            }
            case "comment/getCommentCount":
                return answer(reqId, OK, "ok", new com.google.gson.JsonPrimitive(comments.stream().filter(c -> c.novelId == id).count()));
            case "comment/getCommentDetail": {
                Comment c = find(id, false);
                return c == null ? answer(reqId, PARAM_ERROR, "no such evaluation", null) : answer(reqId, OK, "ok", vo(c, user));
            }
            case "comment/getAllReplay": {
                Comment c = query.has("data") ? find(query.get("data").getAsLong(), false) : null;
                if (c == null) return answer(reqId, PARAM_ERROR, "no such evaluation", null);
                List<JsonElement> rows = new ArrayList<>();
                for (int i = c.replies.size() - 1; i >= 0; i--) rows.add(vo(c.replies.get(i), user));
                JsonArray page = new JsonArray();
                for (JsonElement row : CatalogueArea.page(rows, query)) page.add(row);
                return answer(reqId, OK, "ok", page);
            }
            default:
                break;
        }
        if (user == null) return ApiServer.unauthorized();
        switch (path) {
            case "comment/publishComment": {
                long novelId = query.has("novelId") ? query.get("novelId").getAsLong() : 0;
                int score = query.has("score") ? query.get("score").getAsInt() : 0;
                String content = text(query, "content");
                if (server.area(CatalogueArea.class).novel(novelId) == null || score < 1 || score > 5 || content == null || content.isBlank()) {
                    return answer(reqId, PARAM_ERROR, "Give 1 to 5 stars and write a few words", null);
                }
                Comment c = newComment(novelId, null, user, content);
                c.score = score;
                comments.add(c);
                return result(reqId, "Evaluation published");
            }
            case "comment/replayComment": {
                Comment c = query.has("commentId") ? find(query.get("commentId").getAsLong(), false) : null;
                long replyId = query.has("replyId") && !query.get("replyId").isJsonNull() ? query.get("replyId").getAsLong() : 0;
                Comment to = replyId == 0 ? null : find(replyId, true);
                String content = text(query, "content");
                if (c == null || replyId != 0 && (to == null || to.comment != c) || content == null || content.isBlank()) {
                    return answer(reqId, PARAM_ERROR, "Write a few words", null);
                }
                Comment reply = newComment(c.novelId, c, user, content);
                reply.parent = to == null ? null : to.parent != null ? to.parent : to;
                c.replies.add(reply);
                // the app takes this message, and no other, for a reply that went through
                return result(reqId, "评论成功");
            }
            case "comment/likeStar":
            case "comment/unlikeStar": {
                Comment c = find(id, true);
                if (c == null) return answer(reqId, PARAM_ERROR, "no such evaluation", null);
                if (path.endsWith("/likeStar")) c.likes.add(user.id); else c.likes.remove(user.id);
                return result(reqId, "ok");
            }
            case "comment/deleteComment":
            case "comment/deleteReplay": {
                Comment c = find(id, path.endsWith("Replay"));
                if (c == null || (c.comment == null) != path.endsWith("Comment")) return answer(reqId, PARAM_ERROR, "no such evaluation", null);
                if (c.userId != user.id) return answer(reqId, NOT_ALLOWED, "Only your own can be deleted", null);
                if (c.comment == null) comments.remove(c); else c.comment.replies.remove(c);
                return result(reqId, "Deleted");
            }
            case "comment/report": {
                JsonElement target = query.get("id");
                if (target == null || target.isJsonNull() || find(target.getAsLong(), true) == null) {
                    return answer(reqId, PARAM_ERROR, "no such evaluation", null);
                }
                reports.add(user.id + ":" + target.getAsLong() + ":" + (text(query, "content") == null ? "" : text(query, "content")));
                return result(reqId, "Reported, thank you");
            }
            default:
                return null;
        }
    }

    /** An evaluation by id, or also a reply when [replies]. */
    private Comment find(long id, boolean replies) {
        for (Comment c : comments) {
            if (c.id == id) return c;
            if (replies) for (Comment r : c.replies) if (r.id == id) return r;
        }
        return null;
    }

    /** The app's CommentDetailVo of an evaluation, or its ReplayVo of a reply, as [user] sees it. */
    private static JsonObject vo(Comment c, ApiServer.User user) {
        JsonObject vo = new JsonObject();
        vo.addProperty(c.comment == null ? "id" : "replyId", c.id);
        vo.addProperty("userId", c.userId);
        vo.addProperty("userName", c.userName);
        vo.addProperty("portrait", c.portrait);
        vo.addProperty("identify", c.vip);
        vo.addProperty("content", c.content);
        vo.addProperty("createAt", c.createAt);
        boolean own = user != null && c.userId == user.id;
        vo.addProperty("enableDelete", own);
        vo.addProperty("enableReport", !own);
        if (c.comment != null) {
            if (c.parent != null) vo.addProperty("parentId", c.parent.id);
            return vo;
        }
        vo.addProperty("score", c.score);
        vo.addProperty("replayCount", c.replies.size());
        vo.addProperty("star", user != null && c.likes.contains(user.id));
        vo.addProperty("starCount", c.likes.size());
        return vo;
    }

    private static MockResponse result(JsonElement reqId, String message) {
        JsonObject result = new JsonObject();
        result.addProperty("code", OK);
        result.addProperty("message", message);
        return answer(reqId, OK, "ok", result);
    }
}
