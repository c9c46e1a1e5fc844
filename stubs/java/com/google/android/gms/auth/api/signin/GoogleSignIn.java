// Stand-in for Google Sign-In's com.google.android.gms.auth.api.signin.GoogleSignIn (not served on
// Maven Central). No Google service is reached: the sign-in Intent is started for a result, and
// the account is read from that result's extras.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.SIGN_IN";
    /** Extras of the sign-in result; without an id the sign-in counts as cancelled. */
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_ID_TOKEN = "idToken";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_FAMILY_NAME = "familyName";
    public static final String EXTRA_GIVEN_NAME = "givenName";

    static GoogleSignInAccount lastSignedInAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        // The options are ignored.
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedInAccount;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_ID) == null) {
            return new Task<>(null, new ApiException(GoogleSignInStatusCodes.SIGN_IN_CANCELLED));
        }
        // The account is kept only in memory, so getLastSignedInAccount forgets it when the
        // process ends, unlike Google Sign-In, which stores it.
        lastSignedInAccount = new GoogleSignInAccount(data.getStringExtra(EXTRA_ID), data.getStringExtra(EXTRA_ID_TOKEN),
                data.getStringExtra(EXTRA_EMAIL), data.getStringExtra(EXTRA_FAMILY_NAME), data.getStringExtra(EXTRA_GIVEN_NAME));
        return new Task<>(lastSignedInAccount, null);
    }
}
