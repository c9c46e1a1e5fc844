/*
 * Drives the person centre page end to end under Robolectric: each test logs in a user of a given
 * type through CentreFlows, opens the centre through GameSdkManager.openUserCenter, and then reads
 * or taps what the page shows. menu and tapRow read the list through its adapter rather than
 * through laid-out views, so each row string is exactly the group title plus the optional item
 * title that the adapter binds. The text helpers resolve view ids by resource name at run time,
 * and SubAccountPageTest and WebViewFragmentTest reuse them. Every test relies on setUp's start()
 * having run before any login or open call.
 */
package com.pelmevo.gamesdk.ui.account2;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmevo.gamesdk.bean.User;
import com.pelmevo.gamesdk.constant.ApiConstants;
import com.pelmevo.gamesdk.core.GameSdkManager;
import com.pelmevo.gamesdk.ui.account.OnlineServiceDialog;
import com.pelmevo.gamesdk.ui.activity.ContainerActivity;
import com.pelmevo.gamesdk.utils.ResourceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServers;
import testsupport.AccountFlows;
import testsupport.Sdk;
import testsupport.SdkTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.CentreFlows.PASSWORD;
import static testsupport.CentreFlows.click;
import static testsupport.CentreFlows.game;
import static testsupport.CentreFlows.login;
import static testsupport.CentreFlows.logout;
import static testsupport.CentreFlows.open;
import static testsupport.CentreFlows.passwordLogin;
import static testsupport.CentreFlows.start;
import static testsupport.CentreFlows.view;

@RunWith(RobolectricTestRunner.class)
public class PersonCentreTest extends SdkTestBase {

    @Before
    public void setUp() throws Exception {
        start();
    }

    /** The person centre as the float ball's tap opens it, once its data has come. */
    static ContainerActivity openCentre() throws Exception {
        GameSdkManager.getInstance().openUserCenter(game);
        // The wait on the menu that follows covers the centre's asynchronous data load; returning
        // before it would let callers' menu assertions see an empty list.
        ContainerActivity page = open(game, 8);
        Sdk.await(() -> menu(page).size() > 0);
        return page;
    }

