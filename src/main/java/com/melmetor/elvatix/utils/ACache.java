/*
 * Writes one Java-serialized object per key, as a file under a named subfolder of the app's cache
 * directory.
 */
package com.melmetor.elvatix.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 简单的文件缓存：每个key一个文件，保存在 cacheDir/&lt;name&gt; 下
 */
public class ACache {

    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    public static ACache get(Context context, String name) {
        File dir = new File(context.getCacheDir(), name);
        dir.mkdirs();
        return new ACache(dir);
    }

    public void put(String key, Serializable value) {
        // Overwrites any existing file for the key. Write failures are only printed, so callers
        // can't tell that a put failed.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, key)))) {
            out.writeObject(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
