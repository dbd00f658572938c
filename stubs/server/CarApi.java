// Stand-in for the car-sharing backend: cities, districts, stations, car lists, car and store offers, and their prices.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import static server.BackendServer.no;
import static server.BackendServer.on;
import static server.BackendServer.state;
import static server.State.dec;
import static server.State.money;
import static server.State.num;
import static server.State.s;

class CarApi {

    static void register() {
        on("/location/cityList", false, r -> state.cities);
        on("/location/districtInfo", false, r -> {
            Double lat = num(r.p("latitude")), lng = num(r.p("longitude"));
            JsonObject city = lat == null || lng == null ? null : state.nearestCity(lat, lng);
            if (city == null) throw no("ec00042", "您所在的城市尚未开通服务");
            JsonObject d = new JsonObject();
            d.addProperty("cityId", s(city, "cityId"));
            d.addProperty("cityName", s(city, "cityName"));
            JsonArray list = state.districts.getAsJsonArray(s(city, "cityId"));
            d.add("districts", list == null ? new JsonArray() : list);
            return d;
        });
        on("/location/returnStations", false, r -> stationsOf(s(state.station(s(car(r.p("carId")), "stationId")), "cityId")));
        on("/car/hr/queryList2", false, CarApi::cars);
        on("/car/reserve/queryList", false, r -> offers(r, false));
        on("/car/reserve/map/queryList", false, r -> offers(r, true));
        on("/car/hr/carDetail2", false, CarApi::carDetail);
        on("/car/hr/priceDetail2", false, r -> {
            JsonObject car = car(r.p("carId"));
            return priceBean(shortItems(state.type(s(car, "carTypeId")), r.p("type"), State.parse(r.p("pickCarDate")),
                    State.parse(r.p("returnCarDate")), combo(r.p("comboId"))), r.user);
        });
        on("/car/reserve/carDetail", false, CarApi::offerDetail);
        on("/car/reserve/priceDetail", false, r -> {
            JsonObject[] offer = offer(r.p("carTypeId"));
            return priceBean(longItems(offer[0], State.parse(r.p("pickCarDate")), State.parse(r.p("returnCarDate"))), r.user);
        });
    }

    static JsonObject car(String id) {
        JsonObject car = State.find(state.cars, "carId", id);
        if (car == null) throw no("ec00026", "车辆不存在");
        return car;
    }

    static JsonObject combo(String id) {
        return id.isEmpty() ? null : State.find(state.combos, "comboId", id);
    }

    /** An offer id of the booking screens is "carTypeId_storeId": {car type, store}. */
    static JsonObject[] offer(String id) {
        String[] parts = id.split("_");
        JsonObject store = parts.length == 2 ? State.find(state.stores, "storeId", parts[1]) : null;
        if (store == null || !store.getAsJsonArray("carTypes").toString().contains("\"" + parts[0] + "\"")) {
            throw no("ec00026", "车型不存在");
        }
        return new JsonObject[]{state.type(parts[0]), store};
    }

    static JsonArray stationsOf(String cityId) {
        JsonArray list = new JsonArray();
        for (JsonElement e : state.stations) {
            if (s(e.getAsJsonObject(), "cityId").equals(cityId)) list.add(e);
        }
        return list;
    }

    // ---- lists

    /** The city of a list request: from cityId, else the nearest to the location given. at receives the location. */
    private static JsonObject city(BackendServer.Req r, double[] at) {
        Double lat = num(r.p("latitude")), lng = num(r.p("longitude"));
        if (lat == null || lng == null || (lat == 0 && lng == 0)) throw no("ec00012", "艾玛，未能定位到您的位置");
        at[0] = lat;
        at[1] = lng;
        JsonObject c = r.p("cityId").isEmpty() ? state.nearestCity(lat, lng)
                : State.find(state.cities, "cityId", r.p("cityId"));
        if (c == null || !state.served(s(c, "cityId"))) throw no("ec00042", "您所在的城市尚未开通服务");
        return c;
    }

