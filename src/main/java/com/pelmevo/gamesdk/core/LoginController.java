/*
 * Runs every login and registration route of the SDK and sends each one into a single success
 * path. Each route calls a GameApi request, decrypts the returned user payload with the secret
 * from the same response, parses it into a User and hands it to onLoginResult with a numeric route
 * type. onLoginResult stores the LoginBean and User on the GameSdkManager singleton, which is the
 * shared state the later steps read back. selectSuserAndLogin then picks a sub-user or asks for
 * one before completeLogin runs the post-login work. That work closes dialogs, runs extra setup
 * unless packageType is 1, and finally reports an id and token to the game's OnLoginListener.
 */
package com.pelmevo.gamesdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.activity.result.ActivityHook;
import com.activity.result.model.ActivityResult;
import com.pelmevo.gamesdk.analytics.UserStore;
import com.pelmevo.gamesdk.analytics.UnreadMessageManager;
import com.pelmevo.gamesdk.api.GameApi;
import com.pelmevo.gamesdk.bean.AuthCodeBean;
import com.pelmevo.gamesdk.bean.BaseResponse;
import com.pelmevo.gamesdk.bean.LoginBean;
import com.pelmevo.gamesdk.bean.SyncGameDataBean;
import com.pelmevo.gamesdk.bean.User;
import com.pelmevo.gamesdk.constant.Constants;
import com.pelmevo.gamesdk.core.view.BaseView;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import com.pelmevo.gamesdk.open.interfaces.OnLoginListener;
import com.pelmevo.gamesdk.ui.account.ConfirmDialog;
import com.pelmevo.gamesdk.ui.account.FuliTipDialog;
import com.pelmevo.gamesdk.ui.account.NoticeDialog;
import com.pelmevo.gamesdk.ui.floating.FloatConfig;
import com.pelmevo.gamesdk.ui.floating.TopHintPopup;
import com.pelmevo.gamesdk.ui.activity.ContainerActivity;
import com.pelmevo.gamesdk.ui.dialog.BaseDialog;
import com.pelmevo.gamesdk.ui.widget.ToastUtils;
import com.pelmevo.gamesdk.utils.CryptoUtils;
import com.pelmevo.gamesdk.utils.GooglePayManager;
import com.pelmevo.gamesdk.utils.GsonHelper;
import com.pelmevo.gamesdk.utils.Logger;
import com.pelmevo.gamesdk.utils.ResourceUtils;
import com.pelmevo.gamesdk.utils.SpUtils;
import com.pelmevo.gamesdk.utils.rx.LoadingTransformer;
import com.pelmevo.gamesdk.utils.rx.ResponseCallback;
import com.pelmevo.gamesdk.utils.rx.RetryPolicy;

import java.util.List;
import java.util.Map;

/**
 * Apart from loginView, every piece of state the shown methods read or write lives in
 * GameSdkManager, so an instance keeps no login result of its own.
 */
public class LoginController extends BaseLoginController {

    /**
     * Used only by registerByPhone and registerByEmail to show their loading indicator; the other
     * routes show loading on the manager's current activity instead.
     */
    private BaseView loginView;


    public LoginController(BaseView view) {
        loginView = view;
    }

    /**
     * Common exit for every branch of selectSuserAndLogin; it only forwards to handleLoginSuccess,
     * so the success work stays in one place.
     */
    private void completeLogin() {
        handleLoginSuccess();
    }

