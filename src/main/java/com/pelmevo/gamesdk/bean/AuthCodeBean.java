/*
 * Holds a single value that is only set by decoding, since it has no setter or constructor.
 */
package com.pelmevo.gamesdk.bean;

/**
 * One-time request code that a password or auth-code login sends back to the server.
 */
public class AuthCodeBean {
    private String code;

    public String getCode() {
        return code;
    }
}
