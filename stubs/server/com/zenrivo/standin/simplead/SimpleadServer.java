// Stand-in for the server of the embedded library com.sdk.ifn.r.simplead (a server that cannot be
// had here), on okhttp's MockWebServer at the library's own setting (R.string.simplead_base_url).
// It answers the library's pf2.3/... calls from the request and the state it keeps in memory,
// seeded from seed.json beside this file: devices, guest users with their token and secret,
// profiles and photos, points, prizes, vouchers, events, duration pings, online logs and
// transactions. A request with an unknown game or key, or an unknown user, is refused; a purchase
// confirmation must carry the signed "vr" header and the user's tk/sk headers, and is refused as
// unpaid, since no store purchase exists here. Replies are {"s":"1",...} or {"s":"0","em":...}.
package com.zenrivo.standin.simplead;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class SimpleadServer extends Dispatcher {

    /** A guest user, as the server keeps it. */
    public static class User {
        public String id, token, secret, name, email = "", phone = "", city = "", birthDate = "", gender = "";
        public byte[] photo;
        public int points, durationPings;
        public String drawn;
        public final List<String> prizes = new ArrayList<>();
        public final Set<String> trxIds = new HashSet<>();
        public final Map<String, Boolean> vouchers = new LinkedHashMap<>();
        public final List<String> events = new ArrayList<>();
    }

    /** A purchase the library asked the server to confirm. */
    public static class Transaction {
        public String userId, orderId, goodsId, storeOrderId, status;
    }

    private final MockWebServer web = new MockWebServer();
    private final JsonObject seed;
    private final Random random = new Random();
    public final Map<String, JsonObject> devices = new LinkedHashMap<>();
    public final Map<String, User> users = new LinkedHashMap<>();
    public final List<Transaction> transactions = new ArrayList<>();
    public final Set<String> online = new HashSet<>();
    private String base;

    private SimpleadServer(JsonObject seed) {
        this.seed = seed;
        web.setDispatcher(this);
    }

    /** Starts the server at the address of the library's base setting. */
    public static SimpleadServer start(String baseUrl) throws IOException {
        String json = new String(Files.readAllBytes(Paths.get("stubs/server/com/zenrivo/standin/simplead/seed.json")), StandardCharsets.UTF_8);
        SimpleadServer server = new SimpleadServer(JsonParser.parseString(json).getAsJsonObject());
        URI uri = URI.create(baseUrl);
        server.base = baseUrl;
        server.web.start(InetAddress.getByName(uri.getHost()), uri.getPort());
        return server;
    }

    public void stop() throws IOException {
        web.shutdown();
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath().replaceFirst("^/", "").replaceFirst("\\?.*$", "");
        String type = String.valueOf(request.getHeader("Content-Type"));
        byte[] bytes = request.getBody().readByteArray();
        List<String[]> form = type.startsWith("application/x-www-form-urlencoded") ? form(bytes) : null;
        JsonObject in = form != null ? object(form)
                : type.startsWith("multipart/") ? json(part(bytes, type, "data")) : json(new String(bytes, StandardCharsets.UTF_8));
        if (in == null || !seed.getAsJsonObject("games").has(text(in, "g"))
                || !seed.getAsJsonObject("games").get(text(in, "g")).getAsString().equals(text(in, "s"))) {
            return refuse("unknown game or key");
        }
        if (path.equals("pf2.3/config") && form != null) return register(in);
        if (path.equals("pf2.3/auth")) return guest(in);
        if (path.equals("pf2.3/leaderboard/list")) return leaderboard(in);
        User user = users.get(text(in, "i"));
        if (user == null) return refuse("unknown user");
        JsonObject out = new JsonObject();
        switch (path) {
            case "pf2.3/user/read/playnow":
                if (!user.token.equals(text(in, "tk"))) return refuse("token does not match");
                return ok(login(user));
            case "pf2.3/config":
                out.addProperty("pings", ++user.durationPings);
                return ok(out);
            case "pf2.3/profile/load":
                return ok(profile(user));
            case "pf2.3/profile/update":
                user.name = text(in, "name");
                user.email = text(in, "email");
                user.phone = text(in, "phone");
                user.city = text(in, "city");
                user.birthDate = text(in, "birth_date");
                user.gender = text(in, "gender");
                return ok(profile(user));
            case "pf2.3/profile/upload": {
                byte[] image = part(bytes, type, "image").getBytes(StandardCharsets.ISO_8859_1);
                if (image.length < 8 || image[1] != 'P' || image[2] != 'N' || image[3] != 'G') return refuse("not a PNG image");
                user.photo = image;
                return ok(profile(user));
            }
            case "pf2.3/leaderboard/send":
                if (!text(in, "poin").matches("\\d+")) return refuse("points are not a number");
                if (user.trxIds.add(text(in, "trx_id"))) user.points += Integer.parseInt(text(in, "poin"));
                out.addProperty("total_poin", String.valueOf(user.points));
                return ok(out);
            case "pf2.3/leaderboard/myrank": {
                JsonObject row = row(user);
                row.addProperty("myrank", String.valueOf(ranked().indexOf(user) + 1));
                out.add("data", row);
                return ok(out);
            }
            case "pf2.3/roulette/load":
                out.add("data", seed.get("prizes"));
                out.add("saved", new Gson().toJsonTree(user.prizes));
                return ok(out);
            case "pf2.3/roulette/draw": {
                JsonArray prizes = seed.getAsJsonArray("prizes");
                user.drawn = prizes.get(random.nextInt(prizes.size())).getAsString();
                out.addProperty("val", user.drawn);
                return ok(out);
            }
            case "pf2.3/roulette/save":
                if (user.drawn == null || !user.drawn.equals(text(in, "val"))) return refuse("that prize was not drawn");
                user.prizes.add(user.drawn);
                user.drawn = null;
                out.add("saved", new Gson().toJsonTree(user.prizes));
                return ok(out);
            case "pf2.3/voucher/req": {
                String code = "V" + UUID.randomUUID().toString().substring(0, 8).toUpperCase();
                user.vouchers.put(code, false);
                out.addProperty("code", code);
                return ok(out);
            }
            case "pf2.3/voucher/send": {
                String code = text(in, "cr");
                if (!Boolean.FALSE.equals(user.vouchers.get(code))) return refuse("voucher not valid");
                user.vouchers.put(code, true);
                out.addProperty("code", code);
                return ok(out);
            }
            case "pf2.3/event/send":
                user.events.add(text(in, "cd") + "=" + text(in, "va"));
                out.addProperty("events", user.events.size());
                return ok(out);
            case "pf2.3/log/online":
                online.add(user.id);
                out.addProperty("online", online.size());
                return ok(out);
            case "pf2.3/payment/vendors/load":
                return vendors(in);
            case "pf2.3/transaction/sdk":
                return confirm(request, form, in, user);
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    private MockResponse register(JsonObject in) {
        devices.put(text(in, "did"), in);
        JsonObject out = new JsonObject();
        out.addProperty("api_url", base);
        out.addProperty("log_url", base);
        out.addProperty("ads_probability", seed.get("adsProbability").toString());
        JsonArray skus = new JsonArray();
        for (Map.Entry<String, JsonElement> goods : seed.getAsJsonObject("goods").entrySet()) skus.add(goods.getValue());
        out.add("sku_lists", skus);
        return ok(out);
    }

    private MockResponse guest(JsonObject in) {
        if (!"1".equals(text(in, "pn")) || !devices.containsKey(text(in, "did"))) return refuse("device not registered");
        User user = new User();
        user.id = String.valueOf(100001 + users.size());
        user.token = UUID.randomUUID().toString();
        user.secret = UUID.randomUUID().toString();
        user.name = "Guest" + user.id;
        users.put(user.id, user);
        return ok(login(user));
    }

    private static JsonObject login(User user) {
        JsonObject out = new JsonObject();
        out.addProperty("i", user.id);
        out.addProperty("tk", user.token);
        out.addProperty("sk", user.secret);
        out.addProperty("u", user.name);
        out.addProperty("pn", "1");
        return out;
    }

    private JsonObject profile(User user) {
        JsonObject out = new JsonObject();
        out.addProperty("name", user.name);
        out.addProperty("email", user.email);
        out.addProperty("phone", user.phone);
        out.addProperty("city", user.city);
        out.addProperty("birth_date", user.birthDate);
        out.addProperty("gender", user.gender);
        out.addProperty("photo_url", user.photo == null ? "" : base + "pf2.3/profile/photo/" + user.id + ".png");
        return out;
    }

    private List<User> ranked() {
        List<User> ranked = new ArrayList<>(users.values());
        ranked.sort((a, b) -> b.points - a.points);
        return ranked;
    }

    private JsonObject row(User user) {
        JsonObject row = new JsonObject();
        row.addProperty("name", user.name);
        row.addProperty("total_poin", String.valueOf(user.points));
        row.addProperty("id_user", user.id);
        row.addProperty("img_url", profile(user).get("photo_url").getAsString());
        return row;
    }

    private MockResponse leaderboard(JsonObject in) {
        List<User> ranked = ranked();
        int limit = Math.min(ranked.size(), Integer.parseInt(text(in, "lmt")));
        JsonArray data = new JsonArray();
        for (int i = 0; i < limit; i++) {
            JsonObject row = row(ranked.get(i));
            row.addProperty("rank", String.valueOf(i + 1));
            data.add(row);
        }
        JsonObject out = new JsonObject();
        out.add("data", data);
        return ok(out);
    }

    private MockResponse vendors(JsonObject in) {
        JsonElement sku = seed.getAsJsonObject("goods").get(text(in, "gi"));
        if (sku == null) return refuse("unknown goods");
        JsonArray data = new JsonArray();
        for (JsonElement vendor : seed.getAsJsonArray("vendors")) {
            JsonObject row = vendor.getAsJsonObject().deepCopy();
            row.add("goods_code", sku);
            data.add(row);
        }
        JsonObject out = new JsonObject();
        out.add("data", data);
        return ok(out);
    }

    private MockResponse confirm(RecordedRequest request, List<String[]> form, JsonObject in, User user) {
        if (form == null) return refuse("not a form");
        StringBuilder query = new StringBuilder();
        for (String[] pair : form) query.append(query.length() == 0 ? "" : "&").append(pair[0]).append('=').append(pair[1]);
        if (!md5(query.toString()).equals(request.getHeader("vr"))) return refuse("bad signature");
        if (!user.token.equals(request.getHeader("tk")) || !user.secret.equals(request.getHeader("sk"))) {
            return refuse("not signed in");
        }
        Transaction transaction = new Transaction();
        transaction.userId = user.id;
        transaction.orderId = text(in, "oi");
        transaction.goodsId = text(in, "gi");
        transaction.storeOrderId = text(in, "go");
        transaction.status = "unpaid";
        transactions.add(transaction);
        return refuse("no store purchase " + transaction.storeOrderId + ": unpaid");
    }

    private static List<String[]> form(byte[] body) {
        List<String[]> pairs = new ArrayList<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            try {
                pairs.add(new String[]{URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : ""});
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return pairs;
    }

    private static JsonObject object(List<String[]> pairs) {
        JsonObject object = new JsonObject();
        for (String[] pair : pairs) object.addProperty(pair[0], pair[1]);
        return object;
    }

    /** The content of a multipart form's part, bytes as ISO-8859-1 characters; "" when missing. */
    private static String part(byte[] body, String type, String name) {
        String boundary = "--" + type.replaceFirst(".*boundary=", "");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split >= 0 && part.substring(0, split).contains("name=\"" + name + "\"")) {
                return part.substring(split + 4, part.length() - 2);
            }
        }
        return "";
    }

    private static JsonObject json(String text) {
        try {
            JsonElement json = JsonParser.parseString(text);
            return json.isJsonObject() ? json.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String md5(String text) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static MockResponse ok(JsonObject out) {
        out.addProperty("s", "1");
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(out.toString());
    }

    private static MockResponse refuse(String message) {
        JsonObject out = new JsonObject();
        out.addProperty("s", "0");
        out.addProperty("em", message);
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(out.toString());
    }
}
