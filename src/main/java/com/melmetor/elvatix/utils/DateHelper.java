/*
 * Builds form requests for two server reports and sends them through JJYXHttpManage. The responses
 * are only logged, never reported back to callers. Both reports start from deviceParams (app id,
 * channel and Android id). initHttp adds the device model and SDK version; reportRole adds the
 * logged-in user's id and the role fields.
 */
package com.melmetor.elvatix.utils;

import android.content.Context;
import android.os.Build;

import com.melmetor.elvatix.JJYXSDK;
import com.melmetor.elvatix.bean.UToken;
import com.melmetor.elvatix.bean.UserExtraData;
import com.melmetor.elvatix.interfaces.JJYXHttpListener;
import com.melmetor.elvatix.net.JJYXHttpManage;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备激活上报、角色数据上报
 */
public class DateHelper {

    public static void initHttp(Context context) {
        JJYXSDK sdk = JJYXSDK.getInstance();
        Map<String, String> params = deviceParams(context);
        params.put("model", Build.MODEL);
        params.put("version", sdk.getSDKVersionCode());
        JJYXHttpManage.getInstance().post(sdk.getInitURL(), params, null, logResult("激活上报"));
    }

    /** 登录后上报角色数据；未登录融合账号时不上报 */
    public static void reportRole(Context context, UserExtraData data) {
        JJYXSDK sdk = JJYXSDK.getInstance();
        UToken token = sdk.getUToken();
        // No token means no server login yet, so nothing is sent; JJYXUser still forwards the data
        // to the plugin.
        if (token == null) {
            return;
        }
        Map<String, String> params = deviceParams(context);
        params.put("userid", token.getUserID());
        params.put("datatype", String.valueOf(data.getDataType()));
        params.put("sdkuserid", data.getSdkUserId());
        params.put("serverid", data.getServerID());
        params.put("servername", data.getServerName());
        params.put("roleid", data.getRoleID());
        params.put("rolename", data.getRoleName());
        params.put("rolelevel", data.getRoleLevel());
        // A role with no creation time set sends "0".
        params.put("rolecreatetime", String.valueOf(data.getRoleCreatetimer()));
        JJYXHttpManage.getInstance().post(sdk.getDateURL(), params, null, logResult("角色上报"));
    }

    /**
     * Returns a fresh mutable map on each call, so callers can add fields without affecting each
     * other.
     */
    static Map<String, String> deviceParams(Context context) {
        JJYXSDK sdk = JJYXSDK.getInstance();
        Map<String, String> params = new HashMap<>();
        params.put("appid", sdk.getAppID());
        params.put("channelid", sdk.getCurrChannel());
        params.put("devid", SDKTools.getAndroidId(context));
        return params;
    }

    /**
     * Both outcomes use the same label, with a failure suffix added on fail.
     */
    private static JJYXHttpListener logResult(final String report) {
        return new JJYXHttpListener() {
            @Override
            public void succeed(String data) {
                Logs.i(report, data);
            }

            @Override
            public void fail(String msg) {
                Logs.i(report + "失败", msg);
            }
        };
    }
}
