/* Stand-in for the game's server (not rebuilt, a plain stand-in that lets the project's code run): the routes, whose
   answers are computed from each request and from the accounts and orders kept in memory. */
package standin.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

final class GameRoutes {

    /** Routes under /v4/. */
    static final Set<String> SDK_ROUTES = Set.of("p/guest/login", "p/gmail/loginX", "p/facebook/loginX",
            "p/common/getPIConfig", "proute/getBanana", "report/commonReportZ", "report/clientReportV2", "report/commonX",
            "report/cliectPReport", "micro/announcement/change/tips", "uroute/sdk/p1u9Inits", "uroute/pushReport",
            "uroute/report/reportDevicetoken", "uroute/modifyUserInfo", "uroute/cancellation/tips");
    /** Routes without /v4: the pay callback URL this server hands out, and the game's URL. */
    static final Set<String> PLAIN_ROUTES = Set.of("pcb/googlePlay/verify", "game/echo", "game/login/echo");
    /** Routes that must be keyed with the user's signKey. */
    static final Set<String> USER_KEY_ROUTES = Set.of("uroute/modifyUserInfo");

    private static final String SIGN_KEY = "YOUR_SIGN_KEY";
    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final int PLAT_GUEST = 0;
    private static final int PLAT_GMAIL = 1;
    private static final int PLAT_FACEBOOK = 2;

    private static final class Account {
        String userId, username, password, nickName, accountName, icon = "", iconUrl = "", pushToken = "", priCode;
        String token, key, signKey, time;
        int platType;
    }

    private static final class Order {
        String serialNum, userId, productId, cfgId, originP, subscribe, token;
        boolean delivered;
    }

    private final int httpsPort;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> byName = new HashMap<>();
    /** "gmail:"+sub or "fb:"+id → userId */
    private final Map<String, String> identities = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private long nextUserId = 100001;
    private long nextOrder = 1;
    private volatile String protocolVersion = "1";

    GameRoutes(int httpsPort) {
        this.httpsPort = httpsPort;
    }

    void setProtocolVersion(String version) {
        protocolVersion = version;
    }

    synchronized String signKeyOf(String userId) {
        Account a = userId == null ? null : accounts.get(userId);
        return a == null ? null : a.signKey;
    }

    /** The signKey, encTime and userId inside a user-key body must be those of the account. */
    synchronized boolean userKeyMatches(String userId, Map<String, String> form) {
        Account a = userId == null ? null : accounts.get(userId);
        return a != null && a.signKey != null && a.signKey.equals(form.get("signKey"))
                && a.time.equals(form.get("encTime")) && userId.equals(form.get("userId"));
    }

    synchronized JSONObject answer(String route, Map<String, String> form) {
        switch (route) {
            case "p/guest/login":
                return guestLogin(form);
            case "p/gmail/loginX":
                return gmailLogin(form);
            case "p/facebook/loginX":
                return facebookLogin(form);
            case "p/common/getPIConfig":
                return piConfig(form);
            case "proute/getBanana":
                return makeOrder(form);
            case "pcb/googlePlay/verify":
                return verify(form);
            case "micro/announcement/change/tips":
                return agreement(form);
            case "uroute/sdk/p1u9Inits":
                return statisticInits(form);
            case "uroute/report/reportDevicetoken":
                return deviceToken(form);
            case "uroute/modifyUserInfo":
                return modifyUserInfo(form);
            case "uroute/cancellation/tips":
                return cancellationTips(form);
            case "game/echo":
            case "game/login/echo":
                return json("ret", 1, "data", new JSONObject(form), "path", "/" + route);
            case "uroute/pushReport":
                return json("ret", 1, "msg", "success");
            case "report/commonReportZ":
            case "report/clientReportV2":
            case "report/commonX":
            case "report/cliectPReport":
                String bills = form.get("zgBills");
                return json("ret", 1, "count", bills == null || bills.isEmpty() ? 1 : bills.split("@@@").length);
            default:
                throw new IllegalArgumentException("no answer for route " + route);
        }
    }

