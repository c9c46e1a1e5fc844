/*
 * Builds one deferred Observable per server call: nothing is sent until subscription, and each new
 * subscription sends the request again. Most calls go through post, which copies the params, drops
 * null values, posts them and decodes the JSON into a typed BaseResponse. sendCode narrows that to
 * the answer code and turns a failure answer into an error. Callers pass either a ready map or
 * values collected by form. Only getRaw and getSubAccountExplain give the raw body, and
 * openCustomerService opens a page instead of requesting.
 */
package com.pelmevo.gamesdk.api;

import android.app.Activity;
import android.net.Uri;

import com.google.gson.reflect.TypeToken;
import com.pelmevo.gamesdk.bean.AuthCodeBean;
import com.pelmevo.gamesdk.bean.BaseResponse;
import com.pelmevo.gamesdk.bean.FloatMsgBean;
import com.pelmevo.gamesdk.bean.InitBean;
import com.pelmevo.gamesdk.bean.LoginBean;
import com.pelmevo.gamesdk.bean.Order;
import com.pelmevo.gamesdk.bean.PayRecord;
import com.pelmevo.gamesdk.bean.PersonCentre;
import com.pelmevo.gamesdk.bean.SignUrl;
import com.pelmevo.gamesdk.bean.SyncGameDataBean;
import com.pelmevo.gamesdk.bean.User;
import com.pelmevo.gamesdk.constant.ApiConstants;
import com.pelmevo.gamesdk.core.GameSdkManager;
import com.pelmevo.gamesdk.open.bean.GameRoleData;
import com.pelmevo.gamesdk.ui.account.OnlineServiceDialog;
import com.pelmevo.gamesdk.utils.CryptoUtils;
import com.pelmevo.gamesdk.utils.GsonHelper;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * The game server's calls. Each one is sent through HttpClient (form-encoded, common fields added
 * there) when the returned Observable is subscribed; the caller chooses the schedulers. Answers are
 * {"code","message","result"} JSON. Passwords go out as CryptoUtils.hashPassword.
 */
public class GameApi {
    /**
     * Created lazily under getInstance's lock; it holds no state, so the public constructor's
     * extra instances behave the same.
     */
    private static GameApi instance;

    public GameApi() {
    }

    public static synchronized GameApi getInstance() {
        if (instance == null) {
            instance = new GameApi();
        }
        return instance;
    }

