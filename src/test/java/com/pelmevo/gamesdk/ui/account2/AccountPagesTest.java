/*
 * Robolectric tests that drive the account pages reached from the personal centre against the stub
 * game server: changing the password, binding a name and password to a phone user, binding and
 * unbinding a phone, and binding an email. Each test logs in through the shared flows, opens the
 * centre, taps a row and opens the page it started. It then feeds bad input and reads each refusal
 * from the latest toast or the field's error before the real submission. Server replies arrive off
 * the test thread, so every such result is awaited through Sdk.await before the toast, the stored
 * user or the centre menu is checked.
 */
package com.pelmevo.gamesdk.ui.account2;

import android.widget.EditText;
import android.widget.TextView;

import com.pelmevo.gamesdk.analytics.UserStore;
import com.pelmevo.gamesdk.bean.User;
import com.pelmevo.gamesdk.constant.ApiConstants;
import com.pelmevo.gamesdk.core.GameSdkManager;
import com.pelmevo.gamesdk.ui.activity.ContainerActivity;
import com.pelmevo.gamesdk.utils.CryptoUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServers;
import testsupport.Sdk;
import testsupport.SdkTestBase;

import static com.pelmevo.gamesdk.ui.account2.PersonCentreTest.menu;
import static com.pelmevo.gamesdk.ui.account2.PersonCentreTest.openCentre;
import static com.pelmevo.gamesdk.ui.account2.PersonCentreTest.tapRow;
import static com.pelmevo.gamesdk.ui.account2.PersonCentreTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testsupport.CentreFlows.PASSWORD;
import static testsupport.CentreFlows.awaitLogin;
import static testsupport.CentreFlows.click;
import static testsupport.CentreFlows.game;
import static testsupport.CentreFlows.login;
import static testsupport.CentreFlows.logout;
import static testsupport.CentreFlows.open;
import static testsupport.CentreFlows.passwordLogin;
import static testsupport.CentreFlows.resume;
import static testsupport.CentreFlows.returnResult;
import static testsupport.CentreFlows.start;
import static testsupport.CentreFlows.view;

