/*
 * Stand-in for the app's own backend (an HTTP JSON API), which can't be had.
 * Core: the envelope (data/timestamp/sign from the query string, a urlencoded or a multipart body, GET and POST),
 * the sign check, routing, the in-memory state kept for the server's life, uploaded files served back by URL and
 * the seed data read from stubs/backend-seed.json. Each area adds its handlers in its own class (AccountApi, ...)
 * and registers its paths in the constructor below.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Answers a local HTTP JSON API: each request's data, timestamp and sign fields come from the
 * query string and a urlencoded or multipart body, and only a request whose MD5 of data, the API
 * key and timestamp matches the sign reaches the Api registered for its path, called under the
 * server's lock with a Req. HTML pages and paths under /files/ are answered without that check.
 * The constructor sets the base URL before reading the seed, because absolute() uses it to turn
 * seed strings starting with /files/ into URLs, and only then lets each area register its routes.
 * Handlers and tests share the named tables, the id counter starting at 10000 and the uploaded
 * files, whose methods synchronize on the server.
 */
public class BackendServer {

    /** One JSON endpoint: gets the checked request, answers {"result":…,"message":…} (see ok/fail). */
    public interface Api {
        JsonObject call(Req r) throws Exception;
    }

    /** One HTML page (WebView), called with the query fields; no envelope. */
    public interface Page {
        String html(Map<String, String> query) throws Exception;
    }

    /** A file part of a multipart request. */
    public static class Part {
        public final String name;
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        Part(String name, String fileName, String contentType, byte[] bytes) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** A request whose sign was checked: the parsed "data" object, the caller "u" and the file parts. */
    public static class Req {
        public final String path;
        public final JsonObject data;
        public final long u;
        public final Map<String, Part> files;

        Req(String path, JsonObject data, Map<String, Part> files) {
            this.path = path;
            this.data = data;
            this.files = files;
            this.u = lng("u", -1);
        }

        public boolean has(String key) {
            return data.has(key) && !data.get(key).isJsonNull();
        }

        public String str(String key) {
            return has(key) ? data.get(key).getAsString() : null;
        }

        /** Numbers may come as JSON numbers or as text ("5", "5.0"). */
        public long lng(String key, long def) {
            try {
                return has(key) ? data.get(key).getAsLong() : def;
            } catch (RuntimeException e) {
                return def;
            }
        }

        public int num(String key, int def) {
            return (int) lng(key, def);
        }
    }

    private static final Pattern NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile(";\\s*filename=\"([^\"]*)\"");
    private static final Pattern CONTENT_TYPE = Pattern.compile("(?im)^Content-Type:\\s*(.+)$");

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final Random random = new Random();
    /** Issued SMS codes by phone number (there is no SMS: the server logs them). */
    final Map<String, String> smsCodes = new HashMap<String, String>();

    private final HttpServer mServer;
    private final String mApiKey;
    private final String mBaseUrl;
    private final JsonObject mSeed;
    private final Map<String, Api> mApis = new HashMap<String, Api>();
    private final Map<String, Page> mPages = new HashMap<String, Page>();
    private final Map<String, List<JsonObject>> mTables = new LinkedHashMap<String, List<JsonObject>>();
    private final Map<String, Part> mFiles = new HashMap<String, Part>();
    private long mNextId = 10000;

    private BackendServer(int port, String apiKey) throws IOException {
        mApiKey = apiKey;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mBaseUrl = "http://127.0.0.1:" + mServer.getAddress().getPort();
        String seedFile = System.getProperty("backend.seed", "stubs/backend-seed.json");
        mSeed = (JsonObject) absolute(JsonParser.parseString(
                new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8)));
        new AccountApi(this).register();
        new VideoApi(this).register();
        new TalkApi(this).register();
        new DoctorApi(this).register();
        new ProductApi(this).register();
        new HealthApi(this).register();
        new AdditionApi(this).register();
        mServer.createContext("/", this::handle);
    }

    /** Binds 127.0.0.1:port (0 = any free port) and answers until stop(). */
    public static BackendServer start(int port, String apiKey) {
        try {
            BackendServer s = new BackendServer(port, apiKey);
            s.mServer.start();
            s.log("listening on " + s.mBaseUrl);
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in: " + e, e);
        }
    }

    public void stop() {
        mServer.stop(0);
    }

