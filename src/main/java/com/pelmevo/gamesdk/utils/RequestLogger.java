/*
 * Collects a request's log lines in one builder; build can be called any number of times and
 * reflects every add so far.
 */
package com.pelmevo.gamesdk.utils;

/**
 * Builds the multi-line log text of one request: the method, then one "key: value" line each.
 */
public class RequestLogger {
    private final StringBuilder text;

    public RequestLogger(String method) {
        text = new StringBuilder(method).append('\n');
    }

    public void add(String key, String value) {
        // An empty key writes the bare value as its own line. Every line, the last one included,
        // ends with a newline.
        text.append(key).append(key.isEmpty() ? "" : ": ").append(value).append('\n');
    }

    public String build() {
        return text.toString();
    }
}
