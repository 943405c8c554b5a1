// Server stand-in area: tasks and their rewards, the daily check-in, votes for novels with stars,
// the app's initial info, the push token of a user's device, and the update SDK's config server.
package com.zenrivo.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static com.zenrivo.standin.ApiServer.OK;
import static com.zenrivo.standin.ApiServer.PARAM_ERROR;
import static com.zenrivo.standin.ApiServer.answer;

public class TaskArea implements ApiServer.Area {
    static final int VOTE_MAX = 103;
    static final int CHECKIN_ALREADY = 104;
    static final int NOT_FINISHED = 105;
    static final int STARS_NOT_ENOUGH = 107;
    static final int HAS_RECEIVED = 110;
    static final int VOTES_A_DAY = 3;

    private final ApiServer server;
    /** Per user: the last check-in day and the days in a row up to it. */
    private final Map<Long, LocalDate> lastCheckin = new HashMap<>();
    private final Map<Long, Integer> checkinDays = new HashMap<>();
    /** "user:task:day" of the rewards claimed ("once" for a task that is not daily). */
    private final Set<String> claimed = new HashSet<>();
    /** "user:novel:day" to the votes cast that day. */
    private final Map<String, Integer> votes = new HashMap<>();
    /** The push token of each user's device. */
    private final Map<Long, String> fcmTokens = new HashMap<>();

    TaskArea(ApiServer server) {
        this.server = server;
    }

    public String fcmToken(ApiServer.User user) {
        synchronized (server) {
            return fcmTokens.get(user.id);
        }
    }

    /** The votes the user cast for the novel today. */
    public int votes(ApiServer.User user, long novelId) {
        synchronized (server) {
            return votes.getOrDefault(user.id + ":" + novelId + ":" + LocalDate.now(), 0);
        }
    }