    /** The filter: carType (classes "1,3"), transmission (01 automatic, 00 manual, 02 electric), minPrice, maxPrice. */
    private static boolean matches(BackendServer.Req r, JsonObject t, BigDecimal price) {
        String classes = r.p("carType"), gear = r.p("transmission");
        Double min = bound(r, "minPrice"), max = bound(r, "maxPrice");
        if (!classes.isEmpty() && !Arrays.asList(classes.split(",")).contains(s(t, "carClass"))) return false;
        if (gear.equals("01") && !(s(t, "transmission").equals("1") && s(t, "power").equals("0"))) return false;
        if (gear.equals("00") && !s(t, "transmission").equals("0")) return false;
        if (gear.equals("02") && !s(t, "power").equals("1")) return false;
        return (min == null || price.doubleValue() >= min) && (max == null || price.doubleValue() <= max);
    }

    /** A price bound of the filter: empty for none, else a number. */
    private static Double bound(BackendServer.Req r, String name) {
        Double v = num(r.p(name));
        if (v == null && !r.p(name).isEmpty()) throw no("ec00028", "价格区间有误");
        return v;
    }

    private static JsonObject listItem(JsonObject t, BigDecimal price, double meters) {
        JsonObject b = new JsonObject();
        for (String k : new String[]{"sweptVolume", "electricVolume", "transmission", "power"}) b.addProperty(k, s(t, k));
        b.addProperty("price", money(price));
        b.addProperty("distance", State.distanceText(meters));
        b.addProperty("_m", meters);
        return b;
    }

    /** Sorted by orderBy (1 distance, 2 price, else as listed), then the page asked for. */
    private static JsonArray sortAndPage(List<JsonObject> list, BackendServer.Req r, String none) {
        if (list.isEmpty()) throw no("ec00043", none);
        String by = r.p("orderBy");
        if (by.equals("1") || by.equals("2")) {
            String key = by.equals("1") ? "_m" : "price";
            list.sort(Comparator.comparingDouble(o -> o.get(key).getAsDouble()));
        }
        for (JsonObject o : list) o.remove("_m");
        return AccountApi.page(list, r);
    }

