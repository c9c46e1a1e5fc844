/*
 * Serializable result of server authentication. It reaches the game through onLoginResult and
 * onSdkSwitchAccount, and DateHelper.reportRole reads its userID. Being Serializable, it can be
 * passed to ACache.put, which writes with ObjectOutputStream. The no-argument constructor leaves
 * every field null or 0; the two-argument one sets only code and msg.
 */
package com.melmetor.elvatix.bean;

import java.io.Serializable;

/**
 * 融合服务器认证结果：code 为 0 时携带融合账号
 */
public class UToken implements Serializable {

    /**
     * DateHelper.reportRole checks only that the token is not null, not this code, before sending
     * userID.
     */
    private int code;
    private String msg;
    private String sdkUserID;
    /**
     * Sent as userid in the role report; distinct from sdkUserID, which that report takes from
     * UserExtraData instead.
     */
    private String userID;
    private String token;
    private String channelid;
    private String extra;
    private int age;
    private int realName;
    private int resumeGame;
    private String realExt;

    public UToken() {
    }

    public UToken(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public void setSdkUserID(String sdkUserID) {
        this.sdkUserID = sdkUserID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getChannelid() {
        return channelid;
    }

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getRealName() {
        return realName;
    }

    public void setRealName(int realName) {
        this.realName = realName;
    }

    public int getResumeGame() {
        return resumeGame;
    }

    public void setResumeGame(int resumeGame) {
        this.resumeGame = resumeGame;
    }

    public String getRealExt() {
        return realExt;
    }

    public void setRealExt(String realExt) {
        this.realExt = realExt;
    }

    @Override
    public String toString() {
        // age, realName, resumeGame and realExt are left out of the string.
        return "UToken{code=" + code + ", msg='" + msg + "', sdkUserID='" + sdkUserID + "', userID='" + userID
                + "', token='" + token + "', channelid='" + channelid + "', extra='" + extra + "'}";
    }
}
