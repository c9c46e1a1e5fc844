/*
 * Combines a generic callback with a chainable builder for menu rows. Presenters receive a
 * subclass and pass the result to its onCallback, as DeleteAccountPresenter does with Boolean and
 * PayController with SignUrl. Menu code instead chains calls such as
 * setGroupID(1).setName(...).setId(2), which works because every setter returns this. The base
 * onCallback is empty, so a result passed to an instance that does not override it is silently
 * dropped.
 */
package com.pelmevo.gamesdk.bean;

/**
 * Serves two roles: a callback (override onCallback) and a row of the user-centre menu (the
 * chainable setters).
 */
public class PublicBean<T> {
    private int groupID;
    private String groupName;
    private int itemType;
    private String name;
    private int id;
    /**
     * Rows are clickable by default. setEnableClick(false) is the only way to turn clicks off.
     */
    private boolean enableClick = true;
    /**
     * Any object the caller attaches to a row. getTag returns the same reference unchanged.
     */
    private Object tag;

    public void onCallback(T result) {
    }

    public PublicBean<T> setGroupID(int groupID) {
        this.groupID = groupID;
        return this;
    }

    public int getGroupID() {
        return groupID;
    }

    public PublicBean<T> setGroupName(String groupName) {
        this.groupName = groupName;
        return this;
    }

    public String getGroupName() {
        return groupName;
    }

    public PublicBean<T> setItemType(int itemType) {
        this.itemType = itemType;
        return this;
    }

    public PublicBean<T> setName(String name) {
        this.name = name;
        return this;
    }

    public String getName() {
        return name;
    }

    public PublicBean<T> setId(int id) {
        this.id = id;
        return this;
    }

    public int getId() {
        return id;
    }

    public PublicBean<T> setEnableClick(boolean enableClick) {
        this.enableClick = enableClick;
        return this;
    }

    public boolean isEnableClick() {
        return enableClick;
    }

    public PublicBean<T> setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Object getTag() {
        return tag;
    }
}
