/*
 * Drives the SDK's account screens under Robolectric the way a player would: start launches
 * MainActivity and accepts the agreement, the open* methods walk from the game's login call
 * through the quick login and login mode dialogs to the form, and tap, type and text act on views
 * found by resource name through ResourceUtils. Dialogs are looked up in Robolectric's list of
 * shown dialogs, newest first, and every wait goes through Sdk.await, which steps the main looper
 * until its condition holds. Accounts and codes come straight from GameApi and the stub game
 * server, so a test can set up a player without walking the registration screens.
 */
package testsupport;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melmetor.elvatix.bean.UToken;
import com.melmetor.elvatix.plugin.JJYXUser;
import com.pelmevo.gamesdk.api.GameApi;
import com.pelmevo.gamesdk.constant.ApiConstants;
import com.pelmevo.gamesdk.core.GameSdkManager;
import com.pelmevo.gamesdk.ui.account.ConfirmDialog;
import com.pelmevo.gamesdk.ui.account.LoginModeDialog;
import com.pelmevo.gamesdk.ui.account.LoginTabDialog;
import com.pelmevo.gamesdk.ui.account.QuickLoginDialog;
import com.pelmevo.gamesdk.ui.account.UserAgreementDialog;
import com.pelmevo.gamesdk.utils.ResourceUtils;
import com.pelmevo.gamesdk.utils.SpUtils;
import com.tencent.tmgp.ng.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import stubserver.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * What a player does on the account screens: start the game (agreeing to the user agreement),
 * open the login, find the screen shown, type and tap, read the toast.
 */
public class AccountFlows {

    /** Launches the game's activity as a first run does and agrees to the user agreement. */
    public static MainActivity start() throws Exception {
        // The code buttons' cooldowns are static; a code sent by an earlier test must not lock them.
        ApiConstants.loginCodeSentTime = 0;
        ApiConstants.findPasswordCodeSentTime = 0;
        // setup() takes the activity through create, start and resume before the agreement dialog
        // is awaited.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserAgreementDialog agreement = awaitShown(UserAgreementDialog.class);
        tap(agreement, "trl_user_agreement_dialog_ok");
        // The init answer arrives through a worker thread, so this waits for it before any test
        // step runs against the SDK.
        Sdk.await(() -> GameSdkManager.getInstance().getInitBean() != null);
        // A player who has seen the welfare tips: none opens (late, over the next screen) after a login.
        SpUtils.getInstance().putInt("fuLiTipNum2", 100);
        return activity;
    }

    /** The game asks for the login. */
    public static void openLogin() {
        JJYXUser.getInstance().login();
        // Idling runs whatever login posted to the main thread before a test looks for a dialog.
        ShadowLooper.idleMainLooper();
    }

    /** The login mode dialog, after "switch" when the quick login shows. */
    public static LoginModeDialog openLoginMode() throws InterruptedException {
        openLogin();
        QuickLoginDialog quick = shown(QuickLoginDialog.class);
        // When no quick login dialog is showing, the mode dialog is expected to come up on its
        // own.
        if (quick != null) {
            tap(quick, "tv_quicklogin_swicth_trl");
        }
        return awaitShown(LoginModeDialog.class);
    }

    /** The login form: the login mode dialog's account login. */
    public static LoginTabDialog openLoginForm() throws InterruptedException {
        tap(openLoginMode(), "trl_loginmode_select_dialog_layout_account_login");
        return awaitShown(LoginTabDialog.class);
    }

    /** A guest login, confirmed; the guest's name. */
    public static String guestLogin() throws InterruptedException {
        tap(openLoginMode(), "trl_loginmode_select_dialog_layout_quick_register");
        tap(awaitShown(ConfirmDialog.class), "trl_dialog_tips_layout_ok");
        return awaitLogin();
    }

    /** Waits until the game is told of a successful login; the name the SDK logged in. */
    public static String awaitLogin() throws InterruptedException {
        // The login reaches Unity as JSON, and any code other than 0 fails the test here; clearing
        // the inbox afterwards makes the next awaitLogin wait for a new message rather than match
        // this one.
        UToken token = new Gson().fromJson(Sdk.awaitUnity("onLoginResult"), UToken.class);
        assertEquals(0, token.getCode());
        Sdk.clearUnity();
        return GameSdkManager.getInstance().getUser().getUsername();
    }

    /** An account made on the game server, as a registration elsewhere would leave it. */
    public static void account(String username, String password) {
        // blockingFirst waits on the calling thread for the first answer, so the account exists
        // before the test goes on.
        assertTrue(GameApi.getInstance().registerAccount(username, password).blockingFirst().isSuccess());
    }

