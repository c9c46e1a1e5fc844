/*
 * Mutable holder for one purchase, filled by the game and passed to JJYXPay.pay. pay copies
 * cporderID, price, product, server, role ID and extension into the server order request. It then
 * sets orderID from the response and hands this same object to the channel pay plugin. sdkUserID
 * and roleName are not sent there, because pay takes the user ID from JJYXSDK instead.
 */
package com.melmetor.elvatix.bean;

/**
 * 游戏传入的支付参数；orderID 为融合订单号，cporderID 为游戏自己的订单号
 */
public class PayParams {

    /**
     * Empty until the server order succeeds; JJYXPay.pay then overwrites it with data.orderid.
     */
    private String orderID;
    private String cporderID;
    private String sdkUserID;
    private String serverId;
    /**
     * Sent through String.valueOf, so 600 becomes "600".
     */
    private int price;
    private String productId;
    private String productName;
    private String roleId;
    private String roleName;
    private String extension;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getCporderID() {
        return cporderID;
    }

    public void setCporderID(String cporderID) {
        this.cporderID = cporderID;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public void setSdkUserID(String sdkUserID) {
        this.sdkUserID = sdkUserID;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
