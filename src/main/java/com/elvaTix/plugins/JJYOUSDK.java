/*
 * Adapts the Pelmevo game SDK to the JJYXSDK plugin interfaces IUser and IPay, as a lazily created
 * singleton. Init must run first. It records the activity, routes the host activity's lifecycle
 * and result callbacks into PelmevoGamesApi, registers account-switch, logout and unread-message
 * listeners, builds an SDKConfig from JJYX_PLUGIN_* parameters and starts the SDK. Later calls for
 * login, role data, payment, exit and service pages turn JJYXSDK beans into Pelmevo beans. Each
 * Pelmevo result goes back through JJYXSDK.getInstance() or the caller's callback, as a numeric
 * code or as a JSON string holding uid and token.
 */
package com.elvaTix.plugins;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.melmetor.elvatix.JJYXSDK;
import com.melmetor.elvatix.SDKParams;
import com.melmetor.elvatix.bean.InitResult;
import com.melmetor.elvatix.bean.PayParams;
import com.melmetor.elvatix.bean.PayResult;
import com.melmetor.elvatix.bean.RoleData;
import com.melmetor.elvatix.bean.UToken;
import com.melmetor.elvatix.bean.UserExtraData;
import com.melmetor.elvatix.interfaces.ActivityCallbackAdapter;
import com.melmetor.elvatix.interfaces.IPay;
import com.melmetor.elvatix.interfaces.IRealNameCallback;
import com.melmetor.elvatix.interfaces.IRedPacketCallback;
import com.melmetor.elvatix.interfaces.IUser;
import com.melmetor.elvatix.interfaces.IUserExtraCallback;
import com.melmetor.elvatix.interfaces.IexitCallback;
import com.pelmevo.gamesdk.PelmevoGamesApi;
import com.pelmevo.gamesdk.open.bean.GameRoleData;
import com.pelmevo.gamesdk.open.bean.PayData;
import com.pelmevo.gamesdk.open.bean.SDKConfig;
import com.pelmevo.gamesdk.open.interfaces.OnAccountSwitchEventListener;
import com.pelmevo.gamesdk.open.interfaces.OnGameExitListener;
import com.pelmevo.gamesdk.open.interfaces.OnInitListener;
import com.pelmevo.gamesdk.open.interfaces.OnLoginListener;
import com.pelmevo.gamesdk.open.interfaces.OnLogoutListener;
import com.pelmevo.gamesdk.open.interfaces.OnPayListener;
import com.pelmevo.gamesdk.open.interfaces.OnPublicListener;
import com.pelmevo.gamesdk.open.interfaces.OnSynchroniGameDataListener;

import org.json.JSONException;
import org.json.JSONObject;

public class JJYOUSDK implements IUser, IPay {

    public static String TAG = "JJYX";
    boolean isCpLogout;
    private Activity mActivity;
    private static JJYOUSDK sdk;
    IRealNameCallback realNameCallback;
    IUserExtraCallback userCallback;
    IRedPacketCallback redPacketCallback;
    private String mOrderID;

