// Stand-in for Google Sign-In's com.google.android.gms.auth.api.signin.GoogleSignInAccount (not
// served on Maven Central): the account a sign-in result carried.
package com.google.android.gms.auth.api.signin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unlike the Google Sign-In class, holds no display name, photo URL, server auth code or scopes.
 */
public class GoogleSignInAccount {
    private final String id;
    private final String idToken;
    private final String email;
    private final String familyName;
    private final String givenName;

    GoogleSignInAccount(String id, String idToken, String email, String familyName, String givenName) {
        this.id = id;
        this.idToken = idToken;
        this.email = email;
        this.familyName = familyName;
        this.givenName = givenName;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getEmail() {
        return email;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getGivenName() {
        return givenName;
    }

    /** The account as JSON text. */
    public String zad() {
        try {
            return new JSONObject().put("id", id).put("idToken", idToken).put("email", email)
                    .put("familyName", familyName).put("givenName", givenName).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
