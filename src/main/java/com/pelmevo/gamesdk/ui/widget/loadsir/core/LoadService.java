/*
 * The constructor wraps the target in a FrameLayout that takes the target's slot in its parent,
 * and state views are later stacked in that frame as needed. showCallback creates a state's view
 * the first time it is asked for, caches it by class, and makes it the only visible child.
 * showContent hides all state views and shows the target again. Every state view sends taps to the
 * same retry listener.
 */
package com.pelmevo.gamesdk.ui.widget.loadsir.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelmevo.gamesdk.ui.widget.loadsir.callback.Callback;
import com.pelmevo.gamesdk.ui.widget.loadsir.callback.listener.OnRetryListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in the target's place in its parent and shows either the target or one load state's view.
 */
public class LoadService {
    private final View target;
    private final FrameLayout container;
    private final OnRetryListener listener;
    private final List<Callback> callbacks;
    private final Map<Class<?>, View> stateViews = new HashMap<>();

    LoadService(View target, OnRetryListener listener, List<Callback> callbacks) {
        this.target = target;
        this.listener = listener;
        this.callbacks = callbacks;
        container = new FrameLayout(target.getContext());
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent != null) {
            // The same index and the target's own layout params put the container exactly where
            // the target was.
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            parent.addView(container, index, params);
        }
        // Without a parent the target is still moved into the container.
        container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void showContent() {
        for (View view : stateViews.values()) {
            view.setVisibility(View.GONE);
        }
        target.setVisibility(View.VISIBLE);
    }

    /**
     * A state that was not added to the builder leaves the view as it is.
     */
    public void showCallback(Class<? extends Callback> state) {
        View stateView = stateViews.get(state);
        if (stateView == null) {
            for (Callback callback : callbacks) {
                // This matches the exact class, not subclasses; if two Callbacks share a class,
                // the later one in the list is used.
                if (callback.getClass() == state) {
                    stateView = callback.createView(container.getContext());
                }
            }
            if (stateView == null) {
                return;
            }
            stateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRetry(v);
                    }
                }
            });
            container.addView(stateView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Cached by class, so later calls reuse this view and never inflate it again.
            stateViews.put(state, stateView);
        }
        target.setVisibility(View.GONE);
        for (View view : stateViews.values()) {
            view.setVisibility(view == stateView ? View.VISIBLE : View.GONE);
        }
    }
}
