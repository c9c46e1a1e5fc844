/*
 * Robolectric tests that drive JJYXSDK from the MainActivity start-up through channel login,
 * account switch, logout and pay, checking what each step hands back to the game. start() keeps
 * the ActivityController, so a test can later push the activity through pause, stop and destroy.
 * login() feeds a channel result into onLoginResult and parses the game's reply into a UToken.
 * Server calls go to local stubs on 127.0.0.1. A refusal comes from the stub, and an unreachable
 * server is made by moving the static host to port 1. Tests that need a user call login before
 * paying or switching.
 */
package com.melmetor.elvatix;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.gson.Gson;
import com.melmetor.elvatix.bean.PayParams;
import com.melmetor.elvatix.bean.PayResult;
import com.melmetor.elvatix.bean.UToken;
import com.melmetor.elvatix.impl.SimpleDefaultUser;
import com.melmetor.elvatix.interfaces.ActivityCallbackAdapter;
import com.melmetor.elvatix.plugin.JJYXPay;
import com.melmetor.elvatix.plugin.JJYXUser;
import com.tencent.tmgp.ng.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import testsupport.Sdk;
import testsupport.SdkTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JJYXSDKTest extends SdkTestBase {

    /**
     * Kept from start() so the same activity can later be moved through its lifecycle and the
     * SDK's forwarding observed.
     */
    private ActivityController<MainActivity> controller;

    /**
     * setup() runs the activity to its resumed state, and the instance returned is the one the SDK
     * stores as its activity.
     */
    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /**
     * Clears recorded game messages first, so awaitUnity returns this login's reply rather than an
     * earlier one. The channel token is built from the uid: "u1" gives "t-u1".
     */
    private UToken login(String uid) throws Exception {
        Sdk.clearUnity();
        JJYXSDK.getInstance().onLoginResult("{\"uid\":\"" + uid + "\",\"token\":\"t-" + uid + "\"}");
        return new Gson().fromJson(Sdk.awaitUnity("onLoginResult"), UToken.class);
    }

    @Test
    public void startLoadsSettingsAndHandsTheLifecycleOn() {
        MainActivity activity = start();
        // Identity check, not equals: the SDK must hold this exact activity instance.
        assertTrue(MainActivity.SdkActivity == activity);
        assertEquals("10001", JJYXSDK.getInstance().getAppID());
        // Only the prefix is fixed, because the stub server's port varies from run to run.
        assertTrue(JJYXSDK.getInstance().getAuthURL().startsWith("http://127.0.0.1:"));
        assertNotNull(JJYXUser.getInstance().getUserPlugin());
        final List<String> calls = new ArrayList<>();
        // The adapter lets the test override only three callbacks, and the recorded list proves
        // each event reaches the SDK callback once, in lifecycle order.
        JJYXSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onPause() {
                calls.add("pause");
            }

            @Override
            public void onStop() {
                calls.add("stop");
            }

            @Override
            public void onDestroy() {
                calls.add("destroy");
            }
        });
        controller.pause().stop().destroy();
        assertEquals("[pause, stop, destroy]", calls.toString());
    }

    @Test
    public void loginGoesThroughTheMergeServerToTheGame() throws Exception {
        start();
        UToken token = login("u1");
        assertEquals(0, token.getCode());
        // The id the game receives starts with M rather than being the channel uid "u1", so it is
        // the one assigned by the merge server, and the SDK keeps that same id.
        assertTrue(token.getSdkUserID().startsWith("M"));
        assertNotNull(token.getToken());
        assertEquals(token.getSdkUserID(), JJYXSDK.getInstance().getSDKUserID());
    }

    @Test
    public void refusedAndUnreachableLoginsComeBackFailed() throws Exception {
        start();
        // Editing the live params map takes effect on the next login, so the stub refuses it, and
        // its message comes back unchanged in msg.
        JJYXSDK.getInstance().getSDKParams().put("JJYX_APPID", "unknown");
        UToken refused = login("u2");
        assertNotEquals(0, refused.getCode());
        assertEquals("appid错误", refused.getMsg());
        // A refused login leaves no SDK user id behind.
        assertNull(JJYXSDK.getInstance().getSDKUserID());

        // a channel result that is no JSON still answers the game
        Sdk.clearUnity();
        JJYXSDK.getInstance().onLoginResult("not json");
        assertEquals(-102, new Gson().fromJson(Sdk.awaitUnity("onLoginResult"), UToken.class).getCode());

        // With the host on port 1 the merge request cannot connect, which the game sees as -101, a
        // code distinct from the -102 for an unparsable channel result.
        Sdk.setStatic("com.melmetor.elvatix.JJYXSDK", "JJYX_SERVER_HOST", "http://127.0.0.1:1");
        assertEquals(-101, login("u2").getCode());
    }

    @Test
    public void switchAccountAndSdkLogout() throws Exception {
        start();
        login("u3");
        Sdk.clearUnity();
        // A switch takes the same merge path as login, but its reply goes to onSdkSwitchAccount
        // and replaces the stored user id.
        JJYXSDK.getInstance().onSwitchAccount("{\"uid\":\"u4\",\"token\":\"t4\"}");
        UToken switched = new Gson().fromJson(Sdk.awaitUnity("onSdkSwitchAccount"), UToken.class);
        assertEquals(0, switched.getCode());
        assertEquals(switched.getSdkUserID(), JJYXSDK.getInstance().getSDKUserID());

        // Logout clears both the user id and the token, and it also notifies the game.
        JJYXSDK.getInstance().sdkLogout();
        assertNull(JJYXSDK.getInstance().getSDKUserID());
        assertNull(JJYXSDK.getInstance().getUToken());
        assertNotNull(Sdk.unity("sdkLogout"));
    }

    @Test
    public void thePackagesLogicChannelIsRead() throws Exception {
        // An APK holding one empty entry whose name ends in "_77" is enough, since the channel is
        // taken from the entry name. sourceDir must be set before start(), because the channel is
        // read during start-up.
        File apk = File.createTempFile("channel", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/jjychannel_77"));
        }
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = apk.getPath();
        start();
        assertEquals("77", JJYXSDK.getInstance().getLogicChannel());
    }

    @Test
    public void payGetsAMergeOrderAndAnswersWithTheGamesOrderId() throws Exception {
        start();
        login("u5");
        PayParams params = new PayParams();
        params.setCporderID("CP-1");
        params.setPrice(6);
        params.setProductId("gem6");
        params.setProductName("6 gems");
        // pay() fetches a merge order asynchronously and writes its id into the same PayParams
        // object, so the test polls that object.
        JJYXPay.getInstance().pay(params);
        Sdk.await(() -> params.getOrderID() != null);
        assertTrue(params.getOrderID().startsWith("JJ"));

        Sdk.clearUnity();
        // The SDK is given the merge order id, yet the game gets its own "CP-1" back, so the SDK
        // maps merge orders to the game's order ids. The result code 103 passes through unchanged.
        JJYXSDK.getInstance().onPayResult(new PayResult(103, params.getOrderID()));
        PayResult result = new Gson().fromJson(Sdk.awaitUnity("onPayResult"), PayResult.class);
        assertEquals(103, result.getCode());
        assertEquals("CP-1", result.getOrderID());
    }

    @Test
    public void payRefusedByTheMergeServerTellsTheGame() throws Exception {
        start();
        // There is no login here, so the merge server has no user and refuses. The game still gets
        // code 104 with its own order id, and the toast carries the server message with a "merge:"
        // prefix.
        PayParams params = new PayParams();
        params.setCporderID("CP-2");
        params.setPrice(6);
        JJYXPay.getInstance().pay(params);
        PayResult result = new Gson().fromJson(Sdk.awaitUnity("onPayResult"), PayResult.class);
        assertEquals(104, result.getCode());
        assertEquals("CP-2", result.getOrderID());
        assertEquals("merge:用户不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutAPluginTheDefaultUserShowsTheFloatButton() throws Exception {
        // Clearing PluginFactory's static instance before start makes JJYXUser fall back to
        // SimpleDefaultUser.
        Sdk.setStatic("com.melmetor.elvatix.PluginFactory", "instance", null);
        MainActivity activity = start();
        assertTrue(JJYXUser.getInstance().getUserPlugin() instanceof SimpleDefaultUser);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The float button is the last child added to the content view.
        View button = content.getChildAt(content.getChildCount() - 1);
        assertTrue(button instanceof Button);
        button.performClick();
        assertEquals("merge:未配置渠道", ShadowToast.getTextOfLatestToast());
    }
}
