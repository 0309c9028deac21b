/*
 * Stands in for the app's news server, which cannot be had here: a small HTTP server answering
 * every call of com.aj.currentadda.API with the models' JSON field names. Categories, news,
 * banners, users and comments are loaded from /newsserver/news.json at start; users, likes,
 * comments, subscriptions and visit counts then live in memory for the server's life.
 */
package newsserver;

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
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public final class NewsServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Comparator<JsonObject> NEWEST =
            Comparator.comparing((JsonObject n) -> str(n, "news_date")).thenComparing(n -> num(n, "news_id")).reversed();
    private static final Comparator<JsonObject> NEWEST_COMMENT =
            Comparator.comparing((JsonObject c) -> str(c, "comment_date")).thenComparing(c -> num(c, "comment_id")).reversed();

    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private final String catsLastUpdate;
    private final List<JsonObject> cats, news, banners, users, comments;
    private final Map<String, Set<String>> likes = new HashMap<>(), subscribes = new HashMap<>();

    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private NewsServer(HttpServer http) {
        InputStream in = NewsServer.class.getResourceAsStream("/newsserver/news.json");
        if (in == null) throw new IllegalStateException("/newsserver/news.json is not on the class path");
        JsonObject data;
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(r).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        catsLastUpdate = str(data, "cats_last_update");
        cats = list(data, "categories");
        news = list(data, "news");
        banners = list(data, "banners");
        users = list(data, "users");
        comments = list(data, "comments");
        this.http = http;
        http.createContext("/", this::handle);
    }

    public static NewsServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            NewsServer server = new NewsServer(http);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        InetSocketAddress address = http.getAddress();
        String host = address.getAddress().getHostAddress();
        if (host.indexOf(':') >= 0) host = "[" + host.replaceAll("%.*", "") + "]";
        return "http://" + host + ":" + address.getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws InterruptedException {
        NewsServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.url());
        Thread.currentThread().join();
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        int code = 200;
        JsonElement body;
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod())) q.putAll(parse(readAll(ex.getRequestBody())));
            body = route(ex.getRequestMethod(), path, q);
        } catch (Fail f) {
            code = f.code;
            body = resp(0, f.getMessage());
        } catch (RuntimeException e) {
            code = 500;
            body = resp(0, String.valueOf(e));
        }
        byte[] out = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonElement route(String method, String path, Map<String, String> q) {
        boolean get = "GET".equals(method), post = "POST".equals(method);
        String[] p = path.split("/");
        if (get && path.equals("categories")) return categories();
        if (get && path.equals("banners")) return banners();
        if (get && path.equals("news")) {
            String catId = q.get("cat_id");
            return page(newsWhere(n -> catId == null || catId.equals(str(n, "news_cat_id"))), q);
        }
        if (get && p.length == 3 && path.startsWith("news/type/")) return page(newsByType(p[2]), q);
        if (get && path.equals("search")) {
            String text = q.containsKey("text") ? q.get("text").trim().toLowerCase(Locale.ROOT) : "";
            return page(text.isEmpty() ? new ArrayList<>()
                    : newsWhere(n -> str(n, "news_title").toLowerCase(Locale.ROOT).contains(text)), q);
        }
        if (get && p.length == 3 && path.startsWith("news/single/")) return single(p[2]);
        if (get && path.equals("comments")) {
            String newsId = q.get("news_id");
            return page(commentsWhere(c -> str(c, "comment_news_id").equals(newsId)), q);
        }
        if (post && path.equals("comments")) return postComment(q);
        if (get && path.equals("user/comments")) {
            JsonObject u = user(q);
            return page(u == null ? new ArrayList<>()
                    : commentsWhere(c -> str(c, "comment_user_id").equals(str(u, "user_id"))), q);
        }
        if (get && path.equals("likes")) return page(likedNews(user(q)), q);
        if (post && path.equals("likes")) {
            String newsId = q.get("news_id");
            return toggle(likes, user(q), newsId, find(news, "news_id", newsId) != null, "Liked", "Unliked");
        }
        if (get && path.equals("subscribes")) return subscribesOf(user(q));
        if (post && path.equals("subscribes")) {
            JsonObject u = user(q);
            if (u != null && q.get("push_id") != null) u.addProperty("user_push_id", q.get("push_id"));
            String catId = q.get("category_id");
            return toggle(subscribes, u, catId, find(cats, "category_id", catId) != null, "Subscribed", "Unsubscribed");
        }
        if (post && path.equals("register")) return register(q);
        throw new Fail(404, "Not found: " + method + " /" + path);
    }

    private JsonArray categories() {
        JsonArray out = new JsonArray();
        List<JsonObject> ordered = new ArrayList<>(cats);
        ordered.sort(Comparator.comparingInt(c -> Integer.parseInt(str(c, "category_order"))));
        for (JsonObject c : ordered) {
            if (!"1".equals(str(c, "category_active"))) continue;
            JsonObject o = c.deepCopy();
            o.addProperty("cats_last_update", catsLastUpdate);
            out.add(o);
        }
        return out;
    }

    private JsonArray banners() {
        JsonArray out = new JsonArray();
        for (JsonObject b : banners) {
            JsonObject o = b.deepCopy();
            JsonObject n = "news".equals(str(b, "banner_type")) ? find(news, "news_id", str(b, "banner_post_value")) : null;
            if (n != null) {
                for (String k : new String[]{"news_id", "news_title", "news_type", "news_date"}) o.addProperty(k, str(n, k));
                o.addProperty("category_name", categoryName(n));
            }
            out.add(o);
        }
        return out;
    }

    private List<JsonObject> newsByType(String type) {
        if (type.equals("top")) return newsWhere(n -> "1".equals(str(n, "news_show_in_top")));
        if (type.equals("video"))
            return newsWhere(n -> str(n, "news_type").matches("video|youtube|embed"));
        if (type.equals("mostviewed")) {
            List<JsonObject> all = newsWhere(n -> true);
            all.sort(Comparator.comparingLong((JsonObject n) -> num(n, "news_visited")).reversed());
            return all;
        }
        throw new Fail(404, "Unknown news type: " + type);
    }

    private JsonObject single(String newsId) {
        JsonObject n = find(news, "news_id", newsId);
        if (n == null || !"1".equals(str(n, "news_active"))) throw new Fail(404, "Unknown news: " + newsId);
        n.addProperty("news_visited", String.valueOf(num(n, "news_visited") + 1));
        JsonObject out = newsOut(n);
        JsonArray related = new JsonArray();
        for (JsonObject r : newsWhere(o -> str(o, "news_cat_id").equals(str(n, "news_cat_id")) && !str(o, "news_id").equals(newsId))) {
            if (related.size() == 5) break;
            related.add(r);
        }
        out.add("related", related);
        return out;
    }

    private List<JsonObject> likedNews(JsonObject u) {
        List<JsonObject> out = new ArrayList<>();
        if (u == null) return out;
        for (String id : likes.getOrDefault(str(u, "user_id"), Collections.<String>emptySet())) {
            JsonObject n = find(news, "news_id", id);
            if (n != null) out.add(0, newsOut(n));
        }
        return out;
    }

    private JsonObject postComment(Map<String, String> q) {
        JsonObject u = user(q);
        String text = q.containsKey("comment_text") ? q.get("comment_text").trim() : "";
        if (u == null) return resp(0, "Unknown user token");
        if (find(news, "news_id", q.get("news_id")) == null) return resp(0, "Unknown news");
        if (text.isEmpty()) return resp(0, "Empty comment");
        long id = 0;
        for (JsonObject c : comments) id = Math.max(id, num(c, "comment_id"));
        JsonObject c = new JsonObject();
        c.addProperty("comment_id", String.valueOf(id + 1));
        c.addProperty("comment_news_id", q.get("news_id"));
        c.addProperty("comment_user_id", str(u, "user_id"));
        c.addProperty("comment_text", text);
        c.addProperty("comment_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        comments.add(c);
        return resp(1, "Comment added");
    }

    private JsonObject toggle(Map<String, Set<String>> table, JsonObject u, String id, boolean known, String on, String off) {
        if (u == null) return resp(0, "Unknown user token");
        if (!known) return resp(0, "Unknown id: " + id);
        Set<String> set = table.computeIfAbsent(str(u, "user_id"), k -> new LinkedHashSet<>());
        if (set.remove(id)) return resp(2, off);
        set.add(id);
        return resp(1, on);
    }

    private JsonArray subscribesOf(JsonObject u) {
        Set<String> set = u == null ? Collections.<String>emptySet()
                : subscribes.getOrDefault(str(u, "user_id"), Collections.<String>emptySet());
        JsonArray out = new JsonArray();
        for (JsonObject c : cats) {
            JsonObject o = new JsonObject();
            o.addProperty("category_id", str(c, "category_id"));
            o.addProperty("category_name", str(c, "category_name"));
            o.addProperty("subscribed", set.contains(str(c, "category_id")) ? 1 : 0);
            out.add(o);
        }
        return out;
    }

    private JsonObject register(Map<String, String> q) {
        String email = q.containsKey("email") ? q.get("email").trim() : "";
        if (email.isEmpty()) return resp(0, "Email required");
        JsonObject u = null;
        long id = 0;
        for (JsonObject o : users) {
            if (str(o, "user_email").equalsIgnoreCase(email)) u = o;
            id = Math.max(id, num(o, "user_id"));
        }
        if (u == null) {
            u = new JsonObject();
            u.addProperty("user_id", String.valueOf(id + 1));
            u.addProperty("user_email", email);
            users.add(u);
        }
        String[][] fields = {{"fullname", "user_fullname"}, {"photo", "user_photo_url"}, {"provider", "user_provider"}, {"push_id", "user_push_id"}};
        for (String[] f : fields) if (q.get(f[0]) != null && !q.get(f[0]).isEmpty()) u.addProperty(f[1], q.get(f[0]));
        if (str(u, "user_token").isEmpty()) {
            byte[] bytes = new byte[16];
            random.nextBytes(bytes);
            StringBuilder token = new StringBuilder();
            for (byte b : bytes) token.append(String.format("%02x", b));
            u.addProperty("user_token", token.toString());
        }
        JsonObject out = resp(1, "Registered");
        out.addProperty("user_token", str(u, "user_token"));
        out.add("subscribes", subscribesOf(u));
        return out;
    }

    private List<JsonObject> newsWhere(Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : news) if ("1".equals(str(n, "news_active")) && filter.test(n)) out.add(newsOut(n));
        out.sort(NEWEST);
        return out;
    }

    private JsonObject newsOut(JsonObject n) {
        JsonObject o = n.deepCopy();
        o.addProperty("category_name", categoryName(n));
        int count = 0;
        for (JsonObject c : comments) if (str(c, "comment_news_id").equals(str(n, "news_id"))) count++;
        o.addProperty("comments_cnt", String.valueOf(count));
        return o;
    }

    private List<JsonObject> commentsWhere(Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : comments) {
            if (!filter.test(c)) continue;
            JsonObject o = c.deepCopy();
            JsonObject u = find(users, "user_id", str(c, "comment_user_id"));
            o.addProperty("user_fullname", u == null ? "" : str(u, "user_fullname"));
            o.addProperty("user_photo_url", u == null ? "" : str(u, "user_photo_url"));
            JsonObject n = find(news, "news_id", str(c, "comment_news_id"));
            o.addProperty("news_title", n == null ? "" : str(n, "news_title"));
            o.addProperty("news_type", n == null ? "" : str(n, "news_type"));
            out.add(o);
        }
        out.sort(NEWEST_COMMENT);
        return out;
    }

    private String categoryName(JsonObject n) {
        JsonObject c = find(cats, "category_id", str(n, "news_cat_id"));
        return c == null ? "" : str(c, "category_name");
    }

    private JsonObject user(Map<String, String> q) {
        String token = q.get("user_token");
        return token == null || token.isEmpty() ? null : find(users, "user_token", token);
    }

    private static JsonArray page(List<JsonObject> all, Map<String, String> q) {
        int offset = Math.max(0, intOf(q.get("offset"), 0));
        int limit = intOf(q.get("limit"), 0);
        if (limit <= 0) limit = Math.max(1, all.size());
        int pages = (all.size() + limit - 1) / limit;
        JsonArray out = new JsonArray();
        for (int i = offset; i < all.size() && i < (long) offset + limit; i++) {
            JsonObject o = all.get(i);
            o.addProperty("total_rows", all.size());
            o.addProperty("pages", pages);
            out.add(o);
        }
        return out;
    }

    private static JsonObject resp(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject find(List<JsonObject> list, String key, String value) {
        if (value == null) return null;
        for (JsonObject o : list) if (value.equals(str(o, key))) return o;
        return null;
    }

    private static List<JsonObject> list(JsonObject data, String key) {
        List<JsonObject> out = new ArrayList<>();
        if (data.has(key)) for (JsonElement e : data.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        return out;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static long num(JsonObject o, String key) {
        try {
            return Long.parseLong(str(o, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int intOf(String s, int dflt) {
        if (s == null || s.trim().isEmpty()) return dflt;
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            throw new Fail(400, "Not a number: " + s);
        }
    }

    private static Map<String, String> parse(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        try {
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                out.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            throw new Fail(400, "Bad encoding: " + raw);
        }
        return out;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int r; (r = in.read(buf)) > 0; ) out.write(buf, 0, r);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
