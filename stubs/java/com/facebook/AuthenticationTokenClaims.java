// Stand-in for the Facebook SDK's com.facebook.AuthenticationTokenClaims (served only as an AAR).
package com.facebook;

public class AuthenticationTokenClaims {
    private final String name;

    AuthenticationTokenClaims(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