    /** Reads the test URL's port and the API key from the app's setting file and runs until killed. */
    public static void main(String[] args) throws Exception {
        NodeList strings = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/res/values/app_config.xml")).getElementsByTagName("string");
        String url = null;
        String key = null;
        for (int i = 0; i < strings.getLength(); i++) {
            Element e = (Element) strings.item(i);
            String name = e.getAttribute("name").toLowerCase();
            String value = e.getTextContent().trim();
            if (value.startsWith("http://127.0.0.1")) {
                if (url == null || name.contains("test")) {
                    url = value;
                }
            } else if (name.contains("key") && (key == null || name.contains("api"))) {
                key = value;
            }
        }
        start(URI.create(url).getPort(), key);
        new CountDownLatch(1).await();
    }

    // ------------------------------------------------------------------ for the areas and the tests

    public String baseUrl() {
        return mBaseUrl;
    }

    /** The seed data (live: a test may change or add entries). Paths "/files/…" are already absolute URLs. */
    public synchronized JsonObject seed() {
        return mSeed;
    }

    /** A named in-memory table (users, orders, messages, …), created empty on first use; live. */
    public synchronized List<JsonObject> table(String name) {
        List<JsonObject> t = mTables.get(name);
        if (t == null) {
            t = new ArrayList<JsonObject>();
            mTables.put(name, t);
        }
        return t;
    }

    public synchronized JsonObject find(String table, long id) {
        for (JsonObject row : table(table)) {
            if (row.get("id").getAsLong() == id) {
                return row;
            }
        }
        return null;
    }

    public synchronized long nextId() {
        return ++mNextId;
    }

    /** The last SMS code issued for this phone, or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    public synchronized JsonObject user(long id) {
        return find("users", id);
    }

    /** The family's master account of u (u itself for a master account). */
    public synchronized JsonObject master(JsonObject u) {
        long masterId = u.get("masterId").getAsLong();
        JsonObject m = masterId == 0 ? null : user(masterId);
        return m != null ? m : u;
    }

    /** Whether account u may act for person p: p is u itself or one of u's sub-accounts. */
    public static boolean ownOrSub(long u, JsonObject p) {
        return p != null && (p.get("id").getAsLong() == u || p.get("masterId").getAsLong() == u);
    }

    public synchronized JsonObject userByMobile(String mobile) {
        for (JsonObject row : table("users")) {
            if (mobile != null && mobile.equals(str(row, "userMobile"))) {
                return row;
            }
        }
        return null;
    }

    /** Creates an account (masterId 0 = master account) with the family doctor that has the fewest users. */
    public synchronized JsonObject newUser(String mobile, String pwd, long masterId) {
        JsonObject u = new JsonObject();
        u.addProperty("id", nextId());
        u.addProperty("userMobile", mobile);
        u.addProperty("userPwd", pwd);
        u.addProperty("masterId", masterId);
        u.addProperty("createTime", System.currentTimeMillis());
        u.addProperty("inviteCode", Long.toString(u.get("id").getAsLong() * 7919 % 1000000 + 1000000, 36).toUpperCase());
        u.addProperty("userFrom", 3);
        u.addProperty("vip", false);
        u.addProperty("completeInfo", false);
        u.addProperty("loginCount", 0);
        JsonObject master = masterId == 0 ? null : user(masterId);
        u.addProperty("doctorId", master != null ? master.get("doctorId").getAsLong() : leastBusyDoctor());
        table("users").add(u);
        return u;
    }

    private long leastBusyDoctor() {
        long best = 0;
        int bestCount = Integer.MAX_VALUE;
        for (JsonElement d : mSeed.getAsJsonArray("familyDoctors")) {
            long id = d.getAsJsonObject().get("id").getAsLong();
            int count = 0;
            for (JsonObject u : table("users")) {
                if (u.get("doctorId").getAsLong() == id) {
                    count++;
                }
            }
            if (count < bestCount) {
                best = id;
                bestCount = count;
            }
        }
        return best;
    }

    /** Keeps an uploaded file and returns its URL on this server ("/files/<n>/<name>"). */
    public synchronized String saveFile(Part part, String name) {
        String path = "/files/" + nextId() + "/" + name;
        mFiles.put(path, part);
        return mBaseUrl + path;
    }

    /** Serves the part at this path ("/files/…") as a file of this server. */
    synchronized void putFile(String path, Part part) {
        mFiles.put(path, part);
    }

    // ------------------------------------------------------------------ helpers for the areas

    void route(String path, Api api) {
        mApis.put(path, api);
    }

    void page(String path, Page page) {
        mPages.put(path, page);
    }

    static JsonObject ok(Object message) {
        return reply(true, message);
    }

    static JsonObject fail(String message) {
        return reply(false, message);
    }

