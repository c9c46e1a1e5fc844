/*
 * Robolectric tests that drive the SDK only through the game's entry points and check three kinds
 * of outcome: the messages MainActivity sends to Unity, the requests and records held by
 * StubServers, and the SDK's own state and dialogs. SdkTestBase, AccountFlows and Sdk provide
 * starting, logging in, waiting and resetting. Static stub settings that a test changes are put
 * back in finally blocks, so later tests see the defaults.
 */
package com.elvaTix.plugins;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Environment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.melmetor.elvatix.JJYXSDK;
import com.melmetor.elvatix.bean.PayParams;
import com.melmetor.elvatix.bean.UserExtraData;
import com.melmetor.elvatix.plugin.JJYXPay;
import com.melmetor.elvatix.plugin.JJYXUser;
import com.melmetor.elvatix.utils.CrashHandler;
import com.pelmevo.gamesdk.bean.ShareUser;
import com.pelmevo.gamesdk.cache.ShareUserCache;
import com.pelmevo.gamesdk.core.GameSdkManager;
import com.pelmevo.gamesdk.ui.account.AccountSwitchDialog;
import com.pelmevo.gamesdk.ui.account.GameExitDialog;
import com.pelmevo.gamesdk.utils.SpUtils;
import com.android.billingclient.api.BillingClient;
import com.tencent.tmgp.ng.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServers;
import testsupport.AccountFlows;
import testsupport.Sdk;
import testsupport.SdkTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game SDK as the game reaches it: MainActivity → JJYXSDK/JJYXUser/JJYXPay → JJYOUSDK →
 * GameSdkManager → the stand-in servers.
 */
@RunWith(RobolectricTestRunner.class)
public class JJYOUSDKTest extends SdkTestBase {

    private static JsonObject unityJson(String method) throws InterruptedException {
        // Reads the payload of the named Unity message and parses it as a JSON object, since
        // non-string callbacks arrive as Gson text.
        return new Gson().fromJson(Sdk.awaitUnity(method), JsonObject.class);
    }

    private static MainActivity startAndLogInAsGuest() throws Exception {
        MainActivity activity = AccountFlows.start();
        AccountFlows.guestLogin();
        return activity;
    }

    @Test
    public void initRefusedByTheServerTellsTheGame() throws Exception {
        // Written before the activity is built, so that its init already sees this preference and
        // the replaced appid.
        SpUtils.getInstance(RuntimeEnvironment.getApplication()).putBoolean("userAgreement", false);
        JJYXSDK.getInstance().getSDKParams().put("JJYX_PLUGIN_APPID", "29999");
        // setup runs create, start and resume, so init and its server call begin here.
        Robolectric.buildActivity(MainActivity.class).setup();
        JsonObject result = unityJson("onInitResult");
        assertEquals(1, result.get("code").getAsInt());
        assertEquals("appid錯誤", result.get("msg").getAsString());
        // Besides the callback, a refused init also shows an AlertDialog to the player.
        assertNotNull(AccountFlows.shown(AlertDialog.class));
    }

    @Test
    public void logoutTellsTheServerClearsTheStateAndTellsTheGame() throws Exception {
        startAndLogInAsGuest();
        // Request counts add up across tests, so each check compares with a count taken just
        // before.
        int before = StubServers.game.requests("/oauth2/logout");
        JJYXUser.getInstance().logout();
        // Waits for both the Unity message and exactly one more logout request, since the two may
        // arrive in either order.
        Sdk.await(() -> Sdk.unity("sdkLogout") != null && StubServers.game.requests("/oauth2/logout") == before + 1);
        assertNull(GameSdkManager.getInstance().getUser());
        assertNull(JJYXSDK.getInstance().getSDKUserID());
    }

    private static UserExtraData role() {
        UserExtraData data = new UserExtraData();
        data.setDataType(3);
        // The SDK user id is read when role() is called, so calls made after login carry the
        // logged-in id.
        data.setSdkUserId(JJYXSDK.getInstance().getSDKUserID());
        data.setServerID("s1");
        data.setServerName("一區");
        data.setRoleID("r1");
        data.setRoleName("勇者");
        data.setRoleLevel("12");
        data.setRoleCreatetimer(1700000000L);
        return data;
    }

