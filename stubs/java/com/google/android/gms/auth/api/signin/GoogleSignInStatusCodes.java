// Stand-in for Google Sign-In's com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
// (not served on Maven Central): the status codes the stand-in sign-in fails with.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInStatusCodes {
    public static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignInStatusCodes() {
    }

    public static String getStatusCodeString(int statusCode) {
        switch (statusCode) {
            case SIGN_IN_CANCELLED:
                return "SIGN_IN_CANCELLED";
            // Every code but SIGN_IN_CANCELLED falls here, where Google Sign-In names more codes.
            default:
                return "unknown status code: " + statusCode;
        }
    }
}
