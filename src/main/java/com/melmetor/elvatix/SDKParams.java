/*
 * Wraps a copy of the config map, so later put calls never touch the caller's map; values are read
 * back as strings or ints.
 */
package com.melmetor.elvatix;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 融合SDK配置参数（assets/jjyx_developer_config.properties）
 */
public class SDKParams {

    private final Map<String, String> configs;

    public SDKParams(Map<String, String> configs) {
        this.configs = new HashMap<>(configs);
    }

    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    public void put(String key, String value) {
        configs.put(key, value);
    }

    public String getString(String key) {
        return configs.get(key);
    }

    public int getInt(String key) {
        String value = configs.get(key);
        // A missing or empty value gives 0, and " 42" gives 42; non-numeric text throws
        // NumberFormatException.
        return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value.trim());
    }
}