    private JJYOUSDK() {
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards; the
     * constructor is private, so this is the only way to obtain one.
     */
    public static JJYOUSDK getInstance() {
        if (sdk == null) {
            sdk = new JJYOUSDK();
        }
        return sdk;
    }

    public void Init(Activity activity, SDKParams sdkParams) {
        // Stored before the unread-message listener is registered, because that listener posts its
        // work onto this activity's UI thread.
        mActivity = activity;
        this.initActivityCallback(activity);
        // An account switch is forwarded as a JSON string such as {"uid":"42","token":"t"}, and
        // isLogin is dropped. If put throws JSONException, nothing is forwarded, because
        // onSwitchAccount sits inside the try.
        PelmevoGamesApi.getInstance().setAccountSwitchListener(new OnAccountSwitchEventListener() {
            @Override
            public void accountSwitch(String uid, String token, boolean isLogin) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("uid", uid);
                    jsonObject.put("token", token);
                    JJYXSDK.getInstance().onSwitchAccount(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Any logout raised by the Pelmevo SDK, including the one started by onLogout, is reported
        // through sdkLogout; the data string is ignored.
        PelmevoGamesApi.getInstance().setLogoutListener(new OnLogoutListener() {
            @Override
            public void logout(String data) {
                JJYXSDK.getInstance().sdkLogout();
            }
        });

        // 注册未读消息数量回调：
        PelmevoGamesApi.getInstance().setPublicListener(new OnPublicListener<Integer>() {
            @Override
            public void onCallback(Integer count) {
                // The count is logged and forwarded on mActivity's UI thread, so this relies on
                // Init having set mActivity before any callback arrives.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "未读消息数量:" + String.valueOf(count));
                        JJYXSDK.getInstance().onNewMessageReminder(count);
                    }
                });
            }
        });
        // Every setting comes from the SDKParams keys below. The two login Type values and
        // PackageType are read as ints and the rest as strings, and all are copied into the config
        // as read.
        String appId = sdkParams.getString("JJYX_PLUGIN_APPID");
        String channelid = sdkParams.getString("JJYX_PLUGIN_Channelid");
        String serverUrl = sdkParams.getString("JJYX_PLUGIN_ServerURL");
        int googleType = sdkParams.getInt("JJYX_PLUGIN_Google_Type");
        String googleclientID = sdkParams.getString("JJYX_PLUGIN_GoogleclientID");
        int facebookType = sdkParams.getInt("JJYX_PLUGIN_Facebook_Type");
        String facebookApplicationId = sdkParams.getString("JJYX_PLUGIN_FacebookApplicationId");
        String facebookClientToken = sdkParams.getString("JJYX_PLUGIN_FacebookClientToken");
        String lineSdkChannelId = sdkParams.getString("JJYX_PLUGIN_LineSdkChannelId");
        String AFDevKey = sdkParams.getString("JJYX_PLUGIN_AFDevKey");
        int PackageType = sdkParams.getInt("JJYX_PLUGIN_PackageType");
        SDKConfig config = new SDKConfig(appId);
        // Orientation is always set to 0 here, whatever the parameters hold.
        config.setOrientation(0);
        config.setChannelid(channelid);
        config.setServerUrl(serverUrl);
        config.googleConfig.type = googleType;
        config.googleConfig.googleRequestIdToken = googleclientID;
        config.facebookConfig.type = facebookType;
        config.facebookConfig.facebookApplicationId = facebookApplicationId;
        config.facebookConfig.facebookClientToken = facebookClientToken;
        config.lineConfig.mLineSdkChannelId = lineSdkChannelId;
        config.afConfig.afDevKey = AFDevKey;
        config.setPackageType(PackageType);

        // Success is reported as an InitResult with code 0; failure passes the SDK's own code and
        // message through unchanged.
        PelmevoGamesApi.getInstance().initSdk(activity, config, new OnInitListener() {
            @Override
            public void success() {
                JJYXSDK.getInstance().onInitResult(new InitResult(0, "初始化成功"));
            }

            @Override
            public void fail(int code, String msg) {
                JJYXSDK.getInstance().onInitResult(new InitResult(code, msg));
            }
        });
    }

    /**
     * Login and switch login both start the same Pelmevo login and share onLoginListener, so both
     * end in onLoginResult or onLoginFailResult.
     */
    public void onLogin(Activity activity) {
        PelmevoGamesApi.getInstance().login(activity, onLoginListener);
    }


    public void onSwitchLogin(Activity activity) {
        PelmevoGamesApi.getInstance().login(activity, onLoginListener);
    }

    /**
     * The flag is raised before the SDK is asked to log out; the resulting logout event reaches
     * JJYXSDK through the listener set in Init.
     */
    public void onLogout() {
        isCpLogout = true;
        PelmevoGamesApi.getInstance().logout();
    }

    /**
     * The callback passed in, not the stored field, receives the result: 106 when synchronisation
     * succeeds and 105 on failure, with the SDK's code and message dropped.
     */
    public void onSubmitExtraData(Activity activity, UserExtraData data, IUserExtraCallback callback) {
        userCallback = callback;
        if (data.getDataType() == 1) {

        } else if (data.getDataType() == 2) {

        } else if (data.getDataType() == 3) {

        } else if (data.getDataType() == 4) {

        } else if (data.getDataType() == 5) {

        }

        GameRoleData gameRoleData = new GameRoleData();
        gameRoleData.setUid(data.getSdkUserId());
        gameRoleData.setServer_id(data.getServerID());
        gameRoleData.setServer_name(data.getServerName());
        gameRoleData.setRole_id(data.getRoleID());
        gameRoleData.setRole_name(data.getRoleName());
        // Integer.decode reads decimal, 0x hex or leading-zero octal text, so "10" gives 10 but
        // "010" gives 8. Non-numeric text throws NumberFormatException before any synchronisation
        // starts.
        gameRoleData.setRole_level(Integer.decode(data.getRoleLevel()));
        gameRoleData.setRole_create_time(data.getRoleCreatetimer());


        PelmevoGamesApi.getInstance().synchroniGameData(activity, gameRoleData, new OnSynchroniGameDataListener() {

            @Override
            public void success() {
                callback.onUserExtraCallback(106);
            }

            @Override
            public void fail(int code, String msg) {
                callback.onUserExtraCallback(105);
            }
        });
    }

    /**
     * No channel call is made. If JJYXSDK already holds a UToken, it is changed in place to age
     * 99, real name 1, resume game 1 and ext "RealExt", then passed back with code 111. Without a
     * token the callback gets -111 and null.
     */
    public void onRealName(Activity activity, IRealNameCallback callback) {
        realNameCallback = callback;

        // 直接回报固定的已实名信息
        if (JJYXSDK.getInstance().getUToken() != null) {
            JJYXSDK.getInstance().getUToken().setAge(99);
            JJYXSDK.getInstance().getUToken().setRealName(1);
            JJYXSDK.getInstance().getUToken().setResumeGame(1);
            JJYXSDK.getInstance().getUToken().setRealExt("RealExt");
            realNameCallback.onRealNameCallback(111, JJYXSDK.getInstance().getUToken());
        } else {
            realNameCallback.onRealNameCallback(-111, null);
        }
    }

    /**
     * Only logs a debug message through JJYXSDK; no window is opened by this code.
     */
    public void onOpenRealName(Activity activity){
        JJYXSDK.getInstance().debugMothod("打开渠道实名认证窗口");
    }


    public void onRedShare(Activity activity){

    }

    /**
     * Only stores the callback; nothing here invokes it.
     */
    public void onRedPacket(Activity activity, IRedPacketCallback callback) {
        redPacketCallback = callback;
    }


    /**
     * The exit dialog result is mapped to 107 when the player cancels and to 108 when the exit
     * goes ahead.
     */
    public void onExit(Activity activity, IexitCallback callback) {
        PelmevoGamesApi.getInstance().gameExit(activity, new OnGameExitListener() {

            @Override
            public void exitCancel() {
                callback.onExitFinish(107);
            }

            @Override
            public void exitSuccess() {
                callback.onExitFinish(108);
            }
        });
    }

    /**
     * The CP order id is kept in mOrderID, and the whole PayParams is logged as JSON at error
     * level before the request is built.
     */
    public void onPay(Activity activity, PayParams params) {
        mOrderID = params.getCporderID();
        Log.e(TAG, "CP支付:" + new Gson().toJson(params));
        PayData payData = new PayData();
        payData.setUid(params.getSdkUserID());
        payData.setCporder(params.getOrderID());
        payData.setSid(params.getServerId());
        // The price is sent as its String.valueOf text, so its format follows the type that
        // getPrice returns.
        payData.setAmount(String.valueOf(params.getPrice()));
        payData.setItem_id(params.getProductId());
        payData.setRole_id(params.getRoleId());
        payData.setRole_name(params.getRoleName());
        payData.setItem_name(params.getProductName());
        payData.setExtra(params.getExtension());
        // The Pelmevo order id is returned in every case. Completion maps to 103, while cancel and
        // failure both map to 104, so the failure code and message are not passed on.
        PelmevoGamesApi.getInstance().pay(activity, payData, new OnPayListener() {
            @Override
            public void complete(String orderid) {
                JJYXSDK.getInstance().onPayResult(new PayResult(103, orderid));
            }

            @Override
            public void cancel(String orderid) {
                JJYXSDK.getInstance().onPayResult(new PayResult(104, orderid));
            }

            @Override
            public void fail(String orderid, int code, String msg) {
                JJYXSDK.getInstance().onPayResult(new PayResult(104, orderid));
            }
        });
    }

    /**
     * Builds the same role bean as onSubmitExtraData, but the uid comes from JJYXSDK's current SDK
     * user id rather than from the role data. The same Integer.decode rules apply to the level.
     */
    public void openService(RoleData data) {
        GameRoleData gameRoleData = new GameRoleData();
        gameRoleData.setUid(JJYXSDK.getInstance().getSDKUserID());
        gameRoleData.setServer_id(data.getServerID());
        gameRoleData.setServer_name(data.getServerName());
        gameRoleData.setRole_id(data.getRoleID());
        gameRoleData.setRole_name(data.getRoleName());
        gameRoleData.setRole_level(Integer.decode(data.getRoleLevel()));
        gameRoleData.setRole_create_time(data.getRoleCreateTime());

        PelmevoGamesApi.getInstance().openService(gameRoleData);
    }

    public void openWelfareCentre() {
        PelmevoGamesApi.getInstance().openWelfareCentre();
    }

    /**
     * Captures the activity given to Init, so every forwarded call passes that activity. Lifecycle
     * events call the adapter's super first and then the matching PelmevoGamesApi method. Back
     * press only reaches super, while activity results and permission results go straight to the
     * SDK without super.
     */
    private void initActivityCallback(final Activity activity) {
        JJYXSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onStart() {
                super.onStart();
                PelmevoGamesApi.getInstance().onStart(activity);
            }

            @Override
            public void onResume() {
                super.onResume();
                PelmevoGamesApi.getInstance().onResume(activity);
            }

            @Override
            public void onRestart() {
                super.onRestart();
                PelmevoGamesApi.getInstance().onRestart(activity);
            }

            @Override
            public void onPause() {
                super.onPause();
                PelmevoGamesApi.getInstance().onPause(activity);
            }

            @Override
            public void onStop() {
                super.onStop();
                PelmevoGamesApi.getInstance().onStop(activity);
            }

            @Override
            public void onDestroy() {
                super.onDestroy();
                PelmevoGamesApi.getInstance().onDestroy(activity);
            }

            @Override
            public void onBackPressed() {
                super.onBackPressed();
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                PelmevoGamesApi.getInstance().onActivityResult(requestCode, resultCode, data);
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                PelmevoGamesApi.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);
            }
        });
    }

    /**
     * Success is turned into a JSON string of uid and token, dropping isNewUser. Unlike the
     * account-switch path, onLoginResult still runs if put throws, carrying whatever fields were
     * added. Failure keeps the SDK code but replaces its message with a fixed text.
     */
    OnLoginListener onLoginListener = new OnLoginListener() {
        @Override
        public void loginSuccess(String uid, String token, boolean isNewUser) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("uid", uid);
                jsonObject.put("token", token);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JJYXSDK.getInstance().onLoginResult(jsonObject.toString());
        }

        @Override
        public void loginFail(int code, String msg) {
            JJYXSDK.getInstance().onLoginFailResult(new UToken(code, "登录失败"));
        }
    };
}
