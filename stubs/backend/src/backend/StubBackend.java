package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.renbetro.funapplycard.utils.BankInfoBean;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the two services the app talks to and that can't be had here: the app's own
 * backend (Config.getServerUrl(): the commands under "/", the web pages, images, uploads and the
 * upgrade apk) and a bank's progress-search gateway (Config.getValidCodeUrl(): "/gateway/").
 * Everything is kept in memory, seeded from /backend-seed.json; SMS are "sent" by printing them.
 * Tests start it with new StubBackend().start(0), read getPort(), and read the codes a person
 * would read off the phone or the screen through lastSmsCode and lastImageCode.
 */
public class StubBackend {

    private static final String OK = "00000";
    private static final String ID_NO = "\\d{17}[\\dXx]";
    private static final int PAGE_SIZE = 10;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final JsonObject seed;
    private final List<JsonObject> banks = new ArrayList<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> imageCodes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int nextId = 1000;
    private int nextUserId;
    private HttpServer server;

    /** A user as the backend keeps it; userJson gives what the app sees. */
    static class User {
        String id, nickname, mobile, name = "", card_no = "", is_auth = "0", is_agent = "0", level = "0";
        String head_image_url = "", weixin_qr_url = "", parent = "", registrationId = "";
        List<JsonObject> incomes = new ArrayList<>(), withdraws = new ArrayList<>();
        List<JsonObject> cards = new ArrayList<>(), orders = new ArrayList<>();
        Set<String> signDays = new LinkedHashSet<>();
    }

    public StubBackend() {
        InputStream in = StubBackend.class.getResourceAsStream("/backend-seed.json");
        seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement b : seed.getAsJsonArray("banks")) {
            banks.add(b.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            User u = gson.fromJson(e, User.class);
            users.put(u.id, u);
            nextUserId = Math.max(nextUserId, Integer.parseInt(u.id) + 1);
        }
    }

    public static void main(String[] args) throws IOException {
        StubBackend backend = new StubBackend().start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("Stand-in backend listening on http://localhost:" + backend.getPort()
                + "/ (bank gateway under /gateway/)");
    }

