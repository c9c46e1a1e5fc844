/*
 * Plain bean passed unchanged through JJYXUser.openService to the user plugin's openService; the
 * default plugin ignores it and only shows a tip.
 */
package com.melmetor.elvatix.bean;

/**
 * 角色信息（打开客服时使用）
 */
public class RoleData {

    /**
     * Holds the same role fields as UserExtraData but has no dataType or sdkUserId, so it can't be
     * submitted through submitExtraData directly.
     */
    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    private String roleLevel;
    /**
     * A plain long with no unit enforced by this class.
     */
    private long roleCreateTime;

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

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }
}
