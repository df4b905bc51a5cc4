// Server stand-in (test-only replacement for the app's backend): HTTP front, lifecycle and accessors for tests.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in for the app's server, on the JDK's HTTP server. Routes by path (the host is
 * ignored, since every *.example host is sent here):
 * <ul>
 * <li>POST/GET .../EventHandle (/api/Transport/EventHandle, /v1/rat/EventHandle): form field or
 * query parameter json = RequestEntity; dispatched by Cmd through {@link #cmds}.</li>
 * <li>POST /api/Transport/UploadFile, /api/Transport/UploadFileV2: multipart; answers
 * ApiResult&lt;List&lt;String&gt;&gt; of URLs served by GET /files/&lt;id&gt;/&lt;name&gt; (a recording sent
 * with its length, sduration, as voice_&lt;seconds&gt;.&lt;ext&gt;).</li>
 * <li>POST /v1/rat/AddErrorMsg: json = error report, kept in state.errorReports.</li>
 * <li>GET /files/&lt;id&gt;/&lt;any name&gt;: an uploaded file, or one of the seed's files (images, pages, media).</li>
 * <li>GET the Path of a seed file (the after-class page package's ver.txt and zip): that file.</li>
 * </ul>
 * Answers are {"ResultCode":1,"ResultMessage":..,"Value":..}; any failure has another ResultCode.
 *
 * One server runs at a time; the static accessors read the running one.
 */
public class StubServer {
    static final String TAG = "[stub-server] ";
    private static final Pattern FILE_PATH = Pattern.compile("/files/([^/]+)(?:/.*)?");

    private static StubServer current;

    /** Cmd name (case-sensitive) -> handler. Add a Cmd: one method plus one put, see AccountCmds.register. */
    final Map<String, CmdHandler> cmds = new HashMap<>();

    private final HttpServer http;
    private final ExecutorService pool;
    private final Path dataFile;
    private volatile StubData data;
    private final List<JSONObject> requestLog = new ArrayList<>();
    private final String baseUrl;

    private StubServer(int port, Path dataFile) throws IOException {
        this.dataFile = dataFile;
        AccountCmds.register(cmds);
        MainCmds.register(cmds);
        MessageCmds.register(cmds);
        HomeworkCmds.register(cmds);
        HjyCmds.register(cmds);
        CheckCmds.register(cmds);
        PublishCmds.register(cmds);
        EnglishCmds.register(cmds);
        TextbookCmds.register(cmds);
        SubmissionCmds.register(cmds);
        String host = System.getProperty("klxt.server.host", "127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(host), port), 50);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        this.data = StubData.load(dataFile, baseUrl); // the seed's {server} needs the bound port
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    // ================================================================== lifecycle

    /** Starts the server on port (0 = any free port), seeded from the default data.json. Stops a running one first. */
    public static synchronized StubServer start(int port) {
        return start(port, defaultDataFile());
    }

    public static synchronized StubServer start(int port, Path dataFile) {
        if (current != null) stop();
        try {
            current = new StubServer(port, dataFile);
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not start on port " + port + ": " + e, e);
        }
        System.out.println(TAG + "listening on " + current.baseUrl + "/ (data " + dataFile + ")");
        return current;
    }

    /** Stops the running server, if any. */
    public static synchronized void stop() {
        if (current == null) return;
        current.http.stop(0);
        current.pool.shutdownNow();
        System.out.println(TAG + "stopped " + current.baseUrl);
        current = null;
    }

    /** The running server, or null. */
    public static synchronized StubServer current() {
        return current;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:&lt;port&gt; (no trailing slash). */
    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Starts the server on the port given as first argument, else system property
     * klxt.server.port, else any free port, and prints its URL.
     */
    public static void main(String[] args) {
        int port = Integer.getInteger("klxt.server.port", 0);
        if (args.length > 0) port = Integer.parseInt(args[0].trim());
        StubServer s = start(port);
        System.out.println(s.getBaseUrl() + "/");
        try {
            Thread.currentThread().join(); // the HTTP threads are daemons; keep the launcher alive
        } catch (InterruptedException ignored) {
        }
    }

    static Path defaultDataFile() {
        String prop = System.getProperty("klxt.server.data");
        if (prop != null && !prop.isEmpty()) return Paths.get(prop);
        Path dir = Paths.get("").toAbsolutePath();
        for (Path d = dir; d != null; d = d.getParent()) {
            Path p = d.resolve("stubs/server/data.json");
            if (Files.isRegularFile(p)) return p;
        }
        throw new IllegalStateException("data.json not found under " + dir + "; set -Dklxt.server.data=<path>");
    }

    // ================================================================== accessors for tests

    private static StubServer running() {
        StubServer s = current();
        if (s == null) throw new IllegalStateException("stub server is not running");
        return s;
    }

    /** The last code "sent by SMS" to the phone (the only one that passes), or null. */
    public static String lastSmsCode(String phone) {
        StubServer s = running();
        synchronized (s.data) {
            return s.data.lastSmsCode(phone);
        }
    }

    /** A deep copy of the whole state: seed kinds plus pushTokens, errorReports, uploads, smsLog. */
    public static JSONObject state() {
        StubServer s = running();
        synchronized (s.data) {
            return StubData.copy(s.data.state, JSONObject.class);
        }
    }

    /** The whole state as pretty JSON. */
    public static String stateJson() {
        return JSON.toJSONString(state(), SerializerFeature.PrettyFormat);
    }

    /** A copy of the user's stored record (including the internal Password), or null. */
    public static JSONObject user(String userId) {
        StubServer s = running();
        synchronized (s.data) {
            return StubData.copy(s.data.user(userId), JSONObject.class);
        }
    }

    /** The last SetUserToken record of the user, or null. */
    public static JSONObject pushToken(String userId) {
        StubServer s = running();
        synchronized (s.data) {
            return StubData.copy(s.data.state.getJSONObject("pushTokens").get(userId), JSONObject.class);
        }
    }

    /** A copy of one kind of the state (homeworks, messages, pushReceipts, creditLog, ...), or null. */
    public static JSONArray records(String kind) {
        return state().getJSONArray(kind);
    }

    /** The error reports received on AddErrorMsg, oldest first. */
    public static JSONArray errorReports() {
        return state().getJSONArray("errorReports");
    }

    /** Metadata of uploaded files (Id, Field, FileName, ContentType, Size, Url, Cmd, UserId, ...). */
    public static JSONArray uploads() {
        return state().getJSONArray("uploads");
    }

    /** The bytes of an uploaded file by id, or null. */
    public static byte[] uploadedBytes(String fileId) {
        StubServer s = running();
        synchronized (s.data) {
            byte[] b = s.data.fileBytes.get(fileId);
            return b == null ? null : b.clone();
        }
    }

    /** The requests served so far (Method, Path, Cmd, Params, ResultCode), oldest first. */
    public static List<JSONObject> requests() {
        StubServer s = running();
        synchronized (s.requestLog) {
            return StubData.copy(s.requestLog, JSONArray.class).toJavaList(JSONObject.class);
        }
    }

    /** Drops all changes: reloads data.json, forgets codes, grants, uploads and the request log. */
    public static void reset() {
        StubServer s = running();
        try {
            s.data = StubData.load(s.dataFile, s.baseUrl);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        synchronized (s.requestLog) {
            s.requestLog.clear();
        }
        System.out.println(TAG + "reset to " + s.dataFile);
    }

    // ================================================================== HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String lower = path.toLowerCase(Locale.ROOT);
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            if (lower.startsWith("/files/") && (method.equals("GET") || method.equals("HEAD"))) {
                serveFile(ex, path, method.equals("HEAD"));
            } else if (lower.endsWith("/eventhandle")) {
                eventHandle(ex, path, method);
            } else if (lower.equals("/api/transport/uploadfile") || lower.equals("/api/transport/uploadfilev2")) {
                upload(ex, path);
            } else if (lower.endsWith("/v1/rat/adderrormsg")) {
                addErrorMsg(ex, path);
            } else if (method.equals("GET") && seedFileAt(path) != null) {
                log(method, path, null, null, 1);
                serveFile(ex, "/files/" + seedFileAt(path), false);
            } else {
                log(method, path, null, null, -1);
                sendJson(ex, 404, result(ApiError.BAD_REQUEST, "Unknown path: " + path, null));
            }
        } catch (Throwable t) {
            t.printStackTrace();
            sendJson(ex, 500, result(ApiError.BAD_REQUEST, "Server error: " + t, null));
        } finally {
            ex.close();
        }
    }

    private void eventHandle(HttpExchange ex, String path, String method) throws IOException {
        byte[] body = readBody(ex);
        String json = Multipart.form(ex.getRequestURI().getRawQuery()).get("json");
        String bodyText = new String(body, StandardCharsets.UTF_8).trim();
        if (bodyText.startsWith("{")) {
            json = bodyText; // raw JSON body
        } else if (!bodyText.isEmpty()) {
            String f = Multipart.form(bodyText).get("json");
            if (f != null) json = f;
        }
        boolean route = path.toLowerCase(Locale.ROOT).startsWith("/v1/");
        String cmd = null;
        JSONObject params = null;
        JSONObject answer;
        try {
            if (json == null || json.trim().isEmpty()) throw ApiError.badRequest("Missing json");
            JSONObject entity;
            try {
                entity = JSON.parseObject(json, Feature.OrderedField);
            } catch (RuntimeException e) {
                throw ApiError.badRequest("Unreadable json: " + e.getMessage());
            }
            if (entity == null) throw ApiError.badRequest("Missing json");
            cmd = entity.getString(key(entity, "Cmd"));
            Object parts = entity.get(key(entity, "JsonParts"));
            params = parts instanceof JSONObject ? (JSONObject) parts : new JSONObject(true);
            if (cmd == null || cmd.isEmpty()) throw ApiError.badRequest("Missing Cmd");
            CmdHandler h = cmds.get(cmd);
            if (h == null) throw ApiError.badRequest("Unknown Cmd: " + cmd);
            StubData d = data;
            Call call = new Call(cmd, params, route, d);
            Object value;
            synchronized (d) {
                value = h.handle(call);
            }
            answer = result(1, call.message, value);
        } catch (ApiError e) {
            answer = result(e.code, e.getMessage(), null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = result(ApiError.BAD_REQUEST, "Server error: " + e, null);
        }
        log(method, path, cmd, params, answer.getIntValue("ResultCode"));
        sendJson(ex, 200, answer);
    }

    private void upload(HttpExchange ex, String path) throws IOException {
        byte[] body = readBody(ex);
        String boundary = Multipart.boundary(ex.getRequestHeaders().getFirst("Content-Type"));
        JSONObject answer;
        JSONObject fields = new JSONObject(true);
        try {
            if (boundary == null) throw ApiError.badRequest("Expected multipart/form-data");
            List<Multipart.Part> parts = Multipart.parse(body, boundary);
            List<Multipart.Part> files = new ArrayList<>();
            for (Multipart.Part p : parts) {
                if (p.filename != null) files.add(p);
                else if (p.name != null) fields.put(p.name, p.text());
            }
            // Either plain text fields (Cmd, School, Usercode, ...) or one json field holding a RequestEntity.
            JSONObject info = new JSONObject(true);
            info.putAll(fields);
            if (fields.containsKey("json")) {
                JSONObject entity;
                try {
                    entity = JSON.parseObject(fields.getString("json"), Feature.OrderedField);
                } catch (RuntimeException e) {
                    throw ApiError.badRequest("Unreadable json: " + e.getMessage());
                }
                if (entity != null) {
                    if (entity.getJSONObject(key(entity, "JsonParts")) != null) info.putAll(entity.getJSONObject(key(entity, "JsonParts")));
                    if (entity.getString(key(entity, "Cmd")) != null) info.put("uploadType", entity.getString(key(entity, "Cmd")));
                }
                info.remove("json");
            }
            String userId = first(info, "Usercode", "UserCode", "usercode", "userCode");
            String school = first(info, "School", "school");
            synchronized (data) {
                JSONObject user = null;
                if (userId != null && !userId.isEmpty()) {
                    user = data.user(userId);
                    if (user == null) throw ApiError.failed("Unknown user");
                }
                if (school != null && !school.isEmpty()) {
                    if (data.school(school) == null) throw ApiError.failed("Unknown school");
                    if (user != null && !school.equals(user.getString("SchoolCode"))) throw ApiError.failed("The user is not in this school");
                }
                if (files.isEmpty()) throw ApiError.failed("No file uploaded");
                files.sort(Comparator.comparingInt((Multipart.Part p) -> fieldRank(p.name)).thenComparingInt(p -> fieldIndex(p.name)));
                JSONArray urls = new JSONArray();
                for (Multipart.Part p : files) {
                    String id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                    String name = safeName(p.filename, p.name);
                    String seconds = first(info, "sduration");
                    if (p.name != null && p.name.startsWith("audio") && seconds != null && !seconds.isEmpty()) {
                        // the app reads a recording's length from its URL: the text after the first '_'
                        name = "voice_" + seconds + (name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.')));
                    }
                    String url = baseUrl + "/files/" + id + "/" + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20");
                    String type = p.contentType != null ? p.contentType : guessType(name);
                    data.fileBytes.put(id, p.data);
                    JSONObject meta = new JSONObject(true);
                    meta.put("Id", id);
                    meta.put("Field", p.name);
                    meta.put("FileName", name);
                    meta.put("ContentType", type);
                    meta.put("Size", p.data.length);
                    meta.put("Url", url);
                    meta.put("Path", path);
                    meta.put("Cmd", first(info, "Cmd"));
                    meta.put("UploadType", first(info, "uploadType"));
                    meta.put("UserId", userId);
                    meta.put("School", school);
                    meta.put("Fields", StubData.copy(info, JSONObject.class));
                    meta.put("Time", StubData.now());
                    data.array("uploads").add(meta);
                    urls.add(url);
                }
                answer = result(1, "Uploaded " + urls.size() + " file(s)", urls);
            }
        } catch (ApiError e) {
            answer = result(e.code, e.getMessage(), null);
        }
        log("POST", path, first(fields, "Cmd"), fields, answer.getIntValue("ResultCode"));
        sendJson(ex, 200, answer);
    }

    private void addErrorMsg(HttpExchange ex, String path) throws IOException {
        byte[] body = readBody(ex);
        String text = new String(body, StandardCharsets.UTF_8).trim();
        String json = Multipart.form(ex.getRequestURI().getRawQuery()).get("json");
        if (text.startsWith("{")) json = text;
        else if (!text.isEmpty() && Multipart.form(text).get("json") != null) json = Multipart.form(text).get("json");
        JSONObject answer;
        if (json == null || json.trim().isEmpty()) {
            answer = result(ApiError.BAD_REQUEST, "Missing json", null);
        } else {
            JSONObject report = new JSONObject(true);
            try {
                JSONObject parsed = JSON.parseObject(json, Feature.OrderedField);
                if (parsed != null) report.putAll(parsed);
            } catch (RuntimeException e) {
                report.put("raw", json);
            }
            report.put("receivedAt", StubData.now());
            synchronized (data) {
                data.array("errorReports").add(report);
            }
            String msg = report.getString("errorMsg");
            System.out.println(TAG + "error report: " + (msg == null ? json : msg.replace('\n', ' ')));
            answer = result(1, "OK", "Error report saved");
        }
        log("POST", path, "AddErrorMsg", null, answer.getIntValue("ResultCode"));
        sendJson(ex, 200, answer);
    }

    private void serveFile(HttpExchange ex, String path, boolean head) throws IOException {
        Matcher m = FILE_PATH.matcher(path);
        byte[] bytes = null;
        String type = null;
        if (m.matches()) {
            String id = m.group(1);
            synchronized (data) {
                bytes = data.fileBytes.get(id);
                for (JSONObject meta : data.objects("uploads")) if (id.equals(meta.getString("Id"))) type = meta.getString("ContentType");
                for (JSONObject meta : data.objects("files")) if (id.equals(meta.getString("Id"))) type = meta.getString("ContentType");
            }
        }
        if (bytes == null) {
            sendJson(ex, 404, result(ApiError.FAILED, "File not found", null));
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        if (head) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            ex.sendResponseHeaders(200, -1);
            return;
        }
        ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
    }

    /** The Id of the seed file served at this path (its Path), or null. */
    private String seedFileAt(String path) {
        synchronized (data) {
            for (JSONObject meta : data.objects("files")) if (path.equals(meta.getString("Path"))) return meta.getString("Id");
        }
        return null;
    }

    // ================================================================== helpers

    static JSONObject result(int code, String message, Object value) {
        JSONObject r = new JSONObject(true);
        r.put("ResultCode", code);
        r.put("ResultMessage", message);
        r.put("Value", value);
        return r;
    }

    private static void sendJson(HttpExchange ex, int status, JSONObject body) throws IOException {
        byte[] bytes = JSON.toJSONString(body, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static byte[] readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return in.readAllBytes();
        }
    }

    private void log(String method, String path, String cmd, JSONObject params, int code) {
        JSONObject e = new JSONObject(true);
        e.put("Time", StubData.now());
        e.put("Method", method);
        e.put("Path", path);
        e.put("Cmd", cmd);
        e.put("Params", params == null ? null : StubData.copy(params, JSONObject.class));
        e.put("ResultCode", code);
        synchronized (requestLog) {
            requestLog.add(e);
            if (requestLog.size() > 1000) requestLog.remove(0);
        }
        System.out.println(TAG + method + " " + path + (cmd == null ? "" : " Cmd=" + cmd) + " -> " + code);
    }

    private static String first(JSONObject o, String... keys) {
        for (String k : keys) {
            String v = o.getString(k);
            if (v != null) return v.trim();
        }
        return null;
    }

    /** Order of URLs in an upload answer: images, avatars, video, audio, others; then by the number in the name. */
    private static int fieldRank(String name) {
        String n = name == null ? "" : name.toLowerCase(Locale.ROOT);
        if (n.startsWith("image")) return 0;
        if (n.startsWith("avatar")) return 1;
        if (n.startsWith("video")) return 2;
        if (n.startsWith("audio")) return 3;
        return 4;
    }

    private static int fieldIndex(String name) {
        if (name == null) return 0;
        Matcher m = Pattern.compile("(\\d+)$").matcher(name);
        return m.find() ? Integer.parseInt(m.group(1)) : -1;
    }

    private static String safeName(String filename, String field) {
        String n = filename == null ? "" : filename.replace('\\', '/');
        n = n.substring(n.lastIndexOf('/') + 1).trim();
        if (n.isEmpty()) n = field == null || field.isEmpty() ? "file" : field;
        return n;
    }

    private static String guessType(String name) {
        String t = URLConnection.guessContentTypeFromName(name);
        return t == null ? "application/octet-stream" : t;
    }

    /** The app's JSON writer lower-cases the first letter of RequestEntity's keys (cmd, jsonParts): match either. */
    static String key(JSONObject entity, String name) {
        for (String k : entity.keySet()) {
            if (k.equalsIgnoreCase(name)) return k;
        }
        return name;
    }
}
