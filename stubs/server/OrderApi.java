// Stand-in for the car-sharing backend: orders, renewals, payments, violations and the car commands (doors, horn, find, return).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import static server.BackendServer.no;
import static server.BackendServer.on;
import static server.BackendServer.state;
import static server.State.dec;
import static server.State.money;
import static server.State.s;

/**
 * Order status: 0 booked and unpaid, 1 paid (car not taken), 2 in use, 3 returned (violations being checked),
 * 6 finished, 7 cancelled. Order type: 1 short rent (a car), 2 long rent (a car type at a store).
 */
class OrderApi {

    private static String privateKey;

    static void register() {
        on("/user/center/checkUserUsingOrder", true, r -> {
            JsonObject d = new JsonObject();
            d.addProperty("orderId", "");
            for (JsonObject o : state.ordersOf(s(r.user, "phone"), "1")) {
                if (s(o, "status").matches("[12]")) {
                    d.addProperty("orderId", s(o, "orderId"));
                    break;
                }
            }
            return d;
        });
        on("/order/orderSubmit", true, OrderApi::submitShort);
        on("/order/reserve/orderSubmit", true, OrderApi::submitLong);
        on("/order/orderList", true, r -> list(r, "1"));
        on("/order/reserve/orderList", true, r -> list(r, "2"));
        on("/order/orderDetail3", true, r -> view(own(r)));
        on("/order/reserve/orderDetail", true, r -> view(own(r)));
        on("/order/cancleOrder", true, OrderApi::cancel);
        on("/order/reserve/cancleOrder", true, OrderApi::cancel);
        on("/order/getLiquidatedDamage", true, r -> {
            JsonObject d = new JsonObject();
            d.addProperty("money", money(damage(own(r))));
            return d;
        });
        on("/order/orderCount", true, r -> {
            int[] n = new int[2];
            for (JsonObject o : state.ordersOf(s(r.user, "phone"), "1")) n[s(o, "status").matches("[012]") ? 0 : 1]++;
            JsonObject d = new JsonObject();
            d.addProperty("5", String.valueOf(n[0]));
            d.addProperty("6", String.valueOf(pendingViolations(s(r.user, "phone"), "1").size()));
            d.addProperty("7", String.valueOf(n[1]));
            return d;
        });
        on("/order/delayValidate", true, OrderApi::delayValidate);
        on("/order/calDelayInfo", true, r -> delay(r, false));
        on("/order/delayOrder", true, r -> delay(r, true));
        on("/order/removeNopaid", true, r -> {
            JsonObject o = own(r), rn = unpaidRenewal(o);
            if (rn == null) throw no("ec00059", "没有未支付的续租订单");
            o.getAsJsonArray("renewals").remove(rn);
            return "";
        });
        on("/location/changeStation", true, r -> {
            JsonObject o = own(r), st = state.station(r.p("stationId"));
            if (!s(o, "status").matches("[012]")) throw no("ec00053", "订单已结束,不能修改还车网点");
            if (st == null || !s(st, "cityId").equals(s(state.station(s(o, "pickStationId")), "cityId"))) {
                throw no("ec00027", "还车网点不存在");
            }
            place(o, "return", st);
            return "";
        });
        on("/payment/getPaymentConfig", true, r -> {
            target(r);
            if (!r.p("accountType").equals("1")) return "";
            JsonObject d = new JsonObject();
            d.addProperty("partner", "2088000000000000");
            d.addProperty("account", "pay@carshare.example");
            d.addProperty("privateKey", privateKey());
            return d;
        });
        on("/payment/remaining/pay", true, OrderApi::balancePay);
        on("/payment/unionpay/createOrder", true, OrderApi::unionPay);
        on("/payment/unionpay/createRenewOrder", true, OrderApi::unionPay);
        for (String cmd : new String[]{"openDoor", "closeDoor", "closeDoor2", "whistled", "findCar", "returnCar"}) {
            on("/carControl/" + cmd, true, r -> control(r, cmd));
        }
        on("/user/center/userPeccancyList2", true, r -> violations(r, "1"));
        on("/user/center/reserve/userPeccancyList", true, r -> violations(r, "2"));
        on("/order/peccancyDetail2", true, OrderApi::violationDetail);
        on("/order/reserve/peccancyDetail", true, OrderApi::violationDetail);
    }

    // ---- making orders