    // ---- accounts

    private JSONObject guestLogin(Map<String, String> form) {
        StringBuilder signed = new StringBuilder();
        for (String name : new String[]{"username", "pwd", "guest", "platId", "expireTime"}) {
            if (form.containsKey(name)) {
                signed.append(form.get(name)).append('.');
            }
        }
        signed.append(SIGN_KEY);
        if (!md5(md5(signed.toString())).equalsIgnoreCase(String.valueOf(form.get("sign")))) {
            return error(5002, "签名错误");
        }
        if (toLong(form.get("expireTime")) < now()) {
            return error(5002, "请求已过期");
        }
        if ("1".equals(form.get("guest"))) {
            Account a = create("G", null, PLAT_GUEST);
            return login(a, 1);
        }
        if ("2".equals(form.get("guest"))) {
            Account a = byName.get(form.get("username"));
            if (a == null || !a.password.equals(form.get("pwd"))) {
                return error(5003, "账号或密码错误");
            }
            return login(a, 0);
        }
        return error(5003, "未知的登录方式");
    }

    private JSONObject gmailLogin(Map<String, String> form) {
        JSONObject token;
        try {
            token = new JSONObject(new String(Base64.getUrlDecoder().decode(String.valueOf(form.get("thirdToken"))),
                    StandardCharsets.UTF_8));
        } catch (IllegalArgumentException | JSONException e) {
            return error(5004, "Google 凭证无效");
        }
        String sub = token.optString("sub");
        if (sub.isEmpty()) {
            return error(5004, "Google 凭证无效");
        }
        String email = token.optString("email");
        String nick = email.contains("@") ? email.substring(0, email.indexOf('@')) : email;
        return thirdLogin(form, "gmail:" + sub, "GM", nick, "", email, PLAT_GMAIL);
    }

    private JSONObject facebookLogin(Map<String, String> form) {
        String id = form.get("thirdUserId");
        if (id == null || id.isEmpty()) {
            return error(5004, "Facebook 用户无效");
        }
        return thirdLogin(form, "fb:" + id, "FB", given(form.get("fbNickName")), given(form.get("headUrl")), null,
                PLAT_FACEBOOK);
    }

    /** A third-party login (account linked to the identity, made on first use), or with action=bind a link to the logged-in user. */
    private JSONObject thirdLogin(Map<String, String> form, String identity, String prefix, String nick, String iconUrl,
                                  String accountName, int platType) {
        String owner = identities.get(identity);
        if ("bind".equals(form.get("action"))) {
            Account a = accounts.get(form.get("userId"));
            if (a == null) {
                return error(1011, "用户未登录");
            }
            if (owner != null && !owner.equals(a.userId)) {
                return error(1405, "该第三方账号已绑定其他用户");
            }
            identities.put(identity, a.userId);
            JSONObject answer = a.signKey == null ? login(a, 0) : user(a, 0);
            return put(put(answer, "bindType", identity.substring(0, identity.indexOf(':'))), "thirdId",
                    identity.substring(identity.indexOf(':') + 1));
        }
        if (owner != null) {
            return login(accounts.get(owner), 0);
        }
        Account a = create(prefix, nick, platType);
        a.iconUrl = iconUrl == null ? "" : iconUrl;
        if (accountName != null && !accountName.isEmpty()) {
            a.accountName = accountName;
        }
        identities.put(identity, a.userId);
        return login(a, 1);
    }

    private Account create(String prefix, String nick, int platType) {
        Account a = new Account();
        a.userId = String.valueOf(nextUserId++);
        a.username = prefix + a.userId;
        a.password = randomText(12);
        // The account's authorize code, shown to the user to authorise the account elsewhere.
        a.priCode = randomText(8).toUpperCase();
        a.nickName = nick == null || nick.isEmpty() ? "玩家" + a.userId : nick;
        a.accountName = a.username;
        a.platType = platType;
        accounts.put(a.userId, a);
        byName.put(a.username, a);
        return a;
    }

