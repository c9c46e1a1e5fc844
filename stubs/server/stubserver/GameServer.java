// Stand-in for the channel's game server (test side only), the server that the game SDK
// (com.pelmevo.gamesdk, GameApi) talks to at JJYX_PLUGIN_ServerURL. It keeps accounts, sub-accounts,
// verification codes, orders, vouchers, wallets, notices and welfare cards in memory, and answers
// {"code","message","result"} (code 0 = success) computed from each request; the signed-in account
// comes from the uid field and the token header that every request carries. It prints each code it
// "sends", and serves the small pages the SDK's web views open (agreements, welfare centre, notice,
// customer service, web pay page).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class GameServer extends StubServer {

    /** The key of the client's one-argument CryptoUtils.encrypt (change-password fields). */
    private static final String SDK_KEY = "pelmevo.gamesdk";
    private static final long CODE_LIFE = 5 * 60 * 1000L;
    private static final int PAGE_SIZE = 10;
    /** payid, name, note, hide, orientation */
    private static final String[][] PAY_METHODS = {{"card", "信用卡", "Visa / MasterCard", "0", "1"}, {"atm", "ATM轉賬", "轉賬後自動到賬", "1", "0"}};
    private static final String[][] COUNTRIES = {{"886", "+886", "台灣"}, {"852", "+852", "香港"}, {"853", "+853", "澳門"}, {"86", "+86", "中國大陸"}};

    /** The pay setting that the init answer carries; a test may change it before init. */
    public volatile int isggpay = 0;

    private final String appId;
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new Gson();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    /** type:target -> {code, expiry} */
    private final Map<String, String[]> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    /** mobile -> the country code (lang_code) its last SMS code went out with */
    private final Map<String, String> lastCountryCodes = new HashMap<>();
    private final Map<String, Long> authCodes = new HashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Integer> requests = new HashMap<>();
    private int nextUid = 100001;
    private int nextVoucher = 1;
    /** The request being answered, and http://host:port of it for the URLs in answers. */
    private HttpExchange exchange;
    private String base;

    /** type: 0 guest, 1 account (username, or e-mail, or Facebook/Google/LINE), 2 phone-registered, 3 account with a phone bound. */
    private static class Account {
        String uid, username, passwd, token, secrect, mobile, email, openid, lastDailyCard;
        int type, fcm, unreadNotices = 1, unreadReplies, claimedSingle, claimedSum;
        long wallet, paidTotal;
        int paidOrders;
        final List<Sub> suser = new ArrayList<>();
        final List<Voucher> vouchers = new ArrayList<>();
        final List<String> questions = new ArrayList<>();
        Map<String, String> role;
    }

    private static class Sub {
        String suid, sname;
        int status = 1;
    }

    private static class Voucher {
        String voucherid, desc;
        double money;
        transient boolean used;
    }

    private static class Order {
        String orderid, uid, cporder, itemId, itemName, payName, purchaseToken;
        long amount, walletUsed, due;
        Date ctime = new Date();
        List<Voucher> vouchers = new ArrayList<>();
        boolean paid;
    }

    private interface Api {
        Object answer(Map<String, String> form) throws Exception;
    }

    private interface UserApi {
        Object answer(Account account, Map<String, String> form) throws Exception;
    }

    public GameServer(int port, String appId) throws Exception {
        super(port);
        this.appId = appId;
        api("/scada/active", this::init);
        api("/common/appTip", f -> content("用戶協議", "<p>歡迎進入遊戲。繼續即表示您同意<a href=\"" + base + "/welcome/mwebterms\">《服務條款》</a>、"
                + "<a href=\"" + base + "/welcome/mprivacy\">《隱私協議》</a>及<a href=\"" + base + "/welcome/mrefundterms\">《退款政策》</a>。</p>"));
        api("/common/userDesc", f -> content("小號說明", "一個賬號可建立多個小號，每個小號的遊戲進度獨立。\\n禁號中或出售中的小號不能進入遊戲。"));
        api("/oauth2/visitorReg", this::guestRegister);
        api("/oauth2/accountReg", this::accountRegister);
        api("/oauth2/refresh_token", this::refreshToken);
        api("/oauth2/sendReq", f -> {
            String code = hex(8);
            authCodes.put(code, System.currentTimeMillis() + CODE_LIFE);
            return ok(map("code", code));
        });
        api("/oauth2/login", this::passwordLogin);
        api("/oauth2/mobile_login", this::mobileLogin);
        api("/open/oauth/facebookLogin", f -> openLogin("facebook", f, "openid", "openToken"));
        api("/open/oauth/googleLogin", f -> openLogin("google", f, "openid", "openToken"));
        api("/open/line/linelogin", f -> openLogin("line", f, "sub", "accesstoken"));
        api("/oauth2/new_mobileReg", this::mobileRegister);
        api("/oauth2/emailReg", this::emailRegister);
        api("/code/sendcode", this::sendSmsCode);
        api("/ecode/sendCode", this::sendEmailCode);
        api("/user/eret", f -> resetPassword(f, "email", find(a -> same(a.email, f.get("email")))));
        api("/user/mret", f -> resetPassword(f, "mobile", find(a -> same(a.mobile, f.get("mobile")))));
        userApi("/user/floatMsg", (a, f) -> ok(map("sum_card_num", sumCards(a), "day_car_num", dayCards(a), "single_card_num",
                a.paidOrders - a.claimedSingle, "complain_num", a.unreadReplies, "msg_num", a.unreadNotices)));
        userApi("/oauth2/login_show_menu", (a, f) -> ok(map("tipNum", sumCards(a) + dayCards(a) + a.paidOrders - a.claimedSingle,
                "tipTitle", "福利中心", "tipPath", base + "/user/gift")));
        userApi("/scada/gameDatav2", this::reportRole);
        // The SDK clears its session as the logout goes out, so the account is named by its uid.
        api("/oauth2/logout", f -> {
            Account a = accounts.get(f.get("uid"));
            if (a == null) {
                return fail("賬號不存在");
            }
            a.token = null;
            return ok(null);
        });
        userApi("/user/mod", this::changePassword);
        userApi("/oauth2/accountBind", this::accountBind);
        userApi("/oauth2/emailBind", this::emailBind);
        userApi("/oauth2/mobileBind", this::mobileBind);
        userApi("/oauth2/mobileUnbind", this::mobileUnbind);
        userApi("/user/actCannel", this::deleteAccount);
        userApi("/user/verification", this::verify);
        userApi("/user/userCenter", (a, f) -> ok(map("mobile", a.mobile, "email", a.email,
                "service", Arrays.asList(map("name", "客服電話", "content", "0800-000-123"), map("name", "LINE客服", "content", "@gameservice")),
                "menuItem", Arrays.asList(map("title", "福利中心", "url", base + "/user/gift")))));
        userApi("/oauth2/addSacount", this::addSubAccount);
        userApi("/payment/create", this::createOrder);
        userApi("/payment/pay", this::submitOrder);
        userApi("/payment/orderQuery", (a, f) -> {
            Order o = orders.get(f.get("orderid"));
            return o == null || !o.uid.equals(a.uid) ? fail("訂單不存在") : o.paid ? ok(o.orderid) : fail("訂單未支付");
        });
        userApi("/payment/myOrder", this::payRecords);
        userApi("/payaction/Googlepayrecv/index", this::googlePay);
        // pages
        web("/welcome/mwebterms", f -> page("服務條款", "<p>使用本遊戲即表示您同意遵守遊戲規則，不得利用外掛或漏洞。</p>"));
        web("/welcome/mprivacy", f -> page("隱私協議", "<p>我們只收集提供服務所需的賬號與裝置資訊，不會向第三方出售。</p>"));
        web("/welcome/mrefundterms", f -> page("退款政策", "<p>已到賬的虛擬商品不予退款；重複扣款請聯繫客服處理。</p>"));
        web("/user/gift", this::giftPage);
        web("/user/notice", this::noticePage);
        web("/Common/service", this::servicePage);
        web("/payment/h5pay", this::payPage);
        web("/payment/return", f -> page("儲值", "<p>正在返回遊戲…</p>"));
        // One context for all: the path is matched whole, with repeated slashes merged as web servers
        // do (the SDK asks for serverUrl + "/common/appTip", and the shipped serverUrl ends in "/").
        super.route("/", (form, exchange) -> {
            begin(exchange);
            String path = exchange.getRequestURI().toString().split("\\?")[0].replaceAll("/+", "/");
            requests.merge(path, 1, Integer::sum);
            Route route = routes.get(path);
            if (route == null) {
                throw new FileNotFoundException(exchange.getRequestURI().toString());
            }
            return route.answer(form, exchange);
        });
    }

    @Override
    protected void route(String path, Route route) {
        routes.put(path, route);
    }

    // ---- test-facing ----

    /** How many requests that path has had. */
    public synchronized int requests(String path) {
        return requests.getOrDefault(path, 0);
    }

    /** The last verification code "sent" to that phone number or e-mail, or null. */
    public synchronized String lastCode(String target) {
        return lastCodes.get(target);
    }

    /** The country code (lang_code) the last SMS code to that phone number went out with, or null. */
    public synchronized String lastCountryCode(String mobile) {
        return lastCountryCodes.get(mobile);
    }

    /** Pays a submitted order as its web pay page's confirm button does; true when it is paid. */
    public synchronized boolean payOrder(String orderid) {
        Order o = orders.get(orderid);
        return o != null && (o.paid || o.payName != null && markPaid(o) == null);
    }

    /** Sets a sub-account's status: 0 banned, 1 playable, 2 on sale. */
    public synchronized void setSubAccountStatus(String suid, int status) {
        for (Account a : accounts.values()) {
            for (Sub s : a.suser) {
                if (s.suid.equals(suid)) {
                    s.status = status;
                }
            }
        }
    }

    /** Adds money (hundredths) to an account's wallet. */
    public synchronized void addWallet(String uid, long hundredths) {
        accounts.get(uid).wallet += hundredths;
    }

    // ---- plumbing ----

    private void begin(HttpExchange exchange) {
        this.exchange = exchange;
        base = "http://" + exchange.getRequestHeaders().getFirst("Host");
    }

    private void api(String path, Api api) {
        route(path, (form, exchange) -> appId.equals(form.get("appid")) ? api.answer(form) : fail("appid錯誤"));
    }

    private void userApi(String path, UserApi api) {
        api(path, form -> {
            Account a = session(form);
            return a == null ? fail(2, "登入已失效，請重新登入") : api.answer(a, form);
        });
    }

    private void web(String path, Api page) {
        route(path, (form, exchange) -> page.answer(form));
    }

    /** The account named by the uid field whose token the token header carries (and owning the suid field). */
    private Account session(Map<String, String> form) {
        Account a = accounts.get(form.get("uid"));
        String token = exchange.getRequestHeaders().getFirst("token");
        if (a == null || a.token == null || !a.token.equals(token)) {
            return null;
        }
        String suid = form.get("suid");
        return suid == null || a.suser.stream().anyMatch(s -> s.suid.equals(suid)) ? a : null;
    }

    /** The account a web page is opened for, by its token header (or token query field). */
    private Account pageUser(Map<String, String> form) {
        String token = exchange.getRequestHeaders().getFirst("token");
        String t = token != null ? token : form.get("token");
        return t == null ? null : find(a -> t.equals(a.token));
    }

    private static Map<String, Object> ok(Object result) {
        return result(0, "成功", result);
    }

    private static Map<String, Object> fail(String message) {
        return fail(1, message);
    }

    private static Map<String, Object> fail(int code, String message) {
        return result(code, message, null);
    }

    private static Map<String, Object> result(int code, String message, Object result) {
        return map("code", code, "message", message, "result", result);
    }

    /** A bare {"name","content"} answer (agreement, sub-account explanation). */
    private static Map<String, Object> content(String name, String content) {
        return map("name", name, "content", content);
    }

    private Account find(Predicate<Account> test) {
        for (Account a : accounts.values()) {
            if (test.test(a)) {
                return a;
            }
        }
        return null;
    }

    private static boolean same(String value, String field) {
        return value != null && field != null && value.equals(field.trim());
    }

    private Account create(int type, String username, String passwd) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.type = type;
        a.username = username;
        a.passwd = passwd;
        Sub sub = new Sub();
        sub.suid = a.uid + "_1";
        sub.sname = "小號1";
        a.suser.add(sub);
        Voucher v = new Voucher();
        v.voucherid = "V" + nextVoucher++;
        v.money = 5;
        v.desc = "新手代金券，可抵5點數";
        a.vouchers.add(v);
        accounts.put(a.uid, a);
        return a;
    }

    /** Signs the account in afresh: new token and secrect. */
    private Map<String, Object> login(Account a, String plainPasswd) throws Exception {
        a.token = hex(16);
        a.secrect = hex(8);
        return loginBean(a, plainPasswd);
    }

    /** LoginBean {user: User JSON encrypted with secrect, secrect, opennews}. */
    private Map<String, Object> loginBean(Account a, String plainPasswd) throws Exception {
        Map<String, Object> user = map("uid", a.uid, "token", a.token, "type", a.type, "fcm", a.fcm, "username", a.username, "suser", a.suser);
        if (plainPasswd != null) {
            user.put("passwd", plainPasswd);
        }
        return ok(map("user", encrypt(gson.toJson(user), a.secrect), "secrect", a.secrect,
                "opennews", a.unreadNotices > 0 ? base + "/user/notice" : ""));
    }

    private boolean useCode(String type, String target, String code) {
        String[] sent = codes.get(type + ":" + target);
        if (sent == null || code == null || !sent[0].equals(code.trim()) || Long.parseLong(sent[1]) < System.currentTimeMillis()) {
            return false;
        }
        codes.remove(type + ":" + target);
        return true;
    }

    private Map<String, Object> sendCode(String type, String target) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(type + ":" + target, new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_LIFE)});
        lastCodes.put(target, code);
        System.out.println("[GameServer] 驗證碼 " + code + " 已發送至 " + target + " (" + type + ")");
        return result(0, "驗證碼已發送", null);
    }

    // ---- accounts ----

    private Object init(Map<String, String> f) {
        List<Map<String, Object>> countries = new ArrayList<>();
        for (String[] c : COUNTRIES) {
            countries.add(map("code", c[0], "name", c[1], "desc", c[2]));
        }
        return ok(map("packageType", parseLong(f.get("packageType")) == 1 ? 1 : 0, "opensuser", 1, "gifturl", base + "/user/gift",
                "countryCode", countries, "enableOnlineService", 1, "tplType", 1));
    }

    private Object guestRegister(Map<String, String> f) throws Exception {
        String passwd = hex(4);
        return login(create(0, "guest" + nextUid, sha256(passwd)), passwd);
    }

    private Object accountRegister(Map<String, String> f) throws Exception {
        String username = f.get("username");
        if (empty(username) || empty(f.get("passwd"))) {
            return fail("賬號或密碼不能為空");
        }
        if (find(a -> username.equals(a.username)) != null) {
            return fail("該賬號已存在");
        }
        return login(create(1, username, f.get("passwd")), null);
    }

    private Object refreshToken(Map<String, String> f) throws Exception {
        Account a = accounts.get(f.get("uid"));
        if (a == null) {
            return fail("賬號不存在");
        }
        return a.token != null && a.token.equals(f.get("token")) ? login(a, null) : fail(2, "登入已過期，請重新登入");
    }

    private boolean useAuthCode(String code) {
        Long expiry = code == null ? null : authCodes.remove(code);
        return expiry != null && expiry > System.currentTimeMillis();
    }

    private Object passwordLogin(Map<String, String> f) throws Exception {
        if (!useAuthCode(f.get("authcode"))) {
            return fail("請求已過期，請重試");
        }
        String name = f.get("username");
        Account a = find(x -> same(x.username, name) || same(x.mobile, name) || same(x.email, name));
        if (a == null) {
            return fail("賬號不存在");
        }
        return a.passwd != null && a.passwd.equals(f.get("passwd")) ? login(a, null) : fail("密碼錯誤");
    }

    private Object mobileLogin(Map<String, String> f) throws Exception {
        if (!useAuthCode(f.get("authcode"))) {
            return fail("請求已過期，請重試");
        }
        Account a = find(x -> same(x.mobile, f.get("mobile")));
        if (a == null) {
            return fail("該手機號未註冊");
        }
        return useCode("login", a.mobile, f.get("code")) ? login(a, null) : fail("驗證碼錯誤或已過期");
    }

    /** Facebook, Google and LINE: the account is found or made from the provider's user id. */
    private Object openLogin(String provider, Map<String, String> f, String idKey, String tokenKey) throws Exception {
        JsonObject data;
        try {
            data = JsonParser.parseString(f.get("data")).getAsJsonObject();
        } catch (Exception e) {
            return fail("data格式錯誤");
        }
        String id = data.has(idKey) ? data.get(idKey).getAsString() : "";
        if (empty(id) || !data.has(tokenKey) || empty(data.get(tokenKey).getAsString())) {
            return fail("授權信息不完整");
        }
        String openid = provider + ":" + id;
        Account a = find(x -> openid.equals(x.openid));
        if (a == null) {
            a = create(1, provider + "_" + id, null);
            a.openid = openid;
        }
        return login(a, null);
    }

    private Object mobileRegister(Map<String, String> f) throws Exception {
        String mobile = f.get("mobile") == null ? "" : f.get("mobile").trim();
        if (find(a -> same(a.mobile, mobile) || same(a.username, mobile)) != null) {
            return fail("該手機號已註冊");
        }
        if (!useCode("reg", mobile, f.get("code"))) {
            return fail("驗證碼錯誤或已過期");
        }
        Account a = create(2, mobile, f.get("passwd"));
        a.mobile = mobile;
        return login(a, null);
    }

    private Object emailRegister(Map<String, String> f) throws Exception {
        String email = f.get("email") == null ? "" : f.get("email").trim();
        if (find(a -> same(a.email, email) || same(a.username, email)) != null) {
            return fail("該郵箱已註冊");
        }
        if (!useCode("reg", email, f.get("code"))) {
            return fail("驗證碼錯誤或已過期");
        }
        Account a = create(1, email, f.get("passwd"));
        a.email = email;
        return login(a, null);
    }

    /** type: reg, login, ret (anyone); bind, unbind, cancel (the signed-in account). */
    private Object sendSmsCode(Map<String, String> f) {
        String mobile = f.get("mobile") == null ? "" : f.get("mobile").trim();
        String type = String.valueOf(f.get("type"));
        if (mobile.isEmpty()) {
            return fail("請輸入手機號碼");
        }
        Account owner = find(a -> mobile.equals(a.mobile));
        String refusal = checkTarget(type, owner, mobile, "手機號", f);
        if (refusal != null) {
            return fail(refusal);
        }
        lastCountryCodes.put(mobile, f.get("lang_code"));
        return sendCode(type, mobile);
    }

    private Object sendEmailCode(Map<String, String> f) {
        String email = f.get("email") == null ? "" : f.get("email").trim();
        String type = String.valueOf(f.get("type"));
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return fail("郵箱格式錯誤");
        }
        Account owner = find(a -> email.equals(a.email));
        String refusal = type.equals("unbind") || type.equals("cancel") || type.equals("login") ? "驗證碼類型錯誤"
                : checkTarget(type, owner, email, "郵箱", f);
        return refusal != null ? fail(refusal) : sendCode(type, email);
    }

    /** Why a code of that type may not go to that phone or e-mail, or null. */
    private String checkTarget(String type, Account owner, String target, String what, Map<String, String> f) {
        switch (type) {
            case "reg":
                return owner != null ? "該" + what + "已註冊" : null;
            case "login":
            case "ret":
                return owner == null ? "該" + what + "未註冊" : null;
            case "bind":
            case "unbind":
            case "cancel":
                Account me = session(f);
                if (me == null) {
                    return "請先登入";
                }
                if (type.equals("bind")) {
                    return owner != null ? "該" + what + "已被綁定" : null;
                }
                return owner != me ? what + "與賬號綁定的不一致" : null;
            default:
                return "驗證碼類型錯誤";
        }
    }

    private Object resetPassword(Map<String, String> f, String field, Account a) {
        if (a == null) {
            return fail(("email".equals(field) ? "該郵箱" : "該手機號") + "未註冊");
        }
        if (!useCode("ret", "email".equals(field) ? a.email : a.mobile, f.get("code"))) {
            return fail("驗證碼錯誤或已過期");
        }
        a.passwd = f.get("passwd");
        return result(0, "重置成功", null);
    }

    private Object changePassword(Account a, Map<String, String> f) throws Exception {
        String oldpw = decrypt(f.get("oldpw"), SDK_KEY);
        String newpw = decrypt(f.get("newpw"), SDK_KEY);
        if (!"mod".equals(f.get("type")) || oldpw == null || newpw == null) {
            return fail("參數錯誤");
        }
        if (a.passwd == null || !a.passwd.equals(sha256(oldpw))) {
            return fail("舊密碼錯誤");
        }
        a.passwd = sha256(newpw);
        return loginBean(a, null);
    }

    /** Gives a guest (0) or phone (2) account a username and password. */
    private Object accountBind(Account a, Map<String, String> f) throws Exception {
        String username = f.get("username");
        if (a.type == 1 || a.type == 3) {
            return fail("該賬號已綁定");
        }
        if (empty(username) || empty(f.get("passwd"))) {
            return fail("賬號或密碼不能為空");
        }
        if (find(x -> x != a && username.equals(x.username)) != null) {
            return fail("該賬號已存在");
        }
        a.username = username;
        a.passwd = f.get("passwd");
        a.type = a.type == 2 ? 3 : 1;
        return loginBean(a, null);
    }

    private Object emailBind(Account a, Map<String, String> f) throws Exception {
        String email = decrypt(f.get("email"), a.secrect);
        if (email == null) {
            return fail("參數錯誤");
        }
        if (a.email != null) {
            return fail("已綁定郵箱，更換請聯繫客服");
        }
        if (find(x -> email.equals(x.email)) != null) {
            return fail("該郵箱已被綁定");
        }
        if (!useCode("bind", email, f.get("code"))) {
            return fail("驗證碼錯誤或已過期");
        }
        a.email = email;
        return loginBean(a, null);
    }

    private Object mobileBind(Account a, Map<String, String> f) {
        String mobile = decrypt(f.get("mobile"), a.secrect);
        if (mobile == null) {
            return fail("參數錯誤");
        }
        if (a.mobile != null) {
            return fail("已綁定手機");
        }
        if (find(x -> mobile.equals(x.mobile)) != null) {
            return fail("該手機號已被綁定");
        }
        if (!useCode("bind", mobile, f.get("code"))) {
            return fail("驗證碼錯誤或已過期");
        }
        a.mobile = mobile;
        a.type = 3;
        return result(0, "綁定成功", null);
    }

    private Object mobileUnbind(Account a, Map<String, String> f) {
        String mobile = decrypt(f.get("mobile"), a.secrect);
        if (mobile == null || !mobile.equals(a.mobile)) {
            return fail("手機號與賬號綁定的不一致");
        }
        if (a.type == 2) {
            return fail("手機註冊的賬號不能解綁");
        }
        if (!useCode("unbind", mobile, f.get("code"))) {
            return fail("驗證碼錯誤或已過期");
        }
        a.mobile = null;
        a.type = 1;
        return result(0, "解綁成功", null);
    }

    /** An account with a phone needs that phone (encrypted) and a "cancel" code. */
    private Object deleteAccount(Account a, Map<String, String> f) {
        if (a.mobile != null) {
            if (!a.mobile.equals(decrypt(f.get("mobile"), a.secrect))) {
                return fail("手機號與賬號綁定的不一致");
            }
            if (!useCode("cancel", a.mobile, f.get("cancel"))) {
                return fail("驗證碼錯誤或已過期");
            }
        }
        accounts.remove(a.uid);
        return result(0, "註銷成功", null);
    }

    private Object verify(Account a, Map<String, String> f) {
        if (a.fcm > 0) {
            return fail("您已完成實名認證了");
        }
        if (empty(f.get("name"))) {
            return fail("請輸入姓名");
        }
        String id = f.get("idcard") == null ? "" : f.get("idcard").trim().toUpperCase();
        if (!id.matches("\\d{17}[\\dX]|[A-Z][12]\\d{8}")) {
            return fail("身份證號碼格式錯誤");
        }
        a.fcm = 1;
        return result(0, "實名認證成功", null);
    }

    private Object addSubAccount(Account a, Map<String, String> f) {
        String sname = f.get("sname") == null ? "" : f.get("sname").trim();
        if (sname.isEmpty()) {
            return fail("請輸入小號名稱");
        }
        if (a.suser.stream().anyMatch(s -> s.sname.equals(sname))) {
            return fail("小號名稱已存在");
        }
        if (a.suser.size() >= 10) {
            return fail("小號數量已達上限");
        }
        Sub sub = new Sub();
        sub.suid = a.uid + "_" + (a.suser.size() + 1);
        sub.sname = sname;
        a.suser.add(sub);
        return ok(sub);
    }

    private Object reportRole(Account a, Map<String, String> f) {
        if (empty(f.get("sid")) || empty(f.get("role_id"))) {
            return fail("角色信息不完整");
        }
        a.role = new LinkedHashMap<>(f);
        return ok(null);
    }

    // ---- payment ----

    private Object createOrder(Account a, Map<String, String> f) {
        long amount = parseLong(f.get("amount"));
        String cporder = f.get("cporder");
        if (amount <= 0) {
            return fail("金額錯誤");
        }
        if (empty(cporder) || empty(f.get("item_id"))) {
            return fail("訂單信息不完整");
        }
        for (Order o : orders.values()) {
            if (o.uid.equals(a.uid) && o.cporder.equals(cporder)) {
                return fail("訂單號重複");
            }
        }
        Order o = new Order();
        o.orderid = "P" + new SimpleDateFormat("yyyyMMdd").format(o.ctime) + (orders.size() + 1001);
        o.uid = a.uid;
        o.cporder = cporder;
        o.amount = amount;
        o.itemId = f.get("item_id");
        o.itemName = f.get("item_name");
        orders.put(o.orderid, o);
        List<Voucher> usable = new ArrayList<>();
        for (Voucher v : a.vouchers) {
            if (!v.used) {
                usable.add(v);
            }
        }
        List<Map<String, Object>> methods = new ArrayList<>();
        for (String[] m : PAY_METHODS) {
            methods.add(map("name", m[1], "note", m[2], "icon", "", "hide", Integer.parseInt(m[3]),
                    "realamount", String.format("%.2f", amount / 100d), "payid", m[0], "orientation", Integer.parseInt(m[4])));
        }
        return ok(map("orderid", o.orderid, "isggpay", isggpay, "item_id", o.itemId, "item_name", o.itemName, "amount", amount,
                "platmoney", a.wallet, "voucher", map("enabled", usable.isEmpty() ? 0 : 1, "voucherlist", usable), "myPayList", methods));
    }

    /** orderid, cost (voucher total in hundredths), voucher ("_"-joined ids), platmoney (hundredths), payid. */
    private Object submitOrder(Account a, Map<String, String> f) {
        Order o = orders.get(f.get("orderid"));
        if (o == null || !o.uid.equals(a.uid)) {
            return fail("訂單不存在");
        }
        if (o.paid) {
            return fail("訂單已支付");
        }
        String payName = null;
        for (String[] m : PAY_METHODS) {
            payName = m[0].equals(f.get("payid")) ? m[1] : payName;
        }
        if (payName == null) {
            return fail("支付方式錯誤");
        }
        List<Voucher> chosen = new ArrayList<>();
        long voucherMoney = 0;
        for (String id : String.valueOf(f.get("voucher")).split("_")) {
            if (id.isEmpty() || id.equals("null")) {
                continue;
            }
            Voucher v = a.vouchers.stream().filter(x -> x.voucherid.equals(id) && !x.used).findFirst().orElse(null);
            if (v == null || chosen.contains(v)) {
                return fail("代金券不可用");
            }
            chosen.add(v);
            voucherMoney += Math.round(v.money * 100);
        }
        if (Math.round(parseDouble(f.get("cost"))) != voucherMoney) {
            return fail("代金券金額不符");
        }
        long wallet = Math.round(parseDouble(f.get("platmoney")));
        if (wallet < 0 || wallet > a.wallet) {
            return fail("錢包餘額不足");
        }
        o.vouchers = chosen;
        o.walletUsed = Math.min(wallet, Math.max(0, o.amount - voucherMoney));
        o.due = Math.max(0, o.amount - voucherMoney - o.walletUsed);
        o.payName = o.due == 0 ? (chosen.isEmpty() ? "錢包" : "代金券") : payName;
        if (o.due == 0) {
            String refusal = markPaid(o);
            if (refusal != null) {
                return fail(refusal);
            }
        }
        return ok(map("pay", map("url", base + "/payment/h5pay?orderid=" + o.orderid, "callbackurl", base + "/payment/return")));
    }

    /** Takes the order's vouchers and wallet share and marks it paid; the refusal, or null. */
    private String markPaid(Order o) {
        Account a = accounts.get(o.uid);
        if (a == null) {
            return "賬號不存在";
        }
        for (Voucher v : o.vouchers) {
            if (v.used) {
                return "代金券已被使用";
            }
        }
        if (o.walletUsed > a.wallet) {
            return "錢包餘額不足";
        }
        for (Voucher v : o.vouchers) {
            v.used = true;
        }
        a.wallet -= o.walletUsed;
        a.paidTotal += o.amount;
        a.paidOrders++;
        o.paid = true;
        return null;
    }

    /** A Google Play purchase of the order jjyOrderId: the first valid report pays it, later ones confirm it. */
    private Object googlePay(Account a, Map<String, String> f) {
        Order o = orders.get(f.get("jjyOrderId"));
        String token = f.get("purchaseToken");
        if (o == null || !o.uid.equals(a.uid)) {
            return fail("訂單不存在");
        }
        if (empty(token) || !o.itemId.equals(f.get("productId"))) {
            return fail("購買憑證無效");
        }
        if (o.paid) {
            return token.equals(o.purchaseToken) ? ok(o.orderid) : fail("訂單已支付");
        }
        for (Order other : orders.values()) {
            if (token.equals(other.purchaseToken)) {
                return fail("購買憑證已使用");
            }
        }
        o.vouchers = new ArrayList<>();
        o.walletUsed = 0;
        o.due = o.amount;
        o.payName = "Google Play";
        o.purchaseToken = token;
        String refusal = markPaid(o);
        return refusal == null ? ok(o.orderid) : fail(refusal);
    }

    /** One page of paid orders, newest first, optionally of one year and month; total counts them all. */
    private Object payRecords(Account a, Map<String, String> f) {
        String year = f.get("year");
        String month = f.get("month");
        List<Map<String, Object>> rows = new ArrayList<>();
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat ym = new SimpleDateFormat("yyyy-M");
        for (Order o : orders.values()) {
            if (!o.paid || !o.uid.equals(a.uid) || !empty(year) && !ym.format(o.ctime).equals(year + "-" + month)) {
                continue;
            }
            long voucherMoney = o.amount - o.due - o.walletUsed;
            rows.add(0, map("orderid", o.orderid, "ctime", time.format(o.ctime), "money", o.amount,
                    "nomal", map("amount", String.valueOf(o.amount - voucherMoney), "payid", o.payName),
                    "voucher", map("amount", String.valueOf(voucherMoney), "payid", "代金券")));
        }
        int from = (int) Math.max(0, parseLong(f.get("page")) - 1) * PAGE_SIZE;
        return ok(map("order", rows.subList(Math.min(from, rows.size()), Math.min(from + PAGE_SIZE, rows.size())), "total", rows.size()));
    }

    // ---- pages ----

    private static int dayCards(Account a) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date()).equals(a.lastDailyCard) ? 0 : 1;
    }

    /** One card for each full 100.00 paid in total. */
    private static int sumCards(Account a) {
        return (int) (a.paidTotal / 10000) - a.claimedSum;
    }

    /** The welfare centre: the cards waiting, each claimed into the wallet (?claim=day|single|sum). */
    private Object giftPage(Map<String, String> f) {
        Account a = pageUser(f);
        if (a == null) {
            return page("福利中心", "<p>請先登入</p>");
        }
        String claim = String.valueOf(f.get("claim"));
        String done = "";
        if (claim.equals("day") && dayCards(a) > 0) {
            a.lastDailyCard = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            a.wallet += 100;
            done = "<p>已領取每日禮包，錢包 +1.00</p>";
        } else if (claim.equals("single") && a.paidOrders > a.claimedSingle) {
            a.claimedSingle++;
            a.wallet += 100;
            done = "<p>已領取單筆儲值禮包，錢包 +1.00</p>";
        } else if (claim.equals("sum") && sumCards(a) > 0) {
            a.claimedSum++;
            a.wallet += 1000;
            done = "<p>已領取累計儲值禮包，錢包 +10.00</p>";
        }
        String link = base + "/user/gift?token=" + a.token + "&claim=";
        return page("福利中心", done + String.format("<p>錢包餘額：%.2f</p>", a.wallet / 100d)
                + String.format("<p>每日禮包 %d <a href=\"%sday\">領取</a></p>", dayCards(a), link)
                + String.format("<p>單筆儲值禮包 %d <a href=\"%ssingle\">領取</a></p>", a.paidOrders - a.claimedSingle, link)
                + String.format("<p>累計儲值禮包 %d <a href=\"%ssum\">領取</a></p>", sumCards(a), link));
    }

    /** The login notice; reading it clears the unread count. */
    private Object noticePage(Map<String, String> f) {
        Account a = pageUser(f);
        if (a == null) {
            return page("公告", "<p>請先登入</p>");
        }
        a.unreadNotices = 0;
        return page("公告", "<p>歡迎 " + esc(a.username) + " 加入遊戲！新手代金券已發放到您的賬號。</p>");
    }

    /** Customer service: the role asked about, a form to leave a question, and the answers given. */
    private Object servicePage(Map<String, String> f) {
        Account a = pageUser(f);
        if (a == null) {
            return page("在線客服", "<p>請先登入</p>");
        }
        if (!empty(f.get("content"))) {
            a.questions.add(f.get("content").trim());
            a.unreadReplies++;
        } else {
            a.unreadReplies = 0;
        }
        StringBuilder body = new StringBuilder();
        Map<String, String> role = empty(f.get("role_id")) ? a.role : f;
        if (role != null) {
            body.append("<p>角色：").append(esc(role.get("role_name"))).append("（").append(esc(role.get("sname")))
                    .append("，等級 ").append(esc(role.get("role_level"))).append("）</p>");
        }
        for (String q : a.questions) {
            body.append("<p>問：").append(esc(q)).append("<br>答：已收到您的問題，客服將於24小時內回覆。</p>");
        }
        body.append("<form method=\"post\" action=\"").append(base).append("/Common/service?token=").append(a.token)
                .append("\"><textarea name=\"content\"></textarea><button type=\"submit\">提交</button></form>");
        return page("在線客服", body.toString());
    }

    /** The web pay page of a submitted order; confirm=1 pays it and goes on to the callback URL. */
    private Object payPage(Map<String, String> f) {
        Order o = orders.get(f.get("orderid"));
        if (o == null || o.payName == null) {
            return page("儲值", "<p>訂單不存在</p>");
        }
        String back = base + "/payment/return?orderid=" + o.orderid;
        String refusal = "1".equals(f.get("confirm")) && !o.paid ? markPaid(o) : null;
        if (o.paid) {
            return page("儲值", "<p>訂單 " + o.orderid + " 支付成功</p><a href=\"" + back + "\">返回遊戲</a>"
                    + "<script>location.href='" + back + "';</script>");
        }
        return page("儲值", (refusal == null ? "" : "<p>" + refusal + "</p>") + String.format("<p>%s（訂單 %s）</p><p>%s 應付 %.2f</p>",
                esc(o.itemName), o.orderid, o.payName, o.due / 100d) + "<a href=\"" + base + "/payment/h5pay?orderid=" + o.orderid
                + "&confirm=1\">確認支付</a> <a href=\"" + back + "\">取消</a>");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    private static String esc(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- values and crypto (the client's CryptoUtils algorithm: AES-128/CBC/PKCS5, key MD5(text), Base64(iv + body)) ----

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    private static double parseDouble(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    private static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) {
            out.append(String.format("%02x", b & 0xff));
        }
        return out.toString();
    }

    /** The form a password is stored and sent in (the client's hashPassword). */
    private static String sha256(String text) throws Exception {
        return hex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static SecretKeySpec aesKey(String key) throws Exception {
        return new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
    }

    private String encrypt(String text, String key) throws Exception {
        byte[] iv = new byte[16];
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, aesKey(key), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] out = Arrays.copyOf(iv, iv.length + body.length);
        System.arraycopy(body, 0, out, iv.length, body.length);
        return Base64.getEncoder().encodeToString(out);
    }

    /** The plain text, or null when it is not a valid cipher text for that key. */
    private static String decrypt(String cipherText, String key) {
        try {
            byte[] in = Base64.getDecoder().decode(cipherText);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, aesKey(key), new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