    /** Completes an order of the data file (orderId, phone, type, carId or carTypeId "type_store", rentType, times, status, peccancies). */
    static void seed(State st, JsonObject o) {
        Date pick = State.parse(s(o, "pickCarDate")), ret = State.parse(s(o, "returnCarDate"));
        String status = s(o, "status");
        JsonArray items, pec = o.has("peccancies") ? o.getAsJsonArray("peccancies") : new JsonArray();
        if (s(o, "type").equals("1")) {
            JsonObject car = State.find(st.cars, "carId", s(o, "carId")), station = st.station(s(car, "stationId"));
            placeShort(st, o, car, station, station);
            items = CarApi.shortItems(st.type(s(car, "carTypeId")), "3", pick, ret, null);
            o.addProperty("businessType", "3");
        } else {
            String[] offer = s(o, "carTypeId").split("_");
            placeLong(st, o, st.type(offer[0]), State.find(st.stores, "storeId", offer[1]));
            items = CarApi.longItems(st.type(offer[0]), pick, ret);
        }
        start(o, s(o, "orderId"), s(o, "phone"), pick, ret, s(o, "pickCarDate"));
        price(o, items, "", false);
        o.addProperty("status", status);
        o.addProperty("paid", s(o, "orderAmount"));
        o.add("peccancies", pec);
        st.orders.put(s(o, "orderId"), o);
        trade(st.users.get(s(o, "phone")), o, null, dec(s(o, "orderAmount")), s(o, "pickCarDate"));
    }

    /** A line of the user's trade details: an order's car, or the label of what else was paid. */
    private static void trade(JsonObject user, JsonObject o, String label, BigDecimal amount, String date) {
        JsonObject t = new JsonObject();
        t.addProperty("orderId", o == null ? "" : s(o, "orderId"));
        t.addProperty("orderNumber", o == null ? "" : s(o, "orderNumber"));
        t.addProperty("carBrandName", label == null ? s(o, "carBrand") : label);
        t.addProperty("carSubBrandName", label == null ? s(o, "carSubBrand") : "");
        t.addProperty("carTypeName", "");
        t.addProperty("tradeDate", date);
        t.addProperty("tradeAmount", money(amount));
        user.getAsJsonArray("trades").add(t);
    }

    private static void start(JsonObject o, String id, String phone, Date pick, Date ret, String orderDate) {
        o.addProperty("orderId", id);
        o.addProperty("orderNumber", "DD" + orderDate.replaceAll("\\D", "").substring(0, 8) + id);
        o.addProperty("orderDate", orderDate);
        o.addProperty("phone", phone);
        o.addProperty("pickCarDate", State.fmt(pick, "yyyy-MM-dd HH:mm"));
        o.addProperty("returnCarDate", State.fmt(ret, "yyyy-MM-dd HH:mm"));
        o.addProperty("status", "0");
        o.addProperty("paid", "0.00");
        o.add("renewals", new JsonArray());
        o.add("peccancies", new JsonArray());
        o.addProperty("isComboOrder", "0");
        o.addProperty("comboId", "");
        o.addProperty("useBond", "1");
        o.addProperty("mileage", "0");
        o.addProperty("invoice", "");
    }

