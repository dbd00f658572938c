// Stand-in for the car-sharing backend: system, login, registration, password, personal-centre and account endpoints.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static server.BackendServer.no;
import static server.BackendServer.on;
import static server.BackendServer.state;
import static server.State.dec;
import static server.State.money;
import static server.State.s;

class AccountApi {

    private static final Random RANDOM = new Random();

    static void register() {
        on("/sys/serverTime", false, r -> State.fmt(state.now(), "yyyy-MM-dd HH:mm:ss"));
        on("/sys/updateVersion", false, AccountApi::updateVersion);
        on("/sys/queryComboList", false, r -> state.combos);
        on("/user/getValidateCode", false, AccountApi::validateCode);
        on("/user/login", false, AccountApi::login);
        on("/user/messageValiLogin", false, AccountApi::codeLogin);
        on("/user/register", false, AccountApi::register);
        on("/user/checkGetPwdValiCode", false, r -> {
            JsonObject u = registered(r.p("phone"));
            checkCode(r);
            u.addProperty("pwdCodeChecked", true);
            return "";
        });
        on("/user/changePwd", false, AccountApi::changePwd);
        on("/user/logout", true, r -> {
            state.sessions.remove(r.sid);
            return "";
        });
        on("/user/getUserBaseInfo", true, r -> userBean(r.user));
        on("/user/center/userInfo", true, r -> {
            JsonObject d = new JsonObject();
            for (String k : new String[]{"name", "gender", "idStatus", "driverStatus", "idPic", "driverCardPic"}) {
                d.addProperty(k, s(r.user, k));
            }
            d.addProperty("phoneNum", s(r.user, "phone"));
            return d;
        });
        on("/user/center/picUpload", true,
                r -> upload(r, "headPic", r.files.isEmpty() ? null : r.files.values().iterator().next()));
        on("/user/center/uploadIDCardAndDL", true, AccountApi::uploadCards);
        on("/user/center/userAccountInfo", true, r -> {
            JsonObject d = new JsonObject();
            d.addProperty("availableFunds", s(r.user, "balance"));
            d.addProperty("freezingFunds", s(r.user, "bondPaid"));
            d.addProperty("advancePay", "0.00");
            d.addProperty("userNumber", s(r.user, "userId"));
            d.addProperty("type", "0");
            d.addProperty("register_time", s(r.user, "registerTime"));
            d.addProperty("alive_time", State.fmt(state.now(), "yyyy-MM-dd"));
            return d;
        });
        on("/user/center/userTradeInfo", true, r -> {
            List<JsonElement> list = reversed(r.user.getAsJsonArray("trades"));
            list.sort((a, b) -> s(b.getAsJsonObject(), "tradeDate").compareTo(s(a.getAsJsonObject(), "tradeDate")));
            return page(list, r);
        });
        on("/user/center/userRechargeList", true, r -> page(reversed(r.user.getAsJsonArray("recharges")), r));
        on("/user/center/userRefundList", true, r -> {
            List<JsonElement> list = new ArrayList<>();
            for (JsonObject f : state.refunds) {
                if (s(f, "phone").equals(s(r.user, "phone"))) list.add(0, refundView(f));
            }
            return page(list, r);
        });
        on("/user/center/userRefundDetail", true, r -> {
            for (JsonObject f : state.refunds) {
                if (s(f, "phone").equals(s(r.user, "phone"))
                        && s(f, "refundId").equals(r.p("refundId"))) return refundView(f);
            }
            throw no("ec00025", "退款记录不存在");
        });
        on("/user/center/getRechargeBond", true, r -> {
            JsonObject d = new JsonObject();
            BigDecimal paid = dec(s(r.user, "bondPaid"));
            d.addProperty("paied", money(paid));
            d.addProperty("needPay", money(bond().subtract(paid).max(BigDecimal.ZERO)));
            return d;
        });
        on("/user/center/request4Bond", true, AccountApi::refundBond);
    }

    private static Object updateVersion(BackendServer.Req r) {
        Object[] u = state.update;
        Double current = State.num(r.p("currentVersion"));
        boolean need = u != null && (current == null || current < (Integer) u[0]);
        JsonObject d = new JsonObject();
        d.addProperty("needUpdate", String.valueOf(need));
        d.addProperty("forceUpdate", String.valueOf(need && (Boolean) u[3]));
        d.addProperty("versionName", need ? (String) u[1] : "");
        d.addProperty("newVersionDesc", need ? (String) u[2] : "");
        d.addProperty("downloadUrl", need ? base(r) + "/download/app.apk" : "");
        return d;
    }

    static String base(BackendServer.Req r) {
        return "http://" + r.ex.getRequestHeaders().getFirst("Host") + "/app";
    }

    // ---- codes, login, registration, passwords

    private static Object validateCode(BackendServer.Req r) {
        String phone = phone(r);
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        state.codes.put(phone, code);
        // The code is printed to the server console rather than sent to the phone by SMS as the
        // real service does, so a tester reads it from there.
        System.out.println("[server] SMS code for " + phone + ": " + code);
        return "";
    }

