/*
 * A mutable payment request that the game fills and passes to SdkApi.pay. Every field is a String,
 * so amount is text such as 6.00 and must be parsed before any arithmetic. Order's money fields,
 * by contrast, are in hundredths, so the same price reads 6.00 here and 600 there. A caller that
 * mixes the two must convert between them.
 */
package com.pelmevo.gamesdk.open.bean;

/**
 * A payment the game asks for. cporder is the game's order id; amount is a decimal string.
 */
public class PayData {
    private String uid;
    /**
     * Carries the game's own order id, which has the same meaning as Order's cpOrder.
     */
    private String cporder;
    private String sid;
    private String amount;
    private String item_id;
    private String item_name;
    /**
     * An opaque String; nothing here inspects or checks it.
     */
    private String extra;
    private String role_id;
    private String role_name;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCporder() {
        return cporder;
    }

    public void setCporder(String cporder) {
        this.cporder = cporder;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }
}