    /** Free cars of the city near the location: by the hour (type 3), by the day (type 2) or in a combo. */
    private static Object cars(BackendServer.Req r) {
        double[] at = new double[2];
        String cityId = s(city(r, at), "cityId");
        boolean day = r.p("type").equals("2");
        JsonObject combo = combo(r.p("comboId"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : state.cars) {
            JsonObject car = e.getAsJsonObject(), st = state.station(s(car, "stationId")), t = state.type(s(car, "carTypeId"));
            BigDecimal price = dec(combo != null ? s(combo, "price") : s(t, day ? "dayPrice" : "hourPrice"));
            if (!s(st, "cityId").equals(cityId) || car.has("orderId") || !matches(r, t, price)) continue;
            JsonObject b = listItem(t, price, State.meters(at[0], at[1], num(s(car, "latitude")), num(s(car, "longitude"))));
            for (String k : new String[]{"carId", "license", "latitude", "longitude"}) b.addProperty(k, s(car, k));
            if (car.has("electricVolume")) b.addProperty("electricVolume", s(car, "electricVolume"));
            b.addProperty("carName", s(t, "carTypeName"));
            b.addProperty("stationName", s(st, "stationName"));
            b.addProperty("companyName", s(state.company(s(st, "companyId")), "companyName"));
            b.addProperty("hourPrice", s(t, "hourPrice"));
            b.addProperty("dayPrice", s(t, "dayPrice"));
            b.addProperty("priceType", day ? "1" : "0");
            b.addProperty("carPic", "");
            list.add(b);
        }
        return sortAndPage(list, r, "未能找到可租车辆");
    }

    static String priceKey(String type) {
        switch (type) {
            case "3": return "monthPrice";
            case "4": return "quarterPrice";
            case "5": return "halfYearPrice";
            case "6": return "yearPrice";
            default: return "dayPrice";
        }
    }

    /** The car types the stores of the city offer for the period type (2 day … 6 year): as rows, or grouped by store for the map. */
    private static Object offers(BackendServer.Req r, boolean byStore) {
        double[] at = new double[2];
        String cityId = s(city(r, at), "cityId");
        String type = r.p("type").matches("[2-6]") ? r.p("type") : "2";
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : state.stores) {
            JsonObject store = e.getAsJsonObject();
            if (!s(store, "cityId").equals(cityId)) continue;
            double m = State.meters(at[0], at[1], num(s(store, "latitude")), num(s(store, "longitude")));
            JsonArray types = new JsonArray();
            for (JsonElement id : store.getAsJsonArray("carTypes")) {
                JsonObject t = state.type(id.getAsString());
                BigDecimal price = dec(s(t, priceKey(type)));
                if (!matches(r, t, price)) continue;
                JsonObject b = listItem(t, price, m);
                b.addProperty("carTypeId", id.getAsString() + "_" + s(store, "storeId"));
                b.addProperty("carTypeName", s(t, "carTypeName"));
                b.addProperty("storeName", s(store, "storeName"));
                b.addProperty("companyName", s(state.company(s(store, "companyId")), "companyName"));
                b.addProperty("priceType", type);
                b.addProperty("carTypePic", "");
                if (byStore) b.remove("_m");
                if (byStore) types.add(b);
                else list.add(b);
            }
            if (byStore && types.size() > 0) {
                JsonObject st = new JsonObject();
                for (String k : new String[]{"storeId", "storeName", "storeAddress", "latitude", "longitude"}) {
                    st.addProperty(k, s(store, k));
                }
                st.addProperty("carTypeCount", String.valueOf(types.size()));
                st.add("carTypes", types);
                st.addProperty("_m", m);
                list.add(st);
            }
        }
        return sortAndPage(list, r, "未能找到可租车型");
    }

    // ---- details

    private static Object carDetail(BackendServer.Req r) {
        JsonObject car = car(r.p("carId")), t = state.type(s(car, "carTypeId")), st = state.station(s(car, "stationId"));
        JsonObject company = state.company(s(st, "companyId")), d = new JsonObject();
        for (String k : new String[]{"carId", "license"}) d.addProperty(k, s(car, k));
        for (String k : new String[]{"hourPrice", "dayPrice", "dayInsurance", "oneInsurance", "sweptVolume"}) {
            d.addProperty(k, s(t, k));
        }
        for (String k : new String[]{"rentDay", "rentTime", "convertTime", "advTimeMax"}) d.addProperty(k, s(state.settings, k));
        // A day rent (type "2") returns at the pick-up's time of day, so its minimum is whole days.
        if ("2".equals(r.p("type"))) d.addProperty("rentTime", String.valueOf((Integer.parseInt(s(state.settings, "rentTime")) + 23) / 24 * 24));
        d.addProperty("carName", s(t, "carTypeName"));
        d.addProperty("carDescribe", s(t, "brand") + " " + s(t, "subBrand"));
        d.addProperty("companyName", s(company, "companyName"));
        d.addProperty("companyContact", s(company, "companyContact"));
        d.addProperty("stationId", s(st, "stationId"));
        d.addProperty("stationName", s(st, "stationName"));
        d.addProperty("advTimeMin", "0");
        d.addProperty("latitude", s(st, "latitude"));
        d.addProperty("longitude", s(st, "longitude"));
        d.addProperty("carBigPic", "");
        d.addProperty("pickCarAddress", s(st, "address"));
        d.addProperty("returnCarAddress", s(st, "address"));
        d.addProperty("pickCarStationName", s(st, "stationName"));
        d.addProperty("returnCarStationName", s(st, "stationName"));
        d.addProperty("fullCut", "");
        JsonObject info = new JsonObject();
        for (String k : new String[]{"age", "transmission", "capacity", "fuel", "electricVolume", "power", "sweptVolume"}) {
            info.addProperty(k, s(t, k));
        }
        if (car.has("electricVolume")) info.addProperty("electricVolume", s(car, "electricVolume"));
        info.addProperty("license", s(car, "license"));
        info.addProperty("usbcarPower", "");
        d.add("carInfo", info);
        JsonArray active = new JsonArray();
        for (JsonElement e : state.settings.getAsJsonArray("activeInfos")) {
            JsonObject a = new JsonObject();
            a.addProperty("activeDescription", e.getAsString());
            active.add(a);
        }
        d.add("activeInfos", active);
        JsonObject combo = combo(r.p("comboId"));
        d.addProperty("pickCarDate", "");
        d.addProperty("returnCarDate", "");
        if (combo != null) {
            JsonObject c = new JsonObject();
            for (String k : new String[]{"comboId", "comboName", "price", "pickTime", "hireTime"}) c.addProperty(k, s(combo, k));
            d.add("comboInfo", c);
            Date[] times = comboTimes(combo);
            d.addProperty("pickCarDate", State.fmt(times[0], "yyyy-MM-dd HH:mm"));
            d.addProperty("returnCarDate", State.fmt(times[1], "yyyy-MM-dd HH:mm"));
        }
        return d;
    }

