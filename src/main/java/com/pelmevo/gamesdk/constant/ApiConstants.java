/*
 * Shared static values for the SDK: times when verification codes were last sent, integer action
 * and request codes, Intent extra keys, and server endpoint paths. Apart from the final int and
 * key constants, every field is a mutable public static, so any class can read or reassign it and
 * all later readers see the change. retryCount and MAX_RETRY_COUNT form a counter with a limit,
 * and resetRetryCount puts the counter back to zero.
 */
package com.pelmevo.gamesdk.constant;

public class ApiConstants {
    /**
     * Each send time defaults to 0 until something stores a value in it; they are separate fields,
     * so writing one leaves the others unchanged.
     */
    public static long loginCodeSentTime;
    public static long lastTimeMarkB;
    public static long unbindCodeSentTime;
    public static long findPasswordCodeSentTime;
    // When the bind pages (phone, e-mail) and the delete-account page last sent a code.
    public static long bindCodeSentTime;
    public static long cancelCodeSentTime;
    /**
     * Sequential values from 1 to 28, one per constant, except for the two _ALT entries below.
     */
    public static final int ACTION_CODE_1 = 1;
    public static final int ACTION_CODE_2 = 2;
    public static final int ACTION_CODE_3 = 3;
    public static final int ACTION_CODE_4 = 4;
    public static final int ACTION_CODE_5 = 5;
    public static final int ACTION_CODE_6 = 6;
    public static final int ACTION_CODE_7 = 7;
    public static final int ACTION_CODE_8 = 8;
    public static final int ACTION_CODE_9 = 9;
    public static final int ACTION_CODE_10 = 10;
    /**
     * ACTION_CODE_10_ALT and ACTION_CODE_11_ALT repeat the values 10 and 11. Code cannot tell them
     * apart from ACTION_CODE_10 and ACTION_CODE_11, and a switch cannot list both as separate
     * cases.
     */
    public static final int ACTION_CODE_10_ALT = 10;
    public static final int ACTION_CODE_11 = 11;
    public static final int ACTION_CODE_11_ALT = 11;
    public static final int ACTION_CODE_12 = 12;
    public static final int ACTION_CODE_13 = 13;
    public static final int ACTION_CODE_14 = 14;
    public static final int ACTION_CODE_15 = 15;
    public static final int ACTION_CODE_16 = 16;
    public static final int ACTION_CODE_17 = 17;
    public static final int ACTION_CODE_18 = 18;
    public static final int ACTION_CODE_19 = 19;
    public static final int ACTION_CODE_20 = 20;
    public static final int ACTION_CODE_21 = 21;
    public static final int ACTION_CODE_22 = 22;
    public static final int ACTION_CODE_23 = 23;
    public static final int ACTION_CODE_24 = 24;
    public static final int ACTION_CODE_25 = 25;
    public static final int ACTION_CODE_26 = 26;
    public static final int ACTION_CODE_27 = 27;
    public static final int ACTION_CODE_28 = 28;

    /**
     * Three consecutive values, distinct from each other and from every action code.
     */
    public static final int REQUEST_CODE_STORAGE = 103949;
    public static final int REQUEST_CODE_B = 103950;
    public static final int REQUEST_CODE_C = 103951;

    /**
     * Keys are stored exactly as written, including the spellings vocherid and save_userlits.
     * Changing one means values put under the old key are no longer found by code that reads the
     * new one.
     */
    public static final String INTENT_TYPE_KEY = "intent_type";
    public static final String PAY_DATA_KEY = "pay_data";
    public static final String VOUCHER_ID_KEY = "vocherid";
    public static final String AMOUNT_KEY = "amount";
    public static final String SAVE_USER_LIST_KEY = "save_userlits";

