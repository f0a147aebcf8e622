/*
 * NurseServer: a stand-in for the back end of 小趣好护士 (the nurse app), whose real server
 * cannot be had. It speaks the app's endpoints (HttpConstants, paths after IP) over plain HTTP
 * on 127.0.0.1, keeps all state in memory, seeded at every start from stubs/data/nurse-server.json
 * (on the classpath as /nurse-server.json), and computes every answer from that state and the
 * request. Rules: ../shared/SERVER.md. Start: java standin.NurseServer [port], default 8090.
 */
package standin;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import java.io.*;
import java.math.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;
import java.util.zip.*;

public class NurseServer {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String BASE = "/quhu/accompany/";
    static final String[] CERT_FIELDS = {"name", "sex", "identityNumber", "nurseType", "isStudent",
        "studentCard", "licenceMessage", "licenceRegistDate", "licenceAuthority", "idNoImageFront",
        "idNoImageBack", "photoExt"};
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final SecureRandom RANDOM = new SecureRandom();

    public static class Nurse {
        public String phone, password, nickName, name, photo, certificationStatus, workFlag;
        public BigDecimal balance;
        public Map<String, String> certification = new LinkedHashMap<String, String>();
    }

    /** nursePhone: the nurse who took it or to whom it is assigned; null while open. */
    public static class Order {
        public String id, orderNo, orderType, assignFlag, orderStatus, nursePhone;
        public String hospitalName, hospitalAddress, deptName, doctorName, doctorTitle, doctorPictureUrl;
        public String patientName, patientAge, patientSex, patientPhoneNumber, pictureUrl;
        public String createTime, scheduleTime, startTime, endTime, couponAmount;
    }

    public static class Bank { public String id, bankName; }
    public static class Card { public String id, cardNo, ownerName, bankName, branchBankInfo, bankCode; }
    public static class Income { public String accountTime, status, content, title, amount; }
    public static class Suggest { public String contact, context, time; }

    /** Thrown by a handler to answer with something other than SUCCESS. */
    @SuppressWarnings("serial")
    static class Fail extends RuntimeException {
        final int code;
        final JsonObject raw;
        Fail(int code, String message, JsonObject raw) { super(message); this.code = code; this.raw = raw; }
        Fail(String message) { this(200, message, null); }
    }

    public Nurse nurse;
    public Map<String, Order> orders = new LinkedHashMap<String, Order>();
    public List<Bank> banks = new ArrayList<Bank>();
    public List<Card> cards = new ArrayList<Card>();
    public List<Income> incomes = new ArrayList<Income>();
    public List<Suggest> suggests = new ArrayList<Suggest>();
    public int currentVersion, minVersion;
    public String versionTitle, versionDesc, telnum, shareUrl, shareDesc, shareIcon;
    /** The set price covers setHours; each started hour beyond costs overtimePrice. */
    public BigDecimal setAmount, overtimePrice;
    public int setHours;
    public transient Set<String> tokens = new HashSet<String>();
    public transient Set<String> refreshTokens = new HashSet<String>();
    private transient HttpServer http;
    private transient ExecutorService pool;

    private NurseServer() {
    }

