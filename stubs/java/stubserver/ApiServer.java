// Small working replacement for the SDK's game server (the real one can't be had here).
// JDK HttpServer on a localhost port; state (apps, users, SKUs, orders, images, push tokens,
// extra data) is loaded from server-data.json beside this file and changed by the requests.
// The client's form keys are hidden strings, so fields may arrive under one empty name:
// the server reads what did arrive and answers from its state, or with errorCode/errorMessage.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Answers the bare base path with an empty 200; for other paths handle keeps only the decoded
 * values of a form body (none for multipart), then, holding this object's lock, logs the path and
 * routes it through answer, whose null for an unknown path is sent as 404. Handlers match any
 * arrived value against an app's appId, appKey or packageName, a user's email or deviceId, or a
 * SKU's goodsId. Orders are numbered O1, O2 and on, images IMG1 and on, and a new guest gets
 * userId 100001 plus the number of users already held. Changes stay in memory; the data file is
 * only read.
 */
public final class ApiServer {
    public static final Path DEFAULT_DATA = Paths.get("stubs/java/stubserver/server-data.json");

    private final HttpServer server;
    private final JsonObject data;
    public final Map<String, JsonObject> orders = new LinkedHashMap<>();
    public final Map<String, byte[]> images = new LinkedHashMap<>();
    public final List<String> pushTokens = new ArrayList<>();
    public final List<String> extData = new ArrayList<>();
    public final List<String> requests = new ArrayList<>();

