/*
 * Serializable holder for one tip record, made of a count, a title and a path, read and written
 * only through plain getters and setters that do no validation.
 */
package com.pelmevo.gamesdk.bean;

import java.io.Serializable;

public class SyncGameDataBean implements Serializable {
    /**
     * Defaults to 0, and the two strings to null, until the setters run.
     */
    private int tipNum;
    private String tipTitle;
    private String tipPath;

    public int getTipNum() {
        return tipNum;
    }

    public String getTipPath() {
        return tipPath;
    }

    public String getTipTitle() {
        return tipTitle;
    }

    public void setTipNum(int tipNum) {
        this.tipNum = tipNum;
    }

    public void setTipPath(String tipPath) {
        this.tipPath = tipPath;
    }

    public void setTipTitle(String tipTitle) {
        this.tipTitle = tipTitle;
    }
}
