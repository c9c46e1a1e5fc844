// Stand-in for the Facebook SDK's com.facebook.login.LoginManager (served only as an AAR). No
// Facebook service is reached: the login Intent is started for a result, and the login is read
// from that result's extras, which the activity hands to the CallbackManager.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.AuthenticationToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    public static final int LOGIN_REQUEST_CODE = 0x6F00;
    /** Extras of the login result; without an access token the login counts as cancelled. */
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_NAME = "name";
    /** Expiry in milliseconds since the epoch; none given means it does not expire. */
    public static final String EXTRA_EXPIRES = "expires";
    public static final String EXTRA_ERROR = "error";

    private static final LoginManager instance = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (data != null && data.getStringExtra(EXTRA_ERROR) != null) {
                    callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
                } else if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra(EXTRA_ACCESS_TOKEN) == null) {
                    callback.onCancel();
                } else {
                    AccessToken accessToken = new AccessToken(data.getStringExtra(EXTRA_ACCESS_TOKEN),
                            data.getStringExtra(EXTRA_USER_ID), data.getLongExtra(EXTRA_EXPIRES, Long.MAX_VALUE));
                    AccessToken.setCurrentAccessToken(accessToken);
                    callback.onSuccess(new LoginResult(accessToken, new AuthenticationToken(data.getStringExtra(EXTRA_NAME))));
                }
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // The permissions argument is ignored, while the Facebook SDK asks for those permissions
        // at login.
        activity.startActivityForResult(new Intent(ACTION_LOGIN), LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        // Only the access token is cleared; the Facebook SDK's logOut also clears the
        // authentication token and profile.
        AccessToken.setCurrentAccessToken(null);
    }
}
