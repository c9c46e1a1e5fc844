/*
 * Turns the fusion server's login answer into a UToken, keeping the server's code and message, and
 * filling the account fields only when the code is 0 and data is present.
 */
package com.melmetor.elvatix.utils;

import com.melmetor.elvatix.bean.UToken;

import org.json.JSONObject;

/**
 * 解析融合服务器的返回
 */
public class parseJson {

    // {"code":0,"msg":"","data":{"sdkuserid":"","userid":"","token":"","channelid":""}}
    public static UToken parseAuthResult(String result) {
        try {
            JSONObject json = new JSONObject(result);
            // A missing code becomes -1, so that answer is treated as a failure and its data is
            // ignored.
            UToken token = new UToken(json.optInt("code", -1), json.optString("msg"));
            JSONObject data = json.optJSONObject("data");
            if (token.getCode() == 0 && data != null) {
                // optString yields "" for a missing key, so a code-0 answer that lacks a field
                // still returns a token.
                token.setSdkUserID(data.optString("sdkuserid"));
                token.setUserID(data.optString("userid"));
                token.setToken(data.optString("token"));
                token.setChannelid(data.optString("channelid"));
            }
            return token;
        } catch (Exception e) {
            // Any text that is not a JSON object ends here, as a token with code -102.
            return new UToken(-102, "融合返回数据解析错误");
        }
    }
}
