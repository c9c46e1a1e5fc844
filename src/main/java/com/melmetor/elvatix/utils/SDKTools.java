/*
 * Three small helpers that read the channel suffix from the installed APK, test strings for
 * blankness, and read ANDROID_ID. Each falls back to a value rather than throwing: an empty string
 * or false.
 */
package com.melmetor.elvatix.utils;

import android.content.Context;
import android.provider.Settings;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 融合SDK工具方法
 */
public class SDKTools {

    // 逻辑渠道号：安装包 META-INF 下以 prefix 开头的文件名后缀，没有时返回空串
    public static String getLogicChannel(Context context, String prefix) {
        String start = "META-INF/" + prefix;
        try (ZipFile zip = new ZipFile(context.getApplicationInfo().sourceDir)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                // Entries are scanned in zip order and the first match wins; e.g. prefix "ch_"
                // with the entry META-INF/ch_1001 returns "1001".
                if (name.startsWith(start)) {
                    return name.substring(start.length());
                }
            }
        } catch (Exception e) {
            // A failure to open or read the APK also ends in the empty string below.
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isNullOrEmpty(String str) {
        // Whitespace-only text counts as empty, e.g. "  " gives true.
        return str == null || str.trim().length() == 0;
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