    private static String phone(BackendServer.Req r) {
        String phone = r.p("phone");
        if (!phone.matches("1\\d{10}")) throw no("ec00027", "请填写正确的手机号码");
        return phone;
    }

    private static void checkCode(BackendServer.Req r) {
        String code = state.codes.get(r.p("phone"));
        if (code == null || !code.equals(r.p("valiCode"))) {
            throw no("ec00022", "验证码错误");
        }
    }

    private static JsonObject registered(String phone) {
        JsonObject u = state.users.get(phone);
        if (u == null) throw no("ec00020", "该手机号尚未注册");
        return u;
    }

    private static Object login(BackendServer.Req r) {
        JsonObject u = registered(r.p("phone"));
        if (!s(u, "password").equals(r.p("password"))) throw no("ec00021", "手机号或密码错误");
        JsonArray devices = u.getAsJsonArray("commonDevices");
        String device = r.p("commonDevice");
        if (devices.size() > 0 && !contains(devices, device)) {
            throw no("ec00044", "您正在使用新设备登录,需要短信验证");
        }
        return loggedIn(r, u, device);
    }

    private static Object codeLogin(BackendServer.Req r) {
        JsonObject u = registered(r.p("phone"));
        checkCode(r);
        String pwd = r.p("password");
        if (!pwd.isEmpty() && !s(u, "password").equals(pwd)) throw no("ec00021", "手机号或密码错误");
        state.codes.remove(r.p("phone"));
        return loggedIn(r, u, r.p("commonDevice"));
    }

    private static Object loggedIn(BackendServer.Req r, JsonObject u, String device) {
        if (!device.isEmpty() && !contains(u.getAsJsonArray("commonDevices"), device)) {
            u.getAsJsonArray("commonDevices").add(device);
        }
        r.setSession(state.login(u, device));
        return userBean(u);
    }

    private static Object register(BackendServer.Req r) {
        String phone = phone(r);
        if (state.users.containsKey(phone)) throw no("ec00023", "该手机号已注册");
        checkCode(r);
        String pwd = password(r);
        state.codes.remove(phone);
        JsonObject u = new JsonObject();
        u.addProperty("userId", "U" + state.nextId());
        u.addProperty("phone", phone);
        u.addProperty("password", pwd);
        u.addProperty("userName", phone);
        for (String k : new String[]{"name", "gender", "idPic", "driverCardPic", "headPic"}) u.addProperty(k, "");
        u.addProperty("status", "1");
        u.addProperty("idStatus", "3");
        u.addProperty("driverStatus", "3");
        u.addProperty("balance", "0.00");
        u.addProperty("freezing", "0.00");
        u.addProperty("bondPaid", "0.00");
        u.addProperty("registerTime", State.fmt(state.now(), "yyyy-MM-dd"));
        u.add("commonDevices", new JsonArray());
        u.add("recharges", new JsonArray());
        u.add("trades", new JsonArray());
        state.users.put(phone, u);
        return loggedIn(r, u, r.p("commonDevice"));
    }

    private static String password(BackendServer.Req r) {
        String pwd = r.p("password");
        if (pwd.length() < 8 || pwd.length() > 16) throw no("ec00027", "请填写8~16位密码");
        return pwd;
    }

    private static Object changePwd(BackendServer.Req r) {
        JsonObject u = registered(r.p("phone"));
        if (!u.has("pwdCodeChecked")) checkCode(r);
        u.addProperty("password", password(r));
        u.remove("pwdCodeChecked");
        state.codes.remove(r.p("phone"));
        return "";
    }

    private static boolean contains(JsonArray a, String v) {
        for (JsonElement e : a) {
            if (e.getAsString().equals(v)) return true;
        }
        return false;
    }

    /** The UserBean of the app: id, userName, phone, status, illegalItems, couponCount, avaliableFund, degree, point, headPic. */
    static JsonObject userBean(JsonObject u) {
        JsonObject d = new JsonObject();
        d.addProperty("id", s(u, "userId"));
        d.addProperty("userName", s(u, "userName"));
        d.addProperty("phone", s(u, "phone"));
        d.addProperty("status", "1".equals(s(u, "idStatus")) && "1".equals(s(u, "driverStatus")) ? "3" : s(u, "status"));
        d.addProperty("illegalItems", String.valueOf(OrderApi.pendingViolations(s(u, "phone"), null).size()));
        d.addProperty("couponCount", "0");
        d.addProperty("avaliableFund", s(u, "balance"));
        d.addProperty("degree", "1");
        d.addProperty("point", "0");
        d.addProperty("headPic", s(u, "headPic"));
        return d;
    }

    // ---- pictures

    private static Object upload(BackendServer.Req r, String field, byte[] pic) {
        if (pic == null || pic.length == 0) throw no("ec00027", "请选择要上传的图片");
        String name = field + "_" + s(r.user, "userId") + "_" + state.nextId() + ".png";
        state.pics.put(name, pic);
        r.user.addProperty(field, "/pic/" + name);
        return "/pic/" + name;
    }

