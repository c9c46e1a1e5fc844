/*
 * Builds readable JSON strings. format hands any object to the shared Gson from GsonHelper, while
 * formatIntent first flattens an Intent into an ordered map and then formats that map.
 */
package com.pelmevo.gamesdk.json;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.pelmevo.gamesdk.utils.GsonHelper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Turns objects, maps and intents into JSON text, for requests and for the log.
 */
public class IntentFormatter {
    public String format(Object data) {
        return GsonHelper.gson.toJson(data);
    }

    public String formatUri(String uri) {
        // Uri.decode turns percent escapes back into characters, so a%20b becomes "uri: a b".
        return "uri: " + Uri.decode(uri);
    }

    public String formatIntent(Intent intent) {
        // LinkedHashMap keeps action and data first, followed by the extras in the order keySet
        // returns them.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("action", intent.getAction());
        map.put("data", intent.getDataString());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                // Each extra is turned into text with String.valueOf, so nested objects appear as
                // their toString text and a null extra as null in quotes.
                map.put(key, String.valueOf(extras.get(key)));
            }
        }
        return format(map);
    }
}