    /** Keeps the chosen items of the price (itemIds; none: the required ones) and the order amount. */
    private static void price(JsonObject o, JsonArray all, String itemIds, boolean useBond) {
        JsonArray chosen = new JsonArray();
        List<String> ids = Arrays.asList(itemIds.split(","));
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonElement e : all) {
            JsonObject it = e.getAsJsonObject();
            boolean in = itemIds.isEmpty() ? s(it, "required").equals("1") : ids.contains(s(it, "itemId"));
            if (in && !(useBond && s(it, "itemId").equals("ORDERDEPOSIT"))) {
                chosen.add(it);
                sum = sum.add(dec(s(it, "price")));
            }
        }
        o.add("items", chosen);
        o.addProperty("orderAmount", money(sum));
    }

    private static void placeShort(State st, JsonObject o, JsonObject car, JsonObject pick, JsonObject ret) {
        JsonObject t = st.type(s(car, "carTypeId")), company = st.company(s(pick, "companyId"));
        o.addProperty("type", "1");
        o.addProperty("carId", s(car, "carId"));
        o.addProperty("license", s(car, "license"));
        o.addProperty("electricVolume", car.has("electricVolume") ? s(car, "electricVolume") : s(t, "electricVolume"));
        car(o, t, company);
        place(o, "pick", pick);
        place(o, "return", ret);
    }

    private static void placeLong(State st, JsonObject o, JsonObject t, JsonObject store) {
        JsonObject company = st.company(s(store, "companyId"));
        o.addProperty("type", "2");
        o.addProperty("offerId", s(t, "carTypeId") + "_" + s(store, "storeId"));
        o.addProperty("license", "");
        o.addProperty("electricVolume", s(t, "electricVolume"));
        car(o, t, company);
        o.addProperty("storeId", s(store, "storeId"));
        o.addProperty("storeName", s(store, "storeName"));
        o.addProperty("storeContract", s(store, "storeContact"));
        JsonObject storeStation = new JsonObject();
        storeStation.addProperty("stationId", s(store, "storeId"));
        storeStation.addProperty("stationName", s(store, "storeName"));
        storeStation.addProperty("address", s(store, "storeAddress"));
        storeStation.addProperty("latitude", s(store, "latitude"));
        storeStation.addProperty("longitude", s(store, "longitude"));
        place(o, "pick", storeStation);
        place(o, "return", storeStation);
        o.addProperty("businessType", s(o, "rentType"));
    }

    private static void car(JsonObject o, JsonObject t, JsonObject company) {
        o.addProperty("carTypeId", s(t, "carTypeId"));
        o.addProperty("carName", s(t, "carTypeName"));
        o.addProperty("carTypeName", s(t, "carTypeName"));
        o.addProperty("carBrand", s(t, "brand"));
        o.addProperty("carSubBrand", s(t, "subBrand"));
        o.addProperty("power", s(t, "power"));
        o.addProperty("companyId", s(company, "companyId"));
        o.addProperty("companyName", s(company, "companyName"));
        o.addProperty("companyContact", s(company, "companyContact"));
    }

    /** Writes a pick or return place under the names the order screens read (station and store alike). */
    private static void place(JsonObject o, String side, JsonObject st) {
        o.addProperty(side + "StationId", s(st, "stationId"));
        o.addProperty(side + "CarAddress", s(st, "stationName"));
        o.addProperty(side + "CarStationAddress", s(st, "address"));
        o.addProperty(side + "CarStoreName", s(st, "stationName"));
        o.addProperty(side + "CarStoreAddress", s(st, "address"));
        o.addProperty(side + "CarStoreLatitude", s(st, "latitude"));
        o.addProperty(side + "CarStoreLongitude", s(st, "longitude"));
        o.addProperty(side + "CarLatitude", s(st, "latitude"));
        o.addProperty(side + "CarLongitude", s(st, "longitude"));
    }

    private static void canOrder(JsonObject user) {
        for (JsonObject o : state.ordersOf(s(user, "phone"), null)) {
            if (s(o, "status").matches("[012]")) throw no("ec00040", "您有尚未完结的订单");
        }
        if (!"1".equals(s(user, "idStatus")) || !"1".equals(s(user, "driverStatus"))) {
            throw no("ec00029", "您的证件尚未审核通过,暂不能下单");
        }
    }

    private static Date[] times(BackendServer.Req r) {
        Date pick = State.parse(r.p("pickCarDate")), ret = State.parse(r.p("returnCarDate"));
        if (pick == null || ret == null) throw no("ec00028", "请选择取车和还车时间");
        if (pick.getTime() < state.now().getTime() - 60000) throw no("ec00028", "抱歉，已超过取车时间，请重新选择！");
        return new Date[]{pick, ret};
    }

    private static Object submitShort(BackendServer.Req r) {
        JsonObject car = CarApi.car(r.p("carId"));
        canOrder(r.user);
        if (car.has("orderId")) throw no("ec00026", "该车辆已被预订,请选择其他车辆");
        Date[] when = times(r);
        JsonObject combo = CarApi.combo(r.p("comboId")), t = state.type(s(car, "carTypeId"));
        String type = r.p("businessType").equals("2") ? "2" : "3";
        boolean useBond = "true".equals(r.p("useBond"));
        if (useBond && !"1".equals(AccountApi.allowFreeDeposit(r.user))) throw no("ec00027", "保证金不足,不能免押金");
        JsonObject pick = state.station(r.p("pickStationId")), ret = state.station(r.p("returnStationId"));
        if (pick == null) pick = state.station(s(car, "stationId"));
        JsonObject o = new JsonObject();
        placeShort(state, o, car, pick, ret == null ? pick : ret);
        start(o, state.nextId(), s(r.user, "phone"), when[0], when[1], State.fmt(state.now(), "yyyy-MM-dd HH:mm:ss"));
        price(o, CarApi.shortItems(t, type, when[0], when[1], combo), r.p("itemIds"), useBond);
        o.addProperty("businessType", type);
        o.addProperty("isComboOrder", combo == null ? "0" : "1");
        o.addProperty("comboId", r.p("comboId"));
        o.addProperty("useBond", useBond ? "0" : "1");
        car.addProperty("orderId", s(o, "orderId"));
        return placed(o);
    }

    private static Object submitLong(BackendServer.Req r) {
        JsonObject[] offer = CarApi.offer(r.p("carTypeId"));
        canOrder(r.user);
        Date[] when = times(r);
        JsonObject o = new JsonObject();
        o.addProperty("rentType", r.p("type").matches("[2-6]") ? r.p("type") : "2");
        placeLong(state, o, offer[0], offer[1]);
        start(o, state.nextId(), s(r.user, "phone"), when[0], when[1], State.fmt(state.now(), "yyyy-MM-dd HH:mm:ss"));
        price(o, CarApi.longItems(offer[0], when[0], when[1]), r.p("itemIds"), false);
        placed(o);
        return view(o);
    }

    /** Keeps a new order (paid at once when there is nothing to pay) and answers with the DividOrderBean fields. */
    private static JsonObject placed(JsonObject o) {
        if (dec(s(o, "orderAmount")).signum() == 0) o.addProperty("status", "1");
        state.orders.put(s(o, "orderId"), o);
        JsonObject d = new JsonObject();
        for (String k : new String[]{"orderId", "orderNumber", "orderDate", "orderAmount"}) d.addProperty(k, s(o, k));
        d.addProperty("needPay", money(dec(s(o, "orderAmount")).subtract(dec(s(o, "paid")))));
        d.addProperty("orderType", 1);
        return d;
    }

    // ---- reading orders

    /** The user's order named by orderId (a payment prefix letter is dropped). */
    static JsonObject own(BackendServer.Req r) {
        String id = r.p("orderId");
        if (!state.orders.containsKey(id) && id.matches("[A-G]\\d+")) id = id.substring(1);
        JsonObject o = state.orders.get(id);
        if (o == null || !s(o, "phone").equals(s(r.user, "phone"))) throw no("ec00025", "订单不存在");
        return o;
    }

    /** The order with the fields worked out from its state: allowCancle, allowRenewal, orderPayStatus, detailPrice, … */
    static JsonObject view(JsonObject o) {
        String st = s(o, "status");
        o.addProperty("allowCancle", st.matches("[01]") ? "1" : "0");
        o.addProperty("allowRenewal", st.matches("[12]") && !"1".equals(s(o, "isComboOrder")) ? "1" : "0");
        o.addProperty("orderPayStatus", st.equals("0") ? "0" : "1");
        o.addProperty("onLineAmount", s(o, "paid"));
        JsonArray pec = o.getAsJsonArray("peccancies");
        o.addProperty("peccanNum", String.valueOf(pec.size()));
        String states = "";
        BigDecimal fines = BigDecimal.ZERO;
        for (JsonElement e : pec) {
            states += s(e.getAsJsonObject(), "status");
            fines = fines.add(dec(s(e.getAsJsonObject(), "peccancyCost")));
        }
        o.addProperty("peccancyStatus", states.contains("1") ? "1" : states.contains("0") ? "0" : "2");
        JsonObject dp = new JsonObject(), total = new JsonObject();
        JsonArray sons = new JsonArray(), renewals = o.getAsJsonArray("renewals");
        JsonObject main = new JsonObject();
        main.addProperty("type", "1");
        main.addProperty("startTime", s(o, "pickCarDate"));
        main.addProperty("endTime", renewals.size() > 0 ? s(renewals.get(0).getAsJsonObject(), "startTime") : s(o, "returnCarDate"));
        main.addProperty("actuallyAmount", s(o, "orderAmount"));
        main.addProperty("mileage", "0");
        JsonArray lines = new JsonArray();
        BigDecimal renewed = BigDecimal.ZERO;
        for (JsonElement e : o.getAsJsonArray("items")) {
            JsonObject it = e.getAsJsonObject();
            lines.add(line(s(it, "itemId"), s(it, "itemName"), s(it, "price")));
            if (it.get("itemId").getAsString().matches("ORDERDEPOSIT|ORDERSOFMP")) {
                dp.addProperty(s(it, "itemId").equals("ORDERDEPOSIT") ? "deposit" : "sofmp", s(it, "price"));
            }
        }
        main.add("orderSonPrices", lines);
        sons.add(main);
        for (JsonElement e : renewals) {
            JsonObject rn = e.getAsJsonObject(), son = new JsonObject();
            son.addProperty("type", "1");
            son.addProperty("startTime", s(rn, "startTime"));
            son.addProperty("endTime", s(rn, "endTime"));
            son.addProperty("actuallyAmount", s(rn, "amount"));
            son.addProperty("mileage", "0");
            JsonArray l = new JsonArray();
            l.add(line("RENEWAL", rn.get("paid").getAsBoolean() ? "续租费用" : "续租费用(未支付)", s(rn, "amount")));
            son.add("orderSonPrices", l);
            sons.add(son);
            if (rn.get("paid").getAsBoolean()) renewed = renewed.add(dec(s(rn, "amount")));
        }
        if (!dp.has("deposit")) dp.addProperty("deposit", "0.00");
        if (!dp.has("sofmp")) dp.addProperty("sofmp", "0.00");
        dp.addProperty("wzDeposit", "0.00");
        dp.addProperty("liquidatedDamages", o.has("liquidatedDamages") ? s(o, "liquidatedDamages") : "0.00");
        dp.add("orderSonPrice", sons);
        total.addProperty("totalRent", itemPrice(o, "ORDERRENT"));
        total.addProperty("totalDeposit", dp.get("deposit").getAsString());
        total.addProperty("totalAmount", money(dec(s(o, "orderAmount")).add(renewed)));
        total.addProperty("totalPeccancy", money(fines));
        for (String k : new String[]{"totalAdvance", "totalRest", "totalCoupon"}) total.addProperty(k, "0.00");
        dp.add("totalPrice", total);
        o.add("detailPrice", dp);
        o.add("extrafees", new JsonArray());
        return o;
    }

    private static JsonObject line(String code, String name, String amount) {
        JsonObject l = new JsonObject();
        l.addProperty("itemCode", code);
        l.addProperty("chargeName", name);
        l.addProperty("amount", amount);
        return l;
    }

    private static String itemPrice(JsonObject o, String itemId) {
        JsonObject it = State.find(o.getAsJsonArray("items"), "itemId", itemId);
        return it == null ? "0.00" : s(it, "price");
    }

    /** Orders of one kind; orderStatus "0" gives the ongoing ones (status 0-2), "1" the finished and cancelled, none all. */
    private static Object list(BackendServer.Req r, String kind) {
        String which = r.p("orderStatus");
        List<JsonElement> list = new ArrayList<>();
        for (JsonObject o : state.ordersOf(s(r.user, "phone"), kind)) {
            boolean ongoing = s(o, "status").matches("[012]");
            if (which.equals("0") && !ongoing || which.equals("1") && ongoing) continue;
            list.add(view(o));
        }
        return AccountApi.page(list, r);
    }

    // ---- cancelling and renewing

    /** The fee for cancelling a paid order less than an hour before its pick-up time: the rent, at most 50.00. */
    private static BigDecimal damage(JsonObject o) {
        Date pick = State.parse(s(o, "pickCarDate"));
        boolean late = pick.getTime() - state.now().getTime() < 3600000;
        return s(o, "status").equals("1") && late ? dec(itemPrice(o, "ORDERRENT")).min(new BigDecimal(50)) : BigDecimal.ZERO;
    }

    private static Object cancel(BackendServer.Req r) {
        JsonObject o = own(r);
        if (s(o, "status").equals("7")) throw no("ec00031", "订单已取消");
        if (!s(o, "status").matches("[01]")) throw no("ec00031", "车辆已取出,订单不能取消");
        BigDecimal damage = damage(o), back = dec(s(o, "paid")).subtract(damage).max(BigDecimal.ZERO);
        r.user.addProperty("balance", money(dec(s(r.user, "balance")).add(back)));
        if (back.signum() > 0) {
            JsonObject f = new JsonObject();
            f.addProperty("refundId", "RF" + state.nextId());
            f.addProperty("phone", s(r.user, "phone"));
            f.addProperty("orderId", s(o, "orderId"));
            f.addProperty("orderNumber", s(o, "orderNumber"));
            f.addProperty("title", "订单取消退款");
            f.addProperty("refundDate", State.fmt(state.now(), "yyyy-MM-dd HH:mm"));
            f.addProperty("refundPrice", "-" + money(back));
            f.addProperty("status", "5");
            state.refunds.add(f);
        }
        o.addProperty("liquidatedDamages", money(damage));
        o.addProperty("status", "7");
        JsonObject car = State.find(state.cars, "carId", s(o, "carId"));
        if (car != null) car.remove("orderId");
        return "";
    }

    private static JsonObject unpaidRenewal(JsonObject o) {
        for (JsonElement e : o.getAsJsonArray("renewals")) {
            if (!e.getAsJsonObject().get("paid").getAsBoolean()) return e.getAsJsonObject();
        }
        return null;
    }

    private static void canRenew(JsonObject o) {
        if (!s(o, "status").matches("[12]")) throw no("ec00053", "订单当前状态不能续租");
        if ("1".equals(s(o, "isComboOrder"))) throw no("ec00060", "套餐订单不支持续租,请联系租车公司");
        JsonObject rn = unpaidRenewal(o);
        if (rn != null) throw new BackendServer.Refused("ec00058", "您有一笔未支付的续租订单", renewalBean(o, rn));
    }

    private static Object delayValidate(BackendServer.Req r) {
        JsonObject o = own(r);
        canRenew(o);
        JsonObject d = new JsonObject();
        d.addProperty("renewalExist", String.valueOf(o.getAsJsonArray("renewals").size() > 0));
        d.addProperty("type", s(o, "businessType"));
        for (String k : new String[]{"orderId", "orderNumber", "returnCarDate"}) d.addProperty(k, s(o, k));
        return d;
    }

    /** The price of moving the return time to returnCarDate: rent and insurance of the extra time; with create, an unpaid renewal. */
    private static Object delay(BackendServer.Req r, boolean create) {
        JsonObject o = own(r);
        canRenew(o);
        Date old = State.parse(s(o, "returnCarDate")), to = State.parse(r.p("returnCarDate", "newReturnCarDate", "delayTime"));
        if (to == null || !to.after(old)) throw no("ec00065", "续租后的还车时间必须晚于原还车时间");
        JsonObject t = state.type(s(o, "carTypeId"));
        JsonArray items = s(o, "type").equals("1") ? CarApi.shortItems(t, s(o, "businessType"), old, to, null)
                : CarApi.longItems(t, old, to);
        BigDecimal pay = CarApi.amount(items, "ORDERRENT,ORDERINSURANCE", false);
        if (create) {
            JsonObject rn = new JsonObject();
            rn.addProperty("sonRenewalId", state.nextId());
            rn.addProperty("startTime", s(o, "returnCarDate"));
            rn.addProperty("endTime", State.fmt(to, "yyyy-MM-dd HH:mm"));
            rn.addProperty("amount", money(pay));
            rn.addProperty("paid", false);
            o.getAsJsonArray("renewals").add(rn);
            return renewalBean(o, rn);
        }
        JsonObject d = new JsonObject();
        for (String k : new String[]{"orderId", "orderNumber", "returnCarDate"}) d.addProperty(k, s(o, k));
        d.addProperty("newReturnCarDate", State.fmt(to, "yyyy-MM-dd HH:mm"));
        d.addProperty("delayHours", String.valueOf((to.getTime() - old.getTime() + 3599999) / 3600000));
        d.addProperty("delayRent", itemPrice(wrap(items), "ORDERRENT"));
        d.addProperty("delayInsurance", itemPrice(wrap(items), "ORDERINSURANCE"));
        d.addProperty("needPay", money(pay));
        return d;
    }

    private static JsonObject wrap(JsonArray items) {
        JsonObject o = new JsonObject();
        o.add("items", items);
        return o;
    }

    /** A renewal as DelayOrderBean and DividOrderBean read it (orderType 3). */
    private static JsonObject renewalBean(JsonObject o, JsonObject rn) {
        JsonObject d = new JsonObject();
        d.addProperty("orderId", s(o, "orderId"));
        d.addProperty("orderNumber", s(o, "orderNumber"));
        d.addProperty("sonRenewalId", s(rn, "sonRenewalId"));
        d.addProperty("sonTimeOutId", "");
        d.addProperty("needPay", s(rn, "amount"));
        d.addProperty("orderAmount", s(rn, "amount"));
        d.addProperty("orderType", 3);
        d.addProperty("oldReturnCarDate", s(rn, "startTime"));
        d.addProperty("returnCarDate", s(rn, "endTime"));
        return d;
    }

    // ---- payments

    /**
     * What a payment is for, by consumType: 5 and 10 an order, 6 a renewal (sorId "B"+sonRenewalId), 8 and 9 a
     * violation (sorId the peccancyId), 16 the bond. Gives {order, renewal or violation, amount, label}.
     */
    private static Object[] target(BackendServer.Req r) {
        String consum = r.p("consumType");
        if (consum.equals("16")) {
            BigDecimal owed = AccountApi.bond().subtract(dec(s(r.user, "bondPaid")));
            if (owed.signum() <= 0) throw no("ec00032", "保证金已缴纳");
            return new Object[]{null, null, owed, "保证金充值"};
        }
        JsonObject o = own(r);
        String sor = r.p("sorId").replaceFirst("^[A-G]", "").split("AND")[0];
        if (consum.equals("6") || consum.equals("7")) {
            JsonObject rn = State.find(o.getAsJsonArray("renewals"), "sonRenewalId", sor);
            if (rn == null || rn.get("paid").getAsBoolean()) throw no("ec00032", "续租订单不存在或已支付");
            return new Object[]{o, rn, dec(s(rn, "amount")), "续租费用"};
        }
        if (consum.equals("8") || consum.equals("9")) {
            JsonObject v = State.find(o.getAsJsonArray("peccancies"), "peccancyId", sor);
            if (v == null) throw no("ec00025", "违章记录不存在");
            if (s(v, "status").equals("2")) throw no("ec00032", "该违章已处理");
            return new Object[]{o, v, dec(s(v, "peccancyCost")), "违章罚款"};
        }
        if (s(o, "status").equals("7")) throw no("ec00030", "您的订单已经取消");
        if (!s(o, "status").equals("0")) throw no("ec00032", "订单已支付");
        return new Object[]{o, null, dec(s(o, "orderAmount")).subtract(dec(s(o, "paid"))), null};
    }

    private static Object balancePay(BackendServer.Req r) {
        Object[] t = target(r);
        JsonObject o = (JsonObject) t[0], sub = (JsonObject) t[1];
        BigDecimal amount = (BigDecimal) t[2], balance = dec(s(r.user, "balance"));
        if (balance.compareTo(amount) < 0) throw no("ec00024", "账户余额不足,请选择其他支付方式");
        r.user.addProperty("balance", money(balance.subtract(amount)));
        if (o == null) {
            r.user.addProperty("bondPaid", money(AccountApi.bond()));
            r.user.remove("bondRefunding");
        } else if (sub == null) {
            o.addProperty("paid", money(dec(s(o, "paid")).add(amount)));
            o.addProperty("status", "1");
        } else if (sub.has("sonRenewalId")) {
            sub.addProperty("paid", true);
            o.addProperty("returnCarDate", s(sub, "endTime"));
        } else {
            sub.addProperty("status", "2");
        }
        trade(r.user, o, (String) t[3], amount, State.fmt(state.now(), "yyyy-MM-dd HH:mm"));
        return "";
    }

    private static Object unionPay(BackendServer.Req r) {
        target(r);
        JsonObject d = new JsonObject();
        d.addProperty("tn", State.fmt(state.now(), "yyyyMMddHHmmss") + state.nextId());
        return d;
    }

    /** A key made for this run: the Alipay settings carry the private key that the app signs its order with. */
    private static String privateKey() throws NoSuchAlgorithmException {
        if (privateKey == null) {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            privateKey = Base64.getEncoder().encodeToString(g.generateKeyPair().getPrivate().getEncoded());
        }
        return privateKey;
    }

    // ---- the car

    private static Object control(BackendServer.Req r, String cmd) {
        JsonObject o = own(r), car = State.find(state.cars, "carId", s(o, "carId"));
        String st = s(o, "status");
        if (car == null) throw no("ec00051", "该订单没有可控制的车辆");
        if (cmd.equals("returnCar") && st.matches("[36]")) throw no("ic0016", "车辆已还,请锁好车门");
        if (st.equals("0")) throw no("ec00051", "订单尚未支付,不能操作车辆");
        if (!st.matches(cmd.equals("closeDoor2") ? "[123]" : "[12]")) throw no("ec00053", "订单已结束,不能操作车辆");
        switch (cmd) {
            case "openDoor":
                car.addProperty("doors", "open");
                if (st.equals("1")) o.addProperty("status", "2");
                return "";
            case "findCar":
                JsonObject d = new JsonObject();
                d.addProperty("latitude", State.num(s(car, "latitude")));
                d.addProperty("longitude", State.num(s(car, "longitude")));
                return d;
            case "whistled":
                car.addProperty("whistles", car.has("whistles") ? car.get("whistles").getAsInt() + 1 : 1);
                return "";
            case "returnCar":
                if (st.equals("1")) throw no("ec00051", "尚未取车,不能还车");
                JsonObject station = state.station(s(o, "returnStationId"));
                Double lat = State.num(r.p("latitude")), lng = State.num(r.p("longitude"));
                if (lat == null || lng == null || State.meters(lat, lng, State.num(s(station, "latitude")),
                        State.num(s(station, "longitude"))) > 1000) {
                    throw no("ec00047", "请将车辆停至还车网点(" + s(station, "stationName") + ")后再还车");
                }
                o.addProperty("status", "3");
                o.addProperty("actualReturnCarDate", State.fmt(state.now(), "yyyy-MM-dd HH:mm"));
                car.addProperty("stationId", s(station, "stationId"));
                car.addProperty("latitude", s(station, "latitude"));
                car.addProperty("longitude", s(station, "longitude"));
                car.remove("orderId");
                return "";
            default:
                car.addProperty("doors", "locked");
                return "";
        }
    }

    // ---- violations

    /** Violations not yet settled (status 0 being checked, 1 to be handled) of a user's orders of one type (or all). */
    static List<JsonObject> pendingViolations(String phone, String type) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : state.ordersOf(phone, type)) {
            for (JsonElement e : o.getAsJsonArray("peccancies")) {
                if (s(e.getAsJsonObject(), "status").matches("[01]")) list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private static JsonObject violation(JsonObject o, JsonObject v) {
        JsonObject b = v.deepCopy();
        b.addProperty("orderId", s(o, "orderId"));
        b.addProperty("orderNumber", s(o, "orderNumber"));
        b.addProperty("illegalRecordId", s(v, "peccancyId"));
        b.addProperty("carName", s(o, "carName"));
        b.addProperty("plates", s(o, "license"));
        b.addProperty("carFrameNum", "");
        return b;
    }

    /** The violations of the user's orders of one type (optionally of one orderId), newest order first. */
    private static Object violations(BackendServer.Req r, String type) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonObject o : state.ordersOf(s(r.user, "phone"), type)) {
            if (!r.p("orderId").isEmpty() && !r.p("orderId").equals(s(o, "orderId"))) continue;
            for (JsonElement e : o.getAsJsonArray("peccancies")) list.add(violation(o, e.getAsJsonObject()));
        }
        return AccountApi.page(list, r);
    }

    /** PeccancyDetail of an order (or of one of its violations, by peccancyId): totals, status and each line. */
    private static Object violationDetail(BackendServer.Req r) {
        JsonObject o = view(own(r)), d = new JsonObject();
        String one = r.p("peccancyId", "illegalRecordId");
        JsonArray info = new JsonArray(), all = new JsonArray();
        BigDecimal cost = BigDecimal.ZERO, owed = BigDecimal.ZERO;
        int points = 0;
        for (JsonElement e : o.getAsJsonArray("peccancies")) {
            JsonObject v = e.getAsJsonObject();
            if (!one.isEmpty() && !one.equals(s(v, "peccancyId"))) continue;
            JsonObject i = new JsonObject();
            i.addProperty("deducted", s(v, "peccancyCore"));
            i.addProperty("penaltyMoney", s(v, "peccancyCost"));
            i.addProperty("violations", s(v, "peccancyDescribe"));
            i.addProperty("violationsTime", s(v, "peccancyTime"));
            info.add(i);
            all.add(violation(o, v));
            cost = cost.add(dec(s(v, "peccancyCost")));
            if (!s(v, "status").equals("2")) owed = owed.add(dec(s(v, "peccancyCost")));
            points += State.num(s(v, "peccancyCore")).intValue();
        }
        for (String k : new String[]{"orderId", "orderNumber", "peccanNum"}) d.addProperty(k, s(o, k));
        d.addProperty("orderStatus", s(o, "status"));
        d.addProperty("status", s(o, "peccancyStatus"));
        d.addProperty("peccancyAmount", money(owed));
        d.addProperty("peccancyCost", money(cost));
        d.addProperty("peccancyCore", String.valueOf(points));
        d.addProperty("agency", all.size() > 0 ? s(all.get(0).getAsJsonObject(), "peccancyCode") : "");
        d.addProperty("agencyCutscoreCost", String.valueOf(points));
        d.addProperty("agencyForfeitCost", money(cost));
        d.add("peccancyInfo", info);
        d.add("peccancies", all);
        return d;
    }
}
