/*
 * Serves every request through one handler. The handler splits the path into a service prefix and
 * the rest, passes the rest to that service's method, and turns the returned Object into a Reply.
 * A Reply passes through unchanged, null becomes a 404, any other value becomes a 200 JSON body,
 * and a RuntimeException becomes a 400. Post content is fixed when the server is built, and only
 * the counters and accounts change afterwards.
 */
package local.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Local replacement for the app's servers, for development and tests only: one HTTP server on
 * 127.0.0.1 that answers every endpoint the app's Retrofit services call, each service under its
 * own path prefix (ntd/, eet/, stats/, ymuser/, ymcomment/, ymassets/), plus the images, playlists
 * and pages the answers link to. Its content comes from data.json beside this file (read from
 * the project root, or from the path in the system property local.server.data); users, likes,
 * shares, reads and device tokens live in memory. The app knows only its server_url setting: the
 * tests start it beside the app (start(port), idempotent per process), and main() runs it alone
 * on the port of that setting.
 */
public final class LocalServer {
    private static final String DATA = "stubs/java/local/server/data.json";
    private static final int SEARCH_PAGE_SIZE = 20;
    private static LocalServer running;
    private static final List<Map<String, String>> deviceTokens = Collections.synchronizedList(new ArrayList<>());

    private final String base;
    private final JsonObject data;
    private final List<JsonObject> posts = new ArrayList<>();
    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<Long, Set<String>> likes = new HashMap<>();
    private final Map<Long, List<String>> shares = new HashMap<>();
    private final Map<Long, List<String>> reads = new HashMap<>();
    private final long startSeconds = System.currentTimeMillis() / 1000;