    /**
     * Runs once the User in GameSdkManager is final, including any chosen SuserBean; it reads both
     * the user and the LoginBean back from the manager, so onLoginResult must have stored them
     * before this point.
     */
    private void handleLoginSuccess() {
        // Turns auto login back on; quickLogin switches it off when it fails, and a successful
        // login of any route restores it here.
        GameSdkManager.getInstance().setAutoLoginEnabled(true);
        // Closes any SDK dialogs still open from the login screens before the success popups below
        // appear.
        BaseDialog.dismissAll();
        final User user = GameSdkManager.getInstance().getUser();
        // The saving, unread-message, floating-ball, payment and game-data steps are skipped when
        // packageType is 1; the notice dialog and the listener callback below run in either case.
        if (GameSdkManager.packageType != 1) {
            UserStore.getInstance().saveUser(user);
            UnreadMessageManager.getInstance().start();
            Activity activity = GameSdkManager.getInstance().getActivity();
            // Shows the localized loginSuccess string in the top hint popup, passing the user type
            // along with it.
            new TopHintPopup().show(activity.getResources().getString(ResourceUtils.getStringId(activity, "loginSuccess")), user.getType());
            // FloatConfig is initialised before the user type is set on it, and refreshFloatball
            // follows so the floating ball is rebuilt for the new user.
            FloatConfig.getInstance(GameSdkManager.getInstance().getActivity()).init();
            FloatConfig.getInstance(GameSdkManager.getInstance().getActivity()).setUserType(user.getType());
            GameSdkManager.getInstance().refreshFloatball();
            // Asks GooglePayManager to consume pending items now that a user is set.
            GooglePayManager.getInstance(GameSdkManager.getInstance().getActivity()).consumePending();
            // Game data is requested on an IO thread and delivered on the main thread, because the
            // result may open a dialog.
            new GameApi()
                    .syncGameData()
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new ResponseCallback<BaseResponse<SyncGameDataBean>>() {
                        @Override
                        public void onResult(BaseResponse<SyncGameDataBean> data) {
                            try {
                                SyncGameDataBean syncGameDataBean = data.getResult();
                                int localNum = SpUtils.getInstance().getInt("fuLiTipNum2", 0);
                                // The tip dialog opens only while the server's tipNum is greater
                                // than the stored count; a null result or a smaller tipNum shows
                                // nothing.
                                if (syncGameDataBean != null && syncGameDataBean.getTipNum() > localNum) {
                                    FuliTipDialog dialog = new FuliTipDialog(GameSdkManager.getInstance().getActivity(), syncGameDataBean);
                                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialogInterface) {

                                        }
                                    });
                                    dialog.show();
                                    // Stores localNum+1 rather than tipNum, so the count rises by
                                    // one per dialog shown. Example: with tipNum 2 and a stored 0,
                                    // the dialog shows and 1 is saved; the next login shows it
                                    // again and saves 2; after that 2 > 2 is false and it stops.
                                    SpUtils.getInstance().putInt("fuLiTipNum2", localNum+1);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        }
                    });
        }
        // The notice dialog opens whenever the stored LoginBean carries non-empty opennews text,
        // whatever the packageType.
        if (!TextUtils.isEmpty(GameSdkManager.getInstance().getLoginBean().getOpennews())) {
            new NoticeDialog(GameSdkManager.getInstance().getActivity()).show();
        }
        OnLoginListener listener = GameSdkManager.getInstance().getLoginListener();
        // When a sub-user was chosen, its suid is reported instead of the account uid; fcm is
        // turned into a boolean, true for any value above 0.
        User.SuserBean suserBean = user.getSuserBean();
        if (suserBean != null) {
            listener.loginSuccess(suserBean.getSuid(), user.getToken(), user.getFcm() > 0);
        } else {
            listener.loginSuccess(user.getUid(), user.getToken(), user.getFcm() > 0);
        }
    }

    /**
     * Settles which sub-user the login proceeds as and then calls completeLogin; when the init
     * config has opensuser 0, sub-users are bypassed and login completes at once.
     */
    public void selectSuserAndLogin() {
        final User user = GameSdkManager.getInstance().getUser();
        if (GameSdkManager.getInstance().getInitBean().getOpensuser() == 0) {
            completeLogin();
        } else {
            // The suid last picked in the chooser, kept under suserUser1 in the user preferences;
            // it is null until a pick has been saved.
            String localSuid = SpUtils.getInstance(Constants.USER_SP_NAME).getString("suserUser1", null);
            User.SuserBean suserBean = null;
            List<User.SuserBean> list = user.getSuser();
            if (list != null && list.size() > 0) {
                // With exactly one sub-user, it is taken automatically if its status is 1,
                // whatever the saved suid; with several, only the saved suid can select one.
                // Example: sub-users a and b, both with status 1, and a saved suid of b selects b;
                // if b has status 0, or nothing is saved, suserBean stays null.
                if (list.size() == 1) {
                    for (User.SuserBean item : list) {
                        if (item.getStatus() == 1) {
                            suserBean = item;
                            break;
                        }
                    }
                } else if (!TextUtils.isEmpty(localSuid)) {
                    for (User.SuserBean item : list) {
                        if (localSuid.equals(item.getSuid()) && item.getStatus() == 1) {
                            suserBean = item;
                            break;
                        }
                    }
                }
            }

            // With no automatic choice, ContainerActivity is opened with action 24 and the login
            // waits for its result instead of finishing here.
            if (suserBean == null) {
                Bundle bundle = new Bundle();
                Intent intent = new Intent(GameSdkManager.getInstance().getActivity(), ContainerActivity.class);
                bundle.putInt("action", 24);
                intent.putExtras(bundle);
                ActivityHook.with(GameSdkManager.getInstance().getActivity())
                        .startForResult(intent)
                        .subscribe(new ResponseCallback<ActivityResult>() {
                            @Override
                            public void onResult(ActivityResult result) {
                                // Only RESULT_OK continues; any other result leaves the login
                                // unfinished and makes no listener callback.
                                if (Activity.RESULT_OK == result.resultCode) {
                                    // The chosen SuserBean comes back in the result intent. It is
                                    // set on the manager's user, and its suid is saved so the next
                                    // login with several sub-users can select it without the
                                    // chooser.
                                    User.SuserBean suserBean = (User.SuserBean) result.data.getSerializableExtra("SuserBean");
                                    GameSdkManager.getInstance().getUser().setSuserBean(suserBean);
                                    SpUtils.getInstance(Constants.USER_SP_NAME).putString("suserUser1", suserBean.getSuid());
                                    completeLogin();
                                }
                            }
                        });
            } else {
                // The auto-selected sub-user is stored on the same User instance that
                // GameSdkManager holds before completing.
                user.setSuserBean(suserBean);
                completeLogin();
            }
        }
    }

    /**
     * 登录成功，保存登录信息后继续登录流程
     *
     * @param type
     * @param loginBean
     * @param user
     */
    public void onLoginResult(int type, LoginBean loginBean, User user) {
        // The LoginBean is stored first because handleLoginSuccess later reads its opennews value
        // from the manager.
        GameSdkManager.getInstance().setLoginBean(loginBean);
        // Only quickLogin passes type 2. For it, the copy that UserStore saved under the same uid
        // supplies the type, username and password, overwriting the payload's values; every other
        // type keeps what the server sent.
        if (type == 2) {
            User localUser = UserStore.getInstance().getUser(user.getUid());
            user.setType(localUser.getType());
            user.setUsername(localUser.getUsername());
            user.setPasswd(localUser.getPasswd());

        }
        // The response secret is set on the User itself, so later code that reads the User from
        // GameSdkManager can reach it.
        user.setSecrect(loginBean.getSecrect());
        // The user must be in the manager before selectSuserAndLogin runs, since that method reads
        // it back rather than taking a parameter.
        GameSdkManager.getInstance().setUser(user);
        selectSuserAndLogin();
    }

    /**
     * 游客登录
     *
     * @param context
     */
    public void guestLogin(Context context) {
        // Creates a guest account on the server, showing a loading view on the given context,
        // which is cast to Activity.
        GameApi.getInstance()
                .guestRegister()
                .retryWhen(new RetryPolicy(1L, 500L))
                .compose(new LoadingTransformer().showLoading((Activity) context, "加載中..."))
                .subscribe(new ResponseCallback<BaseResponse<LoginBean>>() {
                    @Override
                    public void onResult(BaseResponse<LoginBean> data) {
                        if (data.isSuccess()) {
                            final LoginBean loginBean = data.getResult();
                            // The user field is decrypted with the secret from the same response
                            // before it can be parsed as User JSON; every route in this class
                            // repeats this decrypt-then-parse step.
                            String originalText = CryptoUtils.decrypt(loginBean.getUser(), loginBean.getSecrect());
                            Logger.log("游客註冊原始數據");
                            final User user = GsonHelper.DataEncoder.fromJson(originalText, User.class);
                            // The password taken from the payload is encrypted before it is kept
                            // on the User.
                            user.setPasswd(CryptoUtils.encrypt(user.getPasswd()));
                            // The login waits on the confirm dialog: only its OK button calls
                            // onLoginResult with type 3. Closing the dialog any other way leaves
                            // the guest account created but not logged in.
                            ConfirmDialog confirmDialog = new ConfirmDialog(GameSdkManager.getInstance().getActivity());
                            confirmDialog.setOnOkClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    onLoginResult(3, loginBean, user);
                                }
                            });
                            confirmDialog.show();
                        } else {
                            // A failed response only shows the server message; no listener
                            // callback is made.
                            ToastUtils.show(data.getMessage());
                        }
                    }
                });
    }

    /**
     * 账号注册
     *
     * @param context
     * @param username
     * @param passwd
     */
    public void registerAccount(Context context, final String username, final String passwd) {
        // Follows the same decrypt-and-parse flow as guestLogin but with no confirm step. The
        // stored password is the one the caller passed in, encrypted, rather than one from the
        // payload.
        GameApi
                .getInstance()
                .registerAccount(username, passwd)
                .retryWhen(new RetryPolicy(4L, 500L))
                .compose(new LoadingTransformer().showLoading((Activity) context, "加載中..."))
                .subscribe(new ResponseCallback<BaseResponse<LoginBean>>() {
                    @Override
                    public void onResult(BaseResponse<LoginBean> data) {
                        if (data.isSuccess()) {
                            final LoginBean loginBean = data.getResult();
                            String originalText = CryptoUtils.decrypt(loginBean.getUser(), loginBean.getSecrect());
                            Logger.log("賬號註冊原始數據");
                            User user = GsonHelper.DataEncoder.fromJson(originalText, User.class);
                            user.setPasswd(CryptoUtils.encrypt(passwd));
                            onLoginResult(3, loginBean, user);
                        } else {
                            ToastUtils.show(data.getMessage());
                        }
                    }
                });
    }


    /**
     * 快捷登录
     *
     * @param user
     */
    public void quickLogin(User user) {
        // Logs in again with a saved User and no user input. Unlike the other routes it shows no
        // loading view and sets its own threads, subscribing on IO and observing on the main
        // thread.
        GameApi
                .getInstance()
                .quickLogin(user)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .retryWhen(new RetryPolicy(1L, 500L))
                .subscribe(new ResponseCallback<BaseResponse<LoginBean>>(false) {
                    @Override
                    public void onResult(BaseResponse<LoginBean> data) {
                        // Dialogs are closed before either branch, so nothing stays open whether
                        // the login succeeds or falls back.
                        BaseDialog.dismissAll();
                        if (data.isSuccess()) {
                            final LoginBean loginBean = data.getResult();
                            String originalText = CryptoUtils.decrypt(loginBean.getUser(), loginBean.getSecrect());
                            Logger.log("快捷登入原始數據");
                            final User user = GsonHelper.DataEncoder.fromJson(originalText, User.class);
                            // Type 2 makes onLoginResult fill in the locally stored type, username
                            // and password.
                            onLoginResult(2, loginBean, user);
                        } else {
                            ToastUtils.show(data.getMessage());
                            // The failed response and onError both switch auto login off and then
                            // call login on the manager again with the current activity and
                            // listener; only handleLoginSuccess turns auto login back on.
                            GameSdkManager.getInstance().setAutoLoginEnabled(false);
                            GameSdkManager.getInstance().login(GameSdkManager.getInstance().getActivity(), GameSdkManager.getInstance().getLoginListener());
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // Errors in the stream take the same fallback as a failed response, after
                        // showing the throwable's message.
                        ToastUtils.show(throwable.getMessage());
                        BaseDialog.dismissAll();
                        GameSdkManager.getInstance().setAutoLoginEnabled(false);
                        GameSdkManager.getInstance().login(GameSdkManager.getInstance().getActivity(), GameSdkManager.getInstance().getLoginListener());
                    }
                });
    }

    /**
     * 密码登录，2个步骤
     * 1，获取验证码 2，提交登入
     *
     * @param username
     * @param password
     */
    public void passwordLogin(final String username, final String password) {

        // Passing an empty message makes passwordLoginWithMessage use the localized loggingIn
        // text.
        passwordLoginWithMessage(username, password, "");

    }

    /**
     * 密码登录，2个步骤
     * 1，获取验证码 2，提交登入
     * message为空时显示默认的加载文字
     *
     * @param username
     * @param password
     * @param message
     */
    public void passwordLoginWithMessage(final String username, final String password, String message) {
        //调登入
        Activity activity = GameSdkManager.getInstance().getActivity();
        // The default loading text, used when message is null or empty.
        String loadingMessage = activity.getResources().getString(ResourceUtils.getStringId(activity, "loggingIn"));
        // Two chained requests: an auth code is fetched first and its result is passed into
        // passwordLogin, with a single loading view covering both.
        GameApi
                .getInstance()
                .getAuthCode()
                .flatMap(new io.reactivex.functions.Function<BaseResponse<AuthCodeBean>, ObservableSource<BaseResponse<LoginBean>>>() {
                    @Override
                    public ObservableSource<BaseResponse<LoginBean>> apply(BaseResponse<AuthCodeBean> data) {
                        // If the auth code request fails, its message is shown and an empty stream
                        // is returned, so the chain completes without onResult ever running.
                        if (data.isSuccess()) {
                            return GameApi
                                    .getInstance()
                                    .passwordLogin(username, password, data.getResult());
                        } else {
                            ToastUtils.show(data.getMessage());
                            return Observable.empty();
                        }
                    }
                })
                .retryWhen(new RetryPolicy(1L, 500L))
                .compose(new LoadingTransformer().showLoading(GameSdkManager.getInstance().getActivity(), TextUtils.isEmpty(message) ? loadingMessage : message))
                .subscribe(new ResponseCallback<BaseResponse<LoginBean>>() {
                    @Override
                    public void onResult(BaseResponse<LoginBean> data) {
                        if (data.isSuccess()) {
                            final LoginBean loginBean = data.getResult();
                            String originalText = CryptoUtils.decrypt(loginBean.getUser(), loginBean.getSecrect());
                            Logger.log("密碼登入原始數據");
                            final User user = GsonHelper.DataEncoder.fromJson(originalText, User.class);
                            // The password the caller passed in is encrypted and kept on the User,
                            // and the route reports type 1.
                            user.setPasswd(CryptoUtils.encrypt(password));
                            onLoginResult(1, loginBean, user);
                        } else {
                            ToastUtils.show(data.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }
                });

    }

    /**
     * Facebook 登入
     *
     * @param map
     */
    public void loginByFacebook(Map<String, String> map) {

        // The map is passed unchanged to facebookLogin. The resulting User keeps whatever password
        // the payload holds, and success reports type 3, as guest and account registration do.
        GameApi
                .getInstance()
                .facebookLogin(map)
                .retryWhen(new RetryPolicy(1L, 200L))
                .compose(new LoadingTransformer().showLoading(GameSdkManager.getInstance().getActivity(), "正在登入..."))
                .subscribe(new ResponseCallback<BaseResponse<LoginBean>>() {
                    @Override
                    public void onResult(BaseResponse<LoginBean> data) {
                        if (data.isSuccess()) {
                            final LoginBean loginBean = data.getResult();
                            String originalText = CryptoUtils.decrypt(loginBean.getUser(), loginBean.getSecrect());
                            Logger.log("賬號註冊原始數據");
                            final User user = GsonHelper.DataEncoder.fromJson(originalText, User.class);
                            onLoginResult(3, loginBean, user);
                        } else {
                            ToastUtils.show(data.getMessage());
                        }
                    }
                });
    }

    /**
     * 授权码登录
     * 1，获取验证码 2，提交登入
     *
     * @param phone
     * @param code
     */
    public void loginByAuthCode(final String phone, final String code) {
        //调登入
        Activity activity = GameSdkManager.getInstance().getActivity();
        // Uses the same auth-code-then-login chain as passwordLoginWithMessage, but the second
        // request is authCodeLogin with the phone and code.
        GameApi.getInstance()
                .getAuthCode()
                .flatMap(new io.reactivex.functions.Function<BaseResponse<AuthCodeBean>, ObservableSource<BaseResponse<LoginBean>>>() {
                    @Override
                    public ObservableSource<BaseResponse<LoginBean>> apply(BaseResponse<AuthCodeBean> data) {
                        if (data.isSuccess()) {
                            return GameApi
                                    .getInstance()
                                    .authCodeLogin(phone, code, data.getResult());
                        } else {
                            ToastUtils.show(data.getMessage());
                            return Observable.empty();
                        }
                    }
                })
                .retryWhen(new RetryPolicy(1L, 500L))
                .compose(new LoadingTransformer().showLoading(GameSdkManager.getInstance().getActivity(), activity.getResources().getString(ResourceUtils.getStringId(activity, "loggingIn"))))
                .subscribe(new ResponseCallback<BaseResponse<LoginBean>>(false) {
                    @Override
                    public void onResult(BaseResponse<LoginBean> data) {
                        if (data.isSuccess()) {
                            final LoginBean loginBean = data.getResult();
                            String originalText = CryptoUtils.decrypt(loginBean.getUser(), loginBean.getSecrect());
                            Logger.log("密碼登入原始數據");
                            final User user = GsonHelper.DataEncoder.fromJson(originalText, User.class);
                            // This route has no password, so an empty string is stored. Type 5 is
                            // used only here.
                            user.setPasswd("");
                            onLoginResult(5, loginBean, user);
                        } else {
                            ToastUtils.show(data.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // Shows the throwable's message after the base error handling has run.
                        ToastUtils.show(throwable.getMessage());
                    }
                });
    }

    /**
     * 手機註冊
     *
     * @param phone
     * @param password
     * @param code
     */
    public void registerByPhone(String phone, String password, String code) {
        // Loading is bound to loginView rather than to the current activity; success reports type
        // 4, the same type as registerByEmail.
        GameApi.getInstance().mobileRegister(phone, password, code)
                .retryWhen(new RetryPolicy(2L, 500L))
                .compose(new LoadingTransformer().showLoading(loginView))
                .subscribe(new ResponseCallback<BaseResponse<LoginBean>>() {
                    @Override
                    public void onResult(BaseResponse<LoginBean> data) {
                        if (data.isSuccess()) {
                            final LoginBean loginBean = data.getResult();
                            String originalText = CryptoUtils.decrypt(loginBean.getUser(), loginBean.getSecrect());
                            Logger.log("手機註冊原始數據");
                            final User user = GsonHelper.DataEncoder.fromJson(originalText, User.class);
                            user.setPasswd(CryptoUtils.encrypt(password));
                            onLoginResult(4, loginBean, user);
                        } else {
                            ToastUtils.show(data.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // This onError does not call super, so a toast of the error message
                        // replaces the base error handling.
                        ToastUtils.show(throwable.getMessage());
                    }
                });
    }

    /**
     * @param map
     */
    public void loginByGoogle(Map<String, String> map) {
        // Mirrors loginByFacebook using googleLogin: the map is forwarded as it is, and success
        // reports type 3 without setting a password.
        GameApi
                .getInstance()
                .googleLogin(map)
                .retryWhen(new RetryPolicy(1L, 200L))
                .compose(new LoadingTransformer().showLoading(GameSdkManager.getInstance().getActivity(), "正在登入..."))
                .subscribe(new ResponseCallback<BaseResponse<LoginBean>>() {
                    @Override
                    public void onResult(BaseResponse<LoginBean> data) {
                        if (data.isSuccess()) {
                            final LoginBean loginBean = data.getResult();
                            String originalText = CryptoUtils.decrypt(loginBean.getUser(), loginBean.getSecrect());
                            Logger.log("賬號註冊原始數據");
                            final User user = GsonHelper.DataEncoder.fromJson(originalText, User.class);
                            onLoginResult(3, loginBean, user);
                        } else {
                            ToastUtils.show(data.getMessage());
                        }
                    }
                });

    }

    /**
     * 郵箱註冊
     *
     * @param email
     * @param password
     * @param code
     */
    public void registerByEmail(String email, String password, String code) {

        // Same as registerByPhone except that the request is emailRegister; success stores the
        // given password encrypted and reports type 4.
        GameApi.getInstance().emailRegister(email, password, code)
                .retryWhen(new RetryPolicy(2L, 500L))
                .compose(new LoadingTransformer().showLoading(loginView))
                .subscribe(new ResponseCallback<BaseResponse<LoginBean>>() {
                    @Override
                    public void onResult(BaseResponse<LoginBean> data) {
                        if (data.isSuccess()) {
                            final LoginBean loginBean = data.getResult();
                            String originalText = CryptoUtils.decrypt(loginBean.getUser(), loginBean.getSecrect());
                            Logger.log("手機註冊原始數據");
                            final User user = GsonHelper.DataEncoder.fromJson(originalText, User.class);
                            user.setPasswd(CryptoUtils.encrypt(password));
                            onLoginResult(4, loginBean, user);
                        } else {
                            ToastUtils.show(data.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ToastUtils.show(throwable.getMessage());
                    }
                });

    }

    /**
     * Mirrors loginByFacebook and loginByGoogle using lineLogin, with type 3 on success and the
     * server message shown on failure.
     */
    public void loginByLine(Map<String, String> map) {
        GameApi
                .getInstance()
                .lineLogin(map)
                .retryWhen(new RetryPolicy(1L, 200L))
                .compose(new LoadingTransformer().showLoading(GameSdkManager.getInstance().getActivity(), "正在登入..."))
                .subscribe(new ResponseCallback<BaseResponse<LoginBean>>() {
                    @Override
                    public void onResult(BaseResponse<LoginBean> data) {
                        if (data.isSuccess()) {
                            final LoginBean loginBean = data.getResult();
                            String originalText = CryptoUtils.decrypt(loginBean.getUser(), loginBean.getSecrect());
                            Logger.log("賬號註冊原始數據");
                            final User user = GsonHelper.DataEncoder.fromJson(originalText, User.class);
                            onLoginResult(3, loginBean, user);
                        } else {
                            ToastUtils.show(data.getMessage());
                        }
                    }
                });
    }

}
