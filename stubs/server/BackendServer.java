// Stand-in for the car-sharing backend (a server that commands cars): answers the app's endpoints under /app from in-memory state seeded by data.json.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The backend on 127.0.0.1. Envelope {"status":1,"data":...}, refusals {"status":0,"code":"ec000NN","msg":"..."}.
 * The session is the JSESSIONID cookie that a login sets; requests that need a login and carry no known session
 * get NOT_LOGGED_IN, a session taken over by another device's login gets LOGGED_IN_ELSEWHERE.
 */
public class BackendServer {

    public static final String NOT_LOGGED_IN = "ec0002";
    public static final String LOGGED_IN_ELSEWHERE = "ec0002";

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A refusal: the code and message of the envelope, with data only for ec00058. */
    static class Refused extends RuntimeException {
        final String code;
        final JsonElement data;

        Refused(String code, String msg, JsonElement data) {
            super(msg);
            this.code = code;
            this.data = data;
        }
    }

    static Refused no(String code, String msg) {
        return new Refused(code, msg, null);
    }

    /** One request: its parameters (query string, form or multipart fields), its files and its session. */
    static class Req {
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        HttpExchange ex;
        String sid;
        JsonObject user;

        String p(String... names) {
            for (String n : names) {
                String v = params.get(n);
                if (v != null && !v.trim().isEmpty()) return v.trim();
            }
            return "";
        }

        void setSession(String id) {
            sid = id;
            ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + id + "; Path=/app/");
        }
    }

    static final Map<String, Handler> ROUTES = new HashMap<>();
    static final Map<String, Boolean> NEEDS_LOGIN = new HashMap<>();
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern SID = Pattern.compile("JSESSIONID=([^;\\s]+)");

    private static HttpServer server;
    static State state;

    static void on(String path, boolean login, Handler h) {
        ROUTES.put(path, h);
        NEEDS_LOGIN.put(path, login);
    }

    static {
        AccountApi.register();
        CarApi.register();
        OrderApi.register();
    }

    /** Starts on 127.0.0.1 (port 0: any free port) with fresh state; returns the base URL ".../app". */
    public static synchronized String start(int port) {
        stop();
        try {
            state = new State(dataPath());
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        server.createContext("/app", BackendServer::serve);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/app";
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Puts the state back to the data file (users, orders, cars, codes and sessions). */
    public static synchronized void reset() {
        state = new State(dataPath());
    }

    private static String dataPath() {
        return System.getProperty("zaldarix.data", "stubs/server/data.json");
    }

    /** The last SMS code made for this phone, or null. */
    public static synchronized String lastCode(String phone) {
        return state.codes.get(phone);
    }

    /** The registered user with this phone (live state: a test may change its fields), or null. */
    public static synchronized JsonObject user(String phone) {
        return state.users.get(phone);
    }

    public static synchronized JsonObject order(String orderId) {
        return state.orders.get(orderId);
    }

    public static synchronized JsonObject car(String carId) {
        return State.find(state.cars, "carId", carId);
    }

    /** A car type with its rates (live state: a test may change its prices). */
    public static synchronized JsonObject carType(String carTypeId) {
        return state.type(carTypeId);
    }

    /** The orders of a user, newest first (live state). */
    public static synchronized List<JsonObject> orders(String phone) {
        return state.ordersOf(phone, null);
    }

    /** Fixes the server clock ("yyyy-MM-dd HH:mm[:ss]"); null goes back to the real clock. */
    public static synchronized void setNow(String time) {
        state.fixedNow = time == null ? null : State.parse(time);
    }

    /** Offers an update to clients older than versionCode; null versionName withdraws it. */
    public static synchronized void setUpdate(int versionCode, String versionName, String desc, boolean force) {
        state.update = versionName == null ? null : new Object[]{versionCode, versionName, desc, force};
    }

    /** Makes the next login of this user from another device take over its session. */
    public static synchronized void loginElsewhere(String phone) {
        state.kick(phone, "");
    }

    private static synchronized void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring("/app".length());
            if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            if (path.startsWith("/pic/") || path.equals("/download/app.apk")) {
                byte[] body = path.startsWith("/pic/") ? state.pics.get(path.substring(5)) : new byte[64 * 1024];
                send(ex, body == null ? 404 : 200, body == null ? new byte[0] : body, "application/octet-stream");
                return;
            }
            Handler h = ROUTES.get(path);
            if (h == null) {
                send(ex, 404, "no such endpoint".getBytes(StandardCharsets.UTF_8), "text/plain");
                return;
            }
            Req r = parse(ex);
            System.out.println("[server] " + ex.getRequestMethod() + " " + path + " " + r.params.keySet());
            JsonObject out = new JsonObject();
            try {
                r.user = state.sessionUser(r.sid, NEEDS_LOGIN.get(path));
                Object data = h.handle(r);
                out.addProperty("status", 1);
                out.add("data", data instanceof JsonElement ? (JsonElement) data
                        : new JsonPrimitive(data == null ? "" : data.toString()));
            } catch (Refused no) {
                out.addProperty("status", 0);
                out.addProperty("code", no.code);
                out.addProperty("msg", no.getMessage());
                if (no.data != null) out.add("data", no.data);
            }
            send(ex, 200, GSON.toJson(out).getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.ex = ex;
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            Matcher m = SID.matcher(cookie);
            if (m.find()) r.sid = m.group(1);
        }
        form(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8), r.params);
        }
        return r;
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i <= 0) continue;
            into.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    /** Splits a multipart body: text parts go to the parameters, parts with a filename to the files. */
    private static void multipart(byte[] body, String boundary, Req r) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String sep = "--" + boundary;
        int at = all.indexOf(sep);
        while (at >= 0) {
            int start = at + sep.length();
            if (all.startsWith("--", start)) break;
            int head = all.indexOf("\r\n\r\n", start);
            int next = all.indexOf(sep, start);
            if (head < 0 || next < 0) break;
            String headers = all.substring(start, head);
            byte[] content = java.util.Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
            Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                if (headers.contains("filename=")) {
                    r.files.put(name.group(1), content);
                } else {
                    r.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
    }
}