    /** A new session: login time, token, key and signKey. */
    private JSONObject login(Account a, int regStatus) {
        a.time = String.valueOf(now());
        a.token = randomText(32);
        a.key = randomText(16);
        a.signKey = randomText(16);
        return user(a, regStatus);
    }

    private JSONObject user(Account a, int regStatus) {
        return json("ret", 1, "msg", "success", "userId", a.userId, "username", a.username, "password", a.password,
                "nickName", a.nickName, "accountName", a.accountName, "icon", a.icon, "iconUrl", a.iconUrl,
                "token", a.token, "time", a.time, "key", a.key, "signkey", a.signKey,
                "expireTime", String.valueOf(toLong(a.time) + 7 * 24 * 3600), "regStatus", regStatus,
                "platType", a.platType, "pushToken", a.pushToken, "priCode", a.priCode);
    }

    private JSONObject modifyUserInfo(Map<String, String> form) {
        Account a = accounts.get(form.get("userId"));
        JSONObject wanted;
        try {
            wanted = new JSONObject(String.valueOf(form.get("modiStr")));
        } catch (JSONException e) {
            return error(0, "修改内容不是 JSON");
        }
        JSONObject changed = new JSONObject();
        String nick = wanted.optString("nickName");
        if (!nick.isEmpty()) {
            a.nickName = nick;
            put(changed, "nickName", nick);
        }
        if (wanted.has("icon")) {
            a.icon = wanted.optString("icon");
            put(changed, "icon", a.icon);
        }
        if (wanted.has("iconUrl")) {
            a.iconUrl = wanted.optString("iconUrl");
            put(changed, "iconUrl", a.iconUrl);
        }
        if (changed.length() == 0) {
            return error(0, "没有可修改的内容");
        }
        return json("ret", 1, "msg", "修改成功", "data", changed);
    }

    private JSONObject cancellationTips(Map<String, String> form) {
        Account a = accounts.get(form.get("userId"));
        if (a == null) {
            return error(0, "用户不存在");
        }
        String content = "您正在申请注销账号（用户ID：" + a.userId + "，账号：" + a.username + "）。注销后，该账号的角色、"
                + "充值记录和绑定的第三方账号将被永久删除，无法恢复，也不能再用它登录。";
        return json("ret", 1, "data", json("title", "账号注销须知", "content", content,
                "url", "https://127.0.0.1:" + httpsPort + "/v4/micro/cancellation/notice?userId=" + a.userId));
    }

    private JSONObject deviceToken(Map<String, String> form) {
        Account a = accounts.get(form.get("userId"));
        if (a == null) {
            return error(0, "用户未登录");
        }
        a.pushToken = String.valueOf(form.get("pushDeviceToken"));
        return json("ret", 1, "msg", "success");
    }

    // ---- pay

    private JSONObject makeOrder(Map<String, String> form) {
        Account a = accounts.get(form.get("userId"));
        if (a == null) {
            return error(1011, "用户未登录");
        }
        String item = given(form.get("itemId"));
        if (item.isEmpty()) {
            item = given(form.get("goodsid"));
        }
        if (item.isEmpty()) {
            return error(1012, "缺少商品ID");
        }
        int pType = 859;
        String supportType = given(form.get("supportType"));
        if (!supportType.isEmpty()) {
            try {
                pType = Integer.parseInt(supportType.split("\\.")[0]);
            } catch (NumberFormatException ignored) {
            }
        }
        Order o = new Order();
        o.serialNum = "SN" + (1000000 + nextOrder++);
        o.userId = a.userId;
        o.productId = item;
        o.cfgId = pType + "_" + item;
        o.originP = given(form.get("numeral"));
        String sub = given(form.get("subscribe"));
        o.subscribe = "1".equals(sub) || "true".equalsIgnoreCase(sub) ? "1" : "0";
        orders.put(o.serialNum, o);
        return json("ret", 1, "msg", "success", "serialNum", o.serialNum, "pType", pType, "productId", o.productId,
                "cfgId", o.cfgId, "originP", o.originP, "subscribe", o.subscribe,
                "cbUrl", "https://127.0.0.1:" + httpsPort + "/pcb/googlePlay/verify");
    }

