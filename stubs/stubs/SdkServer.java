// Stand-in for the SDK's account, pay, anti-addiction and analytics servers, and for the user-centre
// and agreement pages. It keeps all state in memory and is reached through a URL handler that sends
// every "*.example" host to this local HTTP server. Every answer is computed from the state and the
// request; nothing is canned.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkServer {
    private static SdkServer instance;

    /** Calls of the app's Request class: form fields appID, json, ext, sign (HmacSHA1). */
    private static final Set<String> SIGNED = new HashSet<>(Arrays.asList(
            "/usr/login.do", "/usr/regist.do", "/usr/registOne.do", "/common/sendVerifyCode.do",
            "/usr/login/mobile", "/usr/resetPasswd.do", "/user/identity/submit.do", "/usr/deviceActive.do",
            "/pay/initalVerify.do", "/pay/getAllPayWay.do", "/pay/order/submit"));
    private static final Pattern ICON = Pattern.compile("/pay/icon/(\\d+)\\.png");
    private static final Pattern ID_NO = Pattern.compile("\\d{17}[\\dXx]");

    private static final class Account {
        String userName, uid, passwd, tel, realName, identityNo;
    }

    private static final class Order {
        String orderNo, jhOrderNo, amount, payWay, uid, returnUrl;
        boolean paid;
    }

    private static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private final HttpServer http;
    private final Random random = new Random();
    private String appId, openKey, packageName, apkSign, productNo;
    private int identitySwitch = 0;
    private long guestLimitMs = 3600000L, minorLimitMs = 5400000L, intervalMs = 60000L;
    private int nextUid = 10001, nextOrder = 1;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final Map<String, Long> onlineSince = new HashMap<>();
    private final List<String[]> log = new ArrayList<>();

    private SdkServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "sdk-stub");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    public static synchronized SdkServer start(String appId, String openKey, String packageName,
                                               String apkSign, String productNo) {
        try {
            if (instance == null) {
                instance = new SdkServer();
            }
            synchronized (instance) {
                instance.appId = appId;
                instance.openKey = openKey;
                instance.packageName = packageName;
                instance.apkSign = apkSign;
                instance.productNo = productNo;
            }
            System.setProperty("stubs.port", String.valueOf(instance.port()));
            installRouting();
            return instance;
        } catch (IOException e) {
            throw new IllegalStateException("stub server failed to start", e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public synchronized String codeFor(String tel) {
        return codes.get(tel);
    }

    public synchronized void markPaid(String orderNo) {
        Order o = orders.get(orderNo);
        if (o == null) throw new IllegalArgumentException("unknown order " + orderNo);
        o.paid = true;
    }

    public List<JSONObject> received(String path) {
        List<JSONObject> out = new ArrayList<>();
        synchronized (this) {
            for (String[] entry : log) {
                if (entry[0].equals(path)) {
                    try {
                        out.add(new JSONObject(entry[1]));
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return out;
    }

    public synchronized void setIdentitySwitch(int s) {
        identitySwitch = s;
    }

    public synchronized void setLimits(long guestLimitMs, long minorLimitMs, long intervalMs) {
        this.guestLimitMs = guestLimitMs;
        this.minorLimitMs = minorLimitMs;
        this.intervalMs = intervalMs;
    }

    public synchronized String uidOf(String userName) {
        Account a = accounts.get(userName);
        return a == null ? null : a.uid;
    }

    // ---------------------------------------------------------------- URL routing (once per JVM)

    /** Sends "*.example" hosts to the stub server whose port is in "stubs.port"; others to the JDK. */
    private static final class Route extends URLStreamHandler {
        private final URL base; // made before the factory is set, so it holds the JDK's own handler

        Route(URL base) {
            this.base = base;
        }

        @Override
        protected URLConnection openConnection(URL u) throws IOException {
            return openConnection(u, null);
        }

        @Override
        protected URLConnection openConnection(URL u, Proxy proxy) throws IOException {
            if (u.getHost() != null && u.getHost().endsWith(".example")) {
                String port = System.getProperty("stubs.port");
                if (port == null) throw new IOException("no stub server started for " + u.getHost());
                URLConnection c = new URL("http", "127.0.0.1", Integer.parseInt(port), u.getFile()).openConnection();
                c.setRequestProperty("X-Original-Host", u.getHost());
                return c;
            }
            URL real = new URL(base, u.toString());
            return proxy == null ? real.openConnection() : real.openConnection(proxy);
        }

        @Override
        protected int getDefaultPort() {
            return base.getDefaultPort();
        }
    }

    private static void installRouting() throws IOException {
        if (System.getProperty("stubs.installed") != null) return;
        final Route https = new Route(new URL("https://x.invalid/"));
        final Route http = new Route(new URL("http://x.invalid/"));
        try {
            URL.setURLStreamHandlerFactory(p -> "http".equals(p) ? http : "https".equals(p) ? https : null);
        } catch (Error alreadySet) {
            // another class copy (or someone else) set a factory already
        }
        System.setProperty("stubs.installed", "true");
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            String path = ex.getRequestURI().getPath();
            String rawQuery = ex.getRequestURI().getRawQuery();
            String body = read(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            JSONObject p = new JSONObject();
            form(p, rawQuery);
            if (type != null && type.contains("json")) {
                try {
                    JSONObject j = new JSONObject(body);
                    for (Iterator<String> it = j.keys(); it.hasNext(); ) {
                        String k = it.next();
                        p.put(k, j.get(k));
                    }
                } catch (JSONException bad) {
                    // left without fields; the route answers the missing values
                }
            } else {
                form(p, body);
            }
            synchronized (this) {
                log.add(new String[]{path, p.toString()});
                r = route(path, rawQuery, p, ex.getRequestHeaders().getFirst("X-Original-Host"));
            }
        } catch (Exception e) {
            r = new Reply(500, "application/json", ("{\"statusCode\":500,\"message\":\"服务器内部错误\"}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", r.type + (r.type.startsWith("image") ? "" : "; charset=UTF-8"));
        ex.sendResponseHeaders(r.code, r.body.length);
        OutputStream out = ex.getResponseBody();
        out.write(r.body);
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void form(JSONObject p, String text) throws JSONException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            p.put(decode(k), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s;
        }
    }

    private static Reply json(int code, JSONObject o) {
        return new Reply(code, "application/json", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** An app answer: always HTTP 200 so the client reads statusCode and shows message. */
    private static Reply answer(int status, String message, Object content) throws JSONException {
        JSONObject o = new JSONObject().put("statusCode", status).put("message", message);
        if (content != null) o.put("content", content);
        return json(200, o);
    }

    private static Reply html(int code, String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
        return new Reply(code, "text/html", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- crypto and identity helpers

    private String hmac(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec((openKey + "&").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String s) {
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

    /** The birth date in an identity number, or null when the number is malformed. */
    private static LocalDate birth(String idNo) {
        if (idNo == null || !ID_NO.matcher(idNo).matches()) return null;
        try {
            LocalDate d = LocalDate.parse(idNo.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return d.isAfter(LocalDate.now()) ? null : d;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean adult(Account a) {
        LocalDate b = birth(a.identityNo);
        return b != null && Period.between(b, LocalDate.now()).getYears() >= 18;
    }

    private Account byUid(String uid) {
        for (Account a : accounts.values()) if (a.uid.equals(uid)) return a;
        return null;
    }

    private Account newAccount(String userName, String passwd) {
        Account a = new Account();
        a.userName = userName;
        a.passwd = passwd.toLowerCase();
        a.uid = String.valueOf(nextUid++);
        accounts.put(userName, a);
        return a;
    }

    private String randomPassword() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) sb.append("abcdefghjkmnpqrstuvwxyz23456789".charAt(random.nextInt(31)));
        return sb.toString();
    }

    private long online(String key) {
        long now = System.currentTimeMillis();
        Long since = onlineSince.get(key);
        if (since == null) onlineSince.put(key, since = now);
        return now - since;
    }

    private JSONObject session(Account a) throws JSONException {
        return new JSONObject().put("userName", a.userName).put("uid", a.uid)
                .put("identitySwitchV2", identitySwitch).put("authState", a.identityNo != null ? 1 : 0);
    }

    // ---------------------------------------------------------------- routes

    private Reply route(String path, String rawQuery, JSONObject p, String originalHost) throws Exception {
        if (SIGNED.contains(path)) {
            String id = p.optString("appID");
            if (!id.equals(appId) || !hmac(id + "&" + p.optString("json") + "&" + p.optString("ext")).equals(p.optString("sign"))) {
                return answer(401, "签名错误", null);
            }
            JSONObject args;
            try {
                args = new JSONObject(p.optString("json"));
            } catch (JSONException e) {
                return answer(400, "参数格式错误", null);
            }
            return signed(path, args);
        }
        Matcher icon = ICON.matcher(path);
        if (icon.matches()) return icon(icon.group(1));
        switch (path) {
            case "/minifest.json": {
                boolean test = originalHost != null && originalHost.startsWith("user-test.");
                return json(200, new JSONObject()
                        .put("api_user_host", test ? "http://user-test.game-sdk.example" : "https://user.game-sdk.example")
                        .put("api_pay_host", test ? "http://pay-test.game-sdk.example" : "https://pay.game-sdk.example"));
            }
            case "/pay/page": return payPage(p.optString("order"));
            case "/usr/checkAddiction.do": return checkAddiction(p);
            case "/api/v3/union/check-addiction": return unionAddiction(p);
            case "/usr/userinfo": {
                Account a = byUid(p.optString("uid"));
                if (a == null) return answer(404, "用户不存在", null);
                return answer(200, "查询成功", new JSONObject().put("uid", a.uid).put("userName", a.userName)
                        .put("authState", a.identityNo != null ? 1 : 0).put("isAdult", adult(a) ? 1 : 0));
            }
            case "/api/v3/union/pay-query": return payQuery(p);
            case "/api/v3/union/device-active":
            case "/api/v3/union/login-report":
                if (!appId.equals(p.optString("appId"))) return answer(400, "appId错误", null);
                return answer(200, "上报成功", null);
            case "/api/v3/union/role-report": {
                if (!appId.equals(p.optString("appId"))) return answer(400, "appId错误", null);
                if (!Arrays.asList("enterServer", "levelUp", "createRole").contains(p.optString("eventType"))) {
                    return answer(400, "事件类型错误", null);
                }
                if (p.optString("roleId").isEmpty()) return answer(400, "角色ID不能为空", null);
                return answer(200, "上报成功", null);
            }
            case "/api/v3/union/config":
                if (!appId.equals(p.optString("appId"))) return answer(404, "应用不存在", null);
                return answer(200, "查询成功", new JSONObject().put("appId", appId));
            case "/analysis/log":
                if (!appId.equals(p.optString("appId"))) return json(200, new JSONObject().put("status", 400).put("msg", "appId错误"));
                if (p.optString("event").isEmpty()) return json(200, new JSONObject().put("status", 400).put("msg", "事件不能为空"));
                return json(200, new JSONObject().put("status", 200));
            case "/dist/index": return userCentre(rawQuery == null ? "" : rawQuery, p);
            case "/agreement/user.html":
                return html(200, "用户协议", "<p>欢迎使用本游戏服务（应用 " + esc(appId) + "）。注册或登录即表示您同意本协议，"
                        + "请妥善保管账号与密码，遵守法律法规与游戏规则。</p>");
            case "/agreement/privacy.html":
                return html(200, "隐私政策", "<p>我们仅为提供账号、支付与防沉迷服务而收集必要信息（如账号、手机号、实名信息、设备信息），"
                        + "不会向无关第三方提供。当前共有 " + accounts.size() + " 个账号。</p>");
            default:
                return json(404, new JSONObject().put("statusCode", 404).put("message", "接口不存在"));
        }
    }

    private Reply signed(String path, JSONObject a) throws Exception {
        switch (path) {
            case "/usr/login.do": {
                Account acc = accounts.get(a.optString("userName"));
                if (acc == null) return answer(404, "账号不存在", null);
                if (!acc.passwd.equalsIgnoreCase(a.optString("passwd"))) return answer(400, "密码错误", null);
                return answer(200, "登录成功", session(acc));
            }
            case "/usr/regist.do": {
                String name = a.optString("userName"), pw = a.optString("passwd");
                if (name.length() < 6) return answer(400, "账号长度不能少于6位", null);
                if (accounts.containsKey(name)) return answer(400, "账号已存在", null);
                if (pw.isEmpty()) return answer(400, "密码不能为空", null);
                if (!pw.equals(a.optString("checkPass"))) return answer(400, "两次输入的密码不一致", null);
                Account acc = newAccount(name, pw);
                return answer(200, "注册成功", new JSONObject().put("userName", name).put("passwd", acc.passwd).put("uid", acc.uid));
            }
            case "/usr/registOne.do": {
                String name;
                do name = String.format("jh%06d", random.nextInt(1000000)); while (accounts.containsKey(name));
                Account acc = newAccount(name, md5(randomPassword()));
                return answer(200, "注册成功", new JSONObject().put("userName", name).put("passwd", acc.passwd).put("uid", acc.uid));
            }
            case "/common/sendVerifyCode.do": {
                String tel = a.optString("tel");
                if (!tel.matches("\\d{11}")) return answer(400, "手机号码格式错误", null);
                codes.put(tel, String.format("%06d", random.nextInt(1000000)));
                return answer(200, "验证码已发送", null);
            }
            case "/usr/login/mobile": {
                String tel = a.optString("mobile");
                String code = codes.get(tel);
                if (code == null || !code.equals(a.optString("verifyCode"))) return answer(400, "验证码错误", null);
                codes.remove(tel);
                Account acc = accounts.get(tel);
                if (acc == null) {
                    acc = newAccount(tel, md5(randomPassword()));
                    acc.tel = tel;
                }
                return answer(200, "登录成功", session(acc).put("tel", tel).put("passwd", acc.passwd));
            }
            case "/usr/resetPasswd.do": {
                String tel = a.optString("tel"), pw = a.optString("passwd");
                String code = codes.get(tel);
                if (code == null || !code.equals(a.optString("verifyCode"))) return answer(400, "验证码错误", null);
                if (pw.isEmpty() || !pw.equals(a.optString("checkPass"))) return answer(400, "两次输入的密码不一致", null);
                Account acc = accounts.get(tel);
                if (acc == null) {
                    for (Account x : accounts.values()) if (tel.equals(x.tel)) acc = x;
                }
                if (acc == null) return answer(404, "账号不存在", null);
                acc.passwd = pw.toLowerCase();
                codes.remove(tel);
                return answer(200, "密码已重置", null);
            }
            case "/user/identity/submit.do": {
                Account acc = byUid(a.optString("uid"));
                if (acc == null) return answer(404, "用户不存在", null);
                String name = a.optString("realName").trim(), idNo = a.optString("identityNo").trim();
                if (name.isEmpty() || birth(idNo) == null) return answer(400, "身份证号码格式错误", null);
                acc.realName = name;
                acc.identityNo = idNo.toUpperCase();
                return answer(200, "实名认证成功", null);
            }
            case "/usr/deviceActive.do":
                return answer(200, "激活成功", null);
            case "/pay/initalVerify.do":
                if (!packageName.equals(a.optString("packageName")) || !apkSign.equals(a.optString("sign"))) {
                    return answer(403, "应用未通过验证", null);
                }
                return answer(200, "验证通过", null);
            case "/pay/getAllPayWay.do": {
                if (!productNo.equals(a.optString("productNo"))) return answer(404, "商品不存在", null);
                if (!(a.optDouble("amount", 0) > 0)) return answer(400, "金额错误", null);
                JSONArray ways = new JSONArray();
                String[] names = {"支付宝", "微信支付"};
                for (int i = 0; i < names.length; i++) {
                    ways.put(new JSONObject().put("id", i + 1).put("name", names[i])
                            .put("icon", "https://pay.game-sdk.example/pay/icon/" + (i + 1) + ".png"));
                }
                return answer(200, "查询成功", ways);
            }
            default: // "/pay/order/submit"
                return submitOrder(a);
        }
    }

    private Reply submitOrder(JSONObject a) throws Exception {
        Account acc = byUid(a.optString("userName"));
        if (acc == null) return answer(404, "用户不存在", null);
        String way = a.optString("payWay"), orderNo = a.optString("orderNo");
        if (!"Z".equals(way) && !"W".equals(way)) return answer(400, "支付方式错误", null);
        if (!(a.optDouble("amount", 0) > 0)) return answer(400, "金额错误", null);
        if (!productNo.equals(a.optString("productNo"))) return answer(400, "商品不存在", null);
        if (orderNo.isEmpty()) return answer(400, "订单号不能为空", null);
        if (identitySwitch == 2 && acc.identityNo == null) return answer(1001, "请先完成实名认证", null);
        Order old = orders.get(orderNo);
        if (old != null && old.paid) return answer(400, "订单已支付", null);
        Order o = new Order();
        o.orderNo = orderNo;
        o.jhOrderNo = "JH" + nextOrder++;
        o.amount = a.optString("amount");
        o.payWay = way;
        o.uid = acc.uid;
        o.returnUrl = a.optString("returnurl");
        orders.put(orderNo, o);
        return answer(200, "下单成功", new JSONObject().put("jhOrderNo", o.jhOrderNo)
                .put("url", "https://pay.game-sdk.example/pay/page?order=" + o.jhOrderNo));
    }

    private Reply payPage(String jhOrderNo) {
        for (Order o : orders.values()) {
            if (o.jhOrderNo.equals(jhOrderNo)) {
                String yuan = String.format("%.2f", Double.parseDouble(o.amount) / 100);
                String back = o.returnUrl.isEmpty() ? "" : "<p><a href=\"" + esc(o.returnUrl) + "?order=" + esc(o.orderNo) + "\">返回游戏</a></p>";
                return html(200, "订单支付", "<p>平台订单号：" + esc(o.jhOrderNo) + "</p><p>游戏订单号：" + esc(o.orderNo)
                        + "</p><p>金额：" + yuan + " 元</p><p>支付方式：" + ("Z".equals(o.payWay) ? "支付宝" : "微信支付")
                        + "</p><p>状态：" + (o.paid ? "已支付" : "待支付") + "</p>" + back);
            }
        }
        return html(404, "订单不存在", "<p>" + esc(jhOrderNo) + "</p>");
    }

    private Reply icon(String id) throws IOException {
        if (!"1".equals(id) && !"2".equals(id)) return html(404, "图标不存在", "");
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor("1".equals(id) ? new Color(0x1677FF) : new Color(0x07C160));
        g.fillRect(0, 0, 32, 32);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Reply(200, "image/png", out.toByteArray());
    }

    private Reply checkAddiction(JSONObject p) throws JSONException {
        if (!appId.equals(p.optString("appID"))) return answer(404, "应用不存在", null);
        Account acc = byUid(p.optString("uid"));
        if (acc == null) return answer(404, "用户不存在", null);
        long online = online("channel:" + acc.uid);
        boolean real = acc.identityNo != null, off = false;
        String tip = "";
        if (!real) {
            off = online >= guestLimitMs;
            tip = off ? "游客体验时间已结束，请完成实名认证" : "您当前为游客模式，请尽快完成实名认证";
        } else if (!adult(acc)) {
            off = online >= minorLimitMs;
            tip = off ? "您今日游戏时间已达上限" : "";
        }
        return answer(200, "查询成功", new JSONObject().put("addictionSwitch", real && adult(acc) ? 0 : 1)
                .put("addictionIntervalTime", intervalMs).put("needOffline", off).put("tip", tip)
                .put("identity_auth_status", real ? 1 : 0));
    }

    private Reply unionAddiction(JSONObject p) throws JSONException {
        JSONObject j;
        try {
            j = new JSONObject(p.optString("json", "{}"));
        } catch (JSONException e) {
            j = new JSONObject();
        }
        JSONObject c = new JSONObject().put("addictionIntervalTime", intervalMs);
        if (j.optInt("isAdult", 0) == 1) {
            return answer(200, "查询成功", c.put("addictionSwitch", 0).put("needOffline", false).put("tip", ""));
        }
        boolean off = online("union:" + p.optString("uid")) >= minorLimitMs;
        return answer(200, "查询成功", c.put("addictionSwitch", 1).put("needOffline", off)
                .put("tip", off ? "您今日游戏时间已达上限，请注意休息" : ""));
    }

    private Reply payQuery(JSONObject p) throws JSONException {
        String id = p.optString("appID"), list = p.optString("orders");
        String sign = decode(p.optString("sign")); // the app URL-encodes the sign before the form does
        if (!id.equals(appId) || !hmac(id + "&" + list + "&" + p.optString("nonceStr")).equals(sign)) {
            return answer(401, "签名错误", null);
        }
        JSONArray out = new JSONArray();
        for (String no : list.split(",")) {
            Order o = orders.get(no.trim());
            if (o == null) return answer(404, "订单不存在", null);
            out.put(new JSONObject().put("orderNo", o.orderNo).put("jhOrderNo", o.jhOrderNo)
                    .put("status", o.paid ? 1 : 0).put("payWay", o.payWay));
        }
        return json(200, new JSONObject().put("statusCode", 200).put("message", "查询成功").put("orders", out));
    }

    private Reply userCentre(String rawQuery, JSONObject p) {
        int at = rawQuery.indexOf("&sign=");
        String signed = at < 0 ? "" : rawQuery.substring(0, at), sign = p.optString("sign");
        boolean ok = at > 0 && appId.equals(p.optString("appID"))
                && (md5(signed + openKey).equals(sign) || md5(decode(signed) + openKey).equals(sign));
        if (!ok) return html(403, "访问被拒绝", "<p>签名错误</p>");
        Account acc = byUid(p.optString("uid"));
        String info = acc == null ? "<p>未找到账号（uid " + esc(p.optString("uid")) + "）</p>"
                : "<p>账号：" + esc(acc.userName) + "</p><p>UID：" + esc(acc.uid) + "</p><p>手机：" + (acc.tel == null ? "未绑定" : esc(acc.tel))
                + "</p><p>实名认证：" + (acc.identityNo == null ? "未认证" : "已认证（" + esc(acc.realName) + "）") + "</p>";
        return html(200, "用户中心", info + "<p><a href=\"https://user.game-sdk.example/agreement/user.html\">用户协议</a> · "
                + "<a href=\"https://user.game-sdk.example/agreement/privacy.html\">隐私政策</a></p>");
    }
}
