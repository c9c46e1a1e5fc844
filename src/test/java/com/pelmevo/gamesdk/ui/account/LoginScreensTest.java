/*
 * Robolectric tests for the login screens: first-run user agreement, login mode choices, guest,
 * Facebook, Google and LINE sign-in, the account form with saved accounts, quick login, and what
 * appears after login. Third-party sign-ins are driven by answering the activity's
 * started-for-result intents with the extras each SDK returns. Checks compare the login name the
 * game receives, which carries a prefix per sign-in kind. Timed behaviour is stepped with
 * ShadowLooper, and popup windows are found through the shadow WindowManager.
 */
package com.pelmevo.gamesdk.ui.account;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.pelmevo.gamesdk.analytics.UserStore;
import com.pelmevo.gamesdk.core.GameSdkManager;
import com.pelmevo.gamesdk.open.bean.SDKConfig;
import com.pelmevo.gamesdk.ui.floating.TopHintPopup;
import com.pelmevo.gamesdk.utils.ResourceUtils;
import com.pelmevo.gamesdk.utils.SpUtils;
import com.tencent.tmgp.ng.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;

import testsupport.Sdk;
import testsupport.SdkTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AccountFlows.*;

@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest extends SdkTestBase {

    /**
     * Set by each test that calls start(). The agreement test builds its own activity and leaves
     * this field unset.
     */
    private MainActivity activity;

    @Test
    public void userAgreementShowsTheServersTextAndOkContinuesInitOnce() throws Exception {
        // Built directly, and the agreement dialog holds init back: there is no init bean until OK
        // is tapped.
        Robolectric.buildActivity(MainActivity.class).setup();
        UserAgreementDialog agreement = awaitShown(UserAgreementDialog.class);
        assertEquals("用戶協議", text(agreement, "trl_user_agreement_dialog_title"));
        assertTrue(text(agreement, "trl_user_agreement_dialog_text1").contains("《隱私協議》"));
        assertNull(GameSdkManager.getInstance().getInitBean());

        tap(agreement, "trl_user_agreement_dialog_ok");
        assertFalse(agreement.isShowing());
        assertTrue(Sdk.awaitUnity("onInitResult").contains("\"code\":0"));

        // Agreed once: the next start goes straight to init.
        Sdk.reset();
        // After the reset, a second start goes straight to init, so the agreement choice outlives
        // the reset.
        Robolectric.buildActivity(MainActivity.class).setup();
        Sdk.await(() -> GameSdkManager.getInstance().getInitBean() != null);
        assertNull(shown(UserAgreementDialog.class));
    }

    @Test
    public void guestLoginConfirmsThenTellsTheGameAndAccountLoginOpensTheTabs() throws Exception {
        activity = start();
        openLogin();
        LoginModeDialog mode = awaitShown(LoginModeDialog.class);
        tap(mode, "trl_loginmode_select_dialog_layout_account_login");
        LoginTabDialog tabs = awaitShown(LoginTabDialog.class);
        tabs.dismiss();

        // Quick register first asks for confirmation, and the game hears nothing until OK. The new
        // login is a guest of type 0.
        tap(mode, "trl_loginmode_select_dialog_layout_quick_register");
        ConfirmDialog confirm = awaitShown(ConfirmDialog.class);
        assertNull(Sdk.unity("onLoginResult"));
        tap(confirm, "trl_dialog_tips_layout_ok");
        assertTrue(awaitLogin().startsWith("guest"));
        assertEquals(0, GameSdkManager.getInstance().getUser().getType());
        assertFalse(mode.isShowing());
    }

    @Test
    public void facebookAndGoogleShowPerTheConfigAndTheirSignInsLogIn() throws Exception {
        activity = start();
        SDKConfig config = GameSdkManager.getInstance().getSdkConfig();
        LoginModeDialog mode = openLoginMode();
        tap(mode, "trl_loginmode_select_dialog_layout_facebook_login");
        ShadowActivity shadow = shadowOf(activity);
        // The Facebook result arrives through the activity result, and the login name is
        // "facebook_" plus the user id.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "fb-token").putExtra(LoginManager.EXTRA_USER_ID, "fb1001")
                .putExtra(LoginManager.EXTRA_NAME, "Ann Lee"));
        assertEquals("facebook_fb1001", awaitLogin());
        // The LINE channel is set, yet the Facebook result is no failed LINE login.
        assertFalse(ShadowToast.showedToast("Login failed"));

        mode = openLoginMode();
        tap(mode, "trl_loginmode_select_dialog_layout_google_login");
        // A cancelled Google sign-in toasts the library's status string for that code and leaves
        // the mode dialog up, so the button can be tapped again.
        Intent signIn = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(signIn, Activity.RESULT_CANCELED, new Intent());
        awaitToast(GoogleSignInStatusCodes.getStatusCodeString(GoogleSignInStatusCodes.SIGN_IN_CANCELLED));
        tap(mode, "trl_loginmode_select_dialog_layout_google_login");
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignIn.EXTRA_ID, "g2002").putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "g-token")
                .putExtra(GoogleSignIn.EXTRA_EMAIL, "ann@gmail.com").putExtra(GoogleSignIn.EXTRA_GIVEN_NAME, "Ann"));
        assertEquals("google_g2002", awaitLogin());

        // Facebook type 3 and Google without a client id keep both buttons hidden.
        config.facebookConfig.type = 3;
        config.googleConfig.googleRequestIdToken = "";
        // The config was changed in place, and reopening the dialog reads the new values.
        mode = openLoginMode();
        assertFalse(view(mode, "trl_loginmode_select_dialog_layout_facebook_login").isShown());
        assertFalse(view(mode, "trl_loginmode_select_dialog_layout_google_login").isShown());
    }

    @Test
    public void lineResultLogsInWhenTheChannelIsSet() throws Exception {
        activity = start();
        LoginModeDialog mode = openLoginMode();
        ShadowActivity shadow = shadowOf(activity);
        Intent lineLogin = new Intent("com.linecorp.linesdk.LOGIN");
        // The test starts the LINE intent itself with request code 7. A cancelled result toasts
        // "Login failed" and keeps the mode dialog open.
        activity.startActivityForResult(lineLogin, 7);
        shadow.receiveResult(lineLogin, Activity.RESULT_CANCELED, new Intent().putExtra(LineLoginApi.EXTRA_CANCELLED, true));
        awaitToast("Login failed");
        assertTrue(mode.isShowing());

        activity.startActivityForResult(lineLogin, 7);
        shadow.receiveResult(lineLogin, Activity.RESULT_OK, new Intent().putExtra(LineLoginApi.EXTRA_ACCESS_TOKEN, "line-token")
                .putExtra(LineLoginApi.EXTRA_USER_ID, "U3003").putExtra(LineLoginApi.EXTRA_DISPLAY_NAME, "Ann"));
        assertEquals("line_U3003", awaitLogin());
    }

    @Test
    public void accountFormChecksLengthsLogsInAndKeepsTheSavedAccounts() throws Exception {
        activity = start();
        // Two accounts are made first, so the saved list later holds two entries.
        account("formuser1", "formpass1");
        account("formuser2", "formpass2");
        LoginTabDialog tabs = openLoginForm();
        View login = view(tabs, "bt_login_gologin_trl");
        assertFalse(login.isEnabled());
        // Login stays off until both fields meet their minimum lengths: "form" is too short for a
        // name and "short" too short for a password.
        type(tabs, "et_login_name_trl", "form");
        type(tabs, "et_login_passwrod_trl", "formpass1");
        assertFalse(login.isEnabled());
        type(tabs, "et_login_name_trl", "formuser1");
        type(tabs, "et_login_passwrod_trl", "short");
        assertFalse(login.isEnabled());
        type(tabs, "et_login_passwrod_trl", "wrongpass");
        tap(login);
        // A wrong password toasts and sends nothing to the game.
        awaitToast("密碼錯誤");
        assertNull(Sdk.unity("onLoginResult"));
        type(tabs, "et_login_passwrod_trl", "formpass1");
        tap(login);
        assertEquals("formuser1", awaitLogin());

        tabs = openLoginForm();
        // Reopening the form fills in the last account that logged in, with its password.
        assertEquals("formuser1", text(tabs, "et_login_name_trl"));
        assertEquals("formpass1", text(tabs, "et_login_passwrod_trl"));
        type(tabs, "et_login_name_trl", "formuser2");
        type(tabs, "et_login_passwrod_trl", "formpass2");
        tap(tabs, "bt_login_gologin_trl");
        assertEquals("formuser2", awaitLogin());

        // The saved accounts, newest first: picking one fills the form, deleting one forgets it.
        tabs = openLoginForm();
        assertEquals("formuser2", text(tabs, "et_login_name_trl"));
        tap(tabs, "image_login_showlist_trl");
        ListView list = popupList(activity);
        assertEquals(2, list.getAdapter().getCount());
        savedRow(list, "formuser1").performClick();
        assertEquals("formuser1", text(tabs, "et_login_name_trl"));
        assertEquals("formpass1", text(tabs, "et_login_passwrod_trl"));
        tap(tabs, "image_login_showlist_trl");
        // Deleting from the popup removes the account from UserStore, leaving only "formuser2".
        view(savedRow(popupList(activity), "formuser1"), "image_de_itemusermanager_trl").performClick();
        assertEquals(1, UserStore.getInstance().getAllUsers().size());
        assertEquals("formuser2", UserStore.getInstance().getAllUsers().get(0).getUsername());
    }

    /**
     * Finds a saved row by its name text and fails the test when no row matches, rather than
     * returning null.
     */
    private static View savedRow(ListView list, String username) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (username.equals(text(row(list, i), "tv_name_itemusermanager_trl"))) {
                return row(list, i);
            }
        }
        throw new AssertionError(username + " not listed");
    }

    @Test
    public void quickLoginLogsTheLastUserInAfterItsDelayAndSwitchStopsIt() throws Exception {
        activity = start();
        String guest = guestLogin();
        openLogin();
        QuickLoginDialog quick = awaitShown(QuickLoginDialog.class);
        assertEquals(guest, text(quick, "tv_quicklogin_name_trl"));
        quick.showLoading();
        quick.hideLoading();
        // The quick login does not fire 1.5 s after the dialog shows, but it has fired by 2 s,
        // logging the last user in.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertNull(Sdk.unity("onLoginResult"));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(guest, awaitLogin());

        openLogin();
        quick = awaitShown(QuickLoginDialog.class);
        // Switch closes the dialog, opens the mode dialog and cancels the pending login: three
        // more seconds bring nothing to the game.
        tap(quick, "tv_quicklogin_swicth_trl");
        assertFalse(quick.isShowing());
        awaitShown(LoginModeDialog.class);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(Sdk.unity("onLoginResult"));
    }

    /**
     * The top hint is a separate window, so every window root is searched for the hint text view
     * and an exact text match. Any one match is enough.
     */
    private boolean hintShown(String text) {
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        boolean hint = false;
        for (View root : windows.getViews()) {
            View name = root.findViewById(ResourceUtils.getViewId(activity, "tv_tophint_name_trl"));
            hint |= name != null && text.equals(((TextView) name).getText().toString());
        }
        return hint;
    }

    @Test
    public void afterLoginTheHintTheNoticeAndTheWelfareTipShow() throws Exception {
        activity = start();
        // A zero counter lets the welfare tip show, and showing it raises the counter to 1.
        SpUtils.getInstance().putInt("fuLiTipNum2", 0);
        guestLogin();
        assertTrue(hintShown("登入成功"));
        // shown again while it is still up, the hint shows its new text
        TopHintPopup popup = new TopHintPopup();
        popup.show("一", 0);
        popup.show("二", 0);
        assertTrue(hintShown("二"));
        assertFalse(hintShown("一"));

        NoticeDialog notice = awaitShown(NoticeDialog.class);
        ShadowWebView page = shadowOf((WebView) view(notice, "web_webview"));
        // The notice page loads the login's opennews URL with the user token as a header.
        assertEquals(GameSdkManager.getInstance().getLoginBean().getOpennews(), page.getLastLoadedUrl());
        assertEquals(GameSdkManager.getInstance().getUser().getToken(), page.getLastAdditionalHttpHeaders().get("token"));

        FuliTipDialog tip = awaitShown(FuliTipDialog.class);
        assertEquals("福利中心", text(tip, "tv_title_trl"));
        assertTrue(shadowOf((WebView) view(tip, "fuli_tip_dialog_webview")).getLastLoadedUrl().endsWith("/user/gift"));
        assertEquals(1, SpUtils.getInstance().getInt("fuLiTipNum2", 0));

        // The page's "save" asks for storage first, then saves the panel's picture.
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        // The test's first insert gets id 1.
        shadowOf(activity.getContentResolver()).registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), picture);
        // saveView first asks for storage permission. The test grants it and replays the result
        // with the same request code, and only then is the picture written.
        tip.saveView();
        assertEquals(103949, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(103949, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        awaitToast("保存成功");
        ShadowContentResolver.InsertStatement saved = shadowOf(activity.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.getUri());
        // The saved image's description is the tip dialog's title.
        assertEquals("福利中心", saved.getContentValues().getAsString(MediaStore.Images.ImageColumns.DESCRIPTION));
        assertTrue(picture.size() > 0);
    }
}