    private JSONObject verify(Map<String, String> form) {
        Order o = orders.get(form.get("serialNum"));
        if (o == null) {
            return verifyFailed("订单不存在");
        }
        String data = given(form.get("purchaseData"));
        JSONObject purchase;
        try {
            purchase = new JSONObject(data);
        } catch (JSONException e) {
            return verifyFailed("purchaseData 不是 JSON");
        }
        String productId = purchase.optString("productId");
        JSONArray productIds = purchase.optJSONArray("productIds");
        if (productId.isEmpty() && productIds != null) {
            productId = productIds.optString(0);
        }
        if (!o.productId.equals(productId)) {
            return verifyFailed("商品与订单不符");
        }
        String token = given(form.get("token"));
        if (token.isEmpty() || !token.equals(purchase.optString("purchaseToken"))) {
            return verifyFailed("purchaseToken 不符");
        }
        String signature;
        try {
            signature = Base64.getEncoder().encodeToString(
                    MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        if (!signature.equals(form.get("dataSignature"))) {
            return verifyFailed("签名校验失败");
        }
        if (o.delivered) {
            return token.equals(o.token)
                    ? json("ret", "1", "status", "success", "purchaseState", "4", "serialNum", o.serialNum)
                    : verifyFailed("订单已用其他购买发货");
        }
        o.delivered = true;
        o.token = token;
        return json("ret", "1", "status", "success", "purchaseState", "0", "serialNum", o.serialNum,
                "orderId", purchase.optString("orderId"));
    }

    private static JSONObject verifyFailed(String why) {
        return json("ret", "", "status", "fail", "msg", why);
    }

    // ---- configuration

    private static JSONObject piConfig(Map<String, String> form) {
        String p = given(form.get("p"));
        Object pValue = p;
        try {
            pValue = Integer.parseInt(p);
        } catch (NumberFormatException ignored) {
        }
        JSONObject answer = json("ret", 1, "p", pValue, "supportType", given(form.get("supportType")));
        if ("913".equals(p)) {
            put(answer, "permissions", "public_profile,user_friends");
        }
        return answer;
    }

    private JSONObject agreement(Map<String, String> form) {
        String current = protocolVersion;
        JSONObject data = json("protocolInfo", current);
        if (!current.equals(given(form.get("protocolInfo")))) {
            put(data, "notice", json("title", "用户协议与隐私政策更新",
                    "content", "我们更新了《用户协议》和《隐私政策》（版本 " + current + "）。\\n请阅读并同意后继续使用。",
                    "rejectBtn", "不同意", "agreeBtn", "同意"));
        }
        return json("ret", 1, "data", data);
    }

    private static JSONObject statisticInits(Map<String, String> form) {
        JSONArray types;
        try {
            types = new JSONArray(String.valueOf(form.get("types")));
        } catch (JSONException e) {
            return error(0, "types 不是 JSON 数组");
        }
        JSONObject data = new JSONObject();
        for (int i = 0; i < types.length(); i++) {
            put(data, types.optString(i), json("type", types.optString(i)));
        }
        return json("ret", 1, "data", data);
    }

    // ---- helpers

    private static JSONObject error(int ret, String msg) {
        return json("ret", ret, "msg", msg);
    }

    private static JSONObject json(Object... namesAndValues) {
        JSONObject object = new JSONObject();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            put(object, (String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return object;
    }

    private static JSONObject put(JSONObject object, String name, Object value) {
        try {
            object.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return object;
    }

    /** The value, or "" for null and the text "null" (what the client sends for a missing profile). */
    private static String given(String value) {
        return value == null || "null".equals(value) ? "" : value;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static long toLong(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private String randomText(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(LETTERS.charAt(random.nextInt(LETTERS.length())));
        }
        return sb.toString();
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
