/*
 * Reads two UTF-8 properties files from assets. One becomes SDKParams; the other maps plugin type
 * keys to class names, kept in supportedPlugins. loadPluginInfo must run before initPlugin,
 * otherwise every lookup finds no class name and returns null. initPlugin creates a plugin by
 * reflection through that class's public static no-argument getInstance, and getMetaData exposes
 * the manifest's application meta-data.
 */
package com.melmetor.elvatix;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.melmetor.elvatix.utils.Logs;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 读取assets中的配置：SDK参数与渠道插件类名，并创建插件实例
 */
public class PluginFactory {

    /**
     * Keys looked up in the plugin config file; JJYXUser and JJYXPay pass these to initPlugin.
     */
    public static final String PLUGIN_USER = "JJYX_PLUGIN_USER";
    public static final String PLUGIN_PAY = "JJYX_PLUGIN_PAY";

    private static final String DEVELOPER_CONFIG = "jjyx_developer_config.properties";
    private static final String PLUGIN_CONFIG = "jjyx_plugin_config.properties";

    private static PluginFactory instance;

    /**
     * Plugin type to fully qualified class name; it stays empty until loadPluginInfo runs.
     */
    private final Map<String, String> supportedPlugins = new HashMap<>();

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    private PluginFactory() {
    }

    // 读取插件配置：插件类型 -> 插件类名
    public void loadPluginInfo(Context context) {
        // Clearing first means a reload drops types that are no longer in the file instead of
        // keeping stale entries.
        supportedPlugins.clear();
        supportedPlugins.putAll(readAssets(context, PLUGIN_CONFIG));
    }

    public SDKParams getSDKParams(Context context) {
        return new SDKParams(readAssets(context, DEVELOPER_CONFIG));
    }

    public Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Falls back to an empty Bundle when the package lookup fails or the app declares no
        // meta-data, so callers never receive null.
        return new Bundle();
    }

    // 通过插件类的静态 getInstance() 取得插件，未配置或加载失败时返回null
    public Object initPlugin(String type) {
        String className = supportedPlugins.get(type);
        if (TextUtils.isEmpty(className)) {
            Logs.i("未配置插件:" + type);
            return null;
        }
        try {
            // invoke(null) works only for a static getInstance; any reflection failure, including
            // a missing class or method, yields null.
            return Class.forName(className).getMethod("getInstance").invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A missing or unreadable file only logs and yields an empty map. Values are trimmed, so a
     * line ending in "key=Foo  " gives "Foo".
     */
    private Map<String, String> readAssets(Context context, String fileName) {
        Map<String, String> map = new HashMap<>();
        Properties properties = new Properties();
        try (InputStreamReader reader = new InputStreamReader(context.getAssets().open(fileName), StandardCharsets.UTF_8)) {
            properties.load(reader);
        } catch (Exception e) {
            Logs.i("读取配置失败:" + fileName);
        }
        for (String key : properties.stringPropertyNames()) {
            map.put(key, properties.getProperty(key).trim());
        }
        return map;
    }
}
