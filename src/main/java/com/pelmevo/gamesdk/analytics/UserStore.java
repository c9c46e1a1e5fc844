/*
 * Keeps this device's account list as one JSON string in preferences, decoding the whole list on
 * every read and rewriting it whole on every change. The most recently saved user sits at index 0,
 * which getLastUser returns. The changing methods hold the instance lock, so two read-modify-write
 * sequences can't interleave.
 */
package com.pelmevo.gamesdk.analytics;

import com.google.gson.reflect.TypeToken;
import com.pelmevo.gamesdk.bean.User;
import com.pelmevo.gamesdk.constant.ApiConstants;
import com.pelmevo.gamesdk.constant.Constants;
import com.pelmevo.gamesdk.utils.GsonHelper;
import com.pelmevo.gamesdk.utils.SpUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The accounts that logged in on this device, newest first, kept as JSON in the account
 * preferences.
 */
public class UserStore {
    private static UserStore instance;

    public static synchronized UserStore getInstance() {
        if (instance == null) {
            instance = new UserStore();
        }
        return instance;
    }

    public synchronized List<User> getAllUsers() {
        String json = SpUtils.getInstance(Constants.USER_SP_NAME).getString(ApiConstants.SAVE_USER_LIST_KEY, null);
        // A missing key, or a decode that gives null, yields a new empty ArrayList, so callers can
        // always add to the result.
        List<User> users = json == null ? null : GsonHelper.DataEncoder.<List<User>>decode(json, new TypeToken<List<User>>() {
        }.getType());
        return users == null ? new ArrayList<User>() : users;
    }

    private void saveAll(List<User> users) {
        SpUtils.getInstance(Constants.USER_SP_NAME).putString(ApiConstants.SAVE_USER_LIST_KEY, GsonHelper.DataEncoder.encode(users));
    }

    /**
     * Stores the user first in the list, replacing the entry with the same uid.
     */
    public synchronized void saveUser(User user) {
        List<User> users = getAllUsers();
        // Removing by uid first keeps one entry per uid; e.g. with [A,B,C], saving B gives
        // [B,A,C].
        remove(users, user.getUid());
        users.add(0, user);
        saveAll(users);
    }

    public synchronized void removeUser(User user) {
        List<User> users = getAllUsers();
        remove(users, user.getUid());
        saveAll(users);
    }

    /**
     * Not synchronized itself, but it only reads, through getAllUsers, which is.
     */
    public User getLastUser() {
        List<User> users = getAllUsers();
        return users.isEmpty() ? null : users.get(0);
    }

    public User getUser(String uid) {
        for (User user : getAllUsers()) {
            if (user.getUid().equals(uid)) {
                return user;
            }
        }
        return null;
    }

    private static void remove(List<User> users, String uid) {
        Iterator<User> iterator = users.iterator();
        while (iterator.hasNext()) {
            // Every entry with that uid is removed, not just the first, through the iterator so
            // the list isn't changed under a for-each.
            if (iterator.next().getUid().equals(uid)) {
                iterator.remove();
            }
        }
    }
}
