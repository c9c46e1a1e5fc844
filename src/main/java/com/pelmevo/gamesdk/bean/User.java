/*
 * Holds the logged-in account as GameSdkManager keeps it. LoginBean's user field carries it as
 * encrypted JSON. LoginPresenter changes type after a phone bind or unbind, and PayController
 * sends token as the pay page's cookie. Sub-accounts arrive as the suser list, and suserBean holds
 * a single SuserBean apart from that list.
 */
package com.pelmevo.gamesdk.bean;

import java.io.Serializable;
import java.util.List;

public class User {
    private String uid;
    private String token;
    /**
     * Follows the phone binding: LoginPresenter sets 3 after a successful bind and 1 after a
     * successful unbind.
     */
    private int type;
    private int fcm;
    private String username;
    private String passwd;
    private String secrect;
    private List<SuserBean> suser;
    /**
     * Kept separately from the suser list, so replacing one does not update the other.
     */
    private SuserBean suserBean;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    /**
     * PayController.startPay reads this token as the pay page's cookie, so replacing it changes
     * what the next pay page receives.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getFcm() {
        return fcm;
    }

    public void setFcm(int fcm) {
        this.fcm = fcm;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public void setSecrect(String secrect) {
        this.secrect = secrect;
    }

    public List<SuserBean> getSuser() {
        return suser;
    }

    public void setSuser(List<SuserBean> suser) {
        this.suser = suser;
    }

    public SuserBean getSuserBean() {
        return suserBean;
    }

    public void setSuserBean(SuserBean suserBean) {
        this.suserBean = suserBean;
    }

    /**
     * A sub-account. status 0 banned, 1 playable, 2 on sale.
     */
    public static class SuserBean implements Serializable {
        private String suid;
        private String sname;
        /**
         * A plain int with no range check, so values outside 0 to 2 pass through unchanged.
         */
        private int status;

        public String getSuid() {
            return suid;
        }

        public String getSname() {
            return sname;
        }

        public int getStatus() {
            return status;
        }
    }
}
