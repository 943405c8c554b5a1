// Stand-in for the app's API server (a server that cannot be had here), on okhttp's
// MockWebServer: the endpoints that the app's jobs call, each answering from the request and the
// state it keeps in memory, seeded from stubs/server/seed.json. Requests and answers use the app's
// envelopes (RequestBean {data, reqId}, ResponseBean {code, message, data, reqId}); a session is
// the token that login returns in the X-Token header and the app sends back in X-Token.
package com.zenrivo.standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class ApiServer extends Dispatcher {
    static final int OK = 0;
    static final int PARAM_ERROR = 1;

    /** A user of the app, as the server keeps it. */
    public static class User {
        public long id;
        public String account;
        public String name;
        public String portrait;
        public int coin;
        public int stars;
        public int vip;
        /** Seconds; 0 when never VIP. */
        public long vipExpireAt;
        public String phone;
        /** The user's records by kind ("income", "consume", "order", "vipOrder", "starIncome", "starTransfer", "notice"), oldest first. */
        public final Map<String, List<JsonObject>> records = new ConcurrentHashMap<>();
        /** The novel ids on the user's bookshelf. */
        public final Set<Long> shelf = new LinkedHashSet<>();
        /** The paid chapters (ids) the user unlocked. */
        public final Set<Long> unlockedChapters = new HashSet<>();
        /** The user's bookmarks (the app's BookmarkVo, with novelId), oldest first. */
        public final List<JsonObject> bookmarks = new ArrayList<>();

        /** Keeps a record of the given kind, stamped with the time (seconds). */
        public void addRecord(String kind, JsonObject record) {
            record.addProperty("time", System.currentTimeMillis() / 1000);
            records.computeIfAbsent(kind, k -> new ArrayList<>()).add(record);
        }
    }

    /** One area of the API, in a file of its own: answers the paths it serves, or null for the others. */
    public interface Area {
        MockResponse dispatch(String path, RecordedRequest request, User user, JsonElement data, JsonElement reqId);
    }

    private final MockWebServer web = new MockWebServer();
    final JsonObject seed;
    private final List<Area> areas = new ArrayList<>();
    private final Map<String, User> usersByAccount = new LinkedHashMap<>();
    private final Map<String, User> sessions = new ConcurrentHashMap<>();
    private long nextUserId = 1;

    private final PayArea pay;

    private ApiServer(JsonObject seed) {
        this.seed = seed;
        areas.add(new AccountArea(this));
        web.setDispatcher(this);
        areas.add(pay = new PayArea(this));
        areas.add(new CatalogueArea(this));
        areas.add(new DiscoveryArea(this));
        areas.add(new RewardArea(this));
        areas.add(new CommentArea(this));
        areas.add(new DownloadArea(this));
        areas.add(new IndexArea(this));
        areas.add(new TaskArea(this));
        areas.add(new ReaderArea(this));
    }

    /** Starts the server at the address the app's base_url setting names. */
    public static ApiServer start(String baseUrl) throws IOException {
        String json = new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8);
        ApiServer server = new ApiServer(JsonParser.parseString(json).getAsJsonObject());
        URI uri = URI.create(baseUrl);
        server.web.start(InetAddress.getByName(uri.getHost()), uri.getPort());
        return server;
    }

    public void stop() throws IOException {
        web.shutdown();
    }

    public synchronized User user(String account) {
        return usersByAccount.get(account);
    }

    /** The area of the given class, for a test to read or set its state. */
    public <T extends Area> T area(Class<T> type) {
        return type.cast(areas.stream().filter(type::isInstance).findFirst().orElse(null));
    }

    /** The coin orders, by order number. */
    public synchronized Map<String, PayArea.Order> orders() {
        return pay.orders;
    }

    /** A payment provider's notice: marks the pending order paid and credits its coins (false if it was not pending). */
    public synchronized boolean confirmPayment(String orderSn) {
        boolean paid = pay.confirmPayment(orderSn);
        if (paid && !area(RewardArea.class).paid(pay.orders.get(orderSn))) area(AccountArea.class).paid(pay.orders.get(orderSn));
        return paid;
    }

    /** The pop-up dialog actions reported, in order ("show:<id>", "close:<id>"). */
    public synchronized List<String> dialogActions() {
        return pay.dialogActions;
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath().replaceFirst("^/", "").replaceFirst("\\?.*$", "");
        JsonObject body = parseBody(request);
        JsonElement reqId = body.get("reqId");
        JsonElement data = body.get("data");
        User user = sessions.get(String.valueOf(request.getHeader("X-Token")));
        switch (path) {
            case "appUser/login":
                return login(request, data, reqId);
            case "appUser/logout":
                if (user == null) return unauthorized();
                sessions.values().removeIf(u -> u == user);
                return answer(reqId, OK, "ok", null);
            case "user/getUserInfo":
                if (user == null) return unauthorized();
                return answer(reqId, OK, "ok", userInfo(user));
            default:
                for (Area area : areas) {
                    MockResponse response = area.dispatch(path, request, user, data, reqId);
                    if (response != null) return response;
                }
                return new MockResponse().setResponseCode(404);
        }
    }

    private MockResponse login(RecordedRequest request, JsonElement data, JsonElement reqId) {
        String type = String.valueOf(request.getHeader("X-Social-Type"));
        JsonObject bean = data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
        String account;
        String name;
        switch (type) {
            case "facebook":
                if (text(bean, "accessToken") == null || text(bean, "userId") == null) {
                    return answer(reqId, PARAM_ERROR, "param error", null);
                }
                account = "facebook:" + text(bean, "userId");
                // the name Facebook gives for the token: the Facebook stand-in's token carries it
                JsonObject profile = idTokenClaims(text(bean, "accessToken"));
                name = profile == null ? null : text(profile, "name");
                break;
            case "google": {
                JsonObject claims = idTokenClaims(text(bean, "idToken"));
                if (claims == null || !seed.get("googleClientId").getAsString().equals(text(claims, "aud"))
                        || text(claims, "sub") == null) {
                    return answer(reqId, PARAM_ERROR, "param error", null);
                }
                account = "google:" + text(claims, "sub");
                name = text(claims, "name");
                break;
            }
            case "visitor":
                if (request.getHeader("X-Device-Id") == null) return answer(reqId, PARAM_ERROR, "param error", null);
                account = "visitor:" + request.getHeader("X-Device-Id");
                name = seed.getAsJsonObject("newUser").get("visitorName").getAsString();
                break;
            default:
                return answer(reqId, PARAM_ERROR, "param error", null);
        }
        User user = usersByAccount.computeIfAbsent(account, a -> newUser(a));
        if (name != null && user.name == null) user.name = name;
        String token = UUID.randomUUID().toString();
        sessions.put(token, user);
        JsonObject result = new JsonObject();
        result.addProperty("toastLength", "short");
        result.addProperty("toastMessage", "Welcome, " + (user.name == null ? "reader" : user.name));
        return answer(reqId, OK, "ok", result).setHeader("X-Token", token);
    }

    private User newUser(String account) {
        JsonObject defaults = seed.getAsJsonObject("newUser");
        User user = new User();
        user.id = nextUserId++;
        user.account = account;
        user.portrait = defaults.get("portrait").getAsString();
        user.coin = defaults.get("coin").getAsInt();
        user.stars = defaults.get("stars").getAsInt();
        user.vip = defaults.get("vip").getAsInt();
        return user;
    }

    private static JsonObject userInfo(User user) {
        JsonObject info = new JsonObject();
        info.addProperty("id", user.id);
        info.addProperty("name", user.name);
        info.addProperty("portrait", user.portrait);
        info.addProperty("coin", user.coin);
        info.addProperty("stars", user.stars);
        info.addProperty("vip", user.vip);
        info.addProperty("expireAt", user.vipExpireAt);
        info.addProperty("phone", user.phone);
        return info;
    }

    /** The claims of an ID token (header.payload.signature, each base64url), or of a Facebook stand-in token (token.claims). */
    private static JsonObject idTokenClaims(String idToken) {
        if (idToken == null) return null;
        String[] parts = idToken.split("\\.");
        if (parts.length < 2) return null;
        try {
            String payload = new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8);
            return JsonParser.parseString(payload).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonObject parseBody(RecordedRequest request) {
        String text = request.getBody().readUtf8();
        try {
            JsonElement json = JsonParser.parseString(text);
            return json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() || value.getAsString().isEmpty() ? null : value.getAsString();
    }

    static MockResponse answer(JsonElement reqId, int code, String message, JsonElement data) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("message", message);
        envelope.add("data", data);
        envelope.add("reqId", reqId);
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(new Gson().toJson(envelope));
    }

    static MockResponse unauthorized() {
        return new MockResponse().setResponseCode(401);
    }
}
