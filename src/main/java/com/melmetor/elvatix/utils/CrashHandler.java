/*
 * Process-wide uncaught-exception handler. It writes each crash's thread name and stack trace to a
 * timestamped file, then passes the exception to the handler installed before it, so normal crash
 * handling still follows. init must run before any crash, since it sets the log folder.
 */
package com.melmetor.elvatix.utils;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * 崩溃收集：把每个未捕获异常写入日志文件，由ExcepHelp上报
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance;

    private Thread.UncaughtExceptionHandler defaultHandler;
    private File logDir;

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    private CrashHandler() {
    }

    /**
     * Static so other code can find the logs without an initialized instance.
     */
    public static File getLogDir(Context context) {
        return new File(context.getFilesDir(), "jjyx_crash");
    }

    public void init(Context context) {
        logDir = getLogDir(context);
        // Keeps a repeated init from making this handler its own delegate, which would make it
        // call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        logDir.mkdirs();
        File file = new File(logDir, "crash-" + System.currentTimeMillis() + ".log");
        try (PrintWriter writer = new PrintWriter(new FileWriter(file))) {
            writer.println("thread=" + thread.getName());
            ex.printStackTrace(writer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logs.i("崩溃日志已保存:" + file.getName());
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
