/*
 * Stand-in for the app's API server (the one HTTP API whose paths net/Func names), which cannot be
 * had: a small working replacement on the JDK's com.sun.net.httpserver with Gson. State lives in
 * memory and starts from seed.json beside this file; every JSON path answers {code, msg, data}.
 * Pay paths only create orders and their pre-pay answers (the billing service stays a stand-in):
 * an order stays unpaid, and only /pay/commission pays one, from the user's commission.
 * Tests run it in-process (start, reset, state, log, smsCode); main runs it alone on a port.
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class ApiServer {

    /** Reply codes: success, refused, bad or missing parameter, mobile already registered, not found, token missing or not valid */
    static final int OK = 200, REFUSED = 201, BAD = 202, REGISTERED = 203, MISSING = 204, TOKEN = 1001;
    static final int PER_PAGE = 10;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Random RANDOM = new Random();

    private static final Map<String, Route> ROUTES = new HashMap<>();
    private static final List<String> LOG = new ArrayList<>();
    /** Uploaded files by the /img/ path they are served at */
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
    private static final Map<String, String> PAGES = new HashMap<>();
    private static HttpServer server;
    private static String root;
    private static boolean verbose;
    private static JsonObject db;
    private static byte[] placeholder;

    static {
        Content.register();
        Account.register();
        String[] pages = {"apply/apply", "赛事报名", "apply/applyShare", "赛事分享", "apply/help", "赛事帮助",
                "apply/notice", "参赛须知", "apply/permit", "参赛证", "help/afterSale", "售后问题", "help/faq", "常见问题",
                "help/recharge", "充值问题", "help/system", "会员制度", "help/withdraw", "提现制度",
                "personal/myUser", "梦想合伙人", "personal/myVip", "我的VIP"};
        for (int i = 0; i < pages.length; i += 2) {
            PAGES.put("/static/" + pages[i] + ".html", pages[i + 1]);
        }
    }

    interface Route {
        Object run(Req r) throws Exception;
    }

    /** A refusal: answered as {code, msg} */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg, null, false, false);
            this.code = code;
        }
    }

    /** One request: its parameters (query, JSON body or form fields), uploaded files, and the user its api_token names */
    static final class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        JsonObject user;
        String msg = "成功";

        String s(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }

        int i(String key, int def) {
            try {
                return (int) Float.parseFloat(s(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        float f(String key) {
            try {
                return Float.parseFloat(s(key));
            } catch (NumberFormatException e) {
                throw new Fail(BAD, "参数错误");
            }
        }

        String need(String key, String msg) {
            if (s(key).isEmpty()) {
                throw new Fail(BAD, msg);
            }
            return s(key);
        }

        /** The logged-in user, or a token-not-valid answer */
        JsonObject user() {
            if (user == null) {
                throw new Fail(TOKEN, "登录已失效，请重新登录");
            }
            return user;
        }

        int uid() {
            return user == null ? 0 : num(user, "user_id");
        }
    }

    // ---------------------------------------------------------------- the API for tests and main

    /** Starts the server once on a free port of 127.0.0.1, points the app at it and returns its root */
    public static synchronized String start() {
        if (server == null) {
            bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        }
        System.setProperty("xchuang.server", root);
        return root;
    }

    /** Reloads the state from the seed and clears the log and the uploads */
    public static synchronized void reset() {
        db = JsonParser.parseReader(new InputStreamReader(ApiServer.class.getResourceAsStream("seed.json"),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonObject c : rows("circles")) {
            for (String part : new String[]{"game", "vote"}) {
                JsonObject o = c.getAsJsonObject(part);
                if (o != null) {
                    o.addProperty("end_time", time(System.currentTimeMillis() + o.remove("end_in").getAsLong() * 1000));
                }
            }
        }
        LOG.clear();
        FILES.clear();
    }

    public static synchronized List<String> log() {
        return new ArrayList<>(LOG);
    }

    /** The last code sent to a mobile, read from the log; null when none was sent */
    public static synchronized String smsCode(String mobile) {
        String code = null;
        for (String line : LOG) {
            if (line.startsWith("sms " + mobile + " ")) {
                code = line.substring(line.lastIndexOf(' ') + 1);
            }
        }
        return code;
    }

    /** The stored tables (a copy) */
    public static synchronized JsonObject state() {
        return db.deepCopy();
    }

    public static void main(String[] args) {
        verbose = true;
        bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), args.length > 0 ? Integer.parseInt(args[0]) : 8080));
        System.out.println("xchuang API stand-in at " + root);
    }

    private static void bind(InetSocketAddress address) {
        try {
            if (db == null) {
                reset();
            }
            BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = image.getGraphics();
            g.setColor(new Color(0x4A90D9));
            g.fillRect(0, 0, 48, 48);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            placeholder = png.toByteArray();
            server = HttpServer.create(address, 0);
            server.createContext("/", ApiServer::serve);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "api-stand-in");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            root = "http://127.0.0.1:" + server.getAddress().getPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static void route(String path, Route route) {
        ROUTES.put(path, route);
    }

    static synchronized void log(String line) {
        LOG.add(line);
        if (verbose) {
            System.out.println(line);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private static void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/img/")) {
                byte[] file = FILES.get(path);
                String type = URLConnection.guessContentTypeFromName(path);
                send(ex, 200, file == null || type == null ? "image/png" : type, file == null ? placeholder : file);
            } else if (path.startsWith("/static/")) {
                String title = PAGES.containsKey(path) ? PAGES.get(path) : path.substring(8);
                send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                        + "</title></head><body><h1>" + title + "</h1><p>" + path + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/download/") || path.startsWith("/video/")) {
                send(ex, 200, "application/octet-stream", ("stand-in file " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                Req r;
                try {
                    r = read(ex);
                } catch (RuntimeException e) {
                    r = null;
                }
                JsonObject reply = new JsonObject();
                Route route = ROUTES.get(path);
                synchronized (ApiServer.class) {
                    try {
                        if (route == null) {
                            throw new Fail(404, "接口不存在");
                        } else if (r == null) {
                            throw new Fail(BAD, "参数错误");
                        }
                        r.user = token(r.s("api_token"));
                        JsonElement data = abs(GSON.toJsonTree(route.run(r)));
                        reply.addProperty("code", OK);
                        reply.addProperty("msg", r.msg);
                        reply.add("data", data);
                    } catch (Fail f) {
                        reply.addProperty("code", f.code);
                        reply.addProperty("msg", f.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                        reply.addProperty("code", 500);
                        reply.addProperty("msg", "服务器错误");
                    }
                    log(ex.getRequestMethod() + " " + path + " " + reply.get("code"));
                }
                send(ex, route == null ? 404 : 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        form(ex.getRequestURI().getRawQuery(), r);
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = ex.getRequestBody().read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        byte[] body = buffer.toByteArray();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/json") && body.length > 0) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                if (!e.getValue().isJsonNull()) {
                    r.p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            }
        } else if (type.startsWith("multipart/form-data")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            form(new String(body, StandardCharsets.UTF_8), r);
        }
        return r;
    }

    private static void form(String query, Req r) throws UnsupportedEncodingException {
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                r.p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** Form fields go to the parameters; a file part's bytes go to files and its file name to the parameters */
    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, sep, 0);
        while (at >= 0 && at + sep.length + 2 <= body.length && body[at + sep.length] != '-') {
            int head = at + sep.length + 2;
            int content = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head);
            int next = content < 0 ? -1 : indexOf(body, sep, content);
            if (next < 0) {
                break;
            }
            String headers = new String(body, head, content - head, StandardCharsets.UTF_8);
            byte[] value = Arrays.copyOfRange(body, content + 4, next - 2);
            String name = attr(headers, "name"), file = attr(headers, "filename");
            if (name != null) {
                if (file != null) {
                    r.files.put(name, value);
                }
                r.p.put(name, file != null ? file : new String(value, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static String attr(String headers, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** A copy whose image and video paths (stored relative) point back at this server */
    private static JsonElement abs(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                copy.add(entry.getKey(), abs(entry.getValue()));
            }
            return copy;
        }
        if (e.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : e.getAsJsonArray()) {
                copy.add(abs(item));
            }
            return copy;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()
                && (e.getAsString().startsWith("/img/") || e.getAsString().startsWith("/video/"))) {
            return GSON.toJsonTree(root + e.getAsString());
        }
        return e;
    }

    /** Stores an uploaded file and answers the /img/ path it is served at */
    static String saveFile(String name, byte[] data) {
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')).toLowerCase() : ".png";
        String path = "/img/upload/" + (FILES.size() + 1) + ext;
        FILES.put(path, data);
        return path;
    }

    // ---------------------------------------------------------------- state

    public static JsonObject db() {
        return db;
    }

    static List<JsonObject> rows(String table) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(table)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    static List<JsonObject> rows(String table, Predicate<JsonObject> filter) {
        return rows(table).stream().filter(filter).collect(Collectors.toList());
    }

    static JsonObject row(String table, String key, Object value) {
        for (JsonObject o : rows(table)) {
            if (eq(o, key, value)) {
                return o;
            }
        }
        return null;
    }

    /** The row, or a not-found answer with msg */
    static JsonObject must(String table, String key, Object value, String msg) {
        JsonObject o = row(table, key, value);
        if (o == null) {
            throw new Fail(MISSING, msg);
        }
        return o;
    }

    /** Adds a row; with an id key, the row gets the next id */
    static JsonObject insert(String table, String idKey, JsonObject row) {
        if (idKey != null) {
            int max = 0;
            for (JsonObject o : rows(table)) {
                max = Math.max(max, num(o, idKey));
            }
            JsonObject withId = o(idKey, max + 1);
            for (Map.Entry<String, JsonElement> e : row.entrySet()) {
                withId.add(e.getKey(), e.getValue());
            }
            row = withId;
        }
        db.getAsJsonArray(table).add(row);
        return row;
    }

    static void delete(String table, Predicate<JsonObject> filter) {
        for (JsonObject o : rows(table, filter)) {
            db.getAsJsonArray(table).remove(o);
        }
    }

    static int count(String table, Predicate<JsonObject> filter) {
        return rows(table, filter).size();
    }

    static boolean eq(JsonObject o, String key, Object value) {
        return o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().equals(String.valueOf(value));
    }

    static int num(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static JsonObject token(String token) {
        return token.isEmpty() ? null : row("users", "api_token", token);
    }

    // ---------------------------------------------------------------- building replies

    /** An object from key, value pairs */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    /** A copy of the given keys of a row */
    static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String key : keys) {
            if (from.has(key)) {
                o.add(key, from.get(key).deepCopy());
            }
        }
        return o;
    }

    static JsonArray arr(Collection<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    /** One page of rows under listKey, as the app pages: page param from 1, PER_PAGE rows a page */
    static JsonObject page(Req r, List<JsonObject> rows, String listKey) {
        int page = Math.max(1, r.i("page", 1));
        int from = Math.min(rows.size(), (page - 1) * PER_PAGE);
        return o(listKey, arr(rows.subList(from, Math.min(rows.size(), from + PER_PAGE))), "per_page", PER_PAGE,
                "current_page", page, "total", rows.size(), "last_page", Math.max(1, (rows.size() + PER_PAGE - 1) / PER_PAGE));
    }

    static String money(float value) {
        return String.format("%.2f", value);
    }

    static String now() {
        return time(System.currentTimeMillis());
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    static long millis(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** As the app shows times: 刚刚, N分钟前, N小时前, N天前, or the date */
    static String human(String time) {
        long s = (System.currentTimeMillis() - millis(time)) / 1000;
        return s < 60 ? "刚刚" : s < 3600 ? s / 60 + "分钟前" : s < 86400 ? s / 3600 + "小时前"
                : s < 30 * 86400L ? s / 86400 + "天前" : time.substring(0, 10);
    }
}