    /** A phone account made with a registration code, as the phone registration leaves it. */
    public static void phoneAccount(String phone, String password) {
        // The send is waited for with blockingFirst so that the stub server has recorded the code
        // before lastCode reads it.
        GameApi.getInstance().sendSmsCode("886", phone, "reg").blockingFirst();
        assertTrue(GameApi.getInstance().mobileRegister(phone, password, StubServers.game.lastCode(phone)).blockingFirst().isSuccess());
    }

    /** An e-mail account made with a registration code, as the e-mail registration leaves it. */
    public static void mailAccount(String email, String password) {
        GameApi.getInstance().sendEmailCode(email, "reg").blockingFirst();
        assertTrue(GameApi.getInstance().emailRegister(email, password, StubServers.game.lastCode(email)).blockingFirst().isSuccess());
    }

    /** Waits for a code to that phone or e-mail other than the one it had before; the new code. */
    public static String awaitNewCode(String target, String before) throws InterruptedException {
        // A null before means any code will do; with before "123456", the wait ends once lastCode
        // gives something non-null other than "123456".
        Sdk.await(() -> StubServers.game.lastCode(target) != null && !StubServers.game.lastCode(target).equals(before));
        return StubServers.game.lastCode(target);
    }

    /** A code of the same length that is not the one sent. */
    public static String wrong(String code) {
        // Example: "000000" gives "111111" and any other code gives "000000", so both are six
        // digits like a six-digit code.
        return code.equals("000000") ? "111111" : "000000";
    }

    /** The list of the account pop-up that is showing. */
    public static ListView popupList(Activity activity) {
        // The pop-up is looked for across every root view added to the activity's window manager;
        // the first root whose list is shown is taken.
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        for (View root : windows.getViews()) {
            View list = root.findViewById(ResourceUtils.getViewId(activity, "listv_login_userlist_trl"));
            if (list != null && list.isShown()) {
                return (ListView) list;
            }
        }
        throw new AssertionError("no pop-up list shown");
    }

    /** A row of a list as its adapter makes it (with its click listeners). */
    public static View row(ListView list, int position) {
        // Passing null as the convertView makes the adapter build a fresh row with the listeners
        // it sets; the row is not attached to the list.
        return list.getAdapter().getView(position, null, list);
    }

    /** The dialog of that type shown last and still showing, or null. */
    public static <T extends Dialog> T shown(Class<T> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walks from the end so the newest match wins; a dialog that was shown and then dismissed
        // stays in the list, hence the isShowing check.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        return null;
    }

    /**
     * Waits, within Sdk.await's time limit, for a dialog of that type and then looks it up again
     * to return it.
     */
    public static <T extends Dialog> T awaitShown(Class<T> type) throws InterruptedException {
        Sdk.await(() -> shown(type) != null);
        return shown(type);
    }

    /**
     * A name the layout lacks fails the test with that name as the message instead of returning
     * null; the cast is unchecked, so a wrong type only shows where the result is used.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T view(Dialog dialog, String id) {
        T view = (T) dialog.findViewById(ResourceUtils.getViewId(dialog.getContext(), id));
        assertNotNull(id, view);
        return view;
    }

    /**
     * The same lookup under any view, resolving the id through that view's own context.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T view(View root, String id) {
        T view = (T) root.findViewById(ResourceUtils.getViewId(root.getContext(), id));
        assertNotNull(id, view);
        return view;
    }

    /** A player's tap: only on a view that is shown and enabled. */
    public static void tap(View view) {
        // performClick would otherwise run the listener of a view no player could reach; idling
        // afterwards runs what the click posted to the main thread.
        assertTrue("tapped a view that is hidden or disabled", view.isShown() && view.isEnabled());
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    public static void tap(Dialog dialog, String id) {
        tap(view(dialog, id));
    }

    /** Types into an EditText, or into the field of a JJPublicEditText. */
    public static void type(View field, String text) {
        // A view that is not an EditText is taken as the wrapper and its inner field is looked up
        // by name, failing the test if it has none.
        EditText editText = field instanceof EditText ? (EditText) field : view(field, "trl_public_edittext_layout_et");
        editText.setText(text);
    }

    public static void type(Dialog dialog, String id, String text) {
        type(view(dialog, id), text);
    }

    public static String text(Dialog dialog, String id) {
        return ((TextView) view(dialog, id)).getText().toString();
    }

    public static String text(View root, String id) {
        return ((TextView) view(root, id)).getText().toString();
    }

    /** Waits for that toast; once seen it is cleared, so the next wait needs a new one. */
    public static void awaitToast(String text) throws InterruptedException {
        // Each step of the wait compares only the text of the most recent toast.
        Sdk.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }
}
