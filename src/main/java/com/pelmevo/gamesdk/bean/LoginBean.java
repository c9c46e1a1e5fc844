/*
 * Read-only holder of the login answer: with no setters, code can only read it, and LoginPresenter
 * takes secrect from it to encrypt a mobile number.
 */
package com.pelmevo.gamesdk.bean;

/**
 * Answer of every login call. user is the User JSON encrypted with secrect.
 */
public class LoginBean {
    private String user;
    private String secrect;
    private String opennews;

    public String getUser() {
        return user;
    }

    public String getSecrect() {
        return secrect;
    }

    public String getOpennews() {
        return opennews;
    }
}
