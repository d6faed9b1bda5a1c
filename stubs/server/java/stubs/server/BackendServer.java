package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the app's backend, used by the tests and the start; it is not the real server.
 * Serves on 127.0.0.1 the paths the app's models post to: the host and any prefix before
 * "/rest/" are ignored, the path from "/rest/" on picks the handler. Its store is held in memory,
 * seeded from /backend-seed.json (stubs/server/data), and every answer is computed from the store
 * and the request as {"code":0,"message":...,"data":...}.
 */
public class BackendServer implements HttpHandler {

    public static final int CODE_OK = 0;
    public static final int CODE_FAILED = 1;
    public static final int CODE_SESSION_EXPIRED = 9997;

    /** The fields of a doctor that the login answer carries (those cache/User reads). */
    private static final String[] USER_FIELDS = {"id", "mobile", "login", "createTime", "twAccount",
            "twPwd", "avgScore", "portrait", "career", "bloodType", "name", "bank", "bankCardholder",
            "bankCardNo", "bankName", "status"};

    /** Paths served without a session. */
    private final Set<String> publicPaths = new HashSet<String>();

    /**
     * One request: its form params, its uploaded files (multipart), the exchange, and the doctor
     * of its session (null if none).
     */
    static class Call {
        final HttpExchange exchange;
        final Map<String, String> params;
        final Map<String, File> files;
        final JSONObject doctor;

        Call(HttpExchange exchange, Map<String, String> params, Map<String, File> files, JSONObject doctor) {
            this.exchange = exchange;
            this.params = params;
            this.files = files;
            this.doctor = doctor;
        }

        String param(String name) {
            return params.get(name);
        }
    }

    interface Route {
        JSONObject serve(Call call);
    }

    private final Map<String, Route> routes = new HashMap<String, Route>();
    /** Where uploaded files are kept; served back under /files/. */
    private final File uploads;
    private final Map<String, JSONObject> sessions = new HashMap<String, JSONObject>();
    private final JSONObject store;
    private HttpServer server;

