/*
 * Base for load states: a subclass names a layout, and createView inflates a new view from it on
 * every call.
 */
package com.pelmevo.gamesdk.ui.widget.loadsir.callback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.pelmevo.gamesdk.utils.ResourceUtils;

/**
 * One state a LoadService can show in place of its content, drawn from a layout by name.
 */
public abstract class Callback {

    protected abstract String getLayoutName();

    public View createView(Context context) {
        // With no parent given, the root's XML layout params are dropped; LoadService supplies
        // MATCH_PARENT when it adds the view.
        return LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, getLayoutName()), null);
    }
}