    @Test
    public void submitExtraDataNeedsALoginAndReachesBothServers() throws Exception {
        AccountFlows.start();
        List<Integer> codes = new ArrayList<>();
        int before = StubServers.game.requests("/scada/gameDatav2");
        int reported = StubServers.merge.gameData.size();
        JJYXUser.getInstance().submitExtraData(role(), codes::add);
        // Without a login nothing should happen, and an absence can only be checked after a fixed
        // wait.
        Sdk.idle(500);
        assertTrue(codes.isEmpty());
        assertEquals(before, StubServers.game.requests("/scada/gameDatav2"));
        assertEquals(reported, StubServers.merge.gameData.size());

        AccountFlows.guestLogin();
        JJYXUser.getInstance().submitExtraData(role(), codes::add);
        Sdk.await(() -> !codes.isEmpty() && StubServers.merge.gameData.size() > reported);
        // The expected codes are compared as fixed values; the record at index reported is the
        // first one added by this test.
        assertEquals(Integer.valueOf(106), codes.get(0));
        Map<String, String> record = StubServers.merge.gameData.get(reported);
        assertEquals("r1", record.get("roleid"));
        assertEquals("s1", record.get("serverid"));

        // without a server id the game server refuses the role
        UserExtraData noServer = role();
        noServer.setServerID(null);
        JJYXUser.getInstance().submitExtraData(noServer, codes::add);
        Sdk.await(() -> codes.size() == 2);
        assertEquals(Integer.valueOf(105), codes.get(1));
    }

    private static PayParams order(String cpOrder) {
        PayParams params = new PayParams();
        params.setCporderID(cpOrder);
        params.setSdkUserID(JJYXSDK.getInstance().getSDKUserID());
        params.setServerId("s1");
        params.setPrice(300);
        params.setProductId("gem300");
        params.setProductName("300 gems");
        params.setRoleId("r1");
        params.setRoleName("勇者");
        params.setExtension("");
        return params;
    }

    @Test
    public void googlePlayPaysOnlyWhenThePurchaseGoesThrough() throws Exception {
        // Switches the game stub to the Google Play payment path; it is reset in finally.
        StubServers.game.isggpay = 1;
        try {
            startAndLogInAsGuest();
            int created = StubServers.game.requests("/payment/create");
            JJYXPay.getInstance().pay(order("CP-gp-1"));
            Sdk.await(() -> StubServers.game.requests("/payment/create") > created);
            // Without a queued purchase the order is still created, but no pay result may reach
            // the game.
            Sdk.idle(500);
            assertNull(Sdk.unity("onPayResult"));

            // Queues a purchase for the next billing flow, so this second order goes through.
            BillingClient.setNextPurchase("GPA.0001");
            JJYXPay.getInstance().pay(order("CP-gp-2"));
            JsonObject result = unityJson("onPayResult");
            assertEquals(103, result.get("code").getAsInt());
            // The result echoes the game's own order id.
            assertEquals("CP-gp-2", result.get("orderID").getAsString());
        } finally {
            StubServers.game.isggpay = 0;
            BillingClient.setNextPurchase(null);
        }
    }

    @Test
    public void exitDialogAnswersConfirmAndCancel() throws Exception {
        MainActivity activity = AccountFlows.start();
        assertTrue(activity.OpenQuitPanel());
        AccountFlows.awaitShown(GameExitDialog.class).getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertEquals("108", Sdk.awaitUnity("onExitFinish"));
        // Clears the recorded messages so the second wait cannot match the first exit code.
        Sdk.clearUnity();
        activity.OpenQuitPanel();
        AccountFlows.awaitShown(GameExitDialog.class).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        assertEquals("107", Sdk.awaitUnity("onExitFinish"));
    }

