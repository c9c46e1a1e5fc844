/*
 * Role snapshot submitted through JJYXUser.submitExtraData. That method first posts it to the
 * server via DateHelper.reportRole, then hands the same object to the user plugin. Each field maps
 * to one form parameter there: null strings go out as empty values and numbers as decimal strings.
 */
package com.melmetor.elvatix.bean;

/**
 * 游戏上报的角色数据；dataType 1-5 为上报时机
 */
public class UserExtraData {

    /**
     * Sent as datatype through String.valueOf; nothing here checks the range, so values outside
     * 1-5 go through unchanged.
     */
    private int dataType;
    private String sdkUserId;
    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    private String roleLevel;
    /**
     * Sent as the rolecreatetime parameter, for example 0 when never set.
     */
    private long roleCreatetimer;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getSdkUserId() {
        return sdkUserId;
    }

    public void setSdkUserId(String sdkUserId) {
        this.sdkUserId = sdkUserId;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public long getRoleCreatetimer() {
        return roleCreatetimer;
    }

    public void setRoleCreatetimer(long roleCreatetimer) {
        this.roleCreatetimer = roleCreatetimer;
    }
}
