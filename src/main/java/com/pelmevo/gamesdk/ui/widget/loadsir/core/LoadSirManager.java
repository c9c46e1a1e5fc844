/*
 * Process-wide state registry: a Builder collects Callbacks and a default class, and commit copies
 * them into the singleton in one step. register then wraps a view in a LoadService that shares the
 * committed list.
 */
package com.pelmevo.gamesdk.ui.widget.loadsir.core;

import android.view.View;

import com.pelmevo.gamesdk.ui.widget.loadsir.callback.Callback;
import com.pelmevo.gamesdk.ui.widget.loadsir.callback.listener.OnRetryListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the load states set up once with beginBuilder()...commit(), and wraps views in them.
 */
public class LoadSirManager {
    private static final LoadSirManager instance = new LoadSirManager();
    private List<Callback> callbacks = new ArrayList<>();
    private Class<? extends Callback> defaultCallback;

    public static LoadSirManager getInstance() {
        return instance;
    }

    public static Builder beginBuilder() {
        return new Builder();
    }

    /**
     * Puts target inside a LoadService that starts on the default state.
     */
    public LoadService register(View target, OnRetryListener listener) {
        // The service keeps this list. A later commit assigns a new list, so services already
        // created keep the old states.
        LoadService service = new LoadService(target, listener, callbacks);
        // A default that is not among the callbacks leaves the content showing, because
        // showCallback returns early.
        if (defaultCallback != null) {
            service.showCallback(defaultCallback);
        }
        return service;
    }

    public static class Builder {
        private final List<Callback> callbacks = new ArrayList<>();
        private Class<? extends Callback> defaultCallback;

        public Builder addCallback(Callback callback) {
            callbacks.add(callback);
            return this;
        }

        public Builder setDefaultCallback(Class<? extends Callback> callback) {
            defaultCallback = callback;
            return this;
        }

        public void commit() {
            // This replaces rather than merges, so a second commit drops the states added by the
            // first.
            instance.callbacks = callbacks;
            instance.defaultCallback = defaultCallback;
        }
    }
}
