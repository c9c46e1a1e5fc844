/*
 * Looks up resource ids by name and type at runtime, so code can reach resources without
 * compile-time R references.
 */
package com.pelmevo.gamesdk.utils;

import android.content.Context;

/**
 * Resolves resources by name against the running context's package. 0 when there is none.
 */
public class ResourceUtils {

    private static int getIdentifier(Context context, String name, String type) {
        // Only the context's package name is searched, so the resources must be merged into the
        // app. An unknown name gives 0, and passing that 0 on to inflate or getString throws.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getViewId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getAnimId(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }
}
