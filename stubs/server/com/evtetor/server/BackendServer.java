/*
 * Stand-in for the app's servers (backend-one/two.example, api.evtetor.example, api.example,
 * api.content.example, k.example, k.hotword-api.example), which cannot be reached from here.
 * The app reaches it only through the JVM proxy setting (http.proxyHost/http.proxyPort), so
 * requests come in absolute form and are dispatched by path whatever the host. Every answer is
 * computed from stubs/server/data.json and the request; users, phone codes, feedback and orders
 * live in memory.
 */
package com.evtetor.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class BackendServer {
    private static final String DATA_FILE = "stubs/server/data.json";
    private static final String[] SEARCH_TYPES = {"video", "audio", "book"};
    private static final String[] SEARCH_TITLES = {"视频", "音频", "绘本"};
    private static final int ARTICLE_PAGE_SIZE = 6;
    private static final int SECTION_SIZE = 4;

    private final Gson mGson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final Random mRandom = new Random();
    private final HttpServer mServer;
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final JsonObject mData;
    private final Map<String, JsonObject> mArticles = new LinkedHashMap<>();
    private final Map<Long, JsonObject> mAlbums = new HashMap<>();
    /** Keyed by phone, or "qq:"/"wx:" plus open_id. */
    private final Map<String, JsonObject> mUsers = new LinkedHashMap<>();
    private final Map<String, String> mCodes = new HashMap<>();
    private final Map<String, Integer> mSearchCounts = new HashMap<>();
    private final JsonArray mFeedbacks = new JsonArray();
    private final JsonArray mOrders = new JsonArray();
    private long mNextId = 20001;
    private volatile boolean mFailing;
    private volatile boolean mDropping;

    private BackendServer(int port) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(DATA_FILE), StandardCharsets.UTF_8)) {
            mData = JsonParser.parseReader(reader).getAsJsonObject();
        }
        for (JsonElement e : mData.getAsJsonArray("articles")) {
            mArticles.put(str(e, "article_id"), e.getAsJsonObject());
        }
        for (JsonElement e : mData.getAsJsonArray("albums")) {
            mAlbums.put(e.getAsJsonObject().get("album_id").getAsLong(), e.getAsJsonObject());
        }
        for (JsonElement e : mData.getAsJsonArray("users")) {
            mUsers.put(str(e, "phone"), e.getAsJsonObject().deepCopy());
        }
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
        mServer.setExecutor(mExecutor);
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port);
        server.mServer.start();
        return server;
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    public synchronized String getIssuedCode(String phone) {
        return mCodes.get(phone);
    }

    public void setFailing(boolean failing) {
        mFailing = failing;
    }

    /** While true every connection is closed without an answer, as on a broken network. */
    public void setDropping(boolean dropping) {
        mDropping = dropping;
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(Integer.parseInt(args[0]));
        System.out.println("BackendServer on 127.0.0.1:" + server.getPort());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            if (mDropping) {
                ex.close();
                return;
            }
            if (mFailing) {
                send(ex, 500, "text/plain; charset=utf-8", "服务器错误".getBytes(StandardCharsets.UTF_8));
                return;
            }
            URI uri = ex.getRequestURI();
            String path = uri.getPath();
            Map<String, String> p = parse(uri.getRawQuery());
            if ("POST".equals(ex.getRequestMethod())) {
                p.putAll(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", png(path));
            } else if (path.startsWith("/media/")) {
                send(ex, 200, path.endsWith(".mp4") ? "video/mp4" : path.endsWith(".mp3") ? "audio/mpeg"
                        : "application/octet-stream", ("stand-in media " + path).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/api/")) {
                JsonObject result;
                synchronized (this) {
                    result = api(path, p);
                }
                if (result == null) {
                    result = result(404, "接口不存在", null, false);
                }
                send(ex, result.get("status").getAsInt() == 404 ? 404 : 200, "application/json; charset=utf-8",
                        mGson.toJson(result).getBytes(StandardCharsets.UTF_8));
            } else {
                String text = path.startsWith("/lrc/") ? lrc(path) : html(path);
                if (text == null) {
                    send(ex, 404, "text/plain; charset=utf-8", "未找到".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, (path.startsWith("/lrc/") ? "text/plain" : "text/html") + "; charset=utf-8",
                            text.getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JsonObject api(String path, Map<String, String> p) {
        switch (path) {
            case "/api/v1/app/config": {
                JsonObject data = new JsonObject();
                data.add("app_config", mData.get("app_config"));
                return ok(data);
            }
            case "/api/v1/ad/list": {
                List<String> posIds = Arrays.asList(p.getOrDefault("pos_ids", "").split(","));
                JsonArray ads = new JsonArray();
                for (JsonElement ad : mData.getAsJsonArray("ads")) {
                    if (posIds.contains(str(ad, "pos_id"))) {
                        ads.add(ad);
                    }
                }
                return ok(ads);
            }
            case "/api/v1/upgrade": {
                JsonObject newest = null;
                for (JsonElement e : mData.getAsJsonArray("upgrades")) {
                    if (newest == null || num(e, "version_code") > num(newest, "version_code")) {
                        newest = e.getAsJsonObject();
                    }
                }
                return num(newest, "version_code") > longParam(p, "version_code", 0)
                        ? ok(newest) : result(0, "已是最新版本", null, false);
            }
            case "/api/v1/cards":
                return cards(p);
            case "/api/v1/articles":
                return articles(p);
            case "/api/v1/album":
                return album(p);
            case "/api/v1/search":
                return search(p);
            case "/api/v1/hotword":
                return hotwords();
            case "/api/v1/feedback":
                return feedback(p);
            case "/api/v1/getPhoneCode": {
                String phone = p.get("phone");
                if (!isPhone(phone)) {
                    return error("手机号格式错误");
                }
                mCodes.put(phone, String.format("%06d", mRandom.nextInt(1000000)));
                return result(0, "验证码已发送", null, false);
            }
            case "/api/v1/checkPhone": {
                if (!isPhone(p.get("phone"))) {
                    return error("手机号格式错误");
                }
                JsonObject data = new JsonObject();
                data.addProperty("is_register", mUsers.containsKey(p.get("phone")));
                return ok(data);
            }
            case "/api/v1/loginByPhone":
                return loginByPhone(p);
            case "/api/v1/loginByQQ":
                return loginByOpenId("qq", 2, p);
            case "/api/v1/loginByWx":
                return loginByOpenId("wx", 3, p);
            case "/api/v1/vip/list":
                return ok(mData.get("vips"));
            case "/api/v1/order/zfb":
            case "/api/v1/order/wx":
                return order(path.endsWith("wx"), p);
            default:
                return null;
        }
    }

    private JsonObject cards(Map<String, String> p) {
        JsonArray channel = mData.getAsJsonObject("channels").getAsJsonArray(p.getOrDefault("cid", ""));
        if (channel == null) {
            return error("频道不存在");
        }
        List<JsonElement> cards = new ArrayList<>();
        for (JsonElement e : channel) {
            JsonObject card = e.getAsJsonObject().deepCopy();
            JsonArray items = new JsonArray();
            for (JsonElement item : card.getAsJsonArray("items")) {
                if (!item.isJsonPrimitive()) {
                    items.add(item);
                } else if (item.getAsJsonPrimitive().isNumber()) {
                    items.add(album(item.getAsLong(), new JsonArray()));
                } else {
                    items.add(article(item.getAsString()));
                }
            }
            card.add("items", items);
            if (card.has("album")) {
                card.add("album", album(card.get("album").getAsLong(), new JsonArray()));
            }
            cards.add(card);
        }
        return paged(cards, p, 25);
    }

    /** News feed, newest first; the next page holds the articles after (create_time, page_token). */
    private JsonObject articles(Map<String, String> p) {
        String cid = p.getOrDefault("cid", "");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : mArticles.values()) {
            if (a.has("cid") && cid.equals(str(a, "cid"))) {
                list.add(a);
            }
        }
        if (list.isEmpty()) {
            return error("频道不存在");
        }
        Comparator<JsonObject> newest = Comparator.<JsonObject>comparingLong(a -> num(a, "create_time"))
                .thenComparing(a -> str(a, "article_id"));
        list.sort(newest.reversed());
        String token = p.getOrDefault("page_token", "0");
        long time = longParam(p, "create_time", 0);
        JsonArray page = new JsonArray();
        int rest = 0;
        for (JsonObject a : list) {
            boolean after = "0".equals(token) || num(a, "create_time") < time
                    || num(a, "create_time") == time && str(a, "article_id").compareTo(token) < 0;
            if (after && page.size() < ARTICLE_PAGE_SIZE) {
                page.add(article(str(a, "article_id")));
            } else if (after) {
                rest++;
            }
        }
        JsonObject data = new JsonObject();
        data.add("articles", page);
        return result(0, "", data, rest > 0);
    }

    private JsonObject album(Map<String, String> p) {
        JsonObject album = null;
        try {
            album = mAlbums.get(Long.parseLong(p.getOrDefault("album_id", "")));
        } catch (NumberFormatException ignore) {
        }
        if (album == null) {
            return error("专辑不存在");
        }
        List<JsonElement> all = new ArrayList<>();
        album.getAsJsonArray("article_ids").forEach(all::add);
        JsonObject page = paged(all, p, 20);
        JsonArray articles = new JsonArray();
        for (JsonElement id : page.getAsJsonArray("data")) {
            articles.add(article(id.getAsString()));
        }
        page.add("data", album(num(album, "album_id"), articles));
        return page;
    }

    private JsonObject search(Map<String, String> p) {
        String keyword = p.getOrDefault("keyword", "").trim().toLowerCase();
        String type = p.getOrDefault("article_type", "all");
        int typeIndex = Arrays.asList(SEARCH_TYPES).indexOf(type);
        if (keyword.isEmpty()) {
            return error("请输入搜索关键词");
        }
        if (typeIndex < 0 && !"all".equals(type)) {
            return error("不支持的内容类型");
        }
        mSearchCounts.merge(keyword, 1, Integer::sum);
        List<JsonElement> cards = new ArrayList<>();
        for (int i = 0; i < SEARCH_TYPES.length; i++) {
            if (typeIndex >= 0 && typeIndex != i) {
                continue;
            }
            List<JsonElement> found = new ArrayList<>();
            for (JsonObject a : mArticles.values()) {
                if (SEARCH_TYPES[i].equals(str(a, "article_type"))
                        && (str(a, "title").toLowerCase().contains(keyword) || String.valueOf(a.get("tags")).contains(keyword))) {
                    found.add(article(str(a, "article_id")));
                }
            }
            if (typeIndex >= 0) {
                // A type tab gets one card per page of matching articles.
                JsonObject page = paged(found, p, 25);
                JsonArray list = new JsonArray();
                if (page.getAsJsonArray("data").size() > 0) {
                    list.add(section(i, page.getAsJsonArray("data")));
                }
                page.add("data", list);
                return page;
            }
            if (!found.isEmpty()) {
                JsonArray items = new JsonArray();
                found.stream().limit(SECTION_SIZE).forEach(items::add);
                cards.add(section(i, items));
            }
        }
        return paged(cards, p, 3);
    }

    private JsonObject section(int typeIndex, JsonArray items) {
        JsonObject card = new JsonObject();
        card.addProperty("card_id", 100011 + typeIndex);
        card.addProperty("type_id", 100011 + typeIndex);
        card.addProperty("title", SEARCH_TITLES[typeIndex]);
        card.addProperty("target", SEARCH_TYPES[typeIndex]);
        card.add("items", items);
        return card;
    }

    /** Hot words, the most searched first. */
    private JsonObject hotwords() {
        List<JsonElement> words = new ArrayList<>();
        mData.getAsJsonArray("hotwords").forEach(words::add);
        words.sort(Comparator.comparingInt(w -> -mSearchCounts.getOrDefault(str(w, "hotword").toLowerCase(), 0)));
        JsonArray list = new JsonArray();
        words.forEach(list::add);
        return ok(list);
    }

    private JsonObject feedback(Map<String, String> p) {
        if (p.getOrDefault("content", "").trim().isEmpty()) {
            return error("反馈内容不能为空");
        }
        if (p.getOrDefault("contacts", "").trim().isEmpty()) {
            return error("联系方式不能为空");
        }
        JsonObject feedback = new JsonObject();
        feedback.addProperty("feedback_id", mNextId++);
        feedback.addProperty("app_id", p.get("app_id"));
        feedback.addProperty("content", p.get("content"));
        feedback.addProperty("contacts", p.get("contacts"));
        feedback.addProperty("create_time", System.currentTimeMillis());
        mFeedbacks.add(feedback);
        return ok(feedback);
    }

    private JsonObject loginByPhone(Map<String, String> p) {
        String phone = p.get("phone");
        String password = p.getOrDefault("password", "").toLowerCase();
        String operation = p.getOrDefault("operation", "");
        JsonObject user = mUsers.get(phone);
        if (!isPhone(phone)) {
            return error("手机号格式错误");
        }
        if (password.isEmpty()) {
            return error("密码不能为空");
        }
        if ("login".equals(operation)) {
            if (user == null) {
                return error("该手机号未注册");
            }
            return password.equals(str(user, "password")) ? ok(publicUser(user)) : error("密码错误");
        }
        if (!"register".equals(operation) && !"forgetPwd".equals(operation)) {
            return error("不支持的操作");
        }
        if ("register".equals(operation) && user != null) {
            return error("该手机号已注册");
        }
        if ("forgetPwd".equals(operation) && user == null) {
            return error("该手机号未注册");
        }
        if (mCodes.get(phone) == null || !mCodes.get(phone).equals(p.get("code"))) {
            return error("验证码错误");
        }
        if (user == null) {
            user = newUser(1, "宝贝" + phone.substring(7), null);
            user.addProperty("phone", phone);
            mUsers.put(phone, user);
        }
        user.addProperty("password", password);
        return ok(publicUser(user));
    }

    private JsonObject loginByOpenId(String kind, int userType, Map<String, String> p) {
        String openId = p.getOrDefault("open_id", "");
        if (openId.isEmpty()) {
            return error("授权信息无效");
        }
        JsonObject user = mUsers.get(kind + ":" + openId);
        if (user == null) {
            user = newUser(userType, p.getOrDefault("name", kind.toUpperCase() + "用户"), p.get("icon_url"));
            mUsers.put(kind + ":" + openId, user);
        }
        return ok(publicUser(user));
    }

    private JsonObject newUser(int userType, String nickName, String headUrl) {
        JsonObject user = new JsonObject();
        String uid = String.valueOf(mNextId++);
        user.addProperty("uid", uid);
        user.addProperty("nick_name", nickName);
        user.addProperty("head_url", headUrl != null ? headUrl : "http://backend-one.example/img/avatar_" + uid + ".png");
        user.addProperty("user_type", userType);
        user.addProperty("is_vip", 0);
        user.addProperty("phone", "");
        user.addProperty("create_time", System.currentTimeMillis());
        return user;
    }

    private JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    private JsonObject order(boolean wechat, Map<String, String> p) {
        String uid = p.getOrDefault("uid", "");
        if (mUsers.values().stream().noneMatch(u -> uid.equals(str(u, "uid")))) {
            return error("用户不存在，请先登录");
        }
        JsonObject product = null;
        for (JsonElement e : mData.getAsJsonArray("vips")) {
            if (str(e, "product_id").equals(p.get("product_id"))) {
                product = e.getAsJsonObject();
            }
        }
        if (product == null) {
            return error("商品不存在");
        }
        JsonObject pay = mData.getAsJsonObject("pay");
        long now = System.currentTimeMillis();
        String orderId = (wechat ? "WX" : "ZFB") + now + (mNextId++);
        JsonObject order = new JsonObject();
        order.addProperty("order_id", orderId);
        order.addProperty("uid", uid);
        order.addProperty("product_id", str(product, "product_id"));
        order.addProperty("price", str(product, "price"));
        order.addProperty("state", "unpaid");
        mOrders.add(order);
        TreeMap<String, String> fields = new TreeMap<>();
        if (wechat) {
            fields.put("appid", str(pay, "wx_app_id"));
            fields.put("partnerid", str(pay, "wx_partner_id"));
            // prepayid is made here from the order id itself, whereas in WeChat Pay it is the id
            // returned by WeChat Pay's unified order call.
            fields.put("prepayid", orderId.toLowerCase());
            fields.put("package", "Sign=WXPay");
            fields.put("noncestr", md5(orderId + mRandom.nextLong()).substring(0, 16));
            fields.put("timestamp", String.valueOf(now / 1000));
            JsonObject data = mGson.toJsonTree(fields).getAsJsonObject();
            data.addProperty("timestamp", now / 1000);
            data.addProperty("sign", md5(join(fields, false) + "&key=" + str(pay, "sign_key")).toUpperCase());
            return ok(data);
        }
        JsonObject biz = new JsonObject();
        biz.addProperty("out_trade_no", orderId);
        biz.addProperty("total_amount", str(product, "price"));
        biz.addProperty("subject", str(product, "product_name"));
        fields.put("app_id", str(pay, "zfb_app_id"));
        fields.put("biz_content", biz.toString());
        fields.put("method", "alipay.trade.app.pay");
        fields.put("charset", "utf-8");
        fields.put("timestamp", String.valueOf(now / 1000));
        fields.put("version", "1.0");
        // The order string is signed with MD5 over the sorted fields plus the sign key, carries no
        // sign_type field, and gives timestamp as epoch seconds; Alipay's app pay order string is
        // signed with RSA or RSA2, names that method in sign_type, and takes timestamp as
        // "yyyy-MM-dd HH:mm:ss" text.
        String sign = md5(join(fields, false) + str(pay, "sign_key"));
        return ok(mGson.toJsonTree(join(fields, true) + "&sign=" + sign));
    }

    /** LRC text of an audio article: its lyrics spread evenly over the audio's duration. */
    private String lrc(String path) {
        JsonObject a = mArticles.get(path.substring(5).replace(".lrc", ""));
        if (a == null || !a.has("lyrics")) {
            return null;
        }
        JsonArray lyrics = a.getAsJsonArray("lyrics");
        long duration = num(a.getAsJsonArray("audios").get(0), "duration") * 100;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lyrics.size(); i++) {
            long t = duration * i / lyrics.size();
            sb.append(String.format("[%02d:%02d.%02d]%s\n", t / 6000, t / 100 % 60, t % 100, lyrics.get(i).getAsString()));
        }
        return sb.toString();
    }

    /** Article pages (/article/<id>.html) and the data's web pages (/page/<name>.html). */
    private String html(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1).replace(".html", "");
        JsonObject a = path.startsWith("/article/") ? mArticles.get(name)
                : path.startsWith("/page/") && mData.getAsJsonObject("pages").has(name)
                ? mData.getAsJsonObject("pages").getAsJsonObject(name) : null;
        if (a == null) {
            return null;
        }
        String body = a.has("body") ? str(a, "body") : "<p>" + str(a, a.has("content") ? "content" : "summary") + "</p>";
        return "<html><head><meta charset=\"utf-8\"><title>" + str(a, "title") + "</title></head><body><h1>"
                + str(a, "title") + "</h1>" + body + "</body></html>";
    }

    private JsonObject article(String id) {
        JsonObject a = mArticles.get(id).deepCopy();
        a.remove("cid");
        a.remove("lyrics");
        a.addProperty("page_token", id);
        return a;
    }

    private JsonObject album(long id, JsonArray articles) {
        JsonObject album = mAlbums.get(id).deepCopy();
        album.addProperty("item_count", album.remove("article_ids").getAsJsonArray().size());
        album.add("artilces", articles);
        return album;
    }

    /** One page (page_no from 1, page_size) of the list, with has_next. */
    private JsonObject paged(List<JsonElement> all, Map<String, String> p, int defaultSize) {
        int size = (int) Math.max(1, longParam(p, "page_size", defaultSize));
        int from = (int) Math.min(all.size(), (long) (Math.max(1, longParam(p, "page_no", 1)) - 1) * size);
        int to = Math.min(all.size(), from + size);
        JsonArray page = new JsonArray();
        all.subList(from, to).forEach(page::add);
        return result(0, "", page, to < all.size());
    }

    private JsonObject ok(JsonElement data) {
        return result(0, "", data, false);
    }

    private JsonObject error(String msg) {
        return result(1, msg, null, false);
    }

    private JsonObject result(int status, String msg, JsonElement data, boolean hasNext) {
        JsonObject result = new JsonObject();
        result.addProperty("status", status);
        result.addProperty("msg", msg);
        result.add("data", data);
        result.addProperty("has_next", hasNext);
        return result;
    }

    private static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    private static String str(JsonElement e, String key) {
        JsonElement v = e.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static long num(JsonElement e, String key) {
        return e.getAsJsonObject().get(key).getAsLong();
    }

    private static long longParam(Map<String, String> p, String key, long def) {
        try {
            return Long.parseLong(p.get(key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> map = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static String join(Map<String, String> fields, boolean encode) {
        StringBuilder sb = new StringBuilder();
        fields.forEach((k, v) -> sb.append(sb.length() > 0 ? "&" : "").append(k).append('=')
                .append(encode ? URLEncoder.encode(v, StandardCharsets.UTF_8) : v));
        return sb.toString();
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A 64x64 PNG in one colour taken from the path, so different images look different. */
    private static byte[] png(String path) throws IOException {
        int size = 64;
        int rgb = path.hashCode() | 0x404040;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < size; y++) {
                out.write(0);
                for (int x = 0; x < size; x++) {
                    out.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(png, "IDAT", pixels.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        byte[] typed = ByteBuffer.allocate(4 + data.length).put(type.getBytes(StandardCharsets.US_ASCII)).put(data).array();
        CRC32 crc = new CRC32();
        crc.update(typed);
        png.write(ByteBuffer.allocate(4).putInt(data.length).array());
        png.write(typed);
        png.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
