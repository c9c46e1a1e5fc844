/*
 * Covers the sub-account chooser that login opens when an account has several sub-accounts and
 * none is remembered. The test adds two sub-accounts through GameApi, sets their statuses on the
 * game stub server, logs out and logs in again by password so that the chooser appears. rows and
 * tapRow read the chooser's LinearLayout children, each as name and state text. The test then
 * checks the refusals, the explain dialog, adding a sub-account through a second page whose result
 * is handed back with returnResult, and that picking a row completes the login with that
 * sub-account's suid.
 */
package com.pelmevo.gamesdk.ui.account2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pelmevo.gamesdk.api.GameApi;
import com.pelmevo.gamesdk.bean.User;
import com.pelmevo.gamesdk.core.GameSdkManager;
import com.pelmevo.gamesdk.ui.activity.ContainerActivity;
import com.pelmevo.gamesdk.ui.dialog.ExplainDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServers;
import testsupport.Sdk;
import testsupport.SdkTestBase;

import static com.pelmevo.gamesdk.ui.account2.PayPagesTest.find;
import static com.pelmevo.gamesdk.ui.account2.PersonCentreTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.CentreFlows.PASSWORD;
import static testsupport.CentreFlows.awaitLogin;
import static testsupport.CentreFlows.click;
import static testsupport.CentreFlows.game;
import static testsupport.CentreFlows.login;
import static testsupport.CentreFlows.logout;
import static testsupport.CentreFlows.open;
import static testsupport.CentreFlows.passwordLogin;
import static testsupport.CentreFlows.returnResult;
import static testsupport.CentreFlows.start;
import static testsupport.CentreFlows.view;

@RunWith(RobolectricTestRunner.class)
public class SubAccountPageTest extends SdkTestBase {

    /** The rows as shown, top first: name and state. */
    static List<String> rows(ContainerActivity page) {
        List<String> rows = new ArrayList<>();
        LinearLayout container = view(page, "ll_big_user_succeed_container");
        // Children are read in layout order, so the list runs top to bottom as the player sees it,
        // with each entry being name and state joined by one space.
        for (int i = 0; i < container.getChildCount(); i++) {
            rows.add(text(container.getChildAt(i), "tv_item_big_user_succeed") + " " + text(container.getChildAt(i), "tv_item_big_user_succeed_sture"));
        }
        return rows;
    }

    static void tapRow(ContainerActivity page, String name) {
        LinearLayout container = view(page, "ll_big_user_succeed_container");
        for (int i = 0; i < container.getChildCount(); i++) {
            // Matching on the name plus a space keeps a name from matching a longer one that
            // starts with it, such as N1 against N10.
            if (rows(page).get(i).startsWith(name + " ")) {
                container.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError(name + " not in " + rows(page));
    }

    @Test
    public void picksAnOpenSubAccountRefusesBlockedOnesExplainsAndAddsOne() throws Exception {
        start();
        User user = login(1);
        // blockingFirst waits for each add to finish, so both sub-accounts exist before their
        // statuses are set.
        GameApi.getInstance().addSubAccount("小號2").blockingFirst();
        GameApi.getInstance().addSubAccount("小號3").blockingFirst();
        // Sub-account ids are the uid, an underscore and the sub-account number, the same form the
        // final suid assertion relies on; the rows below show the states these statuses produce.
        StubServers.game.setSubAccountStatus(user.getUid() + "_2", 0);
        StubServers.game.setSubAccountStatus(user.getUid() + "_3", 2);
        logout();

        // with several sub-accounts and none remembered, login asks which one
        passwordLogin(user.getUsername(), PASSWORD);
        // The chooser is started by the game activity, so the test waits for that start before
        // open takes it up.
        Sdk.await(() -> shadowOf(game).peekNextStartedActivity() != null);
        ContainerActivity page = open(game, 24);
        assertEquals(user.getUsername(), text(page, "tv_big_user_succeed_name"));
        assertEquals("[小號3 出售中, 小號2 禁號中, 小號1 進入遊戲>>]", rows(page).toString());
        tapRow(page, "小號3");
        assertEquals("該小號出售中！如需登入請先取消出售", ShadowToast.getTextOfLatestToast());
        tapRow(page, "小號2");
        assertEquals("該小號禁號中！請聯繫客服", ShadowToast.getTextOfLatestToast());
        // Tapping a blocked row only shows a toast, and the chooser stays open.
        assertFalse(page.isFinishing());

        click(page, "ll_big_user_succeed_explain");
        Sdk.await(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof ExplainDialog);
        AlertDialog explain = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("小號說明", shadowOf(explain).getTitle().toString());
        assertTrue(shadowOf(explain).getMessage().toString().contains("獨立。\n禁號中"));
        explain.dismiss();

        click(page, "bt_big_user_succeed_add");
        // The add page is started by the chooser, not by the game activity.
        ContainerActivity add = open(page, 25);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // An empty name only shows a toast and leaves the dialog up, so the same button can be
        // pressed again after typing.
        assertEquals("請輸入小號名稱", ShadowToast.getTextOfLatestToast());
        find(dialog.getWindow().getDecorView(), EditText.class).setText("小號4");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Sdk.await(add::isFinishing);
        // Handing the finished add page's result to the chooser makes it rebuild its rows with the
        // new sub-account on top.
        returnResult(page, add);
        assertEquals("[小號4 進入遊戲>>, 小號3 出售中, 小號2 禁號中, 小號1 進入遊戲>>]", rows(page).toString());

        tapRow(page, "小號4");
        assertTrue(page.isFinishing());
        // The chooser's result goes to the game activity, and only then does the login complete
        // with the chosen sub-account.
        returnResult(game, page);
        awaitLogin();
        assertEquals(user.getUid() + "_4", GameSdkManager.getInstance().getUser().getSuserBean().getSuid());
    }
}
