/*
 * Shows the login choices: guest login, the account/phone dialog, Facebook and Google, and also
 * turns LINE results into a login. The constructor reads SDKConfig to make the Google and Facebook
 * button rows visible only when their keys are set and their type allows it, and it registers the
 * Facebook callback. Clicks start each provider's sign-in from the game activity. Results come
 * back through onActivityResult, which forwards to the Facebook CallbackManager and then decodes
 * either a Google result (matched by request code) or a LINE result. Each successful path packs
 * the identity into a map, serialises it under a "data" key and calls the matching LoginController
 * method.
 */
package com.pelmevo.gamesdk.ui.account;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.AuthenticationToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.pelmevo.gamesdk.core.view.CodeCountdownView;
import com.pelmevo.gamesdk.core.GameSdkManager;
import com.pelmevo.gamesdk.core.LoginController;
import com.pelmevo.gamesdk.json.IntentFormatter;
import com.pelmevo.gamesdk.open.bean.SDKConfig;
import com.pelmevo.gamesdk.ui.dialog.BaseDialog;
import com.pelmevo.gamesdk.ui.widget.ToastUtils;
import com.pelmevo.gamesdk.utils.GsonHelper;
import com.pelmevo.gamesdk.utils.Logger;
import com.pelmevo.gamesdk.utils.ResourceUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class LoginModeDialog extends BaseDialog implements View.OnClickListener, CodeCountdownView {

    private final LoginController presenter;
    private View quickRegisterButton, googleLoginButton, accountLoginButton, facebookLoginButton;

    private CallbackManager callbackManager;

    /**
     * Tags the Google sign-in launch so onActivityResult can route its result. Every other request
     * code goes to the LINE branch.
     */
    private final int googleRequestCode = 10066;

    @Override
    public boolean isImmersiveNotch() {
        return false;
    }

    public LoginModeDialog(Context context) {
        super(context);
        int loginModeSelectDialogLayout = ResourceUtils.getLayoutId(context, "trl_loginmode_select_dialog_layout");
        contentView = inflater.inflate(loginModeSelectDialogLayout, null);
        setContentView(contentView);
        quickRegisterButton = findViewById(ResourceUtils.getViewId(this.context, "trl_loginmode_select_dialog_layout_quick_register"));
        accountLoginButton = findViewById(ResourceUtils.getViewId(this.context, "trl_loginmode_select_dialog_layout_account_login"));
        facebookLoginButton = findViewById(ResourceUtils.getViewId(this.context, "trl_loginmode_select_dialog_layout_facebook_login"));
        googleLoginButton = findViewById(ResourceUtils.getViewId(this.context, "trl_loginmode_select_dialog_layout_google_login"));


        quickRegisterButton.setOnClickListener(this);
        googleLoginButton.setOnClickListener(this);
        accountLoginButton.setOnClickListener(this);
        facebookLoginButton.setOnClickListener(this);


        presenter = new LoginController(this);
        init();
        SDKConfig sdkConfig = GameSdkManager.getInstance().getSdkConfig();
        SDKConfig.GoogleConfig googleConfig = sdkConfig.googleConfig;
        SDKConfig.FacebookConfig facebookConfig = sdkConfig.facebookConfig;
        // The Google row is made visible only when an id token client value is set and type is 1
        // or 2; otherwise it keeps the visibility from the layout.
        if (googleConfig != null && !TextUtils.isEmpty(googleConfig.googleRequestIdToken)) {
            if (googleConfig.type == 1 || googleConfig.type == 2) {
                View parent = (View) googleLoginButton.getParent();
                parent.setVisibility(View.VISIBLE);
            }
        }

        if (facebookConfig != null) {
            String facebookApplicationId = facebookConfig.facebookApplicationId;
            String facebookClientToken = facebookConfig.facebookClientToken;

            if (!TextUtils.isEmpty(facebookApplicationId) && !TextUtils.isEmpty(facebookClientToken)) {
                // Types 1, 2 and 3 all set up the Facebook callback, but only 1 and 2 show the
                // button row. For example, type 3 runs initFacebookLogin and leaves the row as the
                // layout sets it.
                if (facebookConfig.type == 1 || facebookConfig.type == 2 || facebookConfig.type == 3) {
                    initFacebookLogin();
                    if (facebookConfig.type == 1 || facebookConfig.type == 2) {
                        ((View) facebookLoginButton.getParent()).setVisibility(View.VISIBLE);
                    }
                }

            }
        }
    }

    private void init() {
    }

    /**
     * Sets the Facebook app id and client token from SDKConfig before initialising the SDK, then
     * registers the callback on the LoginManager singleton. callbackManager stays null unless this
     * runs, and onActivityResult checks for that.
     */
    private void initFacebookLogin() {
        FacebookSdk.setApplicationId(GameSdkManager.getInstance().getSdkConfig().facebookConfig.facebookApplicationId);
        FacebookSdk.setClientToken(GameSdkManager.getInstance().getSdkConfig().facebookConfig.facebookClientToken);
        FacebookSdk.sdkInitialize(context);
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                handleLoginSuccess(loginResult);
            }

            void handleLoginSuccess(LoginResult loginResult) {
                Logger.info("TAG", ":------------------>登入成功：onSuccess");
                // A null result returns without a toast or a login call.
                if (loginResult == null) {
                    return;
                }
                AccessToken accessToken = loginResult.getAccessToken();
                AuthenticationToken authenticationToken = loginResult.getAuthenticationToken();
                Map map = new HashMap();
                // The Facebook user id becomes openid, the access token becomes openToken, and the
                // name claim of the authentication token becomes openNickname.
                map.put("openid", loginResult.getAccessToken().getUserId());
                map.put("openToken", accessToken.getToken());
                map.put("openNickname", authenticationToken.getClaims().getName());
                Map<String, String> param = new HashMap<>();

                // IntentFormatter turns the map into one string stored under "data", which is the
                // single parameter the controller receives.
                param.put("data", new IntentFormatter().format(map));
                presenter.loginByFacebook(param);


            }

            @Override
            public void onCancel() {
                Logger.info("TAG", ":------------------>登入取消：onCancel");
                Toast.makeText(context, "Facebook登入取消", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException exception) {
                exception.printStackTrace();
                Logger.info("TAG", ":------------------>登入失敗：onError");
                Toast.makeText(context, "Facebook登入失敗", Toast.LENGTH_SHORT).show();

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is offered to the Facebook CallbackManager first, whatever its request
        // code, before the Google or LINE branch runs.
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("LoginModeSelectDialog", "onActivityResult");
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == googleRequestCode) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException on failure. The catch below shows the status
                // code's text in a toast and logs the code with it.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if (account != null) {
                    Map map = new HashMap();
                    // Concatenating with "" turns a null id, token or email into the text "null".
                    // The nickname is family name then given name with one space, e.g. "A" and "B"
                    // give "A B".
                    map.put("openid", "" + account.getId());
                    map.put("openToken", "" + account.getIdToken());
                    map.put("openNickname", String.format("%s %s", account.getFamilyName(), account.getGivenName()));
                    map.put("email", "" + account.getEmail());
                    map.put("googleJson", account.zad());
                    Map<String, String> param = new HashMap<>();
                    param.put("data", GsonHelper.formatter.format(map));
                    presenter.loginByGoogle(param);
                }
            } catch (ApiException e) {
                e.printStackTrace();
                ToastUtils.show(GoogleSignInStatusCodes.getStatusCodeString(e.getStatusCode()));
                Logger.info(e.getStatusCode() + "  " + GoogleSignInStatusCodes.getStatusCodeString(e.getStatusCode()));
            }
        } else {
            // This branch is taken only when a LINE channel id is configured, and it then parses
            // any non-Google result with LineLoginApi.
            if (!TextUtils.isEmpty(GameSdkManager.getInstance().getSdkConfig().lineConfig.mLineSdkChannelId)) {
                LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
                // On SUCCESS the token string, display name and user id are sent as accesstoken,
                // name and sub. CANCEL shows a toast, and any other code logs the error data.
                switch (result.getResponseCode()) {
                    case SUCCESS:
                        LineAccessToken accessToken = result.getLineCredential().getAccessToken();
                        LineProfile lineProfile = result.getLineProfile();
                        Logger.debug("Line 登录成功");
                        Map<String, Object> map = new HashMap<>();
                        map.put("accesstoken", accessToken.getTokenString());
                        map.put("name", lineProfile.getDisplayName());
                        map.put("sub", lineProfile.getUserId());
                        Map<String, String> param = new HashMap<>();
                        param.put("data", GsonHelper.formatter.format(map));
                        presenter.loginByLine(param);
                        break;
                    case CANCEL:
                        Logger.debug("Line LINE Login Canceled by user.");
                        ToastUtils.show("Login failed");
                        break;
                    default:
                        Log.e("ERROR", result.getErrorData().toString());
                }
            }
        }
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == quickRegisterButton.getId()) {

            // Guest login is started with the SDK's current activity.
            presenter.guestLogin(GameSdkManager.getInstance().getActivity());
        } else if (id == accountLoginButton.getId()) {
            LoginTabDialog loginDialog = new LoginTabDialog(context);
            loginDialog.show();
        } else if (id == facebookLoginButton.getId()) {
            // An unexpired Facebook token is logged out first, so each tap starts a fresh login
            // asking for email and public_profile. Its result returns through onActivityResult to
            // callbackManager.
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            boolean isLoggedIn = accessToken != null && !accessToken.isExpired();

            if (isLoggedIn) {
                LoginManager.getInstance().logOut();
            }
            LoginManager.getInstance().logInWithReadPermissions(GameSdkManager.getInstance().getActivity(), Arrays.asList("email", "public_profile"));
        } else if (id == googleLoginButton.getId()) {
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
            // Requests the id, profile, email and an id token for the configured client value. A
            // previously signed-in account is signed out so the sign-in flow runs again.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestId()
                    .requestProfile()
                    .requestIdToken(GameSdkManager.getInstance().getSdkConfig().googleConfig.googleRequestIdToken)
                    .requestEmail()
                    .build();
            GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(context, gso);
            if (account != null) {
                mGoogleSignInClient.signOut();
            }
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            // Launched from the game activity with googleRequestCode, which is the code
            // onActivityResult checks for its Google branch.
            GameSdkManager.getInstance().getActivity().startActivityForResult(signInIntent, googleRequestCode);
        }
    }
}
