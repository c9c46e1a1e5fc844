/*
 * Acts as the SDK's single entry point: it validates the server URL, optionally shows a
 * server-fetched user agreement, then initialises and drives login, logout, real-name checks,
 * payment, role reporting and the floating ball. initSdk must run first because it stores the
 * Activity and listeners that most other methods read, and a successful init is what fills
 * initBean and packageType, which login and pay depend on. Login state (user, loginBean) is set
 * from outside through setters and cleared in one place, cleanLoginStatus, on the UI thread.
 * Listeners passed in are kept in fields so dialogs and activities can fetch them back through the
 * getters, and lifecycle callbacks fan out to registered listener lists.
 */
package com.pelmevo.gamesdk.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.activity.result.ActivityHook;
import com.pelmevo.gamesdk.bean.BaseResponse;
import com.pelmevo.gamesdk.bean.FloatMsgBean;
import com.pelmevo.gamesdk.bean.InitBean;
import com.pelmevo.gamesdk.bean.LoginBean;
import com.pelmevo.gamesdk.bean.Order;
import com.pelmevo.gamesdk.bean.PublicBean;
import com.pelmevo.gamesdk.bean.User;
import com.pelmevo.gamesdk.open.bean.GameRoleData;
import com.pelmevo.gamesdk.open.bean.PayData;
import com.pelmevo.gamesdk.open.bean.SDKConfig;
import com.pelmevo.gamesdk.open.interfaces.OnAccountSwitchEventListener;
import com.pelmevo.gamesdk.open.interfaces.OnFcmListener;
import com.pelmevo.gamesdk.open.interfaces.OnGameExitListener;
import com.pelmevo.gamesdk.open.interfaces.OnInitListener;
import com.pelmevo.gamesdk.open.interfaces.OnLoginListener;
import com.pelmevo.gamesdk.open.interfaces.OnLogoutListener;
import com.pelmevo.gamesdk.open.interfaces.OnPayListener;
import com.pelmevo.gamesdk.open.interfaces.OnPublicListener;
import com.pelmevo.gamesdk.open.interfaces.OnSynchroniGameDataListener;
import com.pelmevo.gamesdk.open.interfaces.OnUserAgreementListener;
import com.pelmevo.gamesdk.interfaces.LifecycleListener;
import com.pelmevo.gamesdk.interfaces.SdkApi;
import com.pelmevo.gamesdk.api.GameApi;
import com.pelmevo.gamesdk.analytics.AnalyticsTracker;
import com.pelmevo.gamesdk.analytics.AppsFlyerTracker;
import com.pelmevo.gamesdk.analytics.FirebaseTracker;
import com.pelmevo.gamesdk.analytics.UnreadMessageManager;
import com.pelmevo.gamesdk.analytics.UserStore;
import com.pelmevo.gamesdk.constant.ApiConstants;
import com.pelmevo.gamesdk.constant.Constants;
import com.pelmevo.gamesdk.crash.CrashHandler2;
import com.pelmevo.gamesdk.json.IntentFormatter;
import com.google.gson.reflect.TypeToken;
import com.pelmevo.gamesdk.core.view.BaseView;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import com.pelmevo.gamesdk.ui.activity.ContainerActivity;
import com.pelmevo.gamesdk.ui.account.AccountSwitchDialog;
import com.pelmevo.gamesdk.ui.account.GameExitDialog;
import com.pelmevo.gamesdk.ui.account.LoginModeDialog;
import com.pelmevo.gamesdk.ui.account.RealNameDialog;
import com.pelmevo.gamesdk.ui.account.UserAgreementDialog;
import com.pelmevo.gamesdk.ui.account.QuickLoginDialog;
import com.pelmevo.gamesdk.ui.floating.FloatConfig;
import com.pelmevo.gamesdk.ui.dialog.BaseDialog;
import com.pelmevo.gamesdk.ui.widget.ToastUtils;
import com.pelmevo.gamesdk.ui.widget.loadsir.StateCallbacks;
import com.pelmevo.gamesdk.ui.widget.loadsir.core.LoadSirManager;
import com.pelmevo.gamesdk.utils.FileUtils;
import com.pelmevo.gamesdk.utils.GooglePayManager;
import com.pelmevo.gamesdk.utils.GsonHelper;
import com.pelmevo.gamesdk.utils.Logger;
import com.pelmevo.gamesdk.utils.SpUtils;
import com.pelmevo.gamesdk.utils.DisplayUtils;
import com.pelmevo.gamesdk.utils.rx.LoadingTransformer;
import com.pelmevo.gamesdk.utils.rx.ResponseCallback;
import com.pelmevo.gamesdk.utils.rx.RetryPolicy;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameSdkManager extends SdkBase implements LifecycleListener, SdkApi {

    public static final String SDK_VERSION = "6.5.6";

    /**
     * Copied from the init response on success; a value of 1 makes login go straight to a password
     * login and makes pay return without creating an order.
     */
    public static int packageType;
    /**
     * The Activity given to initSdk (or later to showUserAgreement); cleanLoginStatus,
     * forcedOffline, dialogs and loading views all run against it, so calls before initSdk find it
     * null.
     */
    private Activity activity;
    private SDKConfig sdkConfig;
    private InitBean initBean;
    private LoginBean loginBean;
    private User user;
    private OnInitListener initListener;
    private OnLoginListener loginListener;
    private OnPayListener payListener;
    private OnFcmListener fcmListener;
    private OnAccountSwitchEventListener accountSwitchListener;

    private OnLogoutListener logoutListener;
    private OnPublicListener<Integer> publicListener;
    private OnGameExitListener gameExitListener;

    /**
     * Kept so a repeated forcedOffline can dismiss the previous account dialog before showing a
     * new one, leaving at most one on screen.
     */
    private AccountSwitchDialog accountDialog;


    private GameSdkManager() {

    }

    private static GameSdkManager instance;

    /**
     * Lazily creates the shared instance; the method lock keeps two threads from each building one
     * on first use.
     */
    public static synchronized GameSdkManager getInstance() {
        if (instance == null) {
            instance = new GameSdkManager();
        }
        return instance;
    }


    /**
     * Receivers of onActivityResult; the list itself is handed out by getActivityResultListeners,
     * so callers add to it directly.
     */
    private List<LifecycleListener> activityResultListeners = new ArrayList<>();
    /**
     * Starts true; cleanLoginStatus sets it false, so after a logout or forced offline the next
     * login shows the full login-mode dialog instead of quick login until
     * setAutoLoginEnabled(true) is called.
     */
    private boolean autoLoginEnabled = true;
    private List<LifecycleListener> permissionListeners = new ArrayList<>();




    /**
     * Second stage of init, reached either directly from initSdk or from the user-agreement
     * dialog's agree callback. It prepares local services, reports device data to the server and,
     * on a successful reply, stores the InitBean and packageType and calls success on the stored
     * init listener.
     */
    private void doInit(final Activity activity, final SDKConfig sdkConfig, final OnInitListener initListener) {
        try {
            // File and crash setup failures are only printed, so init still continues to the appid
            // check and the server call.
            FileUtils.init(activity);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            CrashHandler2.getInstance().init(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            String appid = sdkConfig.getAppid();
            // An empty appid ends init here with fail(-1, ...).
            if (TextUtils.isEmpty(appid)) {
                Logger.e("初始化失敗 appid為空");
                initListener.fail(-1, "初始化失敗 appid為空");
                return;
            }
            // Registers the error and loading state views, with loading as the default, before any
            // request can display one.
            LoadSirManager.beginBuilder()
                    .addCallback(new StateCallbacks.ErrorCallback())
                    .addCallback(new StateCallbacks.LoadingCallback())
                    .setDefaultCallback(StateCallbacks.LoadingCallback.class)
                    .commit();

            //初始appsflyer

            if (!TextUtils.isEmpty(sdkConfig.afConfig.afDevKey)) {
                // AppsFlyer is started only when a dev key is configured; Firebase is always
                // started.
                AppsFlyerTracker.init();
            }

            //初始firebase
            FirebaseTracker.getInstance().init();

            //上報基礎參數
            Map<String, String> params = new HashMap<>();
            //最後登入的帳號
            User lastUser = UserStore.getInstance().getLastUser();
            // With no previously logged-in user the uid is reported as "0".
            final String uid = lastUser == null ? "0" : lastUser.getUid();
            params.put("uid", uid);
            params.put("factor", android.os.Build.MANUFACTURER);
            params.put("model", android.os.Build.MODEL);
            params.put("system", android.os.Build.VERSION.RELEASE);
            // getActivity() is the Activity stored by initSdk, so the resolution comes from the
            // game's screen.
            params.put("pixel", DisplayUtils.getScreenResolution(GameSdkManager.getInstance().getActivity()));
            params.put("version", GameSdkManager.SDK_VERSION);

            GameApi.getInstance().initGame(params)
                    .retryWhen(new RetryPolicy(Long.MAX_VALUE, 1000L))
                    .compose(new LoadingTransformer<BaseResponse<InitBean>>().showLoading(GameSdkManager.getInstance().getActivity(), "正在初始化..."))
                    .subscribe(new ResponseCallback<BaseResponse<InitBean>>() {
                        @Override
                        public void onResult(BaseResponse<InitBean> data) {
                            if (data.isSuccess()) {
                                Logger.i("初始化成功");
                                initBean = data.getResult();
                                // packageType is static and read later by login and pay, so it
                                // must be set before success() lets the game proceed.
                                packageType = initBean.getPackageType();
                                GameSdkManager.this.initListener.success();
                            } else {
                                Logger.i(data.getMessage());
                                // A server-side failure is reported to the listener and then
                                // blocks the game with a dialog that cannot be cancelled; its only
                                // button ends the process with System.exit(1).
                                GameSdkManager.this.initListener.fail(data.getCode(), data.getMessage());

                                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                builder.setTitle("初始化失敗 請退出重試!");
                                builder.setMessage(String.format("code:%s  msg:%s", data.getCode(), data.getMessage()));
                                builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        System.exit(1);
                                    }
                                });
                                builder.setCancelable(false);
                                builder.show();

                            }

                        }
                    });


        } catch (Exception e) {
            // Any exception thrown while building the request (for example from a null config
            // field) is turned into fail(-1, ...) instead of escaping.
            e.printStackTrace();
            initListener.fail(-1, "初始化失敗");
        }

    }


    /**
     * Starts real-name verification for the logged-in user. The listener is stored before the
     * checks, so even the early returns replace the previous one.
     */
    public void openFcm(final Activity activity, OnFcmListener fcmListener) {
        Logger.i("openFcm");
        this.fcmListener = fcmListener;
        if (user == null) {
            ToastUtils.show("請先登入");
            return;
        }
        // fcm greater than 0 means verification is already done and no dialog is shown.
        if (user.getFcm() > 0) {
            ToastUtils.show("您已完成實名認證了");
            return;
        }
        new RealNameDialog(activity, null, new PublicBean<Integer>() {
            @Override
            public void onCallback(Integer result) {
                BaseDialog.dismissAll();
                // Only result 1 counts as verified: the user's fcm flag is set to 1 so a later
                // call returns early, and success is reported; any other result reports fail.
                if (result == 1) {
                    user.setFcm(1);
                    initBean.getOpensuser();
                    GameSdkManager.this.fcmListener.success();
                } else {
                    GameSdkManager.this.fcmListener.fail();
                }
            }
        });
    }


    public void setInitBean(InitBean initBean) {
        this.initBean = initBean;
    }


    public void setLoginBean(LoginBean loginBean) {
        this.loginBean = loginBean;
    }


    public void setUser(User user) {
        this.user = user;
    }


    public void addPermissionListener(LifecycleListener lifecycleListener) {
        permissionListeners.add(lifecycleListener);
    }


    public void setAccountSwitchListener(OnAccountSwitchEventListener accountSwitchListener) {
        this.accountSwitchListener = accountSwitchListener;
    }


    public void setLogoutListener(OnLogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }


    public void setPublicListener(OnPublicListener<Integer> publicListener) {
        this.publicListener = publicListener;
    }


    /**
     * Logs the user out locally and shows an account dialog explaining why. Returns quietly when
     * initSdk has not stored an Activity.
     */
    public void forcedOffline(final String message) {
        Logger.i("forcedOffline");
        Logger.i("PelmeVo", "forcedOffline");
        Logger.i("Thread:", Thread.currentThread().getName());

        if (activity == null) {
            return;
        }


        // The ids are read before cleanLoginStatus, which sets user to null, possibly at once when
        // already on the UI thread. The sub-user id replaces the uid when a SuserBean exists.
        String uid = this.user.getUid();
        String suid = uid;
        final User.SuserBean suserBean = this.user.getSuserBean();
        if (suserBean != null) {
            suid = suserBean.getSuid();
        }

        cleanLoginStatus();

        final String finalSuid = suid;
        // Posted after cleanLoginStatus from the same thread, so its dismissAll runs before this
        // dialog is shown and does not close it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (accountDialog != null) {
                    accountDialog.dismiss();
                    accountDialog = null;
                }
                accountDialog = new AccountSwitchDialog(activity, finalSuid);
                accountDialog.setReason(message);
                accountDialog.show();


            }
        });


    }

    public void setAutoLoginEnabled(boolean b) {
        autoLoginEnabled = b;
    }


    public String getLoginHint() {
        return "請先登入";
    }


    public void removePermissionListener(LifecycleListener permissionListener) {
        this.permissionListeners.remove(permissionListener);
    }


    /**
     * Updates the floating ball's badges from the server. Needs both a finished init and a
     * logged-in user; otherwise nothing is requested.
     */
    public void refreshFloatball() {
        if (initBean == null) {
            return;
        }
        if (user == null) {
            return;
        }

        GameApi.getInstance().getFloatMsg()
                .retryWhen(new RetryPolicy(0, 500))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseCallback<BaseResponse<FloatMsgBean>>(false) {
                    @Override
                    public void onResult(BaseResponse<FloatMsgBean> data) {


                        try {
                            if (!data.isSuccess()) {
                                return;
                            }
                            FloatMsgBean floatMsgBean = data.getResult();
                            int sum_card_num = floatMsgBean.getSum_card_num();
                            int day_car_num = floatMsgBean.getDay_car_num();
                            int single_card_num = floatMsgBean.getSingle_card_num();
                            // Any positive card count lights the gift badge: with sum 0, day 2 and
                            // single 0 the result is true. Complaint and message badges light when
                            // their counts are above 0.
                            boolean gift = (sum_card_num > 0 || day_car_num > 0 || single_card_num > 0);
                            int complain_num = floatMsgBean.getComplain_num();
                            int msg_num = floatMsgBean.getMsg_num();
                            Logger.i(String.format("禮包%s 投訴%s 公告%s", gift, complain_num, msg_num));
                            FloatConfig.getInstance(activity).update(gift, complain_num > 0, msg_num > 0);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }


                    // A failed request only logs its message and leaves the badges unchanged.
                    @Override
                    public void onError(Throwable e) {
                        Logger.i(e.getMessage());

                    }
                });

    }


    /**
     * Clears all local login state on the UI thread: closes SDK dialogs and container activities,
     * stops unread-message polling, hides and resets the floating ball, nulls loginBean and user
     * and disables auto login. Needs the Activity set by initSdk.
     */
    public void cleanLoginStatus() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.i("cleanLoginStatus" + Thread.currentThread().getName());
                //本地狀態
                BaseDialog.dismissAll();
                ContainerActivity.finishAll();
                UnreadMessageManager.getInstance().stop();
                FloatConfig.getInstance(activity).hide();
                FloatConfig.getInstance(activity).reset();
                loginBean = null;
                user = null;
                autoLoginEnabled = false;
            }
        });
    }


    public OnInitListener getInitListener() {
        return initListener;
    }

    public OnLoginListener getLoginListener() {
        return loginListener;
    }

    public OnPayListener getPayListener() {
        return payListener;
    }


    /**
     * Stores the exit listener so getGameExitListener can return it, then shows the exit dialog.
     */
    @Override
    public void gameExit(Activity activity, OnGameExitListener gameExitListener) {
        this.gameExitListener = gameExitListener;

        new GameExitDialog(activity).show();


    }


    public OnGameExitListener getGameExitListener() {
        return gameExitListener;
    }

    @Override
    public void hideFloatball(Activity activity) {
        Logger.i("hideFloatball");
        FloatConfig.getInstance(activity).hide();
    }


    public OnAccountSwitchEventListener getAccountSwitchListener() {
        return accountSwitchListener;
    }

    @Override
    public void initSdk(final Activity activity, final SDKConfig sdkConfig, final OnInitListener initListener) {
        this.activity = activity;
        Constants.APP_CONTEXT = activity.getApplicationContext();
        this.sdkConfig = sdkConfig;
        this.initListener = initListener;

        Logger.e("sha1:", DisplayUtils.getSha1(activity));
        DisplayUtils.setFullscreen(this.activity);

        //服务器链接
        String serverUrl = sdkConfig.getServerUrl();
        Logger.i(serverUrl);
        // An empty server URL, or one without an http prefix, calls fail(-1, ...).
        if (TextUtils.isEmpty(serverUrl)) {
            Logger.e("初始化失敗 ServerUrl為空");
            this.initListener.fail(-1, "初始化失敗 ServerUrl為空");
            return;
        }
        // The prefix check accepts any value starting with "http", so both http and https URLs
        // pass.
        if (!serverUrl.startsWith("http")) {
            this.initListener.fail(-1, "服務器功能變數名稱不正確");
            return;
        }
        // One trailing slash is removed, so ".../api/" becomes ".../api"; a value without one is
        // kept as is.
        ApiConstants.BASE_URL_OVERRIDE = serverUrl.endsWith("/") ? serverUrl.substring(0, serverUrl.length() - 1) : serverUrl;
        Logger.e("平台:" + ApiConstants.BASE_URL_OVERRIDE);


        //用户协议
        Boolean userAgreement = SpUtils.getPrefs(Constants.SP_NAME).getBoolean("userAgreement", true);
        if (userAgreement) {

            //加載用户协议
            // The path is appended to the server URL as configured, not to the trimmed
            // BASE_URL_OVERRIDE.
            GameApi.getInstance().getRaw(sdkConfig.getServerUrl() + ApiConstants.APP_TIP_PATH, null, null)
                    .retryWhen(new RetryPolicy(Long.MAX_VALUE, 1000L))
                    .compose(new LoadingTransformer<String>().showLoading(GameSdkManager.getInstance().getActivity(), "請稍後..."))
                    .subscribe(new ResponseCallback<String>() {
                        @Override
                        public void onResult(String result) {
                            // The raw agreement response is decoded as a string-to-string map and
                            // handed to the dialog as its content.
                            Type type = new TypeToken<Map<String, String>>() {
                            }.getType();
                            Map<String, String> data = GsonHelper.DataEncoder.decode(result, type);
                            new UserAgreementDialog(GameSdkManager.this.activity, data, new OnUserAgreementListener() {
                                @Override
                                public void agree() {
                                    doInit(activity, sdkConfig, initListener);
                                }
                            }).show();
                        }
                    });
        } else {
            doInit(activity, sdkConfig, initListener);
        }


    }

    public OnPublicListener<Integer> getPublicListener() {
        return publicListener;
    }

    public OnLogoutListener getLogoutListener() {
        return logoutListener;
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public void login(Activity activity, OnLoginListener loginListener) {
        if (initBean == null) {
            ToastUtils.show("初始化失敗不可登入！請聯繫客服！");
            return;
        }
        if (loginListener == null) {
            Logger.e("OnLoginListener 不能為null");
            return;
        }
        this.loginListener = loginListener;

        //自動登陸
        User lastUser = UserStore.getInstance().getLastUser();
        Logger.i("最後一個登入的用戶", GsonHelper.DataEncoder.encode(lastUser));
        BaseDialog.dismissAll();


        // For packageType 1 no dialog is shown: a password login runs through LoginController with
        // fixed credentials and an empty view, and the method returns.
        if (packageType == 1) {
            new LoginController(new BaseView() {

                @Override
                public void showLoading() {

                }

                @Override
                public void hideLoading() {

                }
            }).passwordLoginWithMessage("demo_account", "YOUR_PASSWORD", "加載中...");

            return;
        }

        // Quick login is offered only when a last user is stored and auto login is still enabled;
        // otherwise the full login-mode dialog opens.
        if (lastUser == null || !autoLoginEnabled) {
            //展示登入界面
            new LoginModeDialog(this.activity).show();
        } else {
            new QuickLoginDialog(activity, lastUser).show();
        }
    }

    @Override
    public void logout() {
        if (user == null) {
            ToastUtils.show("請先登入");
            return;
        }
        //登出接口
        String uid = user.getUid();
        final HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid);
        User.SuserBean suserBean = user.getSuserBean();
        if (suserBean != null) {
            uid = suserBean.getSuid();
            params.put("suid", uid);
        }
        final String finalUid = uid;
        GameApi.getInstance().logout(params)
                .retryWhen(new RetryPolicy(1, 200))
                .compose(new LoadingTransformer<BaseResponse<Object>>().showLoading(GameSdkManager.getInstance().getActivity(), "正在退出..."))
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        if (logoutListener != null) {
                            logoutListener.logout(finalUid);
                        }
                    }
                })

                .subscribe(new ResponseCallback<BaseResponse<Object>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);

                        //清除登入狀態
                        cleanLoginStatus();
                    }


                    @Override
                    public void onResult(BaseResponse<Object> result) {

                    }
                });

    }


    public SDKConfig getSdkConfig() {
        return sdkConfig;
    }

    public InitBean getInitBean() {
        return initBean;
    }

    public LoginBean getLoginBean() {
        return loginBean;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.i(requestCode, resultCode);

        try {
            ActivityHook.onActivityResult(GameSdkManager.getInstance().getActivity(), requestCode, resultCode, data);
        } catch (Exception e) {
        }

        Log.e("JJYX", requestCode + "     " + resultCode);

        //刷新懸浮球
        try {
            refreshFloatball();
        } catch (Exception e) {
            e.printStackTrace();
        }

        for (LifecycleListener lifecycleListener : GameSdkManager.getInstance().getActivityResultListeners()) {
            lifecycleListener.onActivityResult(requestCode, resultCode, data);
        }

    }


    @Override
    public void onCreate(Activity activity) {
        Logger.i("onCreate");
    }

    @Override
    public void onDestroy(Activity activity) {
        Logger.i("onDestroy");

    }

    @Override
    public void onPause(Activity activity) {
        Logger.i("onPause");
        AnalyticsTracker.pause(activity);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (LifecycleListener lifecycleListener : permissionListeners) {
            lifecycleListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    public void onRestart(Activity activity) {
        Logger.i("onRestart");
    }

    @Override
    public void onResume(Activity activity) {
        // Unread-message polling starts on each resume; it is stopped in cleanLoginStatus, not in
        // onPause.
        Logger.i("onResume");
        UnreadMessageManager.getInstance().start();
        AnalyticsTracker.resume(activity);

    }

    @Override
    public void onStart(Activity activity) {
        Logger.i("onStart");
        activity.onWindowFocusChanged(true);
    }

    @Override
    public void onStop(Activity activity) {
        Logger.i("onStop");
    }


    @Override
    public void openService(GameRoleData gameRoleData) {
        Logger.i("openService");
        Logger.i(new IntentFormatter().format(gameRoleData));

        GameApi.getInstance().openCustomerService(GameSdkManager.getInstance().getActivity(), gameRoleData);

    }


    @Override
    public void openUserCenter(Activity activity) {
        Logger.i("openUserCenter");
        if (user == null) {
            ToastUtils.show("請先登入");
            return;
        }
        // Opens container page 8 without arguments; requires a logged-in user.
        ContainerActivity.startWithBundle(activity, 8, null);
    }


    @Override
    public void openWelfareCentre() {
        Logger.i("openWelfareCentre");
        InitBean initBean = GameSdkManager.getInstance().getInitBean();
        if (initBean == null) {
            ToastUtils.show("請先初始化");
            return;
        }
        User user = GameSdkManager.getInstance().getUser();
        if (user == null) {
            ToastUtils.show("請先登入");
            return;
        }
        Bundle arguments = new Bundle();
        arguments.putString("Title", "福利中心");
        arguments.putString("Url", initBean.getGifturl());
        arguments.putBoolean("isActivityResultRefreshMsgState", true);
        // An orientation of 0 opens the page in landscape. Any other configured value opens it in
        // portrait.
        arguments.putInt("orientation", GameSdkManager.getInstance().getSdkConfig().getOrientation() == 0 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ContainerActivity.startWithBundle(GameSdkManager.getInstance().getActivity(), 1, arguments);
    }

    public User getUser() {
        return user;
    }

    @Override
    public void pay(Activity activity, final PayData data, OnPayListener payListener) {

        if (GameSdkManager.getInstance().getUser() == null) {
            ToastUtils.show("請先登入");
            return;
        }
        if (packageType == 1) {
            Logger.e("免费应用版本");
            return;
        }
        this.payListener = payListener;

        Map<String, String> params = new HashMap<>();
        params.put("cporder", data.getCporder());
        params.put("sid", data.getSid());
        params.put("amount", data.getAmount());
        params.put("item_id", data.getItem_id());
        params.put("item_name", data.getItem_name());
        params.put("extra", data.getExtra());
        params.put("role_id", data.getRole_id());
        params.put("role_name", data.getRole_name());
        GameApi.getInstance().createOrder(params)
                .retryWhen(new RetryPolicy(1, 200))
                .compose(new LoadingTransformer<BaseResponse<Order>>().showLoading(GameSdkManager.getInstance().getActivity(), "生成訂單中..."))
                .subscribe(new ResponseCallback<BaseResponse<Order>>() {
                    @Override
                    public void onResult(BaseResponse<Order> response) {
                        Order order = response.getResult();
                        if (response.isSuccess()) {
                            int isggpay = order.getIsggpay();
                            BaseDialog.dismissAll();
                            ContainerActivity.finishAll();

                            // The game's own order id from PayData is copied onto the server order
                            // before it is handed on.
                            order.setCpOrder(data.getCporder());
                            // isggpay 1 sends the order to GooglePayManager with the item id; the
                            // final else branch opens container page 22 with the serialized Order
                            // and the configured orientation.
                            if (isggpay == 1) {
                                GooglePayManager.getInstance(GameSdkManager.getInstance().getActivity()).pay(order, data.getItem_id());
                            } else if (isggpay == 2) {
                                int parseInt = Integer.parseInt("12.22");
                            } else {
                                Bundle arguments = new Bundle();
                                arguments.putSerializable("Order", order);
                                arguments.putInt("orientation", GameSdkManager.getInstance().getSdkConfig().getOrientation() == 0 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                ContainerActivity.startWithBundle(GameSdkManager.this.activity, 22, arguments);
                            }

                        } else {
                            // A refused order only shows a toast in the form message(code), for
                            // example "failed(5)"; the pay listener is not called.
                            ToastUtils.show(String.format("%s(%s)", response.getMessage(), response.getCode()));
                        }
                    }

                    // Request errors report fail to the pay listener passed in, with the game's
                    // order id and code -1.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (payListener != null) {
                            payListener.fail(data.getCporder(), -1, e.getMessage());
                        }
                    }
                });
    }


    public boolean isAutoLoginEnabled() {
        return autoLoginEnabled;
    }


    public List<LifecycleListener> getActivityResultListeners() {
        return activityResultListeners;
    }

    @Override
    public void showFloatball(Activity activity) {
        Logger.i("showFloatball");
        if (user == null) {
            ToastUtils.show("請先登入");
            return;
        }
        FloatConfig.getInstance(activity).show();

    }


    @Override
    public void showUserAgreement(Activity activity, OnUserAgreementListener userAgreementListener) {

        this.activity = activity;
        userAgreementListener.agree();

    }

    @Override
    public void synchroniGameData(Activity activity, GameRoleData gameRoleData, final OnSynchroniGameDataListener listener) {
        if (user == null) {
            Logger.i("請先登入");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("uid", gameRoleData.getUid());
        params.put("sid", gameRoleData.getServer_id());
        params.put("sname", gameRoleData.getServer_name());
        params.put("role_id", gameRoleData.getRole_id());
        params.put("role_name", gameRoleData.getRole_name());
        // Numeric level and creation time are turned into strings by concatenating with an empty
        // string.
        params.put("role_level", gameRoleData.getRole_level() + "");
        params.put("role_ctime", gameRoleData.getRole_create_time() + "");

        GameApi.getInstance().reportGameData(params)
                .retryWhen(new RetryPolicy(1, 500))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseCallback<BaseResponse<Object>>() {


                    @Override
                    public void onResult(BaseResponse<Object> response) {
                        // Exceptions thrown by the game's listener are caught and logged, so they
                        // do not reach the subscriber.
                        try {
                            if (response.isSuccess()) {
                                listener.success();
                            } else {
                                listener.fail(response.getCode(), response.getMessage());
                            }
                        } catch (Exception e) {
                            Logger.e("同步失敗:" + e.getMessage());
                        }
                    }
                });


    }
}