    /**
     * Endpoint paths, each beginning with a slash. They are not final, so a reassignment is seen
     * by every later reader of the field.
     */
    public static String ACTIVE_PATH = "/scada/active"; //添加激活事件
    public static String VISITOR_REG_PATH = "/oauth2/visitorReg"; //游客注册
    public static String SEND_REQ_PATH = "/oauth2/sendReq";
    public static String LOGIN_PATH = "/oauth2/login";
    public static String FACEBOOK_LOGIN_PATH = "/open/oauth/facebookLogin";
    public static String GOOGLE_LOGIN_PATH = "/open/oauth/googleLogin";
    public static String ORDER_QUERY_PATH = "/payment/orderQuery";
    public static String CANCEL_ACCOUNT_PATH = "/user/actCannel";
    public static String RET_USER_PATH = "/user/retUser";
    public static String SEND_ECODE_PATH = "/ecode/sendCode";
    public static String EMAIL_REG_PATH = "/oauth2/emailReg";
    public static String EMAIL_BIND_PATH = "/oauth2/emailBind";
    public static String ERET_PATH = "/user/eret";
    public static String COUNTRY_CODE_PATH = "/common/countryCode";
    public static String APP_TIP_PATH = "/common/appTip";
    public static String REFUND_TERMS_PATH = "/welcome/mrefundterms";
    public static String TERMS_WEB_PATH = "/welcome/mwebterms";
    public static String PRIVACY_PATH = "/welcome/mprivacy";
    public static String GOOGLE_PAY_RECV_PATH = "/payaction/Googlepayrecv/index";
    public static String LOGIN_MENU_PATH = "/oauth2/login_show_menu";

    public static String BASE_URL_OVERRIDE = "";
    /**
     * Starts at 0 and changes only by direct assignment or through resetRetryCount.
     * MAX_RETRY_COUNT is non-final as well, so its limit of 4 can also be changed at run time.
     */
    public static int retryCount = 0;
    public static int MAX_RETRY_COUNT = 4;

    public static void resetRetryCount() {
        retryCount = 0;
    }


    public static String USER_DESC_PATH = "/common/userDesc";
    public static String ADD_ACCOUNT_PATH = "/oauth2/addSacount";


    public static String LINE_LOGIN_PATH = "/open/line/linelogin"; //line登录路径
    public static String MOBILE_LOGIN_PATH = "/oauth2/mobile_login"; //手机号登录
    public static String ACCOUNT_REG_PATH = "/oauth2/accountReg";
    public static String SEND_CODE_PATH = "/code/sendcode";
    public static String NEW_MOBILE_REG_PATH = "/oauth2/new_mobileReg";
    /**
     * Holds the same value as VISITOR_REG_PATH, but as a separate field, so reassigning one leaves
     * the other unchanged.
     */
    public static String VISITOR_REG_PATH_2 = "/oauth2/visitorReg";//游客注册
    public static String REFRESH_TOKEN_PATH = "/oauth2/refresh_token";//刷新token
    public static String CHECK_CODE_PATH = "/code/checkcode"; //检测验证码
    public static String SERVICE_PATH = "/Common/service";
    public static String UP_RETURN_PATH = "/user/retUp";
    public static String MRET_PATH = "/user/mret";//手机找回密码
    public static String ACCOUNT_BIND_PATH = "/oauth2/accountBind";//账号绑定
    public static String MOBILE_BIND_PATH = "/oauth2/mobileBind";//手机绑定
    public static String MOBILE_UNBIND_PATH = "/oauth2/mobileUnbind";//手机解绑
    public static String CREATE_PAYMENT_PATH = "/payment/create";
    public static String PAY_PATH = "/payment/pay";
    public static String USER_CENTER_PATH = "/user/userCenter";
    public static String MY_VOUCHER_PATH = "/voucher/myVoucher";
    public static String MY_ORDER_PATH = "/payment/myOrder";
    public static String MODIFY_USER_PATH = "/user/mod";
    public static String VERIFICATION_PATH = "/user/verification";
    public static String LOGOUT_PATH = "/oauth2/logout";
    /**
     * Holds the same value as MOBILE_BIND_PATH; reassigning either field does not affect the
     * other.
     */
    public static String MOBILE_BIND_PATH_2 = "/oauth2/mobileBind";//手机绑定
    public static String MOBILE_BIND_EXT_PATH = "/oauth2/mobileBindExt";

    public static String BUG_DATA_PATH = "/scada/bugData"; //收集错误日志
    public static String GAME_DATA_V2_PATH = "/scada/gameDatav2";//收集游戏信息
    public static String FLOAT_MSG_PATH = "/user/floatMsg";//悬浮球红点与未读消息数
}
