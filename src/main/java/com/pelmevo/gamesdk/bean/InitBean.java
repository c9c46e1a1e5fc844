/*
 * Read-only settings in the answer of GameApi.initGame, set only by decoding, since there are no
 * setters. countryCode holds the CountryCodeBean entries in the order received, kept as a
 * LinkedList.
 */
package com.pelmevo.gamesdk.bean;

import java.util.LinkedList;

public class InitBean {
    private int packageType;
    private int opensuser;
    private String gifturl;
    private LinkedList<CountryCodeBean> countryCode;
    private int enableOnlineService;
    private int tplType;

    public int getPackageType() {
        return packageType;
    }

    public int getOpensuser() {
        return opensuser;
    }

    public String getGifturl() {
        return gifturl;
    }

    public LinkedList<CountryCodeBean> getCountryCode() {
        return countryCode;
    }

    public int getEnableOnlineService() {
        return enableOnlineService;
    }

    public int getTplType() {
        return tplType;
    }
}
