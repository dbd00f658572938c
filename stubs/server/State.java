// Stand-in for the car-sharing backend: its in-memory state (seeded from data.json) and the helpers the endpoints share.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class State {

    JsonObject settings, districts;
    JsonArray cities, companies, stations, stores, carTypes, cars, combos, places;
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final Map<String, JsonObject> orders = new LinkedHashMap<>();
    final List<JsonObject> refunds = new ArrayList<>();
    final Map<String, String> codes = new HashMap<>();
    /** sid -> {phone, device, "1" once another device has taken the session over}. */
    final Map<String, String[]> sessions = new HashMap<>();
    final Map<String, byte[]> pics = new HashMap<>();
    Date fixedNow;
    Object[] update;
    private int seq = 2000;

    State(String path) {
        JsonObject d;
        try {
            d = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } catch (IOException e) {
            throw new RuntimeException("cannot read backend data " + path, e);
        }
        settings = d.getAsJsonObject("settings");
        districts = d.getAsJsonObject("districts");
        cities = d.getAsJsonArray("cities");
        companies = d.getAsJsonArray("companies");
        stations = d.getAsJsonArray("stations");
        stores = d.getAsJsonArray("stores");
        carTypes = d.getAsJsonArray("carTypes");
        cars = d.getAsJsonArray("cars");
        combos = d.getAsJsonArray("combos");
        places = d.getAsJsonArray("places");
        for (JsonElement e : d.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            u.addProperty("headPic", s(u, "headPic"));
            u.add("trades", new JsonArray());
            users.put(s(u, "phone"), u);
        }
        for (JsonElement e : d.getAsJsonArray("orders")) OrderApi.seed(this, e.getAsJsonObject());
        for (JsonElement e : d.getAsJsonArray("refunds")) {
            JsonObject f = e.getAsJsonObject();
            JsonObject o = orders.get(s(f, "orderId"));
            f.addProperty("orderNumber", o == null ? "" : s(o, "orderNumber"));
            if (!f.has("refundPrice")) f.addProperty("refundPrice", "-" + s(o, "orderAmount"));
            refunds.add(f);
        }
    }

    // ---- sessions

    /** The user of a known session; null when none is needed. */
    JsonObject sessionUser(String sid, boolean needed) {
        String[] s = sid == null ? null : sessions.get(sid);
        if (s != null && s[2].isEmpty()) return users.get(s[0]);
        if (!needed) return null;
        if (s != null) throw BackendServer.no(BackendServer.LOGGED_IN_ELSEWHERE, "您的账号已在其他设备登录,如非本人操作请及时修改密码");
        throw BackendServer.no(BackendServer.NOT_LOGGED_IN, "您还没有登录,请先登录");
    }

    String login(JsonObject user, String device) {
        kick(s(user, "phone"), device);
        String sid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        sessions.put(sid, new String[]{s(user, "phone"), device, ""});
        return sid;
    }

    /** Drops this device's earlier sessions of the user and marks those of other devices taken over. */
    void kick(String phone, String device) {
        for (Iterator<String[]> it = sessions.values().iterator(); it.hasNext(); ) {
            String[] s = it.next();
            if (!s[0].equals(phone)) continue;
            if (s[1].equals(device)) it.remove();
            else s[2] = "1";
        }
    }

    // ---- look-ups

    static JsonObject find(JsonArray a, String key, String value) {
        for (JsonElement e : a) {
            if (s(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    JsonObject type(String id) {
        return find(carTypes, "carTypeId", id);
    }

    JsonObject station(String id) {
        return find(stations, "stationId", id);
    }

    JsonObject company(String id) {
        return find(companies, "companyId", id);
    }

    /** Cities are served where they have stations or stores. */
    boolean served(String cityId) {
        return find(stations, "cityId", cityId) != null || find(stores, "cityId", cityId) != null;
    }

    /** The nearest city within 100 km, or null. */
    JsonObject nearestCity(double lat, double lng) {
        JsonObject best = null;
        double min = 100000;
        for (JsonElement e : cities) {
            JsonObject c = e.getAsJsonObject();
            double m = meters(lat, lng, c.get("latitude").getAsDouble(), c.get("longitude").getAsDouble());
            if (m < min) {
                min = m;
                best = c;
            }
        }
        return best;
    }

    /** The orders of a user (of one type, "1" short or "2" long rent, or all), newest first. */
    List<JsonObject> ordersOf(String phone, String type) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : orders.values()) {
            if (s(o, "phone").equals(phone) && (type == null || s(o, "type").equals(type))) list.add(o);
        }
        Collections.reverse(list);
        return list;
    }

    String nextId() {
        return String.valueOf(++seq);
    }

    // ---- values

    static String s(JsonObject o, String key) {
        if (o == null) return "";
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static BigDecimal dec(String s) {
        return num(s) == null ? BigDecimal.ZERO : new BigDecimal(s.trim());
    }

    static Double num(String s) {
        try {
            return Double.valueOf(s.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String money(BigDecimal b) {
        return b.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    Date now() {
        return fixedNow != null ? fixedNow : new Date();
    }

    /** Reads "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd"; null otherwise. */
    static Date parse(String s) {
        for (String f : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            SimpleDateFormat sdf = new SimpleDateFormat(f);
            sdf.setLenient(false);
            try {
                if (s != null && s.trim().length() == f.length()) return sdf.parse(s.trim());
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    static String fmt(Date d, String pattern) {
        return new SimpleDateFormat(pattern).format(d);
    }

    static double meters(double lat1, double lng1, double lat2, double lng2) {
        double r = Math.PI / 180, a = Math.sin((lat2 - lat1) * r / 2), b = Math.sin((lng2 - lng1) * r / 2);
        double h = a * a + Math.cos(lat1 * r) * Math.cos(lat2 * r) * b * b;
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    static String distanceText(double m) {
        return m < 1000 ? Math.round(m) + "m" : String.format("%.1fkm", m / 1000);
    }
}
