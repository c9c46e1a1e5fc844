// Stand-in for Google Sign-In's com.google.android.gms.auth.api.signin.GoogleSignInClient (not
// served on Maven Central): hands out the sign-in Intent and signs out.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    /** Started for a result; the result's extras (see GoogleSignIn) carry the account. */
    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN);
    }

    /**
     * Returns nothing here, where Google Sign-In returns a Task.
     */
    public void signOut() {
        GoogleSignIn.lastSignedInAccount = null;
    }
}