@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest extends SdkTestBase {

    @Before
    public void setUp() throws Exception {
        start();
    }

    /**
     * Fills an input found by its resource name; nothing is sent until a button is clicked.
     */
    static void type(ContainerActivity page, String id, String text) {
        ((EditText) view(page, id)).setText(text);
    }

    /**
     * Clicks and expects the given text as the newest toast at once, without awaiting, so it fits
     * only refusals raised by the click itself and not ones that come back from the server.
     */
    static void refused(ContainerActivity page, String button, String message) {
        click(page, button);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changePasswordRefusesBadInputThenStoresTheNewPasswordThatLogsIn() throws Exception {
        // Keeps the username so that the new password can be tried with it after logging out.
        String name = login(1).getUsername();
        ContainerActivity centre = openCentre();
        tapRow(centre, "登入密碼 修改");
        ContainerActivity page = open(game, 15);
        // Each row holds the old password, the new password and the expected toast. The first row
        // has a valid old password, so only the space in the new one is refused, and the last row
        // refuses a new password equal to the old.
        String[][] refusals = {{PASSWORD, "new pass1", "密碼不可含空格"}, {"", "newpass1", "請輸入舊密碼"},
                {"12345", "newpass1", "舊密碼長度不能小於6位"}, {PASSWORD, "", "請輸入新密碼"},
                {PASSWORD, "12345", "新密碼長度不能小於6位"}, {PASSWORD, PASSWORD, "密碼不能重複"}};
        for (String[] refusal : refusals) {
            type(page, "et_old_trl", refusal[0]);
            type(page, "et_new_trl", refusal[1]);
            refused(page, "bt_commit_trl", refusal[2]);
        }
        // Input that passes every local check reaches the server, which rejects the wrong old
        // password; that toast arrives asynchronously, hence the await.
        type(page, "et_old_trl", "wrongpass");
        type(page, "et_new_trl", "newpass88");
        click(page, "bt_commit_trl");
        Sdk.await(() -> "舊密碼錯誤".equals(ShadowToast.getTextOfLatestToast()));

        // Only the old field is retyped; the new field still holds newpass88 from the step before.
        type(page, "et_old_trl", PASSWORD);
        click(page, "bt_commit_trl");
        Sdk.await(page::isFinishing);
        assertEquals("修改密碼成功", ShadowToast.getTextOfLatestToast());
        // The stored last user keeps the password encrypted, so it is decrypted before comparing.
        assertEquals("newpass88", CryptoUtils.decrypt(UserStore.getInstance().getLastUser().getPasswd()));

        // A fresh login with the new password shows that the server took the change, not just the
        // local store.
        logout();
        passwordLogin(name, "newpass88");
        assertEquals(name, awaitLogin().getUsername());
    }

    @Test
    public void bindAccountGivesAPhoneUserANameAndPassword() throws Exception {
        User user = login(2);
        ContainerActivity centre = openCentre();
        tapRow(centre, "綁定賬號");
        ContainerActivity page = open(game, 17);
        // Empty fields are reported as the EditText's error, not as a toast, and the name is
        // checked before the password.
        click(page, "bt_bind_user_commit_jjyx");
        assertEquals("用戶名不能為空", ((EditText) view(page, "et_bind_user_name_jjyx")).getError().toString());
        type(page, "et_bind_user_name_jjyx", "bound" + user.getUid());
        click(page, "bt_bind_user_commit_jjyx");
        assertEquals("密碼不能為空", ((EditText) view(page, "et_bind_user_pass_jjyx")).getError().toString());
        type(page, "et_bind_user_pass_jjyx", "boundpass1");
        // Clicking the image toggles its selected state, which is confirmed before the final
        // commit.
        click(page, "iv_bind_user_jjyx");
        assertTrue(view(page, "iv_bind_user_jjyx").isSelected());
        click(page, "bt_bind_user_commit_jjyx");
        Sdk.await(page::isFinishing);
        assertEquals("綁定成功", ShadowToast.getTextOfLatestToast());
        // After binding, the current user's type is 3 and the stored user carries the new name;
        // the same type comes back on a fresh password login below.
        assertEquals(3, GameSdkManager.getInstance().getUser().getType());
        assertEquals("bound" + user.getUid(), UserStore.getInstance().getUser(user.getUid()).getUsername());

        // Resuming the centre refreshes its account text and menu from the now bound user.
        resume(centre);
        assertEquals("bound" + user.getUid(), text(centre, "tv_account_trl"));
        assertTrue(menu(centre).contains("綁定手機 解綁"));
        logout();
        passwordLogin("bound" + user.getUid(), "boundpass1");
        assertEquals(3, awaitLogin().getType());
    }

    @Test
    public void bindAndUnbindPhoneWithCodesAndTheCentreFollows() throws Exception {
        login(1);
        // For a non-negative nanoTime the suffix runs from 10000000 to 99999998. That makes an
        // eleven-digit number that differs between runs.
        String phone = "139" + (10000000 + System.nanoTime() % 89999999);
        ContainerActivity centre = openCentre();
        tapRow(centre, "綁定手機 未綁定");
        ContainerActivity bind = open(centre, 9);
        refused(bind, "bt_bund_commit1_trl", "請輸入手機號碼");
        type(bind, "et_phone_trl", phone);
        refused(bind, "bt_bund_commit1_trl", "驗證碼不能為空");
        // The static send time is snapshotted first; a change in it shows that the code request
        // finished, after which the send link is disabled.
        long sent = ApiConstants.bindCodeSentTime;
        click(bind, "tv_send_identi1_trl");
        Sdk.await(() -> ApiConstants.bindCodeSentTime != sent);
        assertFalse(view(bind, "tv_send_identi1_trl").isEnabled());
        // The stub server records the last code it issued for the phone, so the test types the
        // real one.
        type(bind, "et_identi1_trl", StubServers.game.lastCode(phone));
        click(bind, "bt_bund_commit1_trl");
        Sdk.await(bind::isFinishing);
        assertEquals("綁定成功", ShadowToast.getTextOfLatestToast());
        // Hands the bind page's result back to the centre, whose menu row then switches to the
        // unbind entry.
        returnResult(centre, bind);
        Sdk.await(() -> menu(centre).contains("綁定手機 解綁"));

        tapRow(centre, "綁定手機 解綁");
        ContainerActivity unbind = open(centre, 10);
        // The bound phone is masked to its first three and last four digits, e.g. 13912345678
        // shows as 139******5678.
        assertEquals(phone.substring(0, 3) + "******" + phone.substring(7), ((TextView) view(unbind, "tv_bund_phone_trl")).getText().toString());
        assertFalse(view(unbind, "bt_bund_commit2_trl").isEnabled());
        // Four spaces enable the commit button, yet the click still refuses them as an empty code.
        type(unbind, "et_bund_trl", "    ");
        assertTrue(view(unbind, "bt_bund_commit2_trl").isEnabled());
        refused(unbind, "bt_bund_commit2_trl", "驗證碼不能為空");
        long unbindSent = ApiConstants.unbindCodeSentTime;
        click(unbind, "tv_bund_getcode_trl");
        Sdk.await(() -> ApiConstants.unbindCodeSentTime != unbindSent);
        type(unbind, "et_bund_trl", StubServers.game.lastCode(phone));
        click(unbind, "bt_bund_commit2_trl");
        Sdk.await(unbind::isFinishing);
        assertEquals("解綁成功", ShadowToast.getTextOfLatestToast());
        returnResult(centre, unbind);
        // Both the returned result and a resume are given before the menu is expected back at 未綁定.
        resume(centre);
        assertTrue(menu(centre).toString(), menu(centre).contains("綁定手機 未綁定"));
    }

    @Test
    public void bindEmailWithACode() throws Exception {
        User user = login(1);
        String email = user.getUsername() + "@mail.test";
        ContainerActivity centre = openCentre();
        tapRow(centre, "綁定郵箱 未綁定");
        ContainerActivity page = open(game, 26);
        refused(page, "bt_bund_commit1_trl", "請輸入郵箱");
        ((EditText) view(page, "trl_public_edittext_layout_et")).setText(email);
        refused(page, "bt_bund_commit1_trl", "驗證碼不能為空");
        long sent = ApiConstants.bindCodeSentTime;
        click(page, "tv_send_identi1_trl");
        Sdk.await(() -> ApiConstants.bindCodeSentTime != sent);
        type(page, "et_identi1_trl", StubServers.game.lastCode(email));
        click(page, "bt_bund_commit1_trl");
        Sdk.await(page::isFinishing);
        assertEquals("綁定成功", ShadowToast.getTextOfLatestToast());

        // The old centre is closed and a fresh one opened so the email row is read anew; tapping a
        // bound email shows a toast instead of opening a page.
        centre.finish();
        ContainerActivity again = openCentre();
        tapRow(again, "綁定郵箱 已綁定");
        assertEquals("更換郵箱請聯繫客服", ShadowToast.getTextOfLatestToast());
    }
}