    public static synchronized void start(int port) {
        if (running != null) return;
        try {
            LocalServer server = new LocalServer(port);
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            http.createContext("/", server::handle);
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "local-server");
                t.setDaemon(true);
                return t;
            }));
            http.start();
            running = server;
        } catch (BindException e) {
            System.err.println("LocalServer: port " + port + " in use, taking it as already served");
        } catch (IOException e) {
            System.err.println("LocalServer not started (run from the project root, or set local.server.data): " + e);
        }
    }

    /** Device tokens recorded by POST stats/app/androiddevicetoken, oldest first. */
    public static List<Map<String, String>> deviceTokens() {
        return new ArrayList<>(deviceTokens);
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : settingPort();
        start(port);
        System.out.println("LocalServer on http://127.0.0.1:" + port + "/");
        Thread.currentThread().join(); // its threads are daemons: serve until stopped
    }

    /** The port of the app's server_url setting (src/main/res/values/data.xml, read from the project root). */
    public static int settingPort() throws IOException {
        String xml = new String(Files.readAllBytes(Paths.get("src/main/res/values/data.xml")), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("server_url[^>]*>http://127\\.0\\.0\\.1:(\\d+)/").matcher(xml);
        return m.find() ? Integer.parseInt(m.group(1)) : 18089;
    }

    private LocalServer(int port) throws IOException {
        base = "http://127.0.0.1:" + port + "/";
        String text = new String(Files.readAllBytes(Paths.get(System.getProperty("local.server.data", DATA))), StandardCharsets.UTF_8);
        data = JsonParser.parseString(text.replace("{base}", base)).getAsJsonObject();
        for (JsonElement p : data.getAsJsonArray("posts")) posts.add(p.getAsJsonObject());
        JsonObject archive = data.getAsJsonObject("archive");
        // Adds count generated posts to the list, with ids rising from first_id, each one 30
        // minutes older than the one before it (2000, 2030, ... minutes), and every one under the
        // single archive term. The title and description formats receive the 1-based index, so a
        // title format such as "Old %d" gives "Old 1", "Old 2" and so on.
        for (int i = 0; i < archive.get("count").getAsInt(); i++) {
            JsonObject p = new JsonObject();
            p.addProperty("id", archive.get("first_id").getAsLong() + i);
            JsonArray terms = new JsonArray();
            terms.add(archive.get("term"));
            p.add("terms", terms);
            p.addProperty("age_min", 2000 + i * 30);
            p.addProperty("title", String.format(archive.get("title").getAsString(), i + 1));
            p.addProperty("description", String.format(archive.get("description").getAsString(), i + 1));
            posts.add(p);
        }
        for (JsonElement u : data.getAsJsonArray("users")) addUser(u.getAsJsonObject());
    }

    /**
     * One lock covers the whole handler, so the plain HashMaps and lists of users, likes, shares
     * and reads see one request at a time, even though the executor runs many threads.
     */
    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        Map<String, List<String>> q = query(ex.getRequestURI().getRawQuery());
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        int slash = path.indexOf('/');
        String service = slash < 0 ? path : path.substring(0, slash);
        String rest = slash < 0 ? "" : path.substring(slash + 1);
        Object answer;
        try {
            switch (service) {
                case "ntd":
                    // Checks only that the header starts with "Bearer " and compares the token
                    // with nothing. A missing header becomes the string "null", so it also gets
                    // the 401.
                    if (!String.valueOf(ex.getRequestHeaders().getFirst("Authorization")).startsWith("Bearer ")) {
                        answer = new Reply(401, error("missing bearer token"));
                        break;
                    }
                    answer = news(rest, q);
                    break;
                case "eet": answer = eet(rest, q, body); break;
                case "stats": answer = stats(rest, q); break;
                case "ymuser": answer = ymUser(rest, q, body); break;
                case "ymcomment": answer = comments(rest, q, body); break;
                case "ymassets": answer = player(rest); break;
                case "img": answer = image(rest); break;
                // Every playlist path gets the same playlist, which has no segments, whatever its
                // name.
                case "media": case "live": answer = new Reply(200, "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:6\n#EXT-X-ENDLIST\n", "application/vnd.apple.mpegurl"); break;
                case "news": answer = page(rest); break;
                case "embed": answer = new Reply(200, "<html><body><h1>" + data.getAsJsonObject("livestream").get("title").getAsString() + "</h1><video src=\"" + base + "live/ch1/480p/playlist.m3u8\"></video></body></html>", "text/html"); break;
                default: answer = null;
            }
        } catch (RuntimeException e) {
            answer = new Reply(400, error(String.valueOf(e)));
        }
        Reply reply = answer instanceof Reply ? (Reply) answer
                : answer == null ? new Reply(404, error("no such endpoint: " + path)) : new Reply(200, answer);
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.code, reply.bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.bytes);
        }
    }

    // ---- NTDApi (and the EET paths of the same names) ----

    private Object news(String path, Map<String, List<String>> q) {
        switch (path) {
            case "get_news_menu_list": case "get_menus": return data.get("news_menu");
            case "get_vod_menu_list": return data.get("vod_menu");
            case "get_channel_list": {
                JsonArray channels = new JsonArray();
                for (JsonElement c : data.getAsJsonArray("channels")) {
                    JsonObject ch = c.getAsJsonObject().deepCopy();
                    ch.remove("schedule");
                    channels.add(ch);
                }
                JsonObject o = new JsonObject();
                o.add("channels", channels);
                return o;
            }
            case "get_live_schedule": {
                if (q.get("id") == null) return new JsonArray();
                for (JsonElement c : data.getAsJsonArray("channels")) {
                    if (!c.getAsJsonObject().get("channel_id").getAsString().equals(arg(q, "id"))) continue;
                    JsonArray timetable = new JsonArray();
                    for (JsonElement s : c.getAsJsonObject().getAsJsonArray("schedule")) {
                        JsonObject entry = new JsonObject();
                        entry.add("title", s.getAsJsonObject().get("title"));
                        entry.addProperty("date", String.format("%02d:00", s.getAsJsonObject().get("hour").getAsInt()));
                        timetable.add(entry);
                    }
                    JsonObject o = new JsonObject();
                    o.add("timetable", timetable);
                    return o;
                }
                return new Reply(404, error("no such channel"));
            }
            case "get_term_posts_list": {
                int term = Integer.parseInt(arg(q, "id"));
                int perPage = q.get("posts_per_page") == null ? 10 : Integer.parseInt(arg(q, "posts_per_page"));
                int paged = q.get("paged") == null ? 1 : Integer.parseInt(arg(q, "paged"));
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject p : newestFirst(posts)) if (p.getAsJsonArray("terms").contains(new JsonPrimitive(term))) list.add(p);
                // Pages are clipped to the list. With perPage 10 and paged 3 this is sublist(20,
                // 30), shortened if fewer posts match, and a page past the end is empty.
                return articles(list.subList(Math.min(list.size(), (paged - 1) * perPage), Math.min(list.size(), paged * perPage)));
            }
            case "get_top_posts_list": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject p : newestFirst(posts)) if (p.has("top") && p.get("top").getAsBoolean()) list.add(p);
                return articles(list);
            }
            case "get_search_posts_list": {
                String keyword = arg(q, "keyword").toLowerCase();
                int paged = q.get("paged") == null ? 1 : Integer.parseInt(arg(q, "paged"));
                JsonArray found = new JsonArray();
                int skip = (paged - 1) * SEARCH_PAGE_SIZE;
                for (JsonObject p : newestFirst(posts)) {
                    // skip-- runs only for a matching title while the page still has room, so it
                    // counts matches. Page 2 passes over the first 20 matches and keeps the next
                    // 20. An empty keyword matches nothing.
                    if (found.size() < SEARCH_PAGE_SIZE && !keyword.isEmpty() && p.get("title").getAsString().toLowerCase().contains(keyword) && skip-- <= 0) found.add(summary(p));
                }
                return found;
            }
            case "get_recommended_posts": {
                JsonObject post = post(Long.parseLong(arg(q, "id")));
                JsonArray related = new JsonArray();
                if (post == null) return related;
                for (JsonObject p : newestFirst(posts)) {
                    if (p != post && related.size() < 5 && sharesTerm(p, post)) related.add(summary(p));
                }
                return related;
            }
            case "get_single_post": case "get_single_post_json": {
                JsonObject p = post(Long.parseLong(arg(q, "id")));
                if (p == null) return new Reply(404, error("no such post"));
                JsonObject full = summary(p);
                JsonArray content = p.has("content") ? p.getAsJsonArray("content") : new JsonArray();
                if (content.size() == 0) {
                    JsonObject para = new JsonObject();
                    para.addProperty("type", "p");
                    para.add("text", p.get("description"));
                    content.add(para);
                }
                full.add("content", content);
                JsonArray categories = new JsonArray();
                for (JsonElement t : p.getAsJsonArray("terms")) {
                    JsonObject c = data.getAsJsonObject("categories").getAsJsonObject(t.getAsString()).deepCopy();
                    c.add("id", t);
                    c.addProperty("link", base + "news/" + c.get("slug").getAsString());
                    c.addProperty("img_url", base + "img/cat-" + t.getAsString() + ".png");
                    JsonArray parent = new JsonArray();
                    // Only terms above 200 get a parent, their hundreds: term 215 gets parent 200,
                    // while term 200 itself gets none.
                    if (t.getAsInt() > 200) parent.add(t.getAsInt() / 100 * 100);
                    c.add("parent", parent);
                    categories.add(c);
                }
                full.add("categories", categories);
                return full;
            }
            default: return null;
        }
    }

    private JsonObject articles(List<JsonObject> list) {
        JsonArray articles = new JsonArray();
        for (JsonObject p : list) articles.add(summary(p));
        JsonObject o = new JsonObject();
        o.add("articles", articles);
        return o;
    }

    private List<JsonObject> newestFirst(List<JsonObject> list) {
        List<JsonObject> sorted = new ArrayList<>(list);
        // Ascending age_min puts the newest first, so a post 5 minutes old comes before one 2000
        // minutes old.
        sorted.sort((a, b) -> Long.compare(a.get("age_min").getAsLong(), b.get("age_min").getAsLong()));
        return sorted;
    }

    private boolean sharesTerm(JsonObject a, JsonObject b) {
        for (JsonElement t : a.getAsJsonArray("terms")) if (b.getAsJsonArray("terms").contains(t)) return true;
        return false;
    }

    private JsonObject post(long id) {
        for (JsonObject p : posts) if (p.get("id").getAsLong() == id) return p;
        return null;
    }

    private String link(JsonObject p) {
        String term = p.getAsJsonArray("terms").get(0).getAsString();
        String slug = p.get("title").getAsString().toLowerCase().replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
        return base + "news/" + data.getAsJsonObject("categories").getAsJsonObject(term).get("slug").getAsString()
                + "/" + slug + "_" + p.get("id").getAsLong() + ".html";
    }

    /** The summary form of a post (the app's PostSummary). */
    private JsonObject summary(JsonObject p) {
        long id = p.get("id").getAsLong();
        // Dates count back from the server's start time, so a post keeps the same date for as long
        // as the server runs.
        long date = startSeconds - p.get("age_min").getAsLong() * 60;
        JsonObject s = new JsonObject();
        s.addProperty("id", id);
        s.addProperty("link", link(p));
        s.add("title", p.get("title"));
        s.add("description", p.get("description"));
        s.addProperty("publish_date", date);
        s.addProperty("updated_date", date);
        s.addProperty("thumbnail", base + "img/post-" + id + ".png");
        s.addProperty("thumbnail_small", base + "img/post-" + id + "-small.png");
        s.addProperty("featured_video_url", p.has("video") ? p.get("video").getAsString() : "");
        s.addProperty("recommend_to_app", p.has("top") && p.get("top").getAsBoolean());
        s.addProperty("primary_cat_id", p.getAsJsonArray("terms").get(0).getAsString());
        s.addProperty("app_top_id", p.has("top") && p.get("top").getAsBoolean() ? 1 : 0);
        s.add("summary", p.get("description"));
        s.addProperty("image_url", base + "img/post-" + id + ".png");
        s.add("image_caption", p.get("title"));
        s.addProperty("date", date);
        s.add("terms", p.get("terms"));
        s.add("author", p.has("author") ? p.get("author") : null);
        s.addProperty("label", p.has("video") ? "Video" : "");
        return s;
    }

    // ---- EETWebService ----

    private Object eet(String path, Map<String, List<String>> q, String body) {
        switch (path) {
            case "user_reference": {
                JsonObject req = JsonParser.parseString(body).getAsJsonObject();
                String email = str(req, "email").toLowerCase();
                JsonObject user = users.get(email);
                if ("signup".equals(str(req, "type"))) {
                    if (email.isEmpty() || str(req, "password").isEmpty()) return fail("Email and password are required.");
                    if (user != null) return fail("This email is already registered.");
                    user = new JsonObject();
                    user.addProperty("email", email);
                    user.addProperty("password", str(req, "password"));
                    user.addProperty("firstname", str(req, "firstname"));
                    user.addProperty("lastname", str(req, "lastname"));
                    return session(addUser(user));
                }
                if ("login".equals(str(req, "type"))) {
                    if (user == null || !user.get("password").getAsString().equals(str(req, "password"))) {
                        return fail("Incorrect email or password.");
                    }
                    return session(user);
                }
                return fail("Unknown request type.");
            }
            case "user_reset_password_request":
                return users.containsKey(arg(q, "email").toLowerCase()) ? fail(null) : fail("No account uses this email.");
            case "get_livestream": // the system property local.server.livestream, while set, replaces data.json's answer
                return JsonParser.parseString(System.getProperty("local.server.livestream", data.get("livestream").toString()));
            case "get_hot_topics_list": return data.get("hot_topics");
            default: return news(path, q);
        }
    }

    private JsonObject addUser(JsonObject user) {
        user.addProperty("username", user.get("email").getAsString());
        user.addProperty("userref", UUID.randomUUID().toString());
        user.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        users.put(user.get("email").getAsString(), user);
        return user;
    }

    private JsonObject session(JsonObject user) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        for (String k : new String[]{"userref", "username", "firstname", "lastname", "email", "token"}) o.add(k, user.get(k));
        o.addProperty("sessionid", UUID.randomUUID().toString());
        return o;
    }

    private JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", message == null);
        if (message != null) o.addProperty("error", message);
        return o;
    }

    // ---- YouMakerUser ----

    private Object ymUser(String path, Map<String, List<String>> q, String body) throws IOException {
        // changepassword sends its password fields and token as a form body
        if (path.equals("changepassword")) q = query(body);
        JsonObject user = null;
        String token = path.equals("login") ? str(JsonParser.parseString(body.isEmpty() ? "{}" : body).getAsJsonObject(), "token") : arg(q, "token");
        for (JsonObject u : users.values()) if (u.get("token").getAsString().equals(token)) user = u;
        switch (path) {
            case "login": {
                if (user == null) return new Reply(401, error("unknown token"));
                // Every login issues a new token, so the token just sent no longer matches any
                // user.
                user.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
                JsonObject d = new JsonObject();
                d.add("userID", user.get("username"));
                d.addProperty("sessionid", UUID.randomUUID().toString());
                d.add("token", user.get("token"));
                JsonObject o = new JsonObject();
                o.add("data", d);
                return o;
            }
            case "changepassword": {
                JsonObject o = new JsonObject();
                String error = user == null ? "Invalid token." : arg(q, "password").isEmpty() ? "Password is required."
                        : !arg(q, "password").equals(arg(q, "confirmpassword")) ? "Passwords do not match." : null;
                o.addProperty("status", error == null ? "ok" : "error");
                if (error == null) user.addProperty("password", arg(q, "password"));
                else o.addProperty("error", error);
                return o;
            }
            default: return null;
        }
    }

    // ---- AiTestWebService (stats) ----

    private Object stats(String path, Map<String, List<String>> q) {
        String user = arg(q, "user");
        switch (path) {
            case "site/article/like": case "site/article/unlike": case "site/article/share": case "site/readactivity": {
                long id = Long.parseLong(arg(q, "postid"));
                if (post(id) == null) return new Reply(404, error("no such post"));
                JsonObject d = ref(q, id);
                if (path.endsWith("like")) {
                    Set<String> likers = likes.computeIfAbsent(id, k -> new HashSet<>());
                    // Likes form a set, so liking twice counts once, whereas each share or read
                    // call adds another entry.
                    if (path.endsWith("unlike")) likers.remove(user); else likers.add(user);
                    d.addProperty("likeCount", count(id, "likes"));
                } else if (path.endsWith("share")) {
                    shares.computeIfAbsent(id, k -> new ArrayList<>()).add(user);
                    d.addProperty("shareCount", count(id, "shares"));
                } else {
                    reads.computeIfAbsent(id, k -> new ArrayList<>()).add(user);
                    d.addProperty("readCount", count(id, "reads"));
                    d.addProperty("myRead", Collections.frequency(reads.get(id), user));
                }
                JsonObject o = new JsonObject();
                o.add("data", d);
                return o;
            }
            case "site/article/count": {
                JsonArray list = new JsonArray();
                for (String s : arg(q, "postid").split(",")) {
                    if (s.isEmpty()) continue;
                    long id = Long.parseLong(s.trim());
                    JsonObject d = ref(q, id);
                    d.addProperty("likeCount", count(id, "likes"));
                    d.addProperty("shareCount", count(id, "shares"));
                    d.addProperty("readCount", count(id, "reads"));
                    d.addProperty("mylike", likes.getOrDefault(id, Collections.emptySet()).contains(user) ? 1 : 0);
                    d.addProperty("myshare", Collections.frequency(shares.getOrDefault(id, Collections.emptyList()), user));
                    d.addProperty("myread", Collections.frequency(reads.getOrDefault(id, Collections.emptyList()), user));
                    list.add(d);
                }
                JsonObject o = new JsonObject();
                o.add("data", list);
                return o;
            }
            case "app/notification": {
                JsonArray list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("notifications")) {
                    JsonObject n = e.getAsJsonObject().deepCopy();
                    long date = startSeconds - n.remove("age_min").getAsLong() * 60;
                    n.addProperty("publish_date", date);
                    n.addProperty("updated_date", date);
                    n.addProperty("thumbnail_small", n.get("thumbnail").getAsString());
                    n.addProperty("featured_video_url", "");
                    list.add(n);
                }
                JsonObject o = new JsonObject();
                o.add("data", list);
                return o;
            }
            case "app/androiddevicetoken": {
                Map<String, String> record = new LinkedHashMap<>();
                for (String k : new String[]{"user", "usertoken", "devicetoken", "app", "provider"}) record.put(k, arg(q, k));
                if (record.get("devicetoken").isEmpty()) return new Reply(400, error("devicetoken is required"));
                deviceTokens.add(record);
                return fail(null);
            }
            default: return null;
        }
    }

    private JsonObject ref(Map<String, List<String>> q, long id) {
        JsonObject d = new JsonObject();
        d.addProperty("site", arg(q, "site"));
        d.addProperty("id", String.valueOf(id));
        return d;
    }

    private int count(long id, String what) {
        JsonObject p = post(id);
        // The result is the post's fixed count in data.json plus the entries recorded in memory.
        int own = p != null && p.has(what) ? p.get(what).getAsInt() : 0;
        Map<Long, ? extends java.util.Collection<String>> m = what.equals("likes") ? likes : what.equals("shares") ? shares : reads;
        return own + (m.containsKey(id) ? m.get(id).size() : 0);
    }

    // ---- YouMakerComment ----

    private Object comments(String path, Map<String, List<String>> q, String body) {
        switch (path) {
            case "api/v1/count": {
                JsonObject o = new JsonObject();
                o.addProperty("count", commentCount(arg(q, "url")));
                return o;
            }
            case "api/v1/counts": {
                JsonArray list = new JsonArray();
                for (JsonElement url : JsonParser.parseString(body).getAsJsonArray()) {
                    JsonObject o = new JsonObject();
                    o.add("url", url);
                    o.addProperty("count", commentCount(url.getAsString()));
                    list.add(o);
                }
                return list;
            }
            default: return null;
        }
    }

    private int commentCount(String url) {
        Matcher m = Pattern.compile("_(\\d+)\\.html$").matcher(url);
        JsonObject p = m.find() ? post(Long.parseLong(m.group(1))) : null;
        return p != null && p.has("comments") ? p.get("comments").getAsInt() : 0;
    }

    // ---- YouMakerAssets, images and pages ----

    private Object player(String path) {
        String id = path.startsWith("player/") ? path.substring(7) : "";
        JsonObject players = data.getAsJsonObject("players");
        if (!players.has(id)) return new Reply(404, "no such video", "text/plain");
        JsonObject p = players.getAsJsonObject(id);
        return new Reply(200, "<html><script>\nvar ymk_m3u8 = '" + p.get("m3u8").getAsString() + "';\nvar ymk_tn_path = '"
                + p.get("thumbnail").getAsString() + "';\n</script></html>", "text/html");
    }

    private Reply image(String name) throws IOException {
        BufferedImage img = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        // Draws a solid 160x90 PNG. Its hue comes from the low byte of the name's hash, so each
        // name keeps its colour across requests; for example, a hash ending in 0x80 gives hue
        // 128/255.
        Color color = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int x = 0; x < 160; x++) for (int y = 0; y < 90; y++) img.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Reply(200, out.toByteArray(), "image/png");
    }

    private Object page(String path) {
        Matcher m = Pattern.compile("_(\\d+)\\.html$").matcher(path);
        JsonObject p = m.find() ? post(Long.parseLong(m.group(1))) : null;
        if (p == null) return new Reply(404, "<html><body>Not found</body></html>", "text/html");
        return new Reply(200, "<html><body><h1>" + p.get("title").getAsString() + "</h1><p>"
                + p.get("description").getAsString() + "</p></body></html>", "text/html");
    }

    // ---- plumbing ----

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String arg(Map<String, List<String>> q, String key) {
        List<String> values = q.get(key);
        return values == null ? "" : values.get(values.size() - 1);
    }

    private static Map<String, List<String>> query(String raw) throws IOException {
        Map<String, List<String>> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            q.computeIfAbsent(k, x -> new ArrayList<>()).add(eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static final class Reply {
        final int code;
        final byte[] bytes;
        final String type;

        Reply(int code, Object json) {
            this(code, new Gson().toJson(json instanceof JsonElement ? (JsonElement) json : new Gson().toJsonTree(json)), "application/json; charset=utf-8");
        }

        Reply(int code, String text, String type) {
            this(code, text.getBytes(StandardCharsets.UTF_8), type);
        }

        Reply(int code, byte[] bytes, String type) {
            this.code = code;
            this.bytes = bytes;
            this.type = type;
        }
    }
}