    /** A combo runs from its pick time today for hireTime hours. */
    static Date[] comboTimes(JsonObject combo) {
        Date pick = State.parse(State.fmt(state.now(), "yyyy-MM-dd") + " " + s(combo, "pickTime"));
        Calendar c = Calendar.getInstance();
        c.setTime(pick);
        c.add(Calendar.HOUR_OF_DAY, num(s(combo, "hireTime")).intValue());
        return new Date[]{pick, c.getTime()};
    }

    private static Object offerDetail(BackendServer.Req r) {
        JsonObject[] offer = offer(r.p("carTypeId", "carId"));
        JsonObject t = offer[0], store = offer[1], company = state.company(s(store, "companyId")), d = new JsonObject();
        String type = r.p("type");
        d.addProperty("carTypeId", r.p("carTypeId", "carId"));
        d.addProperty("carTypeName", s(t, "carTypeName"));
        d.addProperty("price", s(t, priceKey(type)));
        for (String k : new String[]{"storeId", "storeName", "storeAddress", "storeContact", "companyId", "latitude", "longitude"}) {
            d.addProperty(k, s(store, k));
        }
        d.addProperty("companyName", s(company, "companyName"));
        d.addProperty("carBigPic", "");
        d.addProperty("insurance", s(t, "dayInsurance"));
        if (type.equals("2")) {
            JsonArray prices = new JsonArray();
            Calendar c = Calendar.getInstance();
            c.setTime(state.now());
            for (int i = 0; i < 30; i++, c.add(Calendar.DATE, 1)) {
                JsonObject p = new JsonObject();
                p.addProperty("date", State.fmt(c.getTime(), "yyyy-MM-dd"));
                p.addProperty("price", s(t, "dayPrice"));
                prices.add(p);
            }
            d.add("prices", prices);
        }
        JsonObject info = new JsonObject();
        for (String k : new String[]{"power", "fuel", "sweptVolume", "capacity", "age"}) info.addProperty(k, s(t, k));
        d.add("carInfo", info);
        return d;
    }

    // ---- prices

    private static long hours(Date pick, Date ret) {
        if (pick == null || ret == null || !ret.after(pick)) throw no("ec00065", "还车时间必须晚于取车时间");
        return Math.max(1, (ret.getTime() - pick.getTime() + 3599999) / 3600000);
    }

    private static BigDecimal times(String price, long n) {
        return dec(price).multiply(BigDecimal.valueOf(n));
    }

