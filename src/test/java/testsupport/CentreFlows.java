/*
 * Sets up the account centre's scenes: start launches MainActivity with the userAgreement
 * preference written as false beforehand, login and passwordLogin drive LoginController directly
 * with a view that ignores loading, and open, recreate, resume and returnResult play Android's
 * part for the ContainerActivity pages the SDK starts for a result. The game activity is kept in a
 * static field for login to use, and each page's request code and controller are kept in weak maps
 * keyed by the page, so a later call can recreate, resume or answer it.
 */
package testsupport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.melmetor.elvatix.plugin.JJYXUser;
import com.pelmevo.gamesdk.api.GameApi;
import com.pelmevo.gamesdk.bean.User;
import com.pelmevo.gamesdk.constant.Constants;
import com.pelmevo.gamesdk.core.GameSdkManager;
import com.pelmevo.gamesdk.core.LoginController;
import com.pelmevo.gamesdk.core.view.BaseView;
import com.pelmevo.gamesdk.ui.account.ConfirmDialog;
import com.pelmevo.gamesdk.ui.activity.ContainerActivity;
import com.pelmevo.gamesdk.utils.ResourceUtils;
import com.tencent.tmgp.ng.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account centre's tests begin here: the game started by a player who accepted the
 * agreement before, a new player of a given type signed in the way its login page does, and the
 * container pages the SDK starts brought up and their results handed back as Android would.
 */
public class CentreFlows {

    public static final String PASSWORD = "secret123";
    /**
     * Keeps names and phone numbers apart when two are made within the same clock reading.
     */
    private static final AtomicInteger next = new AtomicInteger();
    /**
     * LoginController needs a view; this one ignores the loading calls, so no progress UI comes
     * into play.
     */
    private static final BaseView NO_VIEW = new BaseView() {
        @Override
        public void showLoading() {
        }

        @Override
        public void hideLoading() {
        }
    };

    public static MainActivity game;
    /**
     * Weak keys let finished pages be collected; requestCodes serves returnResult, and controllers
     * serves recreate and resume.
     */
    private static final Map<Activity, Integer> requestCodes = new WeakHashMap<>();
    private static final Map<Activity, ActivityController<ContainerActivity>> controllers = new WeakHashMap<>();

    /** MainActivity up (the agreement accepted before) and the SDK's init answered. */
    public static MainActivity start() throws Exception {
        // commit rather than apply, so the write is done before the activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean("userAgreement", false).commit();
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
        Sdk.await(() -> GameSdkManager.getInstance().getInitBean() != null);
        return game;
    }

    /** A new player signs up from the login page the game opened: 0 guest, 1 account, 2 phone. */
    public static User login(int type) throws Exception {
        Sdk.clearUnity();
        JJYXUser.getInstance().login();
        LoginController controller = new LoginController(NO_VIEW);
        // Example: nanoTime 123456789012 leaves 56789012 after the modulo, and with counter 3 the
        // name is p567890123.
        String name = "p" + System.nanoTime() % 100000000 + next.incrementAndGet();
        if (type == 0) {
            controller.guestLogin(game);
            // The guest login asks for confirmation in a ConfirmDialog, accepted here as a player
            // would.
            AccountFlows.tap(AccountFlows.awaitShown(ConfirmDialog.class), "trl_dialog_tips_layout_ok");
        } else if (type == 1) {
            controller.registerAccount(game, name, PASSWORD);
        } else {
            // Example: nanoTime/1000 of 123456789 plus counter 4 gives 123456793, modulo 100000000
            // leaves 23456793, and the phone is 0923456793; %08d pads smaller values to eight
            // digits.
            String phone = "09" + String.format("%08d", (System.nanoTime() / 1000 + next.incrementAndGet()) % 100000000);
            // subscribe() sends without blocking; the await below steps the looper until the stub
            // server holds the code.
            GameApi.getInstance().sendSmsCode("886", phone, "reg").subscribe();
            Sdk.await(() -> StubServers.game.lastCode(phone) != null);
            controller.registerByPhone(phone, PASSWORD, StubServers.game.lastCode(phone));
        }
        return awaitLogin();
    }

    /** Logs in again with a name and password, from the login page the game opened (awaitLogin waits for it). */
    public static void passwordLogin(String name, String password) {
        Sdk.clearUnity();
        JJYXUser.getInstance().login();
        // The answer comes back through worker threads; Unity's inbox is cleared first so that the
        // caller's awaitLogin sees only this login's message.
        new LoginController(NO_VIEW).passwordLogin(name, password);
    }

    /** The game logs the player out. */
    public static void logout() throws InterruptedException {
        JJYXUser.getInstance().logout();
        Sdk.await(() -> GameSdkManager.getInstance().getUser() == null);
    }

    /** Waits until the login reached the game (Unity's onLoginResult); the signed-in user. */
    public static User awaitLogin() throws InterruptedException {
        // Any onLoginResult message counts, so callers clear Unity's inbox before starting the
        // login, as login and passwordLogin do.
        Sdk.awaitUnity("onLoginResult");
        assertNotNull(GameSdkManager.getInstance().getUser());
        return GameSdkManager.getInstance().getUser();
    }

    /** The container page that the activity started last, brought up; it must be for that action. */
    public static ContainerActivity open(Activity from, int action) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("no page started", started);
        // A missing action extra reads as 0, so it fails against any other expected action.
        assertEquals(action, started.intent.getIntExtra("action", 0));
        // Robolectric records a start for result in both of its queues; popping the plain one too
        // keeps the two in step for the next open.
        shadowOf(from).getNextStartedActivity();
        ActivityController<ContainerActivity> controller = Robolectric.buildActivity(ContainerActivity.class, started.intent).setup();
        // Kept for returnResult, which must answer with the code the page was started with.
        requestCodes.put(controller.get(), started.requestCode);
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** The page recreated, as after a rotation; the new instance. */
    public static ContainerActivity recreate(ContainerActivity page) {
        // recreate gives a new page instance, so the controller is moved from the old key to the
        // new one.
        ActivityController<ContainerActivity> controller = controllers.remove(page).recreate();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** The page comes to the front again (the one above it was closed). */
    public static void resume(ContainerActivity page) {
        // Pausing and then resuming replays the callbacks a page gets when the page above it
        // closes.
        controllers.get(page).pause().resume();
    }

    /** Hands the finished page's result back to the activity that started it, as Android does. */
    public static void returnResult(Activity from, ContainerActivity page) throws Exception {
        assertTrue("page still open", page.isFinishing());
        // onActivityResult is protected on Activity, so it is reached by reflection, with the
        // request code stored by open.
        Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        onResult.setAccessible(true);
        onResult.invoke(from, requestCodes.get(page), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    /** The view of a page's layout by its resource name. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T view(Activity page, String id) {
        // Unlike AccountFlows.view, this returns null for a name the layout lacks.
        return (T) page.findViewById(ResourceUtils.getViewId(page, id));
    }

    /** Taps a view of the page. */
    public static void click(Activity page, String id) {
        View view = view(page, id);
        assertNotNull(id, view);
        // Unlike AccountFlows.tap, there is no shown or enabled check and the looper is not idled
        // afterwards.
        view.performClick();
    }
}
