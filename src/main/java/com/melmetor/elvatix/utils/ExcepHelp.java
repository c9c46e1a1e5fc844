/*
 * Uploads every crash log file saved in CrashHandler's log directory to the given URL, together
 * with the device parameters. A file is deleted only after its own upload succeeds, so files that
 * failed stay on disk and are sent again on a later call. The files are read on the calling
 * thread. The posts are asynchronous and all start in one loop, without waiting for each other.
 */
package com.melmetor.elvatix.utils;

import android.content.Context;

import com.melmetor.elvatix.interfaces.JJYXHttpListener;
import com.melmetor.elvatix.net.JJYXHttpManage;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * 上报CrashHandler保存的崩溃日志，上报成功后删除
 */
public class ExcepHelp {

    public static void upToServer(Context context, String url) {
        File[] files = CrashHandler.getLogDir(context).listFiles();
        // listFiles returns null when the directory is missing or can't be listed, and then
        // nothing is sent.
        if (files == null) {
            return;
        }
        for (final File file : files) {
            Map<String, String> params = DateHelper.deviceParams(context);
            try {
                params.put("log", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            } catch (Exception e) {
                e.printStackTrace();
                // A file that can't be read is skipped and kept, so it is tried again on the next
                // call.
                continue;
            }
            JJYXHttpManage.getInstance().post(url, params, null, new JJYXHttpListener() {
                @Override
                public void succeed(String data) {
                    // The callback captures the file from this iteration, so each success deletes
                    // only the log it sent.
                    file.delete();
                }

                @Override
                public void fail(String msg) {
                    Logs.i("崩溃日志上报失败:" + msg);
                }
            });
        }
    }
}
