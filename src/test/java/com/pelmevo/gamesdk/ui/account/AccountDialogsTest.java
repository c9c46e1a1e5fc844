/*
 * Robolectric tests for the dialogs opened after login: real-name check, sub-account picker with
 * its add and explain dialogs, service list, reset password and the online service page. setUp
 * starts MainActivity, and most tests then log in a guest through the AccountFlows helpers. Each
 * test finds a dialog with awaitShown and drives its views by resource-id name through type, tap,
 * text and view. Checks cover the enabled state of buttons, toasts, whether a dialog is still
 * showing, and what listeners receive.
 */
package com.pelmevo.gamesdk.ui.account;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.melmetor.elvatix.bean.RoleData;
import com.melmetor.elvatix.plugin.JJYXUser;
import com.pelmevo.gamesdk.bean.PublicBean;
import com.pelmevo.gamesdk.bean.User;
import com.pelmevo.gamesdk.core.GameSdkManager;
import com.pelmevo.gamesdk.open.interfaces.OnFcmListener;
import com.pelmevo.gamesdk.ui.dialog.ExplainDialog;
import com.pelmevo.gamesdk.utils.GsonHelper;
import com.tencent.tmgp.ng.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.Sdk;
import testsupport.SdkTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AccountFlows.*;

/**
 * The account dialogs opened after login: real-name check, sub-accounts, service list, reset
 * password and online service.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountDialogsTest extends SdkTestBase {

    /**
     * A fresh activity for every test, created in setUp.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = start();
    }

    @Test
    public void realNameKeepsCommitOffForShortEntriesAndClosesWithSuccessOnAVerifiedPair() throws Exception {
        guestLogin();
        final List<String> results = new ArrayList<>();
        // The listener records every outcome, so the test can show that success fires exactly once
        // and fail never does.
        GameSdkManager.getInstance().openFcm(activity, new OnFcmListener() {
            @Override
            public void success() {
                results.add("success");
            }

            @Override
            public void fail() {
                results.add("fail");
            }
        });
        RealNameDialog dialog = awaitShown(RealNameDialog.class);
        assertEquals("實名認證", text(dialog, "tv_title_trl"));
        View commit = view(dialog, "trl_identi_layout_bt_commit");
        // Commit stays off for a one-character name with a full-length ID, and for a full name
        // with a ten-digit ID, so each field has its own minimum length before commit enables.
        type(dialog, "et_name", "王");
        type(dialog, "et_identi", "11010119900307651X");
        assertFalse(commit.isEnabled());
        type(dialog, "et_name", "王小明");
        type(dialog, "et_identi", "1101011990");
        assertFalse(commit.isEnabled());

        // A name of three spaces passes the length rule, so commit is enabled, but the tap is
        // refused with a toast, so blank names are caught only at submit.
        type(dialog, "et_name", "   ");
        type(dialog, "et_identi", "11010119900307651X");
        tap(commit);
        awaitToast("請輸入姓名");
        type(dialog, "et_name", "王小明");
        // An eleven-digit number enables commit but fails the format check, and the dialog stays
        // open for another try.
        type(dialog, "et_identi", "12345678901");
        tap(commit);
        awaitToast("身份證號碼格式錯誤");
        assertTrue(dialog.isShowing());
        // A valid pair closes the dialog, calls success and sets the user's fcm flag to 1.
        type(dialog, "et_identi", "11010119900307651X");
        tap(commit);
        awaitToast("實名認證完成");
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("success"), results);
        assertEquals(1, GameSdkManager.getInstance().getUser().getFcm());
    }

    @Test
    public void subAccountDialogListsPicksAddsAndExplains() throws Exception {
        String guest = guestLogin();
        // The three sub-accounts are listed with status 0, 1 and 2, in that order.
        User user = GsonHelper.DataEncoder.fromJson("{\"username\":\"" + guest + "\",\"suser\":["
                + "{\"suid\":\"s0\",\"sname\":\"封號\",\"status\":0},{\"suid\":\"s1\",\"sname\":\"主力\",\"status\":1},"
                + "{\"suid\":\"s2\",\"sname\":\"待售\",\"status\":2}]}", User.class);
        final List<String> picked = new ArrayList<>();
        SubAccountDialog dialog = new SubAccountDialog(activity, user, new PublicBean<User.SuserBean>() {
            @Override
            public void onCallback(User.SuserBean bean) {
                picked.add(bean.getSuid());
            }
        });
        assertEquals("選擇子賬號", text(dialog, "tv_title_trl"));
        assertEquals(guest, text(dialog, "tv_big_user_succeed_name"));
        LinearLayout rows = view(dialog, "ll_big_user_succeed_container");
        assertEquals(3, rows.getChildCount());
        // Later sub-accounts on top.
        assertEquals("出售中", text(rows.getChildAt(0), "tv_item_big_user_succeed_sture"));
        assertEquals("進入遊戲>>", text(rows.getChildAt(1), "tv_item_big_user_succeed_sture"));
        assertEquals("禁號中", text(rows.getChildAt(2), "tv_item_big_user_succeed_sture"));
        // Rows at index 2 (status 0) and index 0 (status 2) only toast: neither reaches the pick
        // listener, as the final picked list shows.
        tap(rows.getChildAt(2));
        awaitToast("該小號禁號中！請聯繫客服");
        tap(rows.getChildAt(0));
        awaitToast("該小號出售中！如需登入請先取消出售");

        tap(dialog, "ll_big_user_succeed_explain");
        ExplainDialog explain = awaitShown(ExplainDialog.class);
        assertEquals("小號說明", shadowOf(explain).getTitle().toString());
        assertTrue(shadowOf(explain).getMessage().toString().contains("獨立。\n禁號中"));
        explain.dismiss();

        // An empty name is refused with a toast and the add dialog stays open. The name field is
        // the first child of the AlertDialog's custom panel.
        tap(dialog, "bt_big_user_succeed_add");
        AddSubAccountDialog add = awaitShown(AddSubAccountDialog.class);
        tap(add.getButton(AlertDialog.BUTTON_POSITIVE));
        awaitToast("請輸入小號名稱");
        ((EditText) ((ViewGroup) add.findViewById(android.R.id.custom)).getChildAt(0)).setText("新小號");
        tap(add.getButton(AlertDialog.BUTTON_POSITIVE));
        // The add goes to the server, so the test waits for the new row, which lands on top and
        // pushes the earlier rows down by one.
        Sdk.await(() -> rows.getChildCount() == 4);
        assertFalse(add.isShowing());
        assertEquals("新小號", text(rows.getChildAt(0), "tv_item_big_user_succeed"));

        // The "s1" row moved from index 1 to index 2 after the add. Tapping it passes it to the
        // listener and closes the dialog.
        tap(rows.getChildAt(2));
        assertEquals(Arrays.asList("s1"), picked);
        assertFalse(dialog.isShowing());

        // a user with no sub-account list yet gets the first one
        SubAccountDialog first = new SubAccountDialog(activity, GsonHelper.DataEncoder.fromJson("{\"username\":\"" + guest + "\"}", User.class), null);
        tap(first, "bt_big_user_succeed_add");
        add = awaitShown(AddSubAccountDialog.class);
        ((EditText) ((ViewGroup) add.findViewById(android.R.id.custom)).getChildAt(0)).setText("首個");
        tap(add.getButton(AlertDialog.BUTTON_POSITIVE));
        LinearLayout firstRows = view(first, "ll_big_user_succeed_container");
        Sdk.await(() -> firstRows.getChildCount() == 1);
    }

    @Test
    public void serviceAndResetPasswordDialogsShowTheirContentAndCheckInput() throws Exception {
        ServiceDialog service = new ServiceDialog(activity);
        // Each entry is split at "_" into a name and a content, for example "LINE客服_@gameservice"
        // gives "LINE客服" and "@gameservice".
        service.setServices(Arrays.asList("客服電話_0800-000-123", "LINE客服_@gameservice"));
        LinearLayout rows = view(service, "niear_service_container_trl");
        assertEquals(2, rows.getChildCount());
        assertEquals("LINE客服", text(rows.getChildAt(1), "tv_itemservice_name_trl"));
        assertEquals("@gameservice", text(rows.getChildAt(1), "tv_itemservice_content_trl"));
        tap(service, "bt_service_ok_trl");
        assertFalse(service.isShowing());

        // The account list passed in feeds the account picker popup, and "acct01" starts selected.
        ResetPasswordDialog reset = new ResetPasswordDialog(activity, "acct01", "重置密碼", Arrays.asList("acct01", "acct02"));
        View confirm = view(reset, "bt_resetpassword_ok_trl");
        // Five characters keep confirm off, while the strength label already updates, here to 中.
        // Seven characters with a symbol enable confirm and show 強.
        type(reset, "et_resetpassword_password_trl", "abc12");
        assertFalse(confirm.isEnabled());
        assertEquals("中", text(reset, "tv_resetpassword_word_trl"));
        type(reset, "et_resetpassword_password_trl", "abc#123");
        assertTrue(confirm.isEnabled());
        assertEquals("強", text(reset, "tv_resetpassword_word_trl"));
        tap(reset, "trl_resetpasswrod_layout_tv_user");
        row(popupList(activity), 1).performClick();
        assertEquals("acct02", text(reset, "trl_resetpasswrod_layout_tv_user"));
        // A space passes the length rule but is refused on confirm with a toast.
        type(reset, "et_resetpassword_password_trl", "abc 123");
        tap(confirm);
        awaitToast("密碼不可含空格");
        tap(reset, "image_resetpassword_close_trl");
        assertFalse(reset.isShowing());
    }

    @Test
    public void onlineServiceOpensTheRolesServicePageWithTheLogin() throws Exception {
        guestLogin();
        RoleData role = new RoleData();
        role.setServerID("s9");
        role.setServerName("九服");
        role.setRoleID("r77");
        role.setRoleName("阿明");
        role.setRoleLevel("12");
        // openService posts to the main looper, so the looper is idled before waiting for the
        // dialog.
        JJYXUser.getInstance().openService(role);
        ShadowLooper.idleMainLooper();
        OnlineServiceDialog dialog = awaitShown(OnlineServiceDialog.class);
        WebView page = view(dialog, "web_webview");
        String url = shadowOf(page).getLastLoadedUrl();
        // The page URL carries the role and server ids from RoleData, and the login token travels
        // as a "token" header, not in the URL.
        assertTrue(url, url.contains("/Common/service?") && url.contains("role_id=r77") && url.contains("sid=s9"));
        assertEquals(GameSdkManager.getInstance().getUser().getToken(), shadowOf(page).getLastAdditionalHttpHeaders().get("token"));
        tap(dialog, "rl_back_jjyx");
        assertFalse(dialog.isShowing());
    }
}
