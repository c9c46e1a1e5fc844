// Stand-in for the Facebook SDK's com.facebook.AuthenticationToken (served only as an AAR): the
// identity part of a login, whose claims carry the user's name.
package com.facebook;

public class AuthenticationToken {
    private final AuthenticationTokenClaims claims;

    /**
     * Built from a name alone, with nothing parsed or verified.
     */
    public AuthenticationToken(String name) {
        claims = new AuthenticationTokenClaims(name);
    }

    public AuthenticationTokenClaims getClaims() {
        return claims;
    }
}