    /** Port 0 picks any free port; getPort tells which. */
    public StubBackend start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The last SMS code "sent" to that mobile (by the app's backend or the bank gateway). */
    public synchronized String lastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** The push registration id the app last sent for that mobile's user. */
    public synchronized String registrationId(String mobile) {
        for (User u : users.values()) {
            if (u.mobile.equals(mobile)) {
                return u.registrationId;
            }
        }
        return null;
    }

    /** The code drawn on the last image the gateway made for that order's search. */
    public synchronized String lastImageCode(String orderId) {
        return imageCodes.get(orderId);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            // The raw form, as getPath() would read "//Promotionalmaterial/secret" as a host.
            String raw = ex.getRequestURI().toString();
            int q = raw.indexOf('?');
            String path = dec((q < 0 ? raw : raw.substring(0, q)).replaceAll("^/+", ""));
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> up = new HashMap<>();
            if (q >= 0) {
                parseForm(raw.substring(q + 1), p);
            }
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type, p, up);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), p);
            }
            String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
            String lower = path.toLowerCase();
            if (lower.startsWith("gateway/")) {
                gateway(ex, path.split("/"), p);
            } else if (lower.startsWith("img/")) {
                // Every picture url here is answered with a PNG drawn from its own decoded text,
                // on a colour taken from that text's hash, rather than with a stored image; bank
                // logos, card pictures and share pictures all come out this way.
                send(ex, 200, "image/png", png(path.substring(4), 200, 200, false));
            } else if (lower.startsWith("files/") && files.containsKey(path.substring(6))) {
                byte[] b = files.get(path.substring(6));
                send(ex, 200, b.length > 0 && b[0] == (byte) 0x89 ? "image/png" : "image/jpeg", b);
            } else if (lower.startsWith("apk/")) {
                apk(ex, path.substring(4));
            } else {
                String page = page(lower, p);
                if (page != null) {
                    send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/json; charset=utf-8", json(api(lower, p, up, base)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- app API

    private JsonObject api(String cmd, Map<String, String> p, Map<String, byte[]> up, String base) {
        String mobile = p.get("mobile");
        JsonObject d = new JsonObject();
        switch (cmd) {
            case "welcome/sendmobilesms":
                if (!isMobile(mobile)) {
                    return answer("00400", "请输入正确的手机号", null);
                }
                sendSms(mobile);
                return answer(OK, "验证码已发送", null);
            case "validate/validatesmscode":
                return checkSms(mobile, p.get("smscode")) ? answer(OK, "验证成功", null) : answer("00400", "验证码错误", null);
            case "welcome/dologin":
                if (!checkSms(mobile, p.get("smscode"))) {
                    return answer("00400", "验证码错误", null);
                }
                User user = null;
                for (User each : users.values()) {
                    if (each.mobile.equals(mobile)) {
                        user = each;
                    }
                }
                if (user == null) {
                    user = new User();
                    user.id = String.valueOf(nextUserId++);
                    user.mobile = mobile;
                    user.nickname = "用户" + mobile.substring(7);
                    user.parent = seed.get("parentId").getAsString();
                    users.put(user.id, user);
                }
                String sessionId = UUID.randomUUID().toString().replace("-", "");
                sessions.put(sessionId, user.id);
                d.addProperty("sessionId", sessionId);
                d.add("user", userJson(user, base));
                return answer(OK, "登录成功", d);
            case "appversioncenter/getappupdate":
                JsonObject app = seed.getAsJsonObject("app");
                String latest = app.get("version").getAsString();
                String version = p.get("version");
                boolean old = compareVersions(version, latest) < 0;
                d.addProperty("type", !old ? 0 : compareVersions(version, app.get("forceUpTo").getAsString()) <= 0 ? 2 : 1);
                d.addProperty("url", base + "apk/" + latest + ".apk");
                d.addProperty("version", latest);
                d.addProperty("content", old ? app.get("content").getAsString() : "当前已是最新版本");
                return answer(OK, "", d);
        }
        User u = users.get(sessions.get(p.get("sessionId")));
        if (u == null) {
            // 00422 is toasted by the app alone; autoLogin must get a code that reaches its presenter.
            return answer(cmd.equals("usercenter/userinfo") ? "00401" : "00422", "登录已失效，请重新登录", null);
        }
        switch (cmd) {
            case "usercenter/userinfo":
                d.add("user", userJson(u, base));
                return answer(OK, "", d);
            case "welcome/logout":
                sessions.remove(p.get("sessionId"));
                return answer(OK, "已退出登录", null);
            case "member/registration":
                u.registrationId = p.get("registrationId");
                return answer(OK, "", null);
            case "wallet/index":
                d.add("wallet", wallet(u));
                return answer(OK, "", d);
            case "welcome/index":
                d.add("message", notices(u.mobile, base));
                for (String group : new String[]{"finance", "life", "query"}) {
                    JsonArray buttons = new JsonArray();
                    for (JsonElement e : seed.getAsJsonObject("home").getAsJsonArray(group)) {
                        JsonObject b = e.getAsJsonObject(), button = new JsonObject();
                        button.addProperty("picUrl", base + "img/" + enc(str(b, "title")));
                        button.addProperty("type", str(b, "type"));
                        button.addProperty("url", abs(base, str(b, "url")));
                        buttons.add(button);
                    }
                    d.add(group, buttons);
                }
                return answer(OK, "", d);
            case "message/index":
                return answer(OK, "", notices(mobile == null ? u.mobile : mobile, base));
            case "member/useranth":
                if (!checkSms(mobile, p.get("smsCode"))) {
                    return answer("00400", "验证码错误", null);
                }
                String name = dec(p.get("name"));
                if (name.isEmpty() || p.get("cardNo") == null || !p.get("cardNo").matches(ID_NO)) {
                    return answer("00400", "请输入正确的姓名和身份证号", null);
                }
                u.name = name;
                u.card_no = p.get("cardNo");
                u.is_auth = "1";
                return answer(OK, "认证成功", null);
            case "wallet/userbankinfo":
                JsonArray cards = new JsonArray();
                for (JsonObject c : u.cards) {
                    JsonObject card = c.deepCopy();
                    card.addProperty("bing_logo", abs(base, str(c, "bing_logo")));
                    cards.add(card);
                }
                d.add("userBankCards", cards);
                d.addProperty("moneyAvailable", available(u).toPlainString());
                d.add("userMoneyWithdrawMix", seed.get("minWithdraw"));
                d.add("maxBindBankCount", seed.get("maxBindBankCount"));
                return answer(OK, "", d);
            case "wallet/bindbank":
                return bindBank(u, p);
            case "wallet/deletebank":
                for (JsonObject c : u.cards) {
                    if (str(c, "id").equals(p.get("id"))) {
                        u.cards.remove(c);
                        return answer(OK, "删除成功", null);
                    }
                }
                return answer("00404", "银行卡不存在", null);
            case "wallet/txapply":
                return withdraw(u, p);
            case "wallet/getincomelist":
                d.add("items", page(u.incomes, p));
                return answer(OK, "", d);
            case "wallet/getpaylist":
                d.add("items", page(u.withdraws, p));
                return answer(OK, "", d);
            case "member/updateuser":
                String nickName = p.get("nickName");
                if (nickName != null && !nickName.trim().isEmpty()) {
                    u.nickname = nickName.trim();
                }
                if (up.containsKey("headImageUrl")) {
                    u.head_image_url = keepFile(up.get("headImageUrl"));
                }
                if (up.containsKey("weixinQrUrl")) {
                    u.weixin_qr_url = keepFile(up.get("weixinQrUrl"));
                }
                return answer(OK, "修改成功", userJson(u, base));
            case "member/myparent":
                User parent = users.get(u.parent);
                if (parent == null) {
                    return answer("00404", "暂无上级服务商", null);
                }
                d.add("patent1Info", userJson(parent, base));
                return answer(OK, "", d);
            case "member/myteam":
                List<JsonObject> team = new ArrayList<>();
                for (User each : users.values()) {
                    if (each.parent.equals(u.id) && each.is_agent.equals(p.get("isAgent"))) {
                        team.add(userJson(each, base));
                    }
                }
                return answer(OK, "", page(team, p));
            case "promotionalmaterial/getshare":
                boolean cardInvite = "shareImage".equals(p.get("shareType"));
                JsonObject share = seed.getAsJsonObject("share");
                d.addProperty("picUrl", base + "img/" + enc((cardInvite ? "办卡邀请" : "会员邀请") + "\n邀请码 " + u.id));
                d.addProperty("linkUrl", base + "invite?code=" + u.id + "&type=" + (cardInvite ? "card" : "member"));
                d.add("title", share.get("title"));
                d.add("sketch", share.get("sketch"));
                d.addProperty("imgUrl", base + "img/" + enc(u.nickname));
                return answer(OK, "", d);
            case "creditcardcenter/selectedcards":
                JsonArray selected = new JsonArray(), roll = new JsonArray();
                for (JsonObject b : banks) {
                    roll.add(bankJson(b, base));
                    for (JsonElement e : b.getAsJsonArray("cards")) {
                        JsonObject c = e.getAsJsonObject();
                        if (c.has("selected") && c.get("selected").getAsBoolean()) {
                            JsonObject chosen = bankJson(b, base);
                            chosen.addProperty("id", str(c, "id"));
                            chosen.addProperty("bank_name", str(c, "card_title"));
                            chosen.addProperty("logo_url", base + "img/" + enc(str(c, "card_title")));
                            chosen.addProperty("bankId", str(b, "id"));
                            // 0: the bank takes no application now.
                            chosen.addProperty("chooseBankId", "1".equals(str(b, "status")) ? Integer.parseInt(str(c, "id")) : 0);
                            selected.add(chosen);
                        }
                    }
                }
                d.add("selectedCardData", selected);
                d.add("rollData", roll);
                return answer(OK, "", d);
            case "creditcardcenter/applycardlist":
                JsonArray all = new JsonArray();
                for (JsonObject b : banks) {
                    all.add(bankJson(b, base));
                }
                return answer(OK, "", all);
            case "creditcardcenter/getchooselist":
                JsonObject bank = bank("id", p.get("bankId"));
                if (bank == null) {
                    return answer("00404", "银行不存在", null);
                }
                JsonArray list = new JsonArray();
                for (JsonElement e : bank.getAsJsonArray("cards")) {
                    JsonObject c = e.getAsJsonObject().deepCopy();
                    c.remove("selected");
                    c.addProperty("log_url", base + "img/" + enc(str(c, "card_title")));
                    list.add(c);
                }
                return answer(OK, "", list);
            case "creditcardcenter/getapplicantinfo":
                JsonObject last = u.orders.isEmpty() ? new JsonObject() : u.orders.get(0);
                d.addProperty("mobile", str(last, "mobile"));
                d.addProperty("name", str(last, "name"));
                d.addProperty("cardNo", str(last, "cardNo"));
                return answer(OK, "", d);
            case "creditcardcenter/applygo":
                return apply(u, p, base);
            case "creditcardcenter/orderlist":
                List<JsonObject> orders = new ArrayList<>();
                for (JsonObject o : u.orders) {
                    JsonObject b = bank("id", str(o, "bankId")), item = new JsonObject();
                    item.addProperty("id", str(o, "id"));
                    item.addProperty("bankCode", str(b, "bankCode"));
                    item.addProperty("bank_name", str(b, "bank_name"));
                    item.addProperty("name", str(o, "name"));
                    item.addProperty("create_time", str(o, "create_time"));
                    orders.add(item);
                }
                return answer(OK, "", page(orders, p));
            case "creditcardcenter/setordercookie":
                JsonObject order = order(u, p.get("orderId"));
                if (order == null || !str(bank("id", str(order, "bankId")), "bankCode").equals(p.get("bankCode"))) {
                    return answer("00404", "订单不存在", null);
                }
                JsonArray fields = new JsonArray();
                for (JsonElement key : bank("id", str(order, "bankId")).getAsJsonArray("search")) {
                    JsonObject field = new JsonObject();
                    field.add("key", key);
                    field.addProperty("value", orderValue(order, key.getAsString()));
                    fields.add(field);
                }
                return answer(OK, "", fields);
            case "creditcardcenter/getprocess":
                return progress(u, p);
            case "paycenter/createpayinfo":
                d.add("money", seed.get("agentFee"));
                d.add("payType", seed.get("payTypes"));
                return answer(OK, "", d);
            case "paycenter/dopayagentfee":
                if (!seed.getAsJsonArray("payTypes").toString().contains("\"" + p.get("payType") + "\"")) {
                    return answer("00400", "不支持的支付方式", null);
                }
                if (decimal(p.get("money")) == null || decimal(p.get("money")).compareTo(decimal(str(seed, "agentFee"))) != 0) {
                    return answer("00400", "支付金额不正确", null);
                }
                String tradeNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + nextId++;
                d.addProperty("payInfo", "out_trade_no=" + tradeNo + "&total_amount=" + str(seed, "agentFee")
                        + "&subject=" + enc(str(seed, "agentFeeTitle")) + "&pay_type=" + p.get("payType"));
                return answer(OK, "订单已创建", d);
        }
        return answer("00404", "未知的请求：" + cmd, null);
    }

    private JsonObject bindBank(User u, Map<String, String> p) {
        String bankNo = p.get("bankNo");
        int max = seed.get("maxBindBankCount").getAsInt();
        if (!checkSms(p.get("mobile"), p.get("smsCode"))) {
            return answer("00400", "验证码错误", null);
        }
        if (!"1".equals(u.is_auth)) {
            return answer("00400", "请先实名认证", null);
        }
        if (!dec(p.get("name")).equals(u.name) || !u.card_no.equalsIgnoreCase(p.get("cardNo"))) {
            return answer("00400", "持卡人信息与实名信息不一致", null);
        }
        if (bankNo == null || !bankNo.matches("\\d{12,19}")) {
            return answer("00400", "请输入正确的银行卡号", null);
        }
        if (u.cards.size() >= max) {
            return answer("00400", "最多绑定" + max + "张银行卡", null);
        }
        String bankName = new BankInfoBean(bankNo).getBankName();
        for (JsonObject c : u.cards) {
            if (str(c, "bank_no").equals(bankNo)) {
                return answer("00400", "该银行卡已绑定", null);
            }
        }
        JsonObject card = new JsonObject();
        card.addProperty("id", String.valueOf(nextId++));
        card.addProperty("bank_no", bankNo);
        card.addProperty("bank_name", bankName);
        card.addProperty("bing_logo", "img/" + bankName);
        u.cards.add(card);
        return answer(OK, "绑定成功", null);
    }

    private JsonObject withdraw(User u, Map<String, String> p) {
        BigDecimal money = decimal(p.get("money"));
        BigDecimal min = decimal(str(seed, "minWithdraw"));
        if (!"1".equals(u.is_auth)) {
            return answer("00400", "请先实名认证", null);
        }
        if (money == null) {
            return answer("00400", "请输入正确的提现金额", null);
        }
        if (money.compareTo(min) < 0) {
            return answer("00400", "最少提现" + min.toPlainString() + "元", null);
        }
        if (money.compareTo(available(u)) > 0) {
            return answer("00400", "可提现余额不足", null);
        }
        for (JsonObject c : u.cards) {
            if (str(c, "id").equals(p.get("userBankCardId"))) {
                JsonObject record = new JsonObject();
                record.addProperty("money", money.toPlainString());
                record.addProperty("status", "处理中");
                record.addProperty("create_time", now());
                u.withdraws.add(0, record);
                return answer(OK, "提现申请已提交", null);
            }
        }
        return answer("00400", "请选择提现银行卡", null);
    }

    private JsonObject apply(User u, Map<String, String> p, String base) {
        JsonObject bank = bank("id", p.get("bankId"));
        if (bank == null || !"1".equals(str(bank, "status"))) {
            return answer("00400", "该银行暂未开放申请", null);
        }
        String cardId = p.get("chooseBankId") == null ? "" : p.get("chooseBankId");
        if (!cardId.isEmpty() && !bank.getAsJsonArray("cards").toString().contains("\"id\":\"" + cardId + "\"")) {
            return answer("00404", "该卡片不存在", null);
        }
        String name = dec(p.get("name"));
        if (name.isEmpty() || !isMobile(p.get("mobile")) || p.get("cardNo") == null || !p.get("cardNo").matches(ID_NO)) {
            return answer("00400", "请填写正确的申请信息", null);
        }
        String id = String.valueOf(nextId++);
        JsonObject order = new JsonObject();
        order.addProperty("id", id);
        order.addProperty("bankId", str(bank, "id"));
        order.addProperty("cardId", cardId);
        order.addProperty("name", name);
        order.addProperty("mobile", p.get("mobile"));
        order.addProperty("cardNo", p.get("cardNo"));
        order.addProperty("applyNo", "AP" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id);
        order.addProperty("stage", 0);
        order.addProperty("create_time", now());
        u.orders.add(0, order);
        JsonObject d = new JsonObject();
        d.addProperty("url", base + "bank/apply?orderId=" + id);
        return answer(OK, "提交成功", d);
    }

    private JsonObject progress(User u, Map<String, String> p) {
        String orderId = p.get("orderId");
        JsonObject order = order(u, orderId);
        if (order == null) {
            return answer("00404", "订单不存在", null);
        }
        String search = bank("id", str(order, "bankId")).getAsJsonArray("search").toString();
        if (search.contains("\"img_verification_code\"") && (imageCodes.get(orderId) == null
                || !imageCodes.get(orderId).equalsIgnoreCase(p.get("img_verification_code")))) {
            return answer("00400", "图形验证码错误", null);
        }
        if (search.contains("\"mobile_verification_code\"") && !checkSms(p.get("mobile"), p.get("mobile_verification_code"))) {
            return answer("00400", "短信验证码错误", null);
        }
        for (String key : new String[]{"name", "card_no", "mobile", "apply_number"}) {
            if (search.contains("\"" + key + "\"") && !orderValue(order, key).equalsIgnoreCase(p.get(key))) {
                return answer("00400", "查询信息与申请信息不一致", null);
            }
        }
        imageCodes.remove(orderId);
        return answer(OK, stageText(order), null);
    }

    // ---------------------------------------------------------------- bank gateway

    private void gateway(HttpExchange ex, String[] path, Map<String, String> p) throws IOException {
        JsonObject bank = path.length == 3 ? bank("bankCode", path[1]) : null;
        if (bank == null) {
            send(ex, 404, "text/plain", "no such bank".getBytes(StandardCharsets.UTF_8));
        } else if (path[2].equalsIgnoreCase("refreshVerifyCode")) {
            String chars = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ", code = "";
            for (int i = 0; i < 4; i++) {
                code += chars.charAt(random.nextInt(chars.length()));
            }
            imageCodes.put(p.get("id"), code);
            send(ex, 200, "image/png", png(code, 100, 40, true));
        } else {
            JsonObject order = null;
            for (User u : users.values()) {
                order = order == null ? order(u, p.get("id")) : order;
            }
            String status = "210", info = "短信验证码已发送";
            if (imageCodes.get(p.get("id")) == null || !imageCodes.get(p.get("id")).equalsIgnoreCase(p.get("verify_code"))) {
                status = "300";
                info = "图形验证码错误";
            } else if (order == null || !str(order, "mobile").equals(p.get("mobile"))) {
                status = "301";
                info = "手机号与申请信息不一致";
            } else {
                sendSms(p.get("mobile"));
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("status", status);
            answer.addProperty("info", info);
            answer.add("data", new JsonObject());
            send(ex, 200, "application/json; charset=utf-8", json(answer));
        }
    }

    // ---------------------------------------------------------------- pages, apk

    /** The HTML page at that path, or null when the path is an API command. */
    private String page(String path, Map<String, String> p) {
        JsonObject pages = seed.getAsJsonObject("pages");
        String key = path.equals("promotionalmaterial/secret") ? "secret" : path.equals("member/privacyagreement") ? "privacy"
                : path.equals("member/protocol") ? "protocol" : path.startsWith("page/") ? path.substring(5) : null;
        if (key != null && pages.has(key)) {
            return html(str(pages.getAsJsonObject(key), "title"), str(pages.getAsJsonObject(key), "body"));
        }
        if (path.startsWith("notice/")) {
            JsonArray notices = seed.getAsJsonArray("notices");
            int i = Integer.parseInt(path.substring(7));
            JsonObject n = notices.get(i).getAsJsonObject();
            return html(str(n, "title"), "<p>" + esc(str(n, "body")) + "</p>");
        }
        if (path.equals("signmanager/index")) {
            User u = users.get(sessions.get(p.get("sessionId")));
            if (u == null) {
                return html("签到", "<p>请先登录</p>");
            }
            boolean first = u.signDays.add(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            return html("签到", "<p>" + (first ? "签到成功" : "今天已经签到过了") + "</p><p>累计签到 " + u.signDays.size() + " 天</p>");
        }
        if (path.equals("invite")) {
            User u = users.get(p.get("code"));
            return html("邀请", u == null ? "<p>邀请已失效</p>" : "<p>" + esc(u.nickname) + " 邀请您"
                    + ("card".equals(p.get("type")) ? "申请信用卡" : "成为会员") + "</p><p>使用手机号登录即可加入，邀请码 " + u.id + "</p>");
        }
        if (path.equals("bank/apply")) {
            for (User u : users.values()) {
                JsonObject o = order(u, p.get("orderId"));
                if (o != null) {
                    return html(str(bank("id", str(o, "bankId")), "bank_name") + "信用卡申请", "<p>申请人：" + esc(str(o, "name"))
                            + "</p><p>申请编号：" + str(o, "applyNo") + "</p><p>" + esc(stageText(o)) + "</p>");
                }
            }
            return html("信用卡申请", "<p>申请不存在</p>");
        }
        return null;
    }

    private void apk(HttpExchange ex, String name) throws IOException {
        JsonObject app = seed.getAsJsonObject("app");
        if (!name.equals(str(app, "version") + ".apk")) {
            send(ex, 404, "text/plain", "no such apk".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // The body is not a real package: it only repeats the stamp text up to apkSize bytes. A
        // download can run, but the file is not an installable apk as a real upgrade url would
        // serve.
        byte[] apk = new byte[app.get("apkSize").getAsInt()];
        byte[] stamp = ("PK apk " + name + " ").getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < apk.length; i++) {
            apk[i] = stamp[i % stamp.length];
        }
        send(ex, 200, "application/vnd.android.package-archive", apk);
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject userJson(User u, String base) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("nickname", u.nickname);
        o.addProperty("mobile", u.mobile);
        o.addProperty("name", u.name);
        o.addProperty("card_no", u.card_no);
        o.addProperty("is_auth", u.is_auth);
        o.addProperty("is_agent", u.is_agent);
        o.addProperty("level", u.level);
        o.addProperty("head_image_url", abs(base, u.head_image_url));
        o.addProperty("weixin_qr_url", abs(base, u.weixin_qr_url));
        o.add("qubanka_mobile", seed.get("serviceMobile"));
        return o;
    }

    private JsonObject wallet(User u) {
        JsonObject w = new JsonObject();
        w.addProperty("money_total", sum(u.incomes).toPlainString());
        w.addProperty("money_withdraw", sum(u.withdraws).toPlainString());
        w.addProperty("money_available", available(u).toPlainString());
        return w;
    }

    private BigDecimal available(User u) {
        return sum(u.incomes).subtract(sum(u.withdraws));
    }

    private BigDecimal sum(List<JsonObject> records) {
        BigDecimal total = new BigDecimal("0.00");
        for (JsonObject r : records) {
            total = total.add(decimal(str(r, "money")));
        }
        return total;
    }

    private JsonArray notices(String mobile, String base) {
        JsonArray list = new JsonArray();
        JsonArray notices = seed.getAsJsonArray("notices");
        for (int i = 0; i < notices.size(); i++) {
            JsonObject n = notices.get(i).getAsJsonObject();
            if (!n.has("to") || str(n, "to").equals(mobile)) {
                JsonObject notice = new JsonObject();
                notice.addProperty("title", str(n, "title"));
                notice.addProperty("url", base + "notice/" + i);
                list.add(notice);
            }
        }
        return list;
    }

    private JsonObject bankJson(JsonObject b, String base) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(b, "id"));
        o.addProperty("bank_name", str(b, "bank_name"));
        o.addProperty("logo_url", base + "img/" + enc(str(b, "bank_name")));
        o.addProperty("status", str(b, "status"));
        // 1: the bank has a card list to choose from; 0: straight to the application form.
        o.addProperty("is_list", b.getAsJsonArray("cards").size() > 0 ? 1 : 0);
        return o;
    }

    private JsonObject bank(String field, String value) {
        for (JsonObject b : banks) {
            if (str(b, field).equals(value)) {
                return b;
            }
        }
        return null;
    }

    private JsonObject order(User u, String id) {
        for (JsonObject o : u.orders) {
            if (str(o, "id").equals(id)) {
                return o;
            }
        }
        return null;
    }

    /** What the bank knows of an order for a search field; "" for what the person types. */
    private String orderValue(JsonObject order, String key) {
        switch (key) {
            case "name":
                return str(order, "name");
            case "card_no":
                return str(order, "cardNo");
            case "mobile":
                return str(order, "mobile");
            case "apply_number":
                return str(order, "applyNo");
            default:
                return "";
        }
    }

    private String stageText(JsonObject order) {
        JsonArray stages = seed.getAsJsonArray("progress");
        JsonObject bank = bank("id", str(order, "bankId"));
        String card = "";
        for (JsonElement c : bank.getAsJsonArray("cards")) {
            if (str(c.getAsJsonObject(), "id").equals(str(order, "cardId"))) {
                card = str(c.getAsJsonObject(), "card_title");
            }
        }
        int stage = Math.min(order.get("stage").getAsInt(), stages.size() - 1);
        return str(bank, "bank_name") + (card.isEmpty() ? "" : "（" + card + "）") + "：" + stages.get(stage).getAsString();
    }

    /** One page ("page", from 1) of a list kept newest first; a page past the end is empty. */
    private JsonArray page(List<JsonObject> list, Map<String, String> p) {
        int page = p.get("page") == null ? 1 : Integer.parseInt(p.get("page"));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(list.size(), page * PAGE_SIZE); i++) {
            items.add(list.get(i));
        }
        return items;
    }

    private void sendSms(String mobile) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(mobile, code);
        System.out.println("SMS to " + mobile + ": " + code);
    }

    private boolean checkSms(String mobile, String code) {
        return code != null && !code.isEmpty() && code.equals(smsCodes.get(mobile));
    }

    private String keepFile(byte[] data) {
        String id = "f" + nextId++;
        files.put(id, data);
        return "files/" + id;
    }

    private static boolean isMobile(String mobile) {
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    private static int compareVersions(String a, String b) {
        String[] x = (a == null ? "" : a).split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = number(i < x.length ? x[i] : "0") - number(i < y.length ? y[i] : "0");
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int number(String s) {
        String digits = s.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private static BigDecimal decimal(String s) {
        try {
            return new BigDecimal(s.trim()).setScale(2, RoundingMode.HALF_UP);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String abs(String base, String path) {
        if (path.isEmpty() || path.startsWith("http")) {
            return path;
        }
        StringBuilder url = new StringBuilder(base);
        for (String segment : path.split("/")) {
            url.append(url.length() > base.length() ? "/" : "").append(enc(segment));
        }
        return url.toString();
    }

    private static JsonObject answer(String code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", data == null ? new JsonObject() : data);
        return o;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One more URL decoding; the app encodes "name" itself before the form encodes it again. */
    private static String dec(String s) {
        try {
            return s == null ? "" : URLDecoder.decode(s, "UTF-8");
        } catch (IOException | IllegalArgumentException e) {
            return s;
        }
    }

    private byte[] json(JsonObject o) {
        return gson.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    private byte[] png(String text, int w, int h, boolean noise) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xa0a0a0 | text.hashCode() & 0xffffff));
        g.fillRect(0, 0, w, h);
        for (int i = 0; noise && i < 6; i++) {
            g.setColor(new Color(random.nextInt(0xffffff)));
            g.drawLine(random.nextInt(w), random.nextInt(h), random.nextInt(w), random.nextInt(h));
        }
        int size = noise ? h * 2 / 3 : 22;
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size));
        String[] lines = text.split("\n");
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], 8, (noise ? h - size / 2 : h / 2) + (i * 2 - lines.length + 1) * size * 3 / 5 + size / 3);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> p) {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(dec(pair.substring(0, eq)), dec(pair.substring(eq + 1)));
            }
        }
    }

    /** Text parts go to p, file parts (those with a filename) to up. */
    private static void parseMultipart(byte[] body, String type, Map<String, String> p, Map<String, byte[]> up) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
            if (!name.find()) {
                continue;
            }
            byte[] content = part.substring(h + 4, Math.max(h + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, h).contains("filename=")) {
                if (content.length > 0) {
                    up.put(name.group(1), content);
                }
            } else {
                p.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