    @Override
    public MockResponse dispatch(String path, RecordedRequest request, ApiServer.User user, JsonElement data, JsonElement reqId) {
        switch (path) {
            case "app/getInitialInfo":
                return answer(reqId, OK, "ok", server.seed.get("initInfo"));
            case "config/getSeedConfig": {
                JsonObject query = data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
                JsonElement config = server.seed.getAsJsonObject("seedConfigs").get(ApiServer.text(query, "packageName") + "");
                return config == null ? answer(reqId, PARAM_ERROR, "unknown app", null) : answer(reqId, OK, "ok", config);
            }
            case "webpage/ui/update.html":
                return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(server.seed.get("updatePage").getAsString());
            case "novel/getVoteConfig":
                return answer(reqId, OK, "ok", server.seed.get("voteConfigs"));
            case "task/getTaskList":
            case "task/getCheckInfo":
            case "task/checkin":
            case "task/updateTaskState":
            case "novel/voteNovel":
            case "user/bindFcmToken":
                break;
            default:
                return null;
        }
        if (user == null) return ApiServer.unauthorized();
        LocalDate today = LocalDate.now();
        switch (path) {
            case "task/getTaskList": {
                JsonArray tasks = new JsonArray();
                for (JsonElement t : server.seed.getAsJsonArray("tasks")) {
                    JsonObject task = t.getAsJsonObject().deepCopy();
                    task.addProperty("status", status(user, task, today));
                    tasks.add(task);
                }
                return answer(reqId, OK, "ok", tasks);
            }
            case "task/getCheckInfo": {
                JsonObject info = new JsonObject();
                info.add("stars", server.seed.get("checkinStars"));
                info.addProperty("days", days(user, today));
                info.addProperty("checked", today.equals(lastCheckin.get(user.id)));
                return answer(reqId, OK, "ok", info);
            }
            case "task/checkin": {
                if (today.equals(lastCheckin.get(user.id))) return answer(reqId, CHECKIN_ALREADY, "has checked in today", null);
                int day = days(user, today);
                JsonArray stars = server.seed.getAsJsonArray("checkinStars");
                int reward = stars.get(day).getAsInt();
                lastCheckin.put(user.id, today);
                checkinDays.put(user.id, day + 1);
                addStars(user, reward, "Check-in, day " + (day + 1));
                return answer(reqId, OK, "ok", null);
            }
            case "task/updateTaskState": {
                JsonObject query = data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
                JsonObject task = null;
                for (JsonElement t : server.seed.getAsJsonArray("tasks")) {
                    if (query.has("taskId") && t.getAsJsonObject().get("id").getAsLong() == query.get("taskId").getAsLong()) task = t.getAsJsonObject();
                }
                if (task == null) return answer(reqId, PARAM_ERROR, "param error", null);
                int status = status(user, task, today);
                if (status == 0) return answer(reqId, NOT_FINISHED, "has not finished", null);
                if (status == 2) return answer(reqId, HAS_RECEIVED, "has received", null);
                claimed.add(claimKey(user, task, today));
                int stars = task.has("stars") ? task.get("stars").getAsInt() : 0;
                int coin = task.has("coin") ? task.get("coin").getAsInt() : 0;
                if (stars > 0) addStars(user, stars, ApiServer.text(task, "name"));
                if (coin > 0) {
                    user.coin += coin;
                    JsonObject record = new JsonObject();
                    record.addProperty("coin", coin);
                    record.addProperty("description", ApiServer.text(task, "name"));
                    user.addRecord("income", record);
                }
                return answer(reqId, OK, "ok", null);
            }
            case "novel/voteNovel": {
                JsonObject query = data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
                if (!query.has("novelId") || !query.has("count") || query.get("count").getAsInt() < 1) {
                    return answer(reqId, PARAM_ERROR, "param error", null);
                }
                long novelId = query.get("novelId").getAsLong();
                int count = query.get("count").getAsInt();
                String key = user.id + ":" + novelId + ":" + today;
                if (votes.getOrDefault(key, 0) >= VOTES_A_DAY) return answer(reqId, VOTE_MAX, "has voted for 3 times", null);
                if (user.stars < count) return answer(reqId, STARS_NOT_ENOUGH, "stars not enough", null);
                votes.merge(key, 1, Integer::sum);
                user.stars -= count;
                JsonObject record = new JsonObject();
                record.addProperty("stars", count);
                record.addProperty("description", "Vote for novel " + novelId);
                user.addRecord("starTransfer", record);
                return answer(reqId, OK, "ok", null);
            }
            default: // user/bindFcmToken
                if (data == null || data.isJsonNull() || data.getAsString().isEmpty()) return answer(reqId, PARAM_ERROR, "param error", null);
                fcmTokens.put(user.id, data.getAsString());
                return answer(reqId, OK, "ok", null);
        }
    }

    /** Days checked in a row this week (a missed day or a full week starts it again). */
    private int days(ApiServer.User user, LocalDate today) {
        LocalDate last = lastCheckin.get(user.id);
        int days = checkinDays.getOrDefault(user.id, 0);
        int week = server.seed.getAsJsonArray("checkinStars").size();
        if (last == null || last.isBefore(today.minusDays(1))) return 0;
        if (last.isBefore(today) && days >= week) return 0;
        return days;
    }

    private void addStars(ApiServer.User user, int stars, String description) {
        user.stars += stars;
        JsonObject record = new JsonObject();
        record.addProperty("stars", stars);
        record.addProperty("description", description);
        user.addRecord("starIncome", record);
    }

    /** 0: not done, 1: done, reward not yet claimed, 2: claimed. */
    private int status(ApiServer.User user, JsonObject task, LocalDate today) {
        if (claimed.contains(claimKey(user, task, today))) return 2;
        boolean done;
        switch (String.valueOf(ApiServer.text(task, "code"))) {
            case "checkin": done = today.equals(lastCheckin.get(user.id)); break;
            case "vote": done = votes.keySet().stream().anyMatch(k -> k.startsWith(user.id + ":") && k.endsWith(":" + today)); break;
            case "vip": done = user.vip == 1; break;
            case "bindPhone": done = user.phone != null; break;
            default: done = false;
        }
        return done ? 1 : 0;
    }

    private static String claimKey(ApiServer.User user, JsonObject task, LocalDate today) {
        boolean daily = task.has("daily") && task.get("daily").getAsBoolean();
        return user.id + ":" + task.get("id").getAsLong() + ":" + (daily ? today.toString() : "once");
    }
}
