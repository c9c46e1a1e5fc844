/*
 * Keeps a short list of saved user entries, each a name and an integer type, as a JSON array in a
 * file under external storage. saveUser first loads the current list through loadUsers, then a
 * SaveThread merges the new entry in and rewrites the whole file. Loading reads and parses on a
 * LoadThread and hands the result back through the handler, which passes it to the callback held
 * in the shared callback field. Because that field is overwritten on every loadUsers call, the
 * handler always delivers to whichever callback was set most recently.
 */
package com.pelmevo.gamesdk.cache;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.pelmevo.gamesdk.bean.ShareUser;
import com.pelmevo.gamesdk.utils.DisplayUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareUserCache {
    Context appContext;
    private final String SDK_DIR_NAME = "trlSdk";
    private final String USERS_FILE_NAME = "users";
    static ShareUserCache instance;
    LoadCallback callback;
    /**
     * Bound to the Looper of the thread that creates the singleton. Message 1 carries the parsed
     * list, which is null when the file held an empty array. Message 2 signals a read or JSON
     * failure and is passed on as null.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    List<ShareUser> users = (List)msg.obj;
                    if (callback != null) {
                        callback.onUsersLoaded(users);
                    }
                    break;
                case 2:
                    if (callback != null) {
                        callback.onUsersLoaded(null);
                    }
                    break;
            }
        }
    };
    private ShareUserCache(Context context) {
        this.appContext = context;
    }


    /**
     * Only the context from the first call is stored; later calls return the existing instance and
     * ignore their argument.
     */
    public static ShareUserCache getInstance(Context context) {
        if (instance == null) {
            instance = new ShareUserCache(context);
        }
        return instance;
    }


    /**
     * Writes each user as a name and type object, and leaves out any entry whose put throws.
     * Returns null rather than an empty array when the list is null or empty.
     */
    private JSONArray toJsonArray(List<ShareUser> users) {
        if (users != null && users.size() > 0) {
            JSONArray array = new JSONArray();
            for (ShareUser user : users) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("name", user.getName());
                    object.put("type", user.getType());
                    array.put(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return array;
        }
        return null;
    }


    /**
     * Does nothing when DisplayUtils.canSaveShareUsers() returns false. Otherwise the save starts
     * only after the load reports back, so the merge works on the file's current contents. With no
     * file the callback gets null and the new user is written alone.
     */
    public synchronized void saveUser( ShareUser user) {
        if (!DisplayUtils.canSaveShareUsers()) {
            return;
        }
        loadUsers(new LoadCallback() {
            @Override
            public void onUsersLoaded(List<ShareUser> users) {
                new SaveThread(user, users).start();
            }
        });
    }

    public synchronized void loadUsers(LoadCallback callback) {
        this.callback = callback;
        File external = Environment.getExternalStorageDirectory();
        File dir = new File(external.getAbsolutePath(), SDK_DIR_NAME);
        File userFile = new File(dir, USERS_FILE_NAME);
        // A missing file is reported synchronously on the caller's thread rather than through the
        // handler, so the callback runs before loadUsers returns.
        if (!userFile.exists()) {
            if (this.callback != null) {
                this.callback.onUsersLoaded(null);
            }
            return;
        }
        new LoadThread(userFile).start();
    }

    /**
     * Returns null for a null or empty array. optString and optInt fill in an empty name and type
     * 0 when a key is absent.
     */
    private List<ShareUser> parseUsers(JSONArray items) {
        if (items != null && items.length() > 0) {
            List<ShareUser> users = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject object = items.optJSONObject(i);
                ShareUser user = new ShareUser();
                user.setName(object.optString("name"));
                user.setType(object.optInt("type"));
                users.add(user);
            }
            return users;
        }
        return null;
    }


    private class LoadThread extends Thread {
        File userFile;
        public LoadThread(File userFile) {
            this.userFile = userFile;
        }
        @Override
        public void run() {
            FileInputStream fis = null;
            ByteArrayOutputStream bos = null;
            try {
                fis = new FileInputStream(userFile);
                bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int num = -1;
                // Copies the file in 1024-byte chunks. The text is decoded with the platform
                // default charset, the same one writeUsers encodes with.
                while ((num = fis.read(buffer)) != -1) {
                    bos.write(buffer, 0, num);
                }
                String json = bos.toString();
                //解析
                try {
                    JSONArray items = new JSONArray(json);
                    List<ShareUser> users = parseUsers(items);
                    handler.sendMessage(handler.obtainMessage(1, users));
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(2);
                }
            } catch (IOException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(2);
            } finally {
                // Both streams are closed whether reading succeeded or failed; a close error is
                // only printed.
                try {
                    if (fis != null) {
                        fis.close();
                    }
                    if (bos != null) {
                        bos.close();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    private class SaveThread extends Thread {
        List<ShareUser> users;
        ShareUser user;
        public SaveThread(ShareUser user, List<ShareUser> users){
            this.users = users;
            this.user = user;
        }

        @Override
        public void run() {
            // users is null when the file was missing, unreadable or held an empty array; the else
            // branch then writes a one-element array holding just the new user.
            if (users != null && users.size() > 0) {
                ShareUser tmpUser = null;
                for (ShareUser u : users) {
                    // Matching is by exact name, so a re-saved user moves to the front instead of
                    // appearing twice.
                    if (u.getName().equals(user.getName())) {
                        tmpUser = u;
                        break;
                    }
                }
                //移除同名的旧的
                if (tmpUser != null) {
                    users.remove(tmpUser);
                }
                //如果账号数量已有4个或更多,移除最旧的
                if (users.size() >= 4) {
                    List<ShareUser> removeList = new ArrayList<>();
                    for (int i = 0; i < users.size(); i++) {
                        if (i >= 3) {
                            removeList.add(users.get(i));
                        }
                    }
                    users.removeAll(removeList);
                }
                users.add(0, user);
                // The list always has at least the new user here, so toJsonArray returns an array
                // rather than null.
                JSONArray array = toJsonArray(users);
                writeUsers(array.toString());
            } else {
                try {
                    JSONArray array = new JSONArray();
                    JSONObject object = new JSONObject();
                    object.put("name", user.getName());
                    object.put("type", user.getType());
                    array.put(object);
                    writeUsers(array.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Replaces the users file with the given JSON text.
     */
    private void writeUsers(String value) {
        // The result of mkdirs is not checked; if the directory cannot be made, opening the file
        // throws an IOException that is only printed.
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), SDK_DIR_NAME);
        dir.mkdirs();
        // Opened without append, so the old contents are truncated and replaced.
        try (FileOutputStream fos = new FileOutputStream(new File(dir, USERS_FILE_NAME))) {
            fos.write(value.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the loaded list, or null when there is no file, it could not be read or parsed, or
     * it held an empty array.
     */
    public interface LoadCallback {
        /**
         * 加载已保存用户
         */
        void onUsersLoaded(List<ShareUser> users);
    }

}