    /** A short rent by the hour (type 3: whole days at the day price, the rest by the hour up to a day), by the day, or a combo. */
    static JsonArray shortItems(JsonObject t, String type, Date pick, Date ret, JsonObject combo) {
        long hours = hours(pick, ret), days = (hours + 23) / 24;
        BigDecimal rent, ins;
        if (combo != null) {
            rent = dec(s(combo, "price"));
            ins = dec(s(t, "oneInsurance"));
        } else if (!type.equals("2")) {
            rent = times(s(t, "dayPrice"), hours / 24).add(times(s(t, "hourPrice"), hours % 24).min(dec(s(t, "dayPrice"))));
            ins = hours < 24 ? dec(s(t, "oneInsurance")) : times(s(t, "dayInsurance"), days);
        } else {
            rent = times(s(t, "dayPrice"), days);
            ins = times(s(t, "dayInsurance"), days);
        }
        return items(rent, ins, dec(s(t, "deposit")), times(s(t, "sofmp"), days));
    }

    /** A long rent: whole years, half years, quarters and months at their prices, the rest by the day. */
    static JsonArray longItems(JsonObject t, Date pick, Date ret) {
        long days = (hours(pick, ret) + 23) / 24, left = days;
        BigDecimal rent = BigDecimal.ZERO;
        int[] len = {365, 180, 90, 30};
        String[] keys = {"yearPrice", "halfYearPrice", "quarterPrice", "monthPrice"};
        for (int i = 0; i < len.length; i++) {
            rent = rent.add(times(s(t, keys[i]), left / len[i]));
            left %= len[i];
        }
        rent = rent.add(times(s(t, "dayPrice"), left));
        JsonArray a = items(rent, times(s(t, "dayInsurance"), days), dec(s(t, "deposit")), times(s(t, "sofmp"), days));
        // A long rent's mileage is optional: shown with the rent, not among the required items.
        a.get(1).getAsJsonObject().addProperty("required", "0");
        return a;
    }

    private static JsonArray items(BigDecimal rent, BigDecimal ins, BigDecimal deposit, BigDecimal sofmp) {
        JsonArray a = new JsonArray();
        a.add(item("ORDERRENT", "车辆租金", rent, "1"));
        a.add(item("ORDERMILEAGE", "里程费", BigDecimal.ZERO, "1"));
        a.add(item("ORDERINSURANCE", "基本保险费", ins, "1"));
        a.add(item("ORDERDEPOSIT", "车辆押金", deposit, "1"));
        a.add(item("ORDERSOFMP", "不计免赔险", sofmp, "0"));
        return a;
    }

    private static JsonObject item(String id, String name, BigDecimal price, String required) {
        JsonObject o = new JsonObject();
        o.addProperty("itemId", id);
        o.addProperty("itemName", name);
        o.addProperty("quantity", "1");
        o.addProperty("price", money(price));
        o.addProperty("required", required);
        return o;
    }

    /** The price of the app: totalPrice (the required items), allowFreeDeposit, priceItem. */
    private static JsonObject priceBean(JsonArray items, JsonObject user) {
        JsonObject d = new JsonObject();
        d.addProperty("totalPrice", money(amount(items, "", false)));
        d.addProperty("allowFreeDeposit", AccountApi.allowFreeDeposit(user));
        d.add("priceItem", items);
        return d;
    }

    /** The sum of the items named in itemIds (none named: the required ones); the deposit is left out when the bond stands for it. */
    static BigDecimal amount(JsonArray items, String itemIds, boolean useBond) {
        List<String> ids = Arrays.asList(itemIds.split(","));
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonElement e : items) {
            JsonObject it = e.getAsJsonObject();
            boolean chosen = itemIds.isEmpty() ? s(it, "required").equals("1") : ids.contains(s(it, "itemId"));
            if (chosen && !(useBond && s(it, "itemId").equals("ORDERDEPOSIT"))) sum = sum.add(dec(s(it, "price")));
        }
        return sum;
    }
}
