// Stand-in for the Facebook SDK's com.facebook.login.LoginResult (served only as an AAR).
package com.facebook.login;

import com.facebook.AccessToken;
import com.facebook.AuthenticationToken;

/**
 * Unlike the SDK class, holds no granted or denied permission sets.
 */
public class LoginResult {
    private final AccessToken accessToken;
    private final AuthenticationToken authenticationToken;

    LoginResult(AccessToken accessToken, AuthenticationToken authenticationToken) {
        this.accessToken = accessToken;
        this.authenticationToken = authenticationToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public AuthenticationToken getAuthenticationToken() {
        return authenticationToken;
    }
}
