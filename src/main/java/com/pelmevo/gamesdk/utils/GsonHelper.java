/*
 * Holds one shared Gson and IntentFormatter for the SDK; DataEncoder wraps that Gson for parsing
 * and writing JSON.
 */
package com.pelmevo.gamesdk.utils;

import com.google.gson.Gson;
import com.pelmevo.gamesdk.json.IntentFormatter;

import java.lang.reflect.Type;

public class GsonHelper {
    /**
     * Public and mutable: assigning a different Gson changes what every DataEncoder call uses.
     */
    public static Gson gson = new Gson();
    public static IntentFormatter formatter = new IntentFormatter();

    public static class DataEncoder {
        public static <T> T fromJson(String json, Class<T> type) {
            return gson.fromJson(json, type);
        }

        /**
         * Takes a Type so that generic targets, such as a list of beans, keep their element type,
         * which the Class form loses.
         */
        public static <T> T decode(String json, Type type) {
            return gson.fromJson(json, type);
        }

        public static String encode(Object data) {
            return gson.toJson(data);
        }
    }
}
