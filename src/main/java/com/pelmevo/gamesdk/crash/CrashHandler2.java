/*
 * Catches uncaught exceptions process-wide, writes the stack trace with user and device details to
 * a log file in the app's internal files directory, then hands off to the previously installed
 * handler and ends the process. init must run first: it stores the context used for the file path
 * and screen size, and saves the existing default handler before installing this one. On a crash,
 * uncaughtException records the thread and throwable, handleException turns the stack trace into
 * text, and saveCrashLog assembles and writes the report. Each crash overwrites the same file, so
 * only the latest report is kept.
 */
package com.pelmevo.gamesdk.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.pelmevo.gamesdk.bean.User;
import com.pelmevo.gamesdk.core.GameSdkManager;
import com.pelmevo.gamesdk.utils.DisplayUtils;
import com.pelmevo.gamesdk.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.HashMap;

public class CrashHandler2 implements Thread.UncaughtExceptionHandler {
    public static CrashHandler2 instance;
    public Context context;
    //系统默认的UncaughtException处理类
    public Thread.UncaughtExceptionHandler defaultHandler;
    //用来存储设备信息
    public HashMap<String, String> deviceInfo = new HashMap<>();
    public Thread crashThread;
    public Throwable crashThrowable;

    public static CrashHandler2 getInstance() {
        if (instance == null) {
            instance = new CrashHandler2();
        }
        return instance;
    }

    /**
     * The saved handler is whichever one is in place at this moment, so a handler installed later
     * is not chained behind this one.
     */
    public void init(Context context) {
        this.context = context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 判断外部存储空间是否已挂载
     */
    public boolean isExternalStorageMounted() {
        // True only for MEDIA_MOUNTED; a read-only mount counts as not mounted here, unlike in
        // isExternalStorageReadable.
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            return true;
        }
        return false;
    }

    /**
     * 判断外部存储空间是否可读
     */
    public boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)
                || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * 当UncaughtException发生时会转入该函数来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // The thread and throwable are stored in public fields before the report is written, so
        // they hold the last crash even if writing fails.
        crashThread = thread;
        crashThrowable = throwable;
        handleException(throwable);

        // The log is written before delegating because the default handler may end the process.
        // killProcess and exit(1) then make sure the process ends even if that handler returns or
        // none was saved.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    /**
     * 写日志文件
     */
    private void saveCrashLog(String excepContent) {
        User user = GameSdkManager.getInstance().getUser();

        // Uses the sub-user id from getSuserBean when present and falls back to getUid. When
        // getUser returns null the uid line is left empty.
        String uid = "";
        if (user != null) {
            User.SuserBean suserBean = user.getSuserBean();
            if(suserBean != null){
                 uid += suserBean.getSuid();
            }else{
                 uid += user.getUid();
            }
        }
        String factor = Build.MANUFACTURER;
        String model = Build.MODEL;
        String system = Build.VERSION.RELEASE;
        String pixel = DisplayUtils.getScreenResolution(context);
        String sysTime = DisplayUtils.formatTime(System.currentTimeMillis());
        FileOutputStream outputStream = null;
        // Any exception inside this try hits an empty catch, so a failed write does not stop the
        // crash path from reaching the previous handler.
        try {
            final File crashFile = new File(context.getFilesDir(), "jjyx_error.log");
            outputStream = new FileOutputStream(crashFile);
            // One key:value pair per line, separated by CRLF, with the multi-line stack trace
            // placed last.
            String content = "time:" + sysTime + "\r\n"
                    + "uid:" + uid + "\r\n"
                    + "factor:" + factor + "\r\n"
                    + "model:" + model + "\r\n"
                    + "system:" + system + "\r\n"
                    + "pixel:" + pixel + "\r\n"
                    + "version:" + GameSdkManager.SDK_VERSION + "\r\n"
                    + "excepcontent:" + excepContent;
            outputStream.write(content.getBytes());
            outputStream.flush();
            Logger.log("Crash：", content);

        } catch (Exception e) {
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * 自定义错误处理，收集错误信息并写入日志文件
     */

    private boolean handleException(Throwable throwable) {
        // Returns false only for a null throwable; uncaughtException ignores the result either
        // way.
        if (throwable == null) {
            return false;
        }
        final StringWriter sw = new StringWriter();
        // The PrintWriter autoflushes and is flushed again, so the StringWriter holds the full
        // trace, including causes, before it is logged and saved.
        final PrintWriter pw = new PrintWriter(sw, true);
        throwable.printStackTrace(pw);
        pw.flush();
        sw.flush();
        Logger.log("crashHandler出錯了", sw.toString());
        saveCrashLog(sw.toString());
        return true;
    }

    /**
     * 收集设备参数信息
     */
    private void collectDeviceInfo(Context ctx) {
        // Records versionName, with the text "null" when it is missing, and versionCode. A
        // NameNotFoundException is ignored and leaves both keys unset.
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String versionName = pi.versionName == null ? "null"
                        : pi.versionName;
                String versionCode = pi.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        // 使用反射获取系统的一些信息，比如 MODEL
        Field[] fields = Build.class.getDeclaredFields();
        // Each static Build field is read by reflection and stored under its own name; a field
        // whose value is null or cannot be read throws inside the loop and is skipped.
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                deviceInfo.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {

            }
        }
    }

}