    @Test
    public void forcedOfflineClearsTheStateAndOffersTheSwitch() throws Exception {
        startAndLogInAsGuest();
        GameSdkManager.getInstance().forcedOffline("您的賬號已在其他裝置登入");
        // Runs the main-thread work that forcedOffline posted before its effects are checked.
        ShadowLooper.idleMainLooper();
        assertNull(GameSdkManager.getInstance().getUser());
        assertNotNull(AccountFlows.awaitShown(AccountSwitchDialog.class));
    }

    @Test
    public void unreadCountReachesTheGame() throws Exception {
        startAndLogInAsGuest();
        // Drops the messages from start and login, so the count checked below can only come from
        // the resumed polling.
        Sdk.clearUnity();
        // the game comes back to the front: polling restarts and asks at once
        JJYXSDK.getInstance().onResume();
        assertEquals("1", Sdk.awaitUnity("onNewMessageReminder"));
    }

    @Test
    public void realNameCallAnswersWithTheFixedDataAfterLogin() throws Exception {
        AccountFlows.start();
        List<Integer> codes = new ArrayList<>();
        JJYXUser.getInstance().realName((code, token) -> codes.add(code));
        // realName answers synchronously: the code is there right after the call, with no waiting.
        assertEquals("[-111]", codes.toString());

        AccountFlows.guestLogin();
        JJYXUser.getInstance().realName((code, token) -> {
            codes.add(code);
            assertEquals(99, token.getAge());
        });
        assertEquals("[-111, 111]", codes.toString());
    }

    @Test
    public void crashesAreLoggedAndTheMergeLogsGoUpOnTheNextStart() throws Exception {
        Thread.UncaughtExceptionHandler host = Thread.getDefaultUncaughtExceptionHandler();
        // the host's own handler ends the process; here it ends the crash instead
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            throw new IllegalStateException("process ended");
        });
        try {
            MainActivity activity = AccountFlows.start();
            try {
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException("boom-crash"));
                fail();
            } catch (IllegalStateException ended) {
                assertEquals("process ended", ended.getMessage());
            }
            File sdkLog = new File(activity.getFilesDir(), "jjyx_error.log");
            assertTrue(new String(Files.readAllBytes(sdkLog.toPath()), StandardCharsets.UTF_8).contains("boom-crash"));
            File mergeLogs = CrashHandler.getLogDir(activity);
            // One crash leaves one file in the merge log folder, waiting to be uploaded.
            assertEquals(1, mergeLogs.listFiles().length);

            int sent = StubServers.merge.bugs.size();
            // Resetting and building a new activity plays the next launch, which uploads the
            // stored log and deletes the file.
            Sdk.reset();
            Robolectric.buildActivity(MainActivity.class).setup();
            Sdk.await(() -> mergeLogs.listFiles().length == 0);
            assertTrue(StubServers.merge.bugs.get(sent).get("log").contains("boom-crash"));
        } finally {
            // The host handler is restored even when the test fails, so later tests keep normal
            // crash handling.
            Thread.setDefaultUncaughtExceptionHandler(host);
        }
    }

    @Test
    public void sharedAccountsAreReadBackByANewCache() throws Exception {
        MainActivity activity = AccountFlows.start();
        // Mounted storage and the granted write permission are both needed before the account list
        // file can be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShareUser user = new ShareUser();
        user.setName("shared_one");
        user.setType(1);
        ShareUserCache.getInstance(activity).saveUser(user);
        File saved = new File(Environment.getExternalStorageDirectory(), "trlSdk/users");
        // The file appears asynchronously, so the test waits for it.
        Sdk.await(saved::exists);

        // Clearing the cached singleton forces the next getInstance to build a new cache that has
        // to read the file back.
        Sdk.setStatic("com.pelmevo.gamesdk.cache.ShareUserCache", "instance", null);
        List<List<ShareUser>> loaded = new ArrayList<>();
        ShareUserCache.getInstance(activity).loadUsers(loaded::add);
        Sdk.await(() -> !loaded.isEmpty());
        assertEquals("shared_one", loaded.get(0).get(0).getName());
        assertEquals(1, loaded.get(0).get(0).getType());
    }
}