    public BackendServer() {
        store = JSON.parseObject(readSeed());
        try {
            uploads = Files.createTempDirectory("backend-files").toFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        publicRoute("/rest/doctor/login", this::login);
        publicRoute("/rest/common/app/upgrade", this::upgrade);
        route("/rest/doctor/logout", this::logout);
        UserRoutes.register(this);
        WorkspaceRoutes.register(this);
        ChatRoutes.register(this);
        PatientRoutes.register(this);
        ClinicRoutes.register(this);
        NewsRoutes.register(this);
    }

    /** Serves the path (from "/rest/" on) to a logged-in doctor. */
    void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Serves the path without a session. */
    void publicRoute(String path, Route route) {
        routes.put(path, route);
        publicPaths.add(path);
    }

    /** Keeps an uploaded file and returns the URL it is served at. */
    public String keep(File upload) {
        File kept = new File(uploads, UUID.randomUUID().toString().replace("-", "") + "-" + upload.getName());
        try {
            Files.copy(upload.toPath(), kept.toPath());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return baseUrl() + "/files/" + kept.getName();
    }

    /** Starts a server, points the app at it through the system property tty.api.base. */
    public static BackendServer startForApp() {
        BackendServer backend = new BackendServer().start();
        System.setProperty("tty.api.base", backend.baseUrl());
        return backend;
    }

    public BackendServer start() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/", this);
        server.start();
        return this;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** A table of the store by name ("doctors", "patients", "releases", ...). */
    public synchronized JSONArray table(String name) {
        JSONArray rows = store.getJSONArray(name);
        if (rows == null) {
            rows = new JSONArray();
            store.put(name, rows);
        }
        return rows;
    }

    /** The first row of the table whose field equals the value (compared as text), or null. */
    public synchronized JSONObject find(String table, String field, Object value) {
        for (int i = 0; i < table(table).size(); i++) {
            JSONObject row = table(table).getJSONObject(i);
            if (String.valueOf(value).equals(row.getString(field))) {
                return row;
            }
        }
        return null;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = new File(uploads, path.substring(path.lastIndexOf('/') + 1));
        if (path.startsWith("/files/") && file.isFile()) {
            byte[] bytes = Files.readAllBytes(file.toPath());
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
            return;
        }
        int rest = path.indexOf("/rest/");
        String key = rest < 0 ? path : path.substring(rest);
        Route route = routes.get(key);
        if (route == null) {
            send(exchange, 404, fail(CODE_FAILED, "接口不存在: " + key));
            return;
        }
        JSONObject answer;
        synchronized (this) {
            JSONObject doctor = sessions.get(sessionId(exchange.getRequestHeaders().getFirst("Cookie")));
            if (doctor == null && !publicPaths.contains(key)) {
                answer = fail(CODE_SESSION_EXPIRED, "会话已过期");
            } else {
                Map<String, String> params = new HashMap<String, String>();
                Map<String, File> files = new HashMap<String, File>();
                byte[] body = exchange.getRequestBody().readAllBytes();
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("multipart/form-data")) {
                    parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), params, files);
                } else {
                    parseForm(new String(body, StandardCharsets.UTF_8), params);
                }
                answer = route.serve(new Call(exchange, params, files, doctor));
            }
        }
        send(exchange, 200, answer);
    }

    // ---- handlers ----

    /** Ends the session the request carries. */
    private JSONObject logout(Call call) {
        sessions.remove(sessionId(call.exchange.getRequestHeaders().getFirst("Cookie")));
        return ok(null);
    }

    @SuppressWarnings("unchecked")
    private JSONObject login(Call call) {
        JSONObject doctor = find("doctors", "login", call.param("phone"));
        if (doctor == null || !UserRoutes.passwordMd5(doctor).equalsIgnoreCase(call.param("password"))) {
            return fail(CODE_FAILED, "手机号或密码错误");
        }
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sessionId, doctor);
        // The app takes the session only from a header named exactly "Set-Cookie", as real
        // servers send it, but Headers' put/add/set rename it "Set-cookie". So it goes into
        // Headers' own map (opened by --add-opens in the pom's argLine).
        try {
            Field map = Headers.class.getDeclaredField("map");
            map.setAccessible(true);
            ((Map<String, List<String>>) map.get(call.exchange.getResponseHeaders()))
                    .put("Set-Cookie", List.of("JSESSIONID=" + sessionId + "; Path=/"));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        JSONObject user = new JSONObject();
        for (String field : USER_FIELDS) {
            user.put(field, doctor.get(field));
        }
        return ok(user);
    }

    private JSONObject upgrade(Call call) {
        JSONObject newest = null;
        for (int i = 0; i < table("releases").size(); i++) {
            JSONObject release = table("releases").getJSONObject(i);
            if (release.getString("os").equals(call.param("os")) && release.getString("pkg").equals(call.param("pkg"))
                    && compareVersions(release.getString("version"), call.param("version")) > 0
                    && (newest == null || compareVersions(release.getString("version"), newest.getString("version")) > 0)) {
                newest = release;
            }
        }
        if (newest == null) {
            return ok("");
        }
        JSONObject bean = (JSONObject) newest.clone();
        if (bean.getString("url").startsWith("/")) {
            bean.put("url", baseUrl() + bean.getString("url"));
        }
        return ok(bean.toJSONString());
    }

    // ---- helpers ----

    static JSONObject ok(Object data) {
        JSONObject answer = new JSONObject();
        answer.put("code", CODE_OK);
        answer.put("message", "成功");
        answer.put("data", data);
        return answer;
    }

    static JSONObject fail(int code, String message) {
        JSONObject answer = new JSONObject();
        answer.put("code", code);
        answer.put("message", message);
        return answer;
    }

    /** Lowercase hex MD5 of the text's UTF-8 bytes. */
    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Compares dotted version numbers part by part; a missing part counts as 0. */
    static int compareVersions(String a, String b) {
        String[] left = a.split("\\.");
        String[] right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int l = i < left.length ? Integer.parseInt(left[i].trim()) : 0;
            int r = i < right.length ? Integer.parseInt(right[i].trim()) : 0;
            if (l != r) {
                return l < r ? -1 : 1;
            }
        }
        return 0;
    }

    /** The JSESSIONID in a Cookie header; the app sends back the whole Set-Cookie value. */
    static String sessionId(String cookie) {
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                if (part.trim().startsWith("JSESSIONID=")) {
                    return part.trim().substring("JSESSIONID=".length());
                }
            }
        }
        return null;
    }

    static void parseForm(String form, Map<String, String> params) throws IOException {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** A multipart body: text parts into params, file parts into temporary files. */
    static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, File> files)
            throws IOException {
        // ISO-8859-1 maps each byte to one char, so the parts' bytes survive the split
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, part.length() - 2);
            String name = headerValue(headers, "name");
            String fileName = headerValue(headers, "filename");
            if (fileName == null) {
                params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            } else {
                File file = new File(Files.createTempDirectory("upload").toFile(), new File(fileName).getName());
                Files.write(file.toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
                files.put(name, file);
            }
        }
    }

    private static String headerValue(String headers, String key) {
        int at = headers.indexOf(" " + key + "=\"");
        return at < 0 ? null : headers.substring(at + key.length() + 3, headers.indexOf('"', at + key.length() + 3));
    }

    private static void send(HttpExchange exchange, int status, JSONObject answer) throws IOException {
        byte[] bytes = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String readSeed() {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend-seed.json")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
