/*
 * Static helpers that read the app's package manager entries, the device's Build and settings
 * values and the display metrics, plus formatting and view tweaks. Package lookups share
 * getPackageInfo, which treats the app's own package as always present; the other lookups fall
 * back to "" instead of throwing. canSaveShareUsers relies on Constants.APP_CONTEXT being set
 * before it is called.
 */
package com.pelmevo.gamesdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;

import com.pelmevo.gamesdk.constant.Constants;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Device, package and screen facts, and small view helpers.
 */
public class DisplayUtils {

    /**
     * The "channel" meta-data of the application, "" when there is none.
     */
    public static String getChannelId(Context context) {
        // The meta-data value may be a number in the manifest, so String.valueOf turns any type
        // into text. A failed lookup is printed and falls through to "".
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("channel") != null) {
                return String.valueOf(info.metaData.get("channel"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Null from the settings provider becomes "", so callers can append the value without
        // checks.
        return id == null ? "" : id;
    }

    public static boolean isSimulator(Context context) {
        // A device counts as an emulator when any one of these Build markers matches; the context
        // argument is not read.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || "goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE);
    }

    private static PackageInfo getPackageInfo(Context context, int flags) {
        try {
            // The running app's own package is queried, so NameNotFoundException is rethrown
            // unchecked rather than mapped to a default.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static int getVersionCode(Context context) {
        return getPackageInfo(context, 0).versionCode;
    }

    public static String getVersionName(Context context) {
        String name = getPackageInfo(context, 0).versionName;
        return name == null ? "" : name;
    }

    /**
     * The SHA1 of the signing certificate, "AB:CD:..." ("" when unsigned).
     */
    public static String getSha1(Context context) {
        // Only the first signature is hashed.
        Signature[] signatures = getPackageInfo(context, PackageManager.GET_SIGNATURES).signatures;
        if (signatures == null || signatures.length == 0) {
            return "";
        }
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray())) {
                // The separator goes before every byte but the first, so the 20 SHA1 bytes give 59
                // characters: upper-case pairs joined by colons.
                sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure in the digest or the formatting yields "", the same as an unsigned
            // package.
            return "";
        }
    }

    public static void setFullscreen(Activity activity) {
        // IMMERSIVE_STICKY lets a swipe show the bars briefly and then hides them again. The
        // LAYOUT flags keep content laid out under the bars, so it does not jump when they appear.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * The screen size in pixels, "1080*1920".
     */
    public static String getScreenResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 before truncation rounds to nearest: 10 dp at density 2.75 is 27.5 + 0.5,
        // which gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Whole seconds left, rounded up: 59001 ms gives 60.
     */
    public static int toSeconds(long millis) {
        // 0 ms gives 0, and 1 ms already gives 1.
        return (int) ((millis + 999) / 1000);
    }

    public static String formatTime(long millis) {
        // Uses the device's default time zone; Locale.US keeps the digits ASCII.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    public static String generateFileName(Context context) {
        // Names have second resolution, so two names made in the same second are equal. The
        // context argument is not read.
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    public static void setPasswordVisible(EditText editText, boolean visible) {
        editText.setTransformationMethod(visible ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        // Puts the cursor back at the end of the text after the switch.
        editText.setSelection(editText.getText().length());
    }

    /**
     * The account list file needs mounted external storage and the write permission.
     */
    public static boolean canSaveShareUsers() {
        // Both conditions are checked on every call, since storage can be unmounted and the
        // permission revoked while the app runs.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Constants.APP_CONTEXT.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
