/*
 * One country entry of InitBean's countryCode list, read-only, with its fields set only by
 * decoding.
 */
package com.pelmevo.gamesdk.bean;

public class CountryCodeBean {
    private String code;
    private String name;
    private String desc;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }
}
