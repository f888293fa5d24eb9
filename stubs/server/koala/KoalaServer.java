/*
 * Stand-in replacement of the app's backend (API under /koala/v1 and the media host) for tests and
 * local runs. Users, tokens, verification codes, addresses, orders and stock live in memory;
 * the catalog and the seeded users come from koala-data.json, and media files from media/ beside it.
 */
package koala;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class KoalaServer implements HttpHandler {

    private static final String STATE_KEY = "koala.state";
    private static final String API = "/koala/v1";
    private static final long SESSION_SECONDS = 30L * 24 * 3600;
    private static KoalaServer sInstance;

    // Shared through System.getProperties() so every class loader finds it: JDK types only.
    private final Map<String, Object> state;

    // Used only by the instance that runs the server.
    private File root;
    private JSONObject data;
    private final Map<String, JSONObject> tokens = new HashMap<>();
    private final Map<String, JSONObject> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextUserId = 1001, nextPpId = 880001, nextAddressId = 1, nextOrder = 1;

    private KoalaServer(Map<String, Object> state) {
        this.state = state;
    }

    private KoalaServer(int port, File dataFile) throws IOException {
        root = dataFile.getAbsoluteFile().getParentFile();
        data = JSON.parseObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8),
                Feature.OrderedField);
        for (Object o : data.getJSONArray("users")) {
            JSONObject u = (JSONObject) o;
            nextUserId = Math.max(nextUserId, Long.parseLong(u.getString("userId")) + 1);
            nextPpId = Math.max(nextPpId, u.getLongValue("ppId") + 1);
            if (u.containsKey("deliveryAddress")) {
                nextAddressId = Math.max(nextAddressId, u.getJSONObject("deliveryAddress").getLongValue("id") + 1);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this);
        server.start();
        state = new ConcurrentHashMap<>();
        state.put("baseUrl", "http://127.0.0.1:" + server.getAddress().getPort());
        state.put("codes", new ConcurrentHashMap<String, String>());
        state.put("failing", Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>()));
        System.getProperties().put(STATE_KEY, state);
    }

    @SuppressWarnings("unchecked")
    public static KoalaServer ensureStarted() {
        // String literals are interned JVM-wide, so this lock is the same in every class loader.
        synchronized (STATE_KEY) {
            if (sInstance == null) {
                Object shared = System.getProperties().get(STATE_KEY);
                if (shared instanceof Map && System.getProperty("synonix.host") != null) {
                    sInstance = new KoalaServer((Map<String, Object>) shared);
                } else {
                    // Started from a daemon thread, so the server's threads are daemons and never
                    // keep a test JVM alive.
                    final Object[] made = new Object[1];
                    Thread starter = new Thread(new Runnable() {
                        public void run() {
                            try {
                                made[0] = new KoalaServer(0, dataFile());
                            } catch (Exception e) {
                                made[0] = e;
                            }
                        }
                    });
                    starter.setDaemon(true);
                    starter.start();
                    try {
                        starter.join();
                    } catch (InterruptedException e) {
                        throw new IllegalStateException(e);
                    }
                    if (!(made[0] instanceof KoalaServer)) {
                        throw new IllegalStateException("koala server did not start", (Throwable) made[0]);
                    }
                    sInstance = (KoalaServer) made[0];
                    System.setProperty("synonix.host", sInstance.baseUrl());
                }
            }
            return sInstance;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        sInstance = new KoalaServer(port, dataFile());
        System.out.println("[koala] serving " + sInstance.baseUrl() + " (API " + sInstance.baseUrl() + API + ")");
    }

    private static File dataFile() {
        return new File(System.getProperty("koala.data", "stubs/server/koala-data.json"));
    }

    public String latestCode(String phoneNumber) {
        return latestCodes().get(phoneNumber);
    }

    @SuppressWarnings("unchecked")
    public void setFailing(String pathPart, boolean fail) {
        Set<String> failing = (Set<String>) state.get("failing");
        if (fail) {
            failing.add(pathPart);
        } else {
            failing.remove(pathPart);
        }
    }

    public String baseUrl() {
        return (String) state.get("baseUrl");
    }

    // ---------------------------------------------------------------- HTTP

    @SuppressWarnings("unchecked")
    public void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            Object reply;
            try {
                for (String part : (Set<String>) state.get("failing")) {
                    if (path.contains(part)) {
                        throw new Refusal("500", "服务暂时不可用", "failing on purpose: " + part);
                    }
                }
                if (!path.startsWith(API + "/")) {
                    serveFile(ex, method, path);
                    return;
                }
                synchronized (this) {
                    reply = api(method, path.substring(API.length()), ex.getRequestHeaders().getFirst("sid"), body);
                }
                System.out.println("[koala] " + method + " " + path + " -> ok");
            } catch (Refusal r) {
                System.out.println("[koala] " + method + " " + path + " -> " + r.code + " " + r.reason);
                reply = r.toJson();
            }
            send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void serveFile(HttpExchange ex, String method, String path) throws IOException {
        File mediaDir = new File(root, "media").getCanonicalFile();
        File file = new File(root, path).getCanonicalFile();
        if (!"GET".equals(method) || !file.getPath().startsWith(mediaDir.getPath() + File.separator) || !file.isFile()) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = file.getName();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4"
                : name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- API

    private Object api(String method, String path, String sid, String bodyText) {
        if ("POST".equals(method)) {
            JSONObject body;
            try {
                body = bodyText.trim().isEmpty() ? new JSONObject() : JSON.parseObject(bodyText);
            } catch (RuntimeException e) {
                throw new Refusal("400", "请求格式错误", "body is not a JSON object");
            }
            switch (path) {
                case "/user/login": return login(body);
                case "/user/autoLogin": return autoLogin(sid, body);
                case "/user/generateVerificationCode": return generateCode(body);
                case "/user/verificationCode": return checkCode(body);
                case "/user/register": return register(body);
                case "/user/passwordReset": return passwordReset(body);
                case "/user/passwordChanging": return passwordChanging(sid, body);
                case "/user/changePhone": return changePhone(sid, body);
                case "/user/updateDeliveryAddress": return updateAddress(sid, body);
                case "/mall/saleProduct": return saleProduct(sid, body);
                default: break;
            }
        } else if ("GET".equals(method)) {
            JSONObject user = signedIn(sid);
            switch (path) {
                case "/home/banners/1": return ok(object("bannersList", data.getJSONArray("banners")));
                case "/locker/advs/list": return ok(object("lockingAdvertisementList", data.getJSONArray("advs")));
                case "/media/mediaList": return ok(data.getJSONArray("media"));
                case "/news/newsList": return ok(data.getJSONArray("news"));
                case "/media/shool/defaultVideos": return ok(data.getJSONArray("defaultVideos"));
                case "/mall/products": return ok(products());
                default: break;
            }
            String[] p = path.substring(1).split("/", -1);
            if (p.length == 3 && p[0].equals("user") && p[2].equals("deliveryAddress")) {
                return ok(address(owner(user, p[1])));
            }
            if (p.length == 3 && p[0].equals("user") && p[2].equals("activity")) {
                owner(user, p[1]);
                return ok(object("userActivityDtos", data.getJSONArray("activityCategories")));
            }
            if (p.length == 4 && p[0].equals("user") && p[2].equals("account") && p[3].equals("detail")) {
                owner(user, p[1]);
                return ok(object("totalCredit", user.getBigDecimal("totalCredit"),
                        "currentCredit", user.getBigDecimal("currentCredit"), "detail", user.getJSONObject("detail")));
            }
            if (p.length == 3 && p[0].equals("mall") && p[2].equals("productDetail")) {
                return ok(object("produceDescImgUrls", product(p[1]).getJSONArray("produceDescImgUrls")));
            }
            if (p.length == 3 && p[0].equals("mall") && p[2].equals("orders")) {
                return ok(orders(owner(user, p[1])));
            }
        }
        throw new Refusal("404", "请求的服务不存在", "no endpoint " + method + " " + path);
    }

    // ---- accounts

    private Object login(JSONObject body) {
        JSONObject user = userByPhone(body.getString("userName"));
        if (user == null) {
            throw new Refusal("601", "用户不存在", "unknown user");
        }
        if (!user.getString("password").equals(body.getString("password"))) {
            throw new Refusal("602", "密码错误", "wrong password");
        }
        return ok(signIn(user, body.getString("deviceUUID")));
    }

    private Object autoLogin(String sid, JSONObject body) {
        JSONObject user = signedIn(sid);
        String device = tokens.get(sid).getString("deviceUUID");
        if (device == null || !device.equals(body.getString("deviceUUID"))) {
            throw new Refusal("401", "登录已失效，请重新登录", "token was issued to another device");
        }
        tokens.remove(sid);
        return ok(signIn(user, device));
    }

    private Object generateCode(JSONObject body) {
        String phone = required(body, "phoneNumber", "请输入手机号");
        int type = body.getIntValue("requestType");
        boolean known = userByPhone(phone) != null;
        if ((type == 1 || type == 3) && known) {
            throw new Refusal("603", "该手机号已被注册", "phone number in use");
        }
        if (type == 2 && !known) {
            throw new Refusal("604", "该手机号未注册", "unknown phone number");
        }
        if (type < 1 || type > 3) {
            throw new Refusal("400", "请求参数错误", "requestType must be 1, 2 or 3");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        String serial = String.format("%016x", random.nextLong());
        codes.put(phone, object("code", code, "serialNumber", serial, "type", type));
        latestCodes().put(phone, code);
        System.out.println("[koala] SMS to " + phone + ": " + code);
        return ok(object("serialNumber", serial));
    }

    private Object checkCode(JSONObject body) {
        String phone = required(body, "phoneNumber", "请输入手机号");
        JSONObject sent = codes.get(phone);
        if (sent == null || !sent.getString("code").equals(body.getString("verificationCode"))) {
            throw new Refusal("605", "验证码错误", "code does not match the latest one");
        }
        return ok(object("serialNumber", sent.getString("serialNumber")));
    }

    private Object register(JSONObject body) {
        String phone = required(body, "phoneNumber", "请输入手机号");
        String password = required(body, "password", "请输入密码");
        int type = body.containsKey("userType") ? body.getIntValue("userType") : 1;
        if (type != 1 && type != 2) {
            throw new Refusal("400", "请求参数错误", "userType must be 1 or 2");
        }
        if (userByPhone(phone) != null) {
            throw new Refusal("603", "该手机号已被注册", "phone number in use");
        }
        if (type == 2) {
            if (!"HikRegistered".equals(body.getString("verificationCode"))) {
                throw new Refusal("605", "验证码错误", "camera-platform users register with HikRegistered");
            }
        } else {
            useCode(phone, body, 1);
        }
        BigDecimal zero = new BigDecimal("0.00");
        JSONObject user = object("userId", String.valueOf(nextUserId++), "phoneNumber", phone, "password", password,
                "type", String.valueOf(type), "ppId", nextPpId++, "inviteCode", body.getString("inviteCode"),
                "totalCredit", zero, "currentCredit", zero,
                "detail", object("taskAwards", zero, "leftSlideAwards", zero, "rightSlideAwards", zero,
                        "flipOverAwards", zero, "inviteAwards", zero, "otherAwards", zero));
        data.getJSONArray("users").add(user);
        return ok(signIn(user, body.getString("deviceUUID")));
    }

    private Object passwordReset(JSONObject body) {
        String phone = required(body, "phoneNumber", "请输入手机号");
        JSONObject user = userByPhone(phone);
        if (user == null) {
            throw new Refusal("604", "该手机号未注册", "unknown phone number");
        }
        String password = required(body, "password", "请输入新密码");
        useCode(phone, body, 2);
        user.put("password", password);
        return ok(new JSONObject());
    }

    private Object passwordChanging(String sid, JSONObject body) {
        JSONObject user = owner(signedIn(sid), body.getString("userId"));
        if (!user.getString("password").equals(body.getString("password"))) {
            throw new Refusal("602", "原密码错误", "wrong current password");
        }
        user.put("password", required(body, "newPassword", "请输入新密码"));
        return ok(new JSONObject());
    }

    private Object changePhone(String sid, JSONObject body) {
        JSONObject user = owner(signedIn(sid), body.getString("userId"));
        String phone = required(body, "newPhoneNumber", "请输入新手机号");
        if (userByPhone(phone) != null) {
            throw new Refusal("603", "该手机号已被注册", "phone number in use");
        }
        user.put("phoneNumber", phone);
        return ok(new JSONObject());
    }

    // ---- address

    private JSONObject address(JSONObject user) {
        JSONObject saved = user.getJSONObject("deliveryAddress");
        return saved != null ? saved : object("id", 0, "deliveryAddress", "", "receiveUserName", "",
                "receiveUserPhone", "", "zipCode", "");
    }

    private Object updateAddress(String sid, JSONObject body) {
        JSONObject user = owner(signedIn(sid), body.getString("userId"));
        String address = required(body, "deliveryAddress", "请填写完整的收货信息");
        String name = required(body, "receiveUserName", "请填写完整的收货信息");
        String phone = required(body, "receiveUserPhone", "请填写完整的收货信息");
        JSONObject saved = user.getJSONObject("deliveryAddress");
        JSONObject reply = object("id", saved != null ? saved.getLongValue("id") : nextAddressId++,
                "deliveryAddress", address, "receiveUserName", name, "receiveUserPhone", phone,
                "zipCode", body.getString("zipCode") == null ? "" : body.getString("zipCode"));
        user.put("deliveryAddress", reply);
        return ok(reply);
    }

    // ---- mall

    private JSONArray products() {
        JSONArray list = new JSONArray();
        for (Object o : data.getJSONArray("products")) {
            JSONObject item = new JSONObject(new LinkedHashMap<String, Object>((JSONObject) o));
            item.remove("produceDescImgUrls");
            list.add(item);
        }
        return list;
    }

    private JSONObject product(String id) {
        for (Object o : data.getJSONArray("products")) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return (JSONObject) o;
            }
        }
        throw new Refusal("404", "商品不存在", "unknown product " + id);
    }

    private JSONArray orders(JSONObject user) {
        if (!user.containsKey("orders")) {
            user.put("orders", new JSONArray());
        }
        return user.getJSONArray("orders");
    }

    private Object saleProduct(String sid, JSONObject body) {
        JSONObject user = owner(signedIn(sid), body.getString("userId"));
        String address = required(body, "deliveryAddress", "请填写收货地址");
        String phone = required(body, "receiveUserPhone", "请填写收货地址");
        String name = required(body, "receiveUserName", "请填写收货地址");
        JSONArray items = body.getJSONArray("productDtoList");
        if (items == null || items.isEmpty()) {
            throw new Refusal("400", "请选择商品", "productDtoList is empty");
        }
        Map<String, Integer> wanted = new LinkedHashMap<>();
        for (Object o : items) {
            JSONObject item = (JSONObject) o;
            String id = product(item.getString("productId")).getString("id");
            int quantity = item.getIntValue("orderQuantity");
            if (quantity < 1) {
                throw new Refusal("400", "购买数量有误", "orderQuantity must be at least 1");
            }
            wanted.put(id, (wanted.containsKey(id) ? wanted.get(id) : 0) + quantity);
        }
        for (Map.Entry<String, Integer> e : wanted.entrySet()) {
            JSONObject product = product(e.getKey());
            if (product.getIntValue("inventory") < e.getValue()) {
                throw new Refusal("607", product.getString("productName") + "库存不足", "stock short");
            }
        }
        BigDecimal total = new BigDecimal("0.00");
        JSONArray details = new JSONArray();
        for (Map.Entry<String, Integer> e : wanted.entrySet()) {
            JSONObject product = product(e.getKey());
            int quantity = e.getValue();
            product.put("inventory", product.getIntValue("inventory") - quantity);
            product.put("salesCount", product.getIntValue("salesCount") + quantity);
            total = total.add(product.getBigDecimal("price").multiply(new BigDecimal(quantity)));
            details.add(object("productId", product.get("id"), "productName", product.getString("productName"),
                    "url", product.getString("productThumbnailUrl"), "price", product.getBigDecimal("price"),
                    "orderQuantity", quantity));
        }
        JSONObject order = object("orderNumber", String.format("KO%tY%<tm%<td%04d", new Date(), nextOrder++),
                "status", "待发货", "totalAmount", total.setScale(2, RoundingMode.HALF_UP),
                "deliveryAddress", address, "receiveUserPhone", phone, "receiveUserName", name,
                "comments", body.getString("comments") == null ? "" : body.getString("comments"),
                "orderDetailDtoList", details);
        orders(user).add(0, order);
        return ok(order);
    }

    // ---------------------------------------------------------------- helpers

    private JSONObject signIn(JSONObject user, String deviceUUID) {
        long expiredDate = System.currentTimeMillis() / 1000 + SESSION_SECONDS;
        String sid = String.format("%016x%016x", random.nextLong(), random.nextLong());
        tokens.put(sid, object("userId", user.getString("userId"), "deviceUUID", deviceUUID, "expiredDate", expiredDate));
        String port = baseUrl().substring(baseUrl().lastIndexOf(':') + 1);
        return object("user", object("userId", user.getString("userId"), "userName", user.getString("phoneNumber"),
                        "phoneNumber", user.getString("phoneNumber"), "ppId", user.getLongValue("ppId"),
                        "type", user.getString("type"), "expiredDate", expiredDate),
                "sid", sid, "koalaServer", object("host", "127.0.0.1", "port", Integer.parseInt(port)));
    }

    /** The user the token belongs to; refuses a missing, unknown or expired token. */
    private JSONObject signedIn(String sid) {
        if (sid == null || sid.isEmpty()) {
            throw new Refusal("401", "请先登录", "missing sid header");
        }
        JSONObject token = tokens.get(sid);
        if (token == null || token.getLongValue("expiredDate") <= System.currentTimeMillis() / 1000) {
            throw new Refusal("401", "登录已失效，请重新登录", "unknown or expired sid");
        }
        return userById(token.getString("userId"));
    }

    private static JSONObject owner(JSONObject user, String userId) {
        if (!user.getString("userId").equals(userId)) {
            throw new Refusal("403", "无权访问", "userId is not the signed-in user");
        }
        return user;
    }

    /** Checks serialNumber and verificationCode against the number's latest code of that type, then spends it. */
    private void useCode(String phone, JSONObject body, int type) {
        JSONObject sent = codes.get(phone);
        if (sent == null || sent.getIntValue("type") != type
                || !sent.getString("serialNumber").equals(body.getString("serialNumber"))
                || !sent.getString("code").equals(body.getString("verificationCode"))) {
            throw new Refusal("605", "验证码错误", "code or serial number does not match");
        }
        codes.remove(phone);
    }

    private JSONObject userByPhone(String phone) {
        for (Object o : data.getJSONArray("users")) {
            if (((JSONObject) o).getString("phoneNumber").equals(phone)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private JSONObject userById(String userId) {
        for (Object o : data.getJSONArray("users")) {
            if (((JSONObject) o).getString("userId").equals(userId)) {
                return (JSONObject) o;
            }
        }
        throw new Refusal("401", "登录已失效，请重新登录", "user of this sid is gone");
    }

    @SuppressWarnings("unchecked")
    private Map<String, String> latestCodes() {
        return (Map<String, String>) state.get("codes");
    }

    private static String required(JSONObject body, String key, String message) {
        String value = body.getString(key);
        if (value == null || value.trim().isEmpty()) {
            throw new Refusal("400", message, key + " is empty");
        }
        return value;
    }

    private static JSONObject ok(Object serviceResponse) {
        return object("status", 1, "serviceResponse", serviceResponse);
    }

    private static JSONObject object(Object... keysAndValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    /** A refused request: answered as {"status":0,"error":{code, message, reason}}. */
    @SuppressWarnings("serial")
    private static class Refusal extends RuntimeException {
        final String code, reason;

        Refusal(String code, String message, String reason) {
            super(message);
            this.code = code;
            this.reason = reason;
        }

        JSONObject toJson() {
            return object("status", 0, "error", object("code", code, "message", getMessage(), "reason", reason));
        }
    }
}