    private static JsonObject reply(boolean result, Object message) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        o.add("message", message instanceof JsonElement ? (JsonElement) message : new JsonPrimitive(String.valueOf(message)));
        return o;
    }

    /** {"list":[rows from startIndex, at most pageSize], "hasNext":…}; extras may be added by the caller. */
    static JsonObject page(List<? extends JsonElement> rows, Req r) {
        int start = Math.max(0, r.num("startIndex", 0));
        int size = Math.max(1, r.num("pageSize", 10));
        JsonArray list = new JsonArray();
        for (int i = start; i < rows.size() && i < start + size; i++) {
            list.add(rows.get(i));
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        o.addProperty("hasNext", start + size < rows.size());
        return o;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    void log(String text) {
        System.out.println("[backend] " + text);
    }

    // ------------------------------------------------------------------ transport

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> fields = new HashMap<String, String>();
            Map<String, Part> files = new HashMap<String, Part>();
            parseForm(ex.getRequestURI().getRawQuery(), fields);
            if (path.startsWith("/files/")) {
                serveFile(ex, path);
                return;
            }
            Page page = mPages.get(path);
            if (page != null) {
                String html;
                synchronized (this) {
                    html = page.html(fields);
                }
                send(ex, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            Api api = mApis.get(path);
            if (api == null) {
                send(ex, 404, "application/json; charset=UTF-8", json(fail("no such endpoint: " + path)));
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                parseMultipart(body, type.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1"), fields, files);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), fields);
            }
            String data = fields.get("data");
            String timestamp = fields.get("timestamp");
            String sign = fields.get("sign");
            JsonObject reply;
            if (data == null || timestamp == null || sign == null) {
                reply = fail("缺少参数");
            } else if (!md5("data=" + data + "&key=" + mApiKey + "&timestamp=" + timestamp).equalsIgnoreCase(sign)) {
                reply = fail("签名错误");
            } else {
                JsonElement d = JsonParser.parseString(data);
                if (!d.isJsonObject()) {
                    reply = fail("参数格式错误");
                } else {
                    synchronized (this) {
                        reply = api.call(new Req(path, d.getAsJsonObject(), files));
                    }
                }
            }
            log(ex.getRequestMethod() + " " + path + " " + data + " -> " + json(reply).length + " bytes, result "
                    + reply.get("result"));
            send(ex, 200, "application/json; charset=UTF-8", json(reply));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private byte[] json(JsonObject o) {
        return gson.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Uploads by exact path; a "_small" thumbnail URL falls back to its file; seed pictures are drawn. */
    private void serveFile(HttpExchange ex, String path) throws IOException {
        Part f;
        synchronized (this) {
            f = mFiles.get(path);
            if (f == null) {
                f = mFiles.get(path.replace("_small", ""));
            }
            if (f == null && path.startsWith("/files/seed/") && path.endsWith(".png")) {
                f = new Part(path, path, "image/png", picture(path));
                mFiles.put(path, f);
            }
        }
        if (f == null) {
            send(ex, 404, "text/plain", new byte[0]);
        } else {
            send(ex, 200, f.contentType == null ? "application/octet-stream" : f.contentType, f.bytes);
        }
    }

    /** A plain coloured picture for a seed image path (the seed names pictures, it has none). */
    private static byte[] picture(String path) throws IOException {
        BufferedImage img = new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.4f, 0.9f);
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                img.setRGB(x, y, c.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void parseForm(String raw, Map<String, String> fields) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> fields,
                                       Map<String, Part> files) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            int head = indexOf(body, headEnd, start);
            if (next < 0 || head < 0 || head > next) {
                break;
            }
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, head + 4, next - 2);
            Matcher name = NAME.matcher(headers);
            Matcher fileName = FILE_NAME.matcher(headers);
            Matcher type = CONTENT_TYPE.matcher(headers);
            String contentType = type.find() ? type.group(1).trim() : null;
            // the app's FileBody(file, mimeType) parts carry no filename: a part is a file when it has one or is not text
            String fname = fileName.find() ? fileName.group(1) : null;
            boolean file = fname != null || contentType != null && !contentType.toLowerCase().startsWith("text/plain");
            if (name.find()) {
                if (file) {
                    files.put(name.group(1), new Part(name.group(1), fname != null ? fname : name.group(1), contentType,
                            content));
                } else {
                    fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] in, byte[] what, int from) {
        outer:
        for (int i = from; i <= in.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (in[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Seed strings starting with "/files/" become URLs on this server. */
    private JsonElement absolute(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                en.setValue(absolute(en.getValue()));
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, absolute(a.get(i)));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/files/")) {
            return new JsonPrimitive(mBaseUrl + e.getAsString());
        }
        return e;
    }
}