    public static NurseServer start(int port) throws IOException {
        InputStream in = NurseServer.class.getResourceAsStream("/nurse-server.json");
        if (in == null) {
            throw new IOException("/nurse-server.json is not on the classpath (stubs/data)");
        }
        final NurseServer s;
        try {
            s = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), NurseServer.class);
        } finally {
            in.close();
        }
        for (Map.Entry<String, Order> e : s.orders.entrySet()) {
            Order o = e.getValue();
            o.id = e.getKey();
            o.createTime = seedTime(o.createTime);
            o.scheduleTime = seedTime(o.scheduleTime);
            o.startTime = seedTime(o.startTime);
            o.endTime = seedTime(o.endTime);
        }
        for (Income i : s.incomes) {
            i.accountTime = seedTime(i.accountTime);
        }
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                s.serve(ex);
            }
        });
        s.pool = Executors.newCachedThreadPool();
        s.http.setExecutor(s.pool);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        NurseServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("http://127.0.0.1:" + s.port());
    }

    /** Seed times may be written "now-90": 90 minutes before the server started. */
    static String seedTime(String t) {
        if (t == null || !t.startsWith("now")) {
            return t;
        }
        return LocalDateTime.now().plusMinutes(t.length() > 3 ? Long.parseLong(t.substring(3)) : 0).format(TIME);
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/download/nurse.apk")) {
                send(ex, 200, "application/vnd.android.package-archive", fakeApk());
                return;
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            InputStream in = ex.getRequestBody();
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) > 0; ) {
                buf.write(chunk, 0, n);
            }
            String body = new String(buf.toByteArray(), StandardCharsets.UTF_8);
            int code = 200;
            JsonObject answer;
            try {
                synchronized (this) {
                    answer = route(path, body, ex.getRequestHeaders().getFirst("Authorization"));
                }
            } catch (Fail f) {
                code = f.code;
                answer = f.raw != null ? f.raw : envelope("FAIL", f.getMessage(), JsonNull.INSTANCE);
            } catch (RuntimeException e) {
                e.printStackTrace();
                code = 500;
                answer = envelope("FAIL", "服务器内部错误", JsonNull.INSTANCE);
            }
            send(ex, code, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    static JsonObject envelope(String status, String message, JsonElement data) {
        JsonObject o = obj("status", status, "message", message);
        o.add("data", data);
        o.addProperty("timestamp", now());
        return o;
    }

    static JsonObject ok(Object data) {
        return envelope("SUCCESS", "成功", data == null ? JsonNull.INSTANCE : GSON.toJsonTree(data));
    }

    static void failIf(boolean failed, String message) {
        if (failed) {
            throw new Fail(message);
        }
    }

    /** A JSON object of string properties: obj("key", "value", …). */
    static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.addProperty(kv[i], kv[i + 1]);
        }
        return o;
    }

    /** A body field as a trimmed string ("" when missing); numbers lose trailing zeros. */
    static String str(JsonObject b, String key) {
        JsonElement e = b.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) {
            return e.getAsBigDecimal().stripTrailingZeros().toPlainString();
        }
        return (e.isJsonPrimitive() ? e.getAsString() : e.toString()).trim();
    }

    JsonObject route(String path, String body, String auth) {
        if (path.equals("/oauth/token")) {
            return token(body);
        }
        boolean needsToken = path.startsWith(BASE + "nurse") || path.equals(BASE + "public/getUserInfo");
        if (needsToken && (auth == null || !auth.trim().regionMatches(true, 0, "bearer ", 0, 7)
                || !tokens.contains(auth.trim().substring(7).trim()))) {
            throw new Fail(401, null, obj("error", "invalid_token", "error_description", "登录已失效"));
        }
        JsonObject b;
        try {
            JsonElement parsed = body.trim().isEmpty() ? null : JsonParser.parseString(body);
            b = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            throw new Fail(400, "请求格式不正确", null);
        }
        String p = path.startsWith(BASE) ? path.substring(BASE.length()) : path;
        switch (p) {
            case "common/versionInfo": return versionInfo(b);
            case "public/getUserInfo":
                return ok(obj("certificationStatus", nurse.certificationStatus, "name", nurse.name, "phone", nurse.phone));
            case "public/queryBankList": return ok(banks);
            case "nurse_temp/authSaveInfo": {
                for (String k : CERT_FIELDS) {
                    failIf(str(b, k).isEmpty() && !(k.equals("studentCard") && str(b, "isStudent").equals("0")),
                        "认证信息不完整，缺少" + k);
                }
                for (String k : CERT_FIELDS) {
                    nurse.certification.put(k, str(b, k));
                }
                nurse.certificationStatus = "1";
                return ok(null);
            }
            case "nurse/order/changeWorkFlag": {
                String flag = str(b, "FLAG");
                failIf(!flag.equals("0") && !flag.equals("1"), "上下班状态不正确");
                nurse.workFlag = flag;
                return ok(null);
            }
            case "nurse/queryMayGrabOrders": {
                boolean working = "1".equals(nurse.workFlag);
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (Order o : orders.values()) {
                    boolean open = "0".equals(o.assignFlag) && o.nursePhone == null;
                    if (working && "0".equals(o.orderStatus) && (open || "1".equals(o.assignFlag) && mine(o))) {
                        list.add(orderJson(o));
                    }
                }
                JsonObject d = obj("isInWork", working ? "1" : "0");
                d.add("orderShowList", GSON.toJsonTree(list));
                return ok(d);
            }
            case "nurse/grabOrder": {
                Order o = order(b);
                failIf(!"0".equals(o.orderStatus) || !"0".equals(o.assignFlag) || o.nursePhone != null, "订单已被抢");
                o.nursePhone = nurse.phone;
                o.orderStatus = "1";
                return ok(orderJson(o));
            }
            case "nurse/receiveOrder": {
                Order o = order(b);
                failIf(!mine(o) || !"1".equals(o.assignFlag) || !"0".equals(o.orderStatus), "该订单不能接收");
                o.orderStatus = "1";
                return ok(orderJson(o));
            }
            case "nurse/queryOrderInfo": {
                JsonObject d = orderJson(order(b));
                d.addProperty("setAmount", money(setAmount));
                return ok(d);
            }
            case "nurse/serveStart": return serve(order(b), "1", "2", "订单不能开始服务");
            case "nurse/serveEnd": return serve(order(b), "2", "3", "订单不在服务中，不能结束");
            case "nurse/queryOrderDetails": return ok(details(order(b)));
            case "nurse/order/queryUnfinishedList": return ok(myOrders("123"));
            case "nurse/order/queryHistoryList": return ok(myOrders("45"));
            case "nurse/queryPersonalInfo":
                return ok(obj("nickName", nurse.nickName, "name", nurse.name, "account", money(nurse.balance), "photo", nurse.photo));
            case "nurse/accounts/getAppUserIncomeDetail": return ok(incomes);
            case "nurse/accounts/applyAppUserOutcomeAmount": return withdraw(b);
            case "nurse/getBankcardList": return ok(cards);
            case "nurse/createBankcard": {
                Card c = new Card();
                long max = 2000;
                for (Card old : cards) {
                    max = Math.max(max, Long.parseLong(old.id));
                }
                c.id = String.valueOf(max + 1);
                fillCard(c, b);
                cards.add(c);
                return ok(c);
            }
            case "nurse/updateBankcardById": return ok(fillCard(card(str(b, "id")), b));
            case "nurse/deleteBankcardById": {
                cards.remove(card(str(b, "id")));
                return ok(null);
            }
            case "nurse/saveSuggest": {
                Suggest s = new Suggest();
                s.contact = str(b, "contact");
                s.context = str(b, "context");
                failIf(s.contact.isEmpty() || s.context.isEmpty(), "请填写联系方式和意见内容");
                s.time = now();
                suggests.add(s);
                return ok(null);
            }
            default: throw new Fail(404, "接口不存在：" + path, null);
        }
    }

    /**
     * The OAuth token request, a form: grant_type=password with username N_<phone> and password,
     * or grant_type=refresh_token with a refresh_token this server gave out.
     */
    JsonObject token(String form) {
        Map<String, String> f = new HashMap<String, String>();
        try {
            for (String pair : form.split("&")) {
                String[] kv = pair.split("=", 2);
                f.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            f.clear();
        }
        boolean refresh = "refresh_token".equals(f.get("grant_type")) && refreshTokens.contains(f.get("refresh_token"));
        if (!refresh && (!"password".equals(f.get("grant_type")) || !("N_" + nurse.phone).equals(f.get("username"))
                || !nurse.password.equals(f.get("password")))) {
            throw new Fail(400, null, obj("error", "invalid_grant", "error_description", "用户名或密码错误"));
        }
        String access = new BigInteger(128, RANDOM).toString(32);
        tokens.add(access);
        String refreshToken = new BigInteger(128, RANDOM).toString(32);
        refreshTokens.add(refreshToken);
        JsonObject o = obj("access_token", access, "refresh_token", refreshToken, "token_type", "bearer");
        o.addProperty("expires_in", 43199);
        return o;
    }

    JsonObject versionInfo(JsonObject b) {
        int v;
        try {
            v = Integer.parseInt(str(b, "roleversion"));
        } catch (NumberFormatException e) {
            throw new Fail("版本号不正确");
        }
        JsonObject d = obj("isuse", v < minVersion ? "2" : v < currentVersion ? "1" : "0", "title", versionTitle,
                "descripe", versionDesc, "url", "http://127.0.0.1:" + port() + "/download/nurse.apk",
                "roleversion", String.valueOf(currentVersion));
        d.add("service", obj("telnum", telnum));
        d.add("share", obj("url", shareUrl, "desc", shareDesc, "icon", shareIcon));
        return ok(d);
    }

    /** Some bytes for the "new version": a small zip, not an apk signed like the app. */
    static byte[] fakeApk() throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(buf);
        zip.putNextEntry(new ZipEntry("README.txt"));
        zip.write("Not an app: made by the stand-in server NurseServer.\n".getBytes(StandardCharsets.UTF_8));
        zip.close();
        return buf.toByteArray();
    }

    boolean mine(Order o) {
        return nurse.phone.equals(o.nursePhone);
    }

    Order order(JsonObject b) {
        Order o = orders.get(str(b, "orderId"));
        failIf(o == null, "订单不存在");
        return o;
    }

    JsonObject orderJson(Order o) {
        JsonObject j = GSON.toJsonTree(o).getAsJsonObject();
        j.addProperty("address", o.hospitalAddress);
        j.addProperty("sex", o.patientSex);
        j.addProperty("createTimeStr", o.createTime);
        return j;
    }

    List<JsonObject> myOrders(String states) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (Order o : orders.values()) {
            if (mine(o) && o.orderStatus != null && states.contains(o.orderStatus)) {
                list.add(orderJson(o));
            }
        }
        return list;
    }

    JsonObject serve(Order o, String from, String to, String message) {
        failIf(!mine(o), "不是您的订单");
        failIf(!from.equals(o.orderStatus), message);
        o.orderStatus = to;
        if (to.equals("2")) {
            o.startTime = now();
        } else {
            o.endTime = now();
        }
        return ok(orderJson(o));
    }

    JsonObject details(Order o) {
        BigDecimal overtime = BigDecimal.ZERO;
        if (o.startTime != null) {
            LocalDateTime end = o.endTime != null ? LocalDateTime.parse(o.endTime, TIME) : LocalDateTime.now();
            long extra = Duration.between(LocalDateTime.parse(o.startTime, TIME), end).getSeconds() - setHours * 3600L;
            if (extra > 0) {
                overtime = overtimePrice.multiply(BigDecimal.valueOf((extra + 3599) / 3600));
            }
        }
        BigDecimal coupon = o.couponAmount == null ? BigDecimal.ZERO : new BigDecimal(o.couponAmount);
        BigDecimal total = setAmount.add(overtime).subtract(coupon).max(BigDecimal.ZERO);
        JsonObject d = obj("id", o.id, "orderNo", o.orderNo, "orderStatus", o.orderStatus, "createTime", o.createTime,
                "scheduleTime", o.scheduleTime, "orderType", o.orderType, "assignFlag", o.assignFlag,
                "startTime", o.startTime, "endTime", o.endTime, "setAmount", money(setAmount),
                "overtimeAmount", money(overtime), "couponValue", money(coupon), "totalAmount", money(total));
        d.add("hospital", obj("hospitalName", o.hospitalName, "address", o.hospitalAddress));
        d.add("patient", obj("patientName", o.patientName, "patientPhone", o.patientPhoneNumber,
                "patientAge", o.patientAge, "patientSex", o.patientSex, "patientPortrait", o.pictureUrl));
        boolean mine = mine(o);
        d.add("nurse", obj("nurseName", mine ? nurse.name : null, "nursePhone", mine ? nurse.phone : null,
                "nursePortrait", mine ? nurse.photo : null));
        d.add("doctor", obj("doctorName", o.doctorName, "doctorTitle", o.doctorTitle, "doctorPortrait", o.doctorPictureUrl));
        return d;
    }

    JsonObject withdraw(JsonObject b) {
        BigDecimal amount;
        try {
            amount = new BigDecimal(str(b, "amount"));
        } catch (NumberFormatException e) {
            throw new Fail("金额不正确");
        }
        failIf(amount.signum() <= 0 || amount.stripTrailingZeros().scale() > 2, "金额不正确");
        Card c = card(str(b, "bankcardId"));
        failIf(amount.compareTo(nurse.balance) > 0, "余额不足");
        nurse.balance = nurse.balance.subtract(amount);
        Income i = new Income();
        i.accountTime = now();
        i.status = "1";
        i.title = "提现";
        i.content = "提现到" + c.bankName + "（尾号" + c.cardNo.substring(c.cardNo.length() - 4) + "）";
        i.amount = "-" + money(amount);
        incomes.add(0, i);
        return ok(obj("account", money(nurse.balance)));
    }

    Card card(String id) {
        for (Card c : cards) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        throw new Fail("银行卡不存在");
    }

    static Card fillCard(Card c, JsonObject b) {
        String[] v = {str(b, "cardNo"), str(b, "ownerName"), str(b, "bankName"), str(b, "branchBankInfo"), str(b, "bankCode")};
        for (String s : v) {
            failIf(s.isEmpty(), "请填写完整的银行卡信息");
        }
        failIf(!v[0].matches("\\d{16,19}"), "银行卡号格式不正确");
        c.cardNo = v[0];
        c.ownerName = v[1];
        c.bankName = v[2];
        c.branchBankInfo = v[3];
        c.bankCode = v[4];
        return c;
    }
}