    public ApiServer(int port, Path dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static ApiServer start(int port) throws IOException {
        ApiServer api = new ApiServer(port, DEFAULT_DATA);
        api.start();
        return api;
    }

    public void start() {
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ApiServer api = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("api server on " + api.url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/")) {
            // The SDK's URL availability probe asks for the base URL itself.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            return;
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        List<String> values = type != null && type.startsWith("multipart/")
                ? new ArrayList<>() : formValues(new String(body, StandardCharsets.UTF_8));
        JsonObject answer;
        synchronized (this) {
            requests.add(path);
            answer = answer(path, values, body, type);
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        // The SDK's ResponseDecodeInterceptor reads answers as Base64 of the JSON text.
        byte[] out = Base64.getEncoder().encode(answer.toString().getBytes(StandardCharsets.UTF_8));
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    JsonObject answer(String path, List<String> values, byte[] body, String type) {
        switch (path) {
            case "/v1/user/init": return init(values);
            case "/v1/user/login": return login(values);
            case "/v1/user/reg": return register(values);
            case "/v1/user/quicklogin": return quickLogin(values);
            case "/v1/user/sendcode":
            case "/v1/user/confirmcode":
            case "/v1/user/resetpwd":
            case "/v1/user/mofpwd":
            case "/v1/user/bind": return userByEmail(values);
            case "/v1/google/thirdpartyreg": return error(1004, "missing field: idToken");
            case "/v1/user/registerpushtoken": return store(values, pushTokens, "token");
            case "/v1/user/extdata": return store(values, extData, "data");
            case "/v1/item/getskus": return skus(values);
            case "/v1/order/regorder": return registerOrder(values);
            case "/v1/order/confirmorder": return confirmOrder(values);
            case "/v1/image/upload": return upload(body, type);
            default: return null;
        }
    }

    private JsonObject findApp(List<String> values) {
        for (JsonElement e : data.getAsJsonArray("apps")) {
            JsonObject app = e.getAsJsonObject();
            for (String v : values) {
                if (v.equals(str(app, "appId")) || v.equals(str(app, "appKey")) || v.equals(str(app, "packageName"))) {
                    return app;
                }
            }
        }
        return null;
    }

    private JsonObject init(List<String> values) {
        JsonObject app = findApp(values);
        if (app == null) return error(1001, "unknown app");
        JsonObject info = app.deepCopy();
        info.remove("appKey");
        info.remove("skus");
        info.remove("packageName");
        info.addProperty("servertime", System.currentTimeMillis() / 1000);
        info.addProperty("errorCode", 0);
        return info;
    }

    private JsonObject findUser(String field, List<String> values) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            if (values.contains(str(user, field))) return user;
        }
        return null;
    }

    private JsonObject login(List<String> values) {
        JsonObject user = findUser("email", values);
        if (user == null) return error(1002, "missing field: email");
        if (!values.contains(str(user, "password"))) return error(1003, "missing field: password");
        return session(user);
    }

    private JsonObject register(List<String> values) {
        if (findUser("email", values) != null) return error(1005, "email already registered");
        return error(1003, "missing field: email and password");
    }

    /** The value that arrived last, or "" when none did. */
    private static String lastValue(List<String> values) {
        return values.isEmpty() ? "" : values.get(values.size() - 1);
    }

    private JsonObject quickLogin(List<String> values) {
        String device = lastValue(values);
        if (device.isEmpty()) return error(1006, "missing field: deviceId");
        JsonObject user = findUser("deviceId", values);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("userId", String.valueOf(100001 + data.getAsJsonArray("users").size()));
            user.addProperty("deviceId", device);
            user.addProperty("loginName", "guest");
            data.getAsJsonArray("users").add(user);
        }
        return session(user);
    }

    private JsonObject userByEmail(List<String> values) {
        JsonObject user = findUser("email", values);
        if (user == null) return error(1002, "missing field: email");
        return error(1003, "missing field: code or password");
    }

    private JsonObject session(JsonObject user) {
        JsonObject out = new JsonObject();
        out.addProperty("errorCode", 0);
        out.addProperty("userId", str(user, "userId"));
        out.addProperty("loginName", str(user, "loginName"));
        out.addProperty("email", str(user, "email"));
        out.addProperty("formalBind", user.has("email") ? 1 : 0);
        out.addProperty("token", UUID.randomUUID().toString());
        out.addProperty("tokenExpire", String.valueOf(System.currentTimeMillis() / 1000 + 7 * 86400));
        return out;
    }

    private JsonObject store(List<String> values, List<String> into, String field) {
        String value = lastValue(values);
        if (value.isEmpty()) return error(1007, "missing field: " + field);
        into.add(value);
        return ok();
    }

    private JsonObject skus(List<String> values) {
        JsonObject app = findApp(values);
        if (app == null) return error(1001, "unknown app");
        JsonObject out = ok();
        out.add("skus", app.getAsJsonArray("skus").deepCopy());
        return out;
    }

    private JsonObject findSku(List<String> values) {
        for (JsonElement a : data.getAsJsonArray("apps")) {
            for (JsonElement s : a.getAsJsonObject().getAsJsonArray("skus")) {
                if (values.contains(str(s.getAsJsonObject(), "goodsId"))) return s.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject registerOrder(List<String> values) {
        JsonObject sku = findSku(values);
        if (sku == null) return error(1008, "missing field: goodsId");
        JsonObject order = new JsonObject();
        order.addProperty("orderId", "O" + (orders.size() + 1));
        order.addProperty("goodsId", str(sku, "goodsId"));
        order.add("price", sku.get("price"));
        order.addProperty("unit", str(sku, "unit"));
        order.addProperty("czmethod", "18");
        order.addProperty("state", "registered");
        orders.put(str(order, "orderId"), order);
        JsonObject out = order.deepCopy();
        out.addProperty("errorCode", 0);
        return out;
    }

    private JsonObject confirmOrder(List<String> values) {
        for (String v : values) {
            // Play's purchase data names the order it paid in obfuscatedProfileId.
            JsonObject order = orders.get(v.startsWith("{")
                    ? str(JsonParser.parseString(v).getAsJsonObject(), "obfuscatedProfileId") : v);
            if (order != null) {
                if ("confirmed".equals(str(order, "state"))) return error(1010, "order already confirmed");
                order.addProperty("state", "confirmed");
                JsonObject out = order.deepCopy();
                out.addProperty("errorCode", 0);
                return out;
            }
        }
        return error(1009, "missing field: orderId");
    }

    private JsonObject upload(byte[] body, String type) {
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) return error(1011, "missing field: file");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.substring(at + 9);
        for (String part : text.split(boundary)) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd > 0 && part.substring(0, headEnd).contains("filename=")) {
                String content = part.substring(headEnd + 4, Math.max(headEnd + 4, part.length() - 2));
                if (content.isEmpty()) break;
                String imageId = "IMG" + (images.size() + 1);
                images.put(imageId, content.getBytes(StandardCharsets.ISO_8859_1));
                JsonObject out = ok();
                out.addProperty("imageId", imageId);
                out.addProperty("url", "/v1/image/" + imageId);
                out.addProperty("uploadStatus", "PENDING_REVIEW");
                return out;
            }
        }
        return error(1011, "missing field: file");
    }

    private static List<String> formValues(String body) {
        List<String> values = new ArrayList<>();
        if (body.isEmpty()) return values;
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            values.add(URLDecoder.decode(eq < 0 ? "" : pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return values;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", 0);
        return o;
    }

    private static JsonObject error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", code);
        o.addProperty("errorMessage", message);
        return o;
    }
}
