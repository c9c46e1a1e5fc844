/*
 * Makes sure the SDK's working folder exists under the app's internal files directory before other
 * code writes there.
 */
package com.pelmevo.gamesdk.utils;

import android.app.Activity;

import java.io.File;
import java.io.IOException;

public class FileUtils {
    /**
     * Creates the SDK's own folder in the app's files directory.
     */
    public static void init(Activity activity) throws IOException {
        File dir = new File(activity.getFilesDir(), "pelmevo");
        // A folder that already exists is fine. A plain file with that name makes mkdirs fail and
        // raises IOException.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
    }
}