    /** ID card and driving licence: parts named like "driver…"/"dl…" are the licence, other file parts the ID card. */
    private static Object uploadCards(BackendServer.Req r) {
        if (r.files.isEmpty()) throw no("ec00027", "请上传身份证和驾驶证照片");
        for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
            String n = f.getKey().toLowerCase();
            boolean driver = n.contains("driver") || n.startsWith("dl") || n.startsWith("dc");
            upload(r, driver ? "driverCardPic" : "idPic", f.getValue());
            r.user.addProperty(driver ? "driverStatus" : "idStatus", "0");
        }
        JsonObject d = new JsonObject();
        d.addProperty("idPic", s(r.user, "idPic"));
        d.addProperty("driverCardPic", s(r.user, "driverCardPic"));
        return d;
    }

    // ---- bond and refunds

    static BigDecimal bond() {
        return dec(s(state.settings, "bond"));
    }

    /** allowFreeDeposit of a price: "1" the bond covers the deposit, "2" the bond is being refunded, "0" no bond. */
    static String allowFreeDeposit(JsonObject u) {
        if (u == null) return "0";
        if (dec(s(u, "bondPaid")).compareTo(bond()) >= 0) return "1";
        return u.has("bondRefunding") ? "2" : "0";
    }

    private static Object refundBond(BackendServer.Req r) {
        String phone = s(r.user, "phone");
        if (!OrderApi.pendingViolations(phone, null).isEmpty()) {
            throw no("ec00061", "您有未处理完的违章,处理完毕后才能退还保证金");
        }
        BigDecimal paid = dec(s(r.user, "bondPaid"));
        if (paid.signum() == 0) throw no("ec00064", "您没有可退还的保证金");
        for (JsonObject o : state.ordersOf(phone, null)) {
            if ("012".contains(s(o, "status"))) throw no("ec00064", "您有进行中的订单,暂不能退还保证金");
        }
        JsonObject f = new JsonObject();
        f.addProperty("refundId", "RF" + state.nextId());
        f.addProperty("phone", phone);
        f.addProperty("orderId", "");
        f.addProperty("orderNumber", "");
        f.addProperty("title", "保证金");
        f.addProperty("refundDate", State.fmt(state.now(), "yyyy-MM-dd HH:mm"));
        f.addProperty("refundPrice", "-" + money(paid));
        f.addProperty("status", "1");
        state.refunds.add(f);
        r.user.addProperty("bondPaid", "0.00");
        r.user.addProperty("bondRefunding", true);
        return "";
    }

    /** A refund as both the bill (UserRefund) and the withdrawal screens (WithdrawalsLogBean, WithdrawalsProgressDetailBean) read it. */
    static JsonObject refundView(JsonObject f) {
        JsonObject d = f.deepCopy();
        d.remove("phone");
        d.addProperty("id", s(f, "refundId"));
        d.addProperty("date", s(f, "refundDate"));
        d.addProperty("typeName", s(f, "title"));
        // the bill prefixes "-¥" to refundPrice; the withdrawals log shows withdrawalsValue as it is
        d.addProperty("refundPrice", s(f, "refundPrice").replace("-", ""));
        d.addProperty("withdrawalsValue", "-" + s(d, "refundPrice"));
        d.addProperty("cteate_time", s(f, "refundDate"));
        JsonArray items = new JsonArray();
        String[] steps = {"提交退款申请", "退款审核通过", "退款成功,款项已原路退回"};
        int done = "5".equals(s(f, "status")) ? 3 : "1".equals(s(f, "status")) ? 1 : 2;
        Calendar c = Calendar.getInstance();
        Date when = State.parse(s(f, "refundDate"));
        c.setTime(when == null ? state.now() : when);
        for (int i = 0; i < done; i++) {
            JsonObject it = new JsonObject();
            it.addProperty("date", State.fmt(c.getTime(), "yyyy-MM-dd HH:mm"));
            it.addProperty("description", steps[i]);
            items.add(it);
            c.add(Calendar.DATE, 1);
        }
        d.add("items", items);
        return d;
    }

    // ---- lists

    static List<JsonElement> reversed(JsonArray a) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement e : a) list.add(0, e);
        return list;
    }

    /** The page pageNum (from 0) of rows items; without rows, everything. */
    static JsonArray page(List<? extends JsonElement> all, BackendServer.Req r) {
        Double pageNum = State.num(r.p("pageNum")), rows = State.num(r.p("rows"));
        int size = rows == null || rows <= 0 ? Integer.MAX_VALUE : rows.intValue();
        long from = pageNum == null ? 0 : (long) pageNum.intValue() * size;
        JsonArray out = new JsonArray();
        for (int i = (int) Math.min(from, all.size()); i < all.size() && i < from + size; i++) out.add(all.get(i));
        return out;
    }
}