    /**
     * Builds form params from key/value pairs. A null value is left out, since HttpClient can't
     * encode it.
     */
    private static Map<String, String> form(String... keyValues) {
        Map<String, String> params = new HashMap<>();
        // Keys and values must alternate: an odd count throws ArrayIndexOutOfBoundsException when
        // i + 1 passes the end. For example, form("a", "1", "b", null) gives {a=1}.
        for (int i = 0; i < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                params.put(keyValues[i], keyValues[i + 1]);
            }
        }
        return params;
    }

    /**
     * POSTs the params to BASE_URL_OVERRIDE + path and parses the answer into BaseResponse of the
     * given result class. The params are copied on every try, because HttpClient fills them in;
     * null values are left out, as form leaves them out.
     */
    private <T> Observable<BaseResponse<T>> post(final String path, final Map<String, String> params, Class<T> resultClass) {
        // getParameterized rebuilds the full generic type at runtime, e.g.
        // BaseResponse<LoginBean>, which the Class argument alone loses to erasure.
        final Type type = TypeToken.getParameterized(BaseResponse.class, resultClass).getType();
        // fromCallable runs the request at subscription, on whatever scheduler the subscriber
        // picks; an exception thrown inside reaches onError.
        return Observable.fromCallable(new Callable<BaseResponse<T>>() {
            @Override
            public BaseResponse<T> call() throws Exception {
                Map<String, String> copy = new HashMap<>(params);
                // Removing through the values view deletes whole entries, e.g. {a=1, b=null}
                // becomes {a=1}.
                copy.values().removeAll(Collections.singleton(null));
                String body = HttpClient.request("POST", ApiConstants.BASE_URL_OVERRIDE + path, null, copy);
                // The decoded object is emitted as is; in RxJava 2 a null result from fromCallable
                // is delivered as a NullPointerException to onError.
                return GsonHelper.DataEncoder.decode(body, type);
            }
        });
    }

    /**
     * A code request: emits the answer's code (0) when the code was sent, and fails with the
     * server's message otherwise.
     */
    private Observable<Integer> sendCode(String path, Map<String, String> params) {
        // Object.class leaves the result untyped, because only code and message matter for a code
        // request.
        return post(path, params, Object.class).map(new Function<BaseResponse<Object>, Integer>() {
            @Override
            public Integer apply(BaseResponse<Object> response) throws Exception {
                if (!response.isSuccess()) {
                    // The server's message becomes the error's message, so subscribers read it in
                    // onError.
                    throw new Exception(response.getMessage());
                }
                return response.getCode();
            }
        });
    }

    /**
     * GETs a full URL and emits the raw body.
     */
    public Observable<String> getRaw(final String url, final Map<String, String> header, final Map<String, String> params) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // header and params go to HttpClient unchanged; unlike post, nothing is copied or
                // filtered.
                return HttpClient.request("GET", url, header, params);
            }
        });
    }

    public Observable<BaseResponse<InitBean>> initGame(Map<String, String> params) {
        return post(ApiConstants.ACTIVE_PATH, params, InitBean.class);
    }

    public Observable<BaseResponse<FloatMsgBean>> getFloatMsg() {
        // An empty form, so the request carries only the fields HttpClient adds; getAuthCode,
        // guestRegister, syncGameData and getPersonCentre do the same.
        return post(ApiConstants.FLOAT_MSG_PATH, form(), FloatMsgBean.class);
    }

    public Observable<BaseResponse<SyncGameDataBean>> syncGameData() {
        return post(ApiConstants.LOGIN_MENU_PATH, form(), SyncGameDataBean.class);
    }

    public Observable<BaseResponse<Object>> reportGameData(Map<String, String> params) {
        return post(ApiConstants.GAME_DATA_V2_PATH, params, Object.class);
    }

    public Observable<BaseResponse<Object>> logout(Map<String, String> params) {
        return post(ApiConstants.LOGOUT_PATH, params, Object.class);
    }

    public Observable<BaseResponse<Order>> createOrder(Map<String, String> params) {
        return post(ApiConstants.CREATE_PAYMENT_PATH, params, Order.class);
    }

    public Observable<BaseResponse<String>> checkUpdate(Map<String, String> params) {
        return post(ApiConstants.GOOGLE_PAY_RECV_PATH, params, String.class);
    }

    public Observable<BaseResponse<LoginBean>> guestRegister() {
        return post(ApiConstants.VISITOR_REG_PATH, form(), LoginBean.class);
    }

    public Observable<BaseResponse<LoginBean>> registerAccount(String username, String password) {
        // Only the hashPassword form of the password is put in this request.
        return post(ApiConstants.ACCOUNT_REG_PATH, form("username", username, "passwd", CryptoUtils.hashPassword(password)), LoginBean.class);
    }

    public Observable<BaseResponse<LoginBean>> quickLogin(User user) {
        // Refreshes the session from the stored uid and token instead of a password; user must be
        // non-null.
        return post(ApiConstants.REFRESH_TOKEN_PATH, form("uid", user.getUid(), "token", user.getToken()), LoginBean.class);
    }

    public Observable<BaseResponse<AuthCodeBean>> getAuthCode() {
        // The code answered here is what passwordLogin and authCodeLogin send back as authcode, so
        // this call comes first.
        return post(ApiConstants.SEND_REQ_PATH, form(), AuthCodeBean.class);
    }

    public Observable<BaseResponse<LoginBean>> passwordLogin(String username, String password, AuthCodeBean authCode) {
        // authCode must be non-null, or this throws when called, before any Observable exists; a
        // null code inside it is just left out by form.
        return post(ApiConstants.LOGIN_PATH, form("username", username, "passwd", CryptoUtils.hashPassword(password), "authcode", authCode.getCode()), LoginBean.class);
    }

    public Observable<BaseResponse<LoginBean>> authCodeLogin(String mobile, String code, AuthCodeBean authCode) {
        // Carries both the SMS code the user typed and the request code from getAuthCode.
        return post(ApiConstants.MOBILE_LOGIN_PATH, form("mobile", mobile, "code", code, "authcode", authCode.getCode()), LoginBean.class);
    }

    /**
     * Facebook login; params carry "data", the JSON of the Facebook account.
     */
    public Observable<BaseResponse<LoginBean>> facebookLogin(Map<String, String> params) {
        return post(ApiConstants.FACEBOOK_LOGIN_PATH, params, LoginBean.class);
    }

    /**
     * Google login; params carry "data", the JSON of the Google account.
     */
    public Observable<BaseResponse<LoginBean>> googleLogin(Map<String, String> params) {
        return post(ApiConstants.GOOGLE_LOGIN_PATH, params, LoginBean.class);
    }

    /**
     * LINE login; params carry "data", the JSON of the LINE account.
     */
    public Observable<BaseResponse<LoginBean>> lineLogin(Map<String, String> params) {
        return post(ApiConstants.LINE_LOGIN_PATH, params, LoginBean.class);
    }

    /**
     * Registers a phone account with a code sent by sendSmsCode(.., "reg").
     */
    public Observable<BaseResponse<LoginBean>> mobileRegister(String mobile, String password, String code) {
        return post(ApiConstants.NEW_MOBILE_REG_PATH, form("mobile", mobile, "passwd", CryptoUtils.hashPassword(password), "code", code), LoginBean.class);
    }

    /**
     * Registers an e-mail account with a code sent by sendEmailCode(.., "reg").
     */
    public Observable<BaseResponse<LoginBean>> emailRegister(String email, String password, String code) {
        return post(ApiConstants.EMAIL_REG_PATH, form("email", email, "passwd", CryptoUtils.hashPassword(password), "code", code), LoginBean.class);
    }

    /**
     * Changes the password: oldpw and newpw are CryptoUtils.encrypt forms, type "mod".
     */
    public Observable<BaseResponse<LoginBean>> changePassword(Map<String, String> params) {
        return post(ApiConstants.MODIFY_USER_PATH, params, LoginBean.class);
    }

    /**
     * Binds a username and password (hashPassword form) to the current guest account.
     */
    public Observable<BaseResponse<LoginBean>> bindAccount(Map<String, String> params) {
        return post(ApiConstants.ACCOUNT_BIND_PATH, params, LoginBean.class);
    }

    /**
     * Binds an e-mail (encrypted with the login's secrect) with a code sent by sendEmailCode.
     */
    public Observable<BaseResponse<LoginBean>> bindEmail(Map<String, String> params) {
        return post(ApiConstants.EMAIL_BIND_PATH, params, LoginBean.class);
    }

    /**
     * type is one of reg, login, ret, bind, unbind, cancel. A null country code is left out.
     */
    public Observable<Integer> sendSmsCode(String langCode, String mobile, String type) {
        // A refused send reaches subscribers only through onError, carrying the server's message.
        return sendCode(ApiConstants.SEND_CODE_PATH, form("lang_code", langCode, "mobile", mobile, "type", type));
    }

    public Observable<Integer> sendEmailCode(String email, String type) {
        // Same contract as sendSmsCode: onNext with the code on success, onError with the server's
        // message otherwise.
        return sendCode(ApiConstants.SEND_ECODE_PATH, form("email", email, "type", type));
    }

    public Observable<BaseResponse<Object>> resetPasswordByEmail(String email, String password, String code) {
        // The new password goes out hashed, as at registration; the answer is read only for its
        // code and message.
        return post(ApiConstants.ERET_PATH, form("email", email, "passwd", CryptoUtils.hashPassword(password), "code", code), Object.class);
    }

    public Observable<BaseResponse<Object>> resetPasswordByPhone(String mobile, String password, String code) {
        return post(ApiConstants.MRET_PATH, form("mobile", mobile, "passwd", CryptoUtils.hashPassword(password), "code", code), Object.class);
    }

    /**
     * The sub-account explanation, raw JSON text {"name","content"}.
     */
    public Observable<String> getSubAccountExplain() {
        // Passes null header and params straight to getRaw; the body is not decoded here.
        return getRaw(ApiConstants.BASE_URL_OVERRIDE + ApiConstants.USER_DESC_PATH, null, null);
    }

    /**
     * Opens the customer-service page for the role (null when no role is known) in a web dialog.
     * Nothing is requested here; the page loads in the dialog.
     */
    public void openCustomerService(final Activity activity, GameRoleData data) {
        // With no role data only appid is sent. Otherwise role_level is made text by
        // concatenation, e.g. 35 becomes "35", and any other null role field is left out by form.
        Map<String, String> query = data == null ? form() : form("uid", data.getUid(), "sid", data.getServer_id(), "sname", data.getServer_name(),
                "role_id", data.getRole_id(), "role_name", data.getRole_name(), "role_level", data.getRole_level() + "");
        // appid is added after form in both branches, and through put, which does not drop a null
        // as form does.
        query.put("appid", GameSdkManager.getInstance().getSdkConfig().getAppid());
        final Uri.Builder url = Uri.parse(ApiConstants.BASE_URL_OVERRIDE + ApiConstants.SERVICE_PATH).buildUpon();
        // The parameter order in the URL follows HashMap iteration, so it is not fixed;
        // appendQueryParameter encodes each key and value.
        for (Map.Entry<String, String> entry : query.entrySet()) {
            url.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        // The dialog is built on the UI thread, as Android views need, so this method may be
        // called from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new OnlineServiceDialog(activity, url.build().toString()).show();
            }
        });
    }

    /**
     * Binds a mobile (encrypted with the login's secrect) with a code sent by sendSmsCode(.., "bind").
     */
    public Observable<BaseResponse<Object>> bindPhone(Map<String, String> params) {
        return post(ApiConstants.MOBILE_BIND_PATH, params, Object.class);
    }

    /**
     * Unbinds the mobile (encrypted with the login's secrect) with a code sent by
     * sendSmsCode(.., "unbind").
     */
    public Observable<BaseResponse<Object>> unbindPhone(Map<String, String> params) {
        return post(ApiConstants.MOBILE_UNBIND_PATH, params, Object.class);
    }

    /**
     * Cancels the account: mobile (encrypted with the login's secrect) and the code under
     * "cancel", or no params for an account without a phone.
     */
    public Observable<BaseResponse<Object>> deleteAccount(Map<String, String> params) {
        return post(ApiConstants.CANCEL_ACCOUNT_PATH, params, Object.class);
    }

    public Observable<BaseResponse<Object>> verifyIdentity(String name, String idNumber) {
        // The identity number is sent as is under the key idcard, without hashing.
        return post(ApiConstants.VERIFICATION_PATH, form("name", name, "idcard", idNumber), Object.class);
    }

    public Observable<BaseResponse<PersonCentre>> getPersonCentre() {
        return post(ApiConstants.USER_CENTER_PATH, form(), PersonCentre.class);
    }

    /**
     * One page of the payment history: page from 1, year and month empty for all.
     */
    public Observable<BaseResponse<PayRecord>> getPayRecords(Map<String, String> params) {
        return post(ApiConstants.MY_ORDER_PATH, params, PayRecord.class);
    }

    /**
     * Submits how an order is paid (orderid, cost, voucher, platmoney, payid); answers its pay page.
     */
    public Observable<BaseResponse<SignUrl>> submitOrder(Map<String, String> params) {
        return post(ApiConstants.PAY_PATH, params, SignUrl.class);
    }

    /**
     * Succeeds when the order has been paid.
     */
    public Observable<BaseResponse<Object>> queryOrder(String orderid, String cpOrder) {
        // A null id is left out of the request by form.
        return post(ApiConstants.ORDER_QUERY_PATH, form("orderid", orderid, "cporder", cpOrder), Object.class);
    }

    /**
     * Adds a sub-account with the given name to the logged-in account.
     */
    public Observable<BaseResponse<User.SuserBean>> addSubAccount(String sname) {
        // Decodes the result as User.SuserBean, a nested type of User.
        return post(ApiConstants.ADD_ACCOUNT_PATH, form("sname", sname), User.SuserBean.class);
    }
}
