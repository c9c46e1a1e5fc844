/*
 * Draws a View into a bitmap and stores it as a JPEG in the device's shared Pictures collection
 * through MediaStore. saveViewToGallery renders the view and passes the bitmap to saveBitmap,
 * which inserts a MediaStore row and writes the image into it. On Android 10 and later the row is
 * marked pending while writing and then published; on older versions a media-scan broadcast is
 * sent after writing.
 */
package com.pelmevo.gamesdk.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.IOException;
import java.io.OutputStream;

public class ImageSaver {

    /**
     * Creates the MediaStore entry first and writes into the stream the resolver returns. IO
     * errors are printed and not reported, so callers cannot tell whether the save worked.
     */
    private static void saveBitmap(Context context, Bitmap bitmap, String fileName, String description) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        contentValues.put(MediaStore.Images.ImageColumns.DESCRIPTION, description);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        // DATE_ADDED is in seconds while DATE_TAKEN is in milliseconds; for example 1234567 ms
        // becomes 1234 s here.
        contentValues.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        contentValues.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis());

        Uri uri;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10+ (API 29+)
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + fileName);
                // Keeps the new item hidden from other apps until the JPEG is fully written.
                contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1);

                uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                if (uri != null) {
                    try (OutputStream outputStream = resolver.openOutputStream(uri)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    }

                    // Clears the pending flag and updates the row so the finished image becomes
                    // visible.
                    contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0);
                    resolver.update(uri, contentValues, null, null);
                }
            } else {
                // Android 10 以下
                uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                if (uri != null) {
                    try (OutputStream outputStream = resolver.openOutputStream(uri)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    }
                }

                // Runs even when the insert returned a null uri.
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The folderName argument becomes saveBitmap's fileName and name becomes its description.
     */
    public static void saveViewToGallery(Context cxt, View view, String folderName, String name) {
        // Uses the view's current laid-out size; a view with zero width or height makes
        // createBitmap throw IllegalArgumentException.
        Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        view.draw(canvas);

        if (bmp != null) {
            saveBitmap(cxt, bmp, folderName, name);
        }
    }
}
