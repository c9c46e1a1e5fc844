/*
 * Places a server order before any channel payment. pay sends app, channel, user and product
 * fields to JJYXSDK's pay URL. On a code-0 JSON response it stores data.orderid into the same
 * PayParams, registers it with JJYXSDK.addPayParams and hands it to payPlugin. A network error, an
 * unparsable body or a nonzero code instead shows a tip and reports PayResult 104 with the game's
 * cporderID. init must run first; otherwise payPlugin stays null and a successful order is never
 * forwarded.
 */
package com.melmetor.elvatix.plugin;

import com.melmetor.elvatix.JJYXSDK;
import com.melmetor.elvatix.PluginFactory;
import com.melmetor.elvatix.bean.PayParams;
import com.melmetor.elvatix.bean.PayResult;
import com.melmetor.elvatix.interfaces.IPay;
import com.melmetor.elvatix.interfaces.JJYXHttpListener;
import com.melmetor.elvatix.net.JJYXHttpManage;
import com.melmetor.elvatix.utils.Logs;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏调用的支付接口：先向融合服务器下单，再交给渠道支付插件
 */
public class JJYXPay {

    private static JJYXPay instance;

    /**
     * Null until init, and it stays null when no pay plugin is configured; unlike JJYXUser, there
     * is no default.
     */
    private IPay payPlugin;

    public static JJYXPay getInstance() {
        if (instance == null) {
            instance = new JJYXPay();
        }
        return instance;
    }

    private JJYXPay() {
    }

    // 插件实例与用户插件相同，已由JJYXUser初始化
    public void init() {
        payPlugin = (IPay) PluginFactory.getInstance().initPlugin(PluginFactory.PLUGIN_PAY);
    }

    public void pay(final PayParams params) {
        final JJYXSDK sdk = JJYXSDK.getInstance();
        Map<String, String> map = new HashMap<>();
        map.put("appid", sdk.getAppID());
        map.put("channelid", sdk.getCurrChannel());
        map.put("sdkuserid", sdk.getSDKUserID());
        map.put("cporder", params.getCporderID());
        map.put("price", String.valueOf(params.getPrice()));
        map.put("productid", params.getProductId());
        map.put("productname", params.getProductName());
        map.put("serverid", params.getServerId());
        map.put("roleid", params.getRoleId());
        map.put("extension", params.getExtension());
        JJYXHttpManage.getInstance().post(sdk.getPayURL(), map, null, new JJYXHttpListener() {
            @Override
            public void succeed(String data) {
                Logs.i("下单返回==" + data);
                JSONObject json;
                try {
                    json = new JSONObject(data);
                } catch (Exception e) {
                    // Calls this listener's own fail, so parse errors take the same tip and 104
                    // path as network errors.
                    fail("融合下单返回格式错误");
                    return;
                }
                // A missing code reads as -1, so a body like {"msg":"x"} fails with message x.
                if (json.optInt("code", -1) != 0) {
                    fail(json.optString("msg"));
                    return;
                }
                params.setOrderID(json.optJSONObject("data").optString("orderid"));
                sdk.addPayParams(params);
                if (payPlugin != null) {
                    payPlugin.onPay(sdk.getContext(), params);
                }
            }

            @Override
            public void fail(String msg) {
                sdk.tip(msg);
                sdk.onPayResult(new PayResult(104, params.getCporderID()));
            }
        });
    }
}