    /** The menu rows as shown: group name, then the item name when there is one. */
    static List<String> menu(ContainerActivity page) {
        List<String> rows = new ArrayList<>();
        ListView list = view(page, "trl_personer_layout_list");
        ListAdapter adapter = list.getAdapter();
        // A null adapter counts as zero rows, so menu returns an empty list instead of throwing
        // while the page is still loading, and openCentre's wait depends on that.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each position, whether or
            // not the ListView has laid that row out yet.
            View row = adapter.getView(i, null, list);
            String name = text(row, "trl_item_user_center_menu_title2");
            // An empty second title leaves just the group title; otherwise the two titles are
            // joined by a single space, which is the form tapRow and the expected menus must use.
            rows.add(text(row, "trl_item_user_center_menu_title") + (name.isEmpty() ? "" : " " + name));
        }
        return rows;
    }

    static void tapRow(ContainerActivity page, String row) {
        // indexOf needs an exact match, so a row must be named in full, item text included; a
        // missing row fails with the whole menu in the message.
        int position = menu(page).indexOf(row);
        assertTrue(row + " in " + menu(page), position >= 0);
        ListView list = view(page, "trl_personer_layout_list");
        // A null view and id 0 are enough because only the position is used to fire the list's
        // item click listener.
        list.performItemClick(null, position, 0);
    }

    static String text(View root, String id) {
        // If the id is not found in this tree, getText throws a NullPointerException rather than
        // returning empty text.
        return ((TextView) root.findViewById(ResourceUtils.getViewId(root.getContext(), id))).getText().toString();
    }

    static String text(ContainerActivity page, String id) {
        // Searching from the decor view lets ids in the fragment and in the activity's own layout
        // both resolve.
        return text(page.getWindow().getDecorView(), id);
    }

    @Test
    public void showsTheAccountServiceAndMenuOfEachUserTypeAndLogsOut() throws Exception {
        // Indexed by the user type passed to login: type 1 adds an unbound phone row, and type 2
        // adds an account binding row and shows the phone as bound.
        String[] menus = {
                "[儲值記錄, 登入密碼 修改, 綁定郵箱 未綁定, 賬號註銷, 福利中心, 在線客服]",
                "[儲值記錄, 登入密碼 修改, 綁定郵箱 未綁定, 綁定手機 未綁定, 賬號註銷, 福利中心, 在線客服]",
                "[儲值記錄, 登入密碼 修改, 綁定郵箱 未綁定, 綁定賬號, 綁定手機 已綁定, 賬號註銷, 福利中心, 在線客服]"};
        // Every pass ends logged out through the button below, which lets the next pass log in as
        // a different type.
        for (int type = 0; type < 3; type++) {
            User user = login(type);
            ContainerActivity page = openCentre();
            assertEquals(user.getUsername(), text(page, "tv_account_trl"));
            assertEquals("客服電話:", text(page, "tv_phone_name_trl"));
            assertEquals("0800-000-123", text(page, "tv_phone_content_trl"));
            assertEquals("LINE客服:", text(page, "tv_qq_name_trl"));
            assertEquals("@gameservice", text(page, "tv_qq_content_trl"));
            assertEquals(menus[type], menu(page).toString());

            // Unity messages are cleared first, so the logout message found afterwards can only
            // come from this click.
            Sdk.clearUnity();
            click(page, "bt_personer_child_mananger");
            Sdk.await(() -> GameSdkManager.getInstance().getUser() == null);
            assertTrue(page.isFinishing());
            assertNotNull(Sdk.unity("sdkLogout"));
        }
    }

    @Test
    public void eachMenuRowOpensItsPage() throws Exception {
        login(1);
        ContainerActivity page = openCentre();
        // Each number is the one open waits for after tapping the row at the same index; the two
        // arrays must stay aligned.
        int[] actions = {14, 15, 26, 21};
        String[] rows = {"儲值記錄", "登入密碼 修改", "綁定郵箱 未綁定", "賬號註銷"};
        for (int i = 0; i < rows.length; i++) {
            tapRow(page, rows[i]);
            ContainerActivity opened = open(game, actions[i]);
            assertNotNull(rows[i], opened.getIntent().getSerializableExtra("PersonCentre"));
            // Finishing each opened page keeps it from answering the next open call.
            opened.finish();
        }
        tapRow(page, "福利中心");
        ContainerActivity web = open(game, 1);
        assertEquals("福利中心", web.getIntent().getStringExtra("Title"));
        assertTrue(web.getIntent().getStringExtra("Url").endsWith("/user/gift"));

        tapRow(page, "綁定手機 未綁定");
        // The phone binding page is started by the centre itself, not by the game activity.
        open(page, 9);
        tapRow(page, "在線客服");
        AccountFlows.awaitShown(OnlineServiceDialog.class).dismiss();

        // a phone user may bind an account; an account with a phone may unbind it
        click(page, "bt_personer_child_mananger");
        Sdk.await(() -> GameSdkManager.getInstance().getUser() == null);
        login(2);
        page = openCentre();
        tapRow(page, "綁定賬號");
        open(game, 17);
        tapRow(page, "綁定手機 已綁定");
        // No started activity on either the centre or the game shows that tapping a bound phone
        // opens nothing.
        assertNull(shadowOf(page).getNextStartedActivity());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void aFailedLoadShowsTheErrorStateAndATapOnItRetries() throws Exception {
        login(1);
        String server = ApiConstants.BASE_URL_OVERRIDE;
        // Port 1 on loopback refuses the connection, so the load fails and the error view shows;
        // the saved override is restored before the retry click so that the second load succeeds.
        ApiConstants.BASE_URL_OVERRIDE = "http://127.0.0.1:1";
        GameSdkManager.getInstance().openUserCenter(game);
        ContainerActivity page = open(game, 8);
        Sdk.await(() -> view(page, "trl_loadsir_err_root") != null && view(page, "trl_loadsir_err_root").isShown());
        ApiConstants.BASE_URL_OVERRIDE = server;
        click(page, "trl_loadsir_err_root");
        Sdk.await(() -> menu(page).size() > 0);
        assertFalse(view(page, "trl_loadsir_err_root").isShown());
        assertTrue(view(page, "trl_personer_layout_list").isShown());
    }

    @Test
    public void theLeaveDialogOpensAndCancelClosesIt() throws Exception {
        login(1);
        ContainerActivity page = openCentre();
        click(page, "tv_personer_logout_trl");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // its OK ends the process (System.exit), so only cancel is worked here
        assertNotNull(dialog.findViewById(ResourceUtils.getViewId(page, "tv_logout_ok_trl")));
        dialog.findViewById(ResourceUtils.getViewId(page, "tv_logout_cancel_trl")).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(page.isFinishing());
    }

    @Test
    public void deleteAccountAsksPhoneUsersForACodeAndLogsTheDeletedAccountOut() throws Exception {
        login(1);
        tapRow(openCentre(), "賬號註銷");
        ContainerActivity page = open(game, 21);
        // A type 1 user gets no confirm layout, so the next click alone deletes the account and
        // logs it out.
        assertEquals(View.GONE, view(page, "trl_fragment_del_account_layout_confirm_layout").getVisibility());
        click(page, "trl_fragment_del_account_layout_next");
        Sdk.await(() -> Sdk.unity("sdkLogout") != null);

        User user = login(2);
        tapRow(openCentre(), "賬號註銷");
        page = open(game, 21);
        assertEquals(View.VISIBLE, view(page, "trl_fragment_del_account_layout_confirm_layout").getVisibility());
        assertTrue(text(page, "trl_fragment_del_account_layout_content").contains(user.getUsername()));
        click(page, "trl_fragment_del_account_layout_next");
        // Without a code, the next button only shows a toast and the page stays open.
        assertEquals("請輸入驗證碼", ShadowToast.getTextOfLatestToast());
        // The sent time is saved before asking for a code, so the await below detects the send by
        // a change in that field.
        long sent = ApiConstants.cancelCodeSentTime;
        click(page, "trl_fragment_del_account_confirm_layout_get_code");
        Sdk.await(() -> ApiConstants.cancelCodeSentTime != sent);
        ((EditText) view(page, "trl_fragment_del_account_confirm_layout_et_code")).setText(StubServers.game.lastCode(user.getUsername()));
        click(page, "trl_fragment_del_account_layout_next");
        Sdk.await(() -> Sdk.unity("sdkLogout") != null);
        assertNull(GameSdkManager.getInstance().getUser());
        assertTrue(page.isFinishing());
        // Nothing else is started after the deletion, so no further page is opened over the game.
        assertNull(shadowOf(game).peekNextStartedActivity());

        passwordLogin(user.getUsername(), PASSWORD);
        // Logging in again with the deleted name ends in an error toast, and no login result
        // reaches Unity.
        Sdk.await(() -> "賬號不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Sdk.unity("onLoginResult"));
    }
}
