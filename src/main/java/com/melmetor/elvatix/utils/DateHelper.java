package com.melmetor.elvatix.utils;

import android.content.Context;
import android.os.Build;

import com.melmetor.elvatix.JJYXSDK;
import com.melmetor.elvatix.interfaces.JJYXHttpListener;
import com.melmetor.elvatix.net.JJYXHttpManage;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备激活上报
 */
public class DateHelper {

    public static void initHttp(Context context) {
        JJYXSDK sdk = JJYXSDK.getInstance();
        Map<String, String> params = new HashMap<>();
        params.put("appid", sdk.getAppID());
        params.put("channelid", sdk.getCurrChannel());
        params.put("devid", SDKTools.getAndroidId(context));
        params.put("model", Build.MODEL);
        params.put("version", sdk.getSDKVersionCode());
        JJYXHttpManage.getInstance().post(sdk.getInitURL(), params, null, new JJYXHttpListener() {
            @Override
            public void succeed(String data) {
                Logs.i("激活上报", data);
            }

            @Override
            public void fail(String msg) {
                Logs.i("激活上报失败", msg);
            }
        });
    }
}
