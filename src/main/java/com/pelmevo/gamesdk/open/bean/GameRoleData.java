/*
 * A plain mutable holder of the game's role, with a getter and setter for each field. The game
 * fills it and passes it to SdkApi.openService and synchroniGameData. role_level and
 * role_create_time are the only fields that are not Strings.
 */
package com.pelmevo.gamesdk.open.bean;

/**
 * The game's role, as the game reports it.
 */
public class GameRoleData {
    private String uid;
    private String server_id;
    private String server_name;
    private String role_id;
    private String role_name;
    private int role_level;
    /**
     * A long, so values beyond the int limit of 2147483647 still fit.
     */
    private long role_create_time;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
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

    public int getRole_level() {
        return role_level;
    }

    public void setRole_level(int role_level) {
        this.role_level = role_level;
    }

    public long getRole_create_time() {
        return role_create_time;
    }

    public void setRole_create_time(long role_create_time) {
        this.role_create_time = role_create_time;
    }
}
