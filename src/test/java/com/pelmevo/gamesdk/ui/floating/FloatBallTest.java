/*
 * Follows the floating ball that the SDK adds to the game's window after login: showing and hiding
 * it, its two badge dots, its snap to a screen edge after a drag, a short tap opening the centre,
 * and its removal on logout. ball() finds it among the views Robolectric's window manager holds
 * for the game activity, and badges() reads the ball's second and third children. readWebPages
 * requests the stub server's gift and notice URLs directly, so the server-side changes that clear
 * the badges happen without a web view.
 */
package com.pelmevo.gamesdk.ui.floating;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.melmetor.elvatix.plugin.JJYXUser;
import com.pelmevo.gamesdk.bean.User;
import com.pelmevo.gamesdk.constant.ApiConstants;
import com.pelmevo.gamesdk.core.GameSdkManager;
import com.pelmevo.gamesdk.ui.activity.ContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import testsupport.Sdk;
import testsupport.SdkTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.CentreFlows.click;
import static testsupport.CentreFlows.game;
import static testsupport.CentreFlows.login;
import static testsupport.CentreFlows.logout;
import static testsupport.CentreFlows.open;
import static testsupport.CentreFlows.returnResult;
import static testsupport.CentreFlows.start;

@RunWith(RobolectricTestRunner.class)
public class FloatBallTest extends SdkTestBase {

    /** The float ball in the game's window, or null. */
    static FloatDragView ball() {
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews()) {
            // Only a ball whose context is the game activity counts, so one added for another
            // activity is ignored.
            if (view instanceof FloatDragView && view.getContext() == game) {
                return (FloatDragView) view;
            }
        }
        return null;
    }

    /** The two badge dots, as "left right" visibilities. */
    static String badges(FloatDragView ball) {
        // Child 1 is read as the left dot and child 2 as the right; for example, only the left dot
        // visible gives "left -".
        return (ball.getChildAt(1).getVisibility() == View.VISIBLE ? "left" : "-") + " "
                + (ball.getChildAt(2).getVisibility() == View.VISIBLE ? "right" : "-");
    }

    static void touch(FloatDragView ball, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Both the down and event times are now, and meta state is 0; going through
        // dispatchTouchEvent runs the ball's own touch handling.
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** What the player does on the web pages: claims the daily card and reads the notice. */
    static void readWebPages(User user) throws Exception {
        for (String path : new String[]{"/user/gift?claim=day&token=", "/user/notice?token="}) {
            // The token goes in the query string, and try-with-resources closes each stream after
            // its body has been read to the end.
            try (InputStream in = new URL(ApiConstants.BASE_URL_OVERRIDE + path + user.getToken()).openStream()) {
                in.readAllBytes();
            }
        }
    }

    @Test
    public void floatBallShowsAfterLoginFollowsTheBadgesSnapsToAnEdgeAndOpensTheCentre() throws Exception {
        start();
        User user = login(1);
        FloatDragView ball = ball();
        assertNotNull(ball);
        assertEquals(View.VISIBLE, ball.getVisibility());
        // a new account has a daily card waiting and an unread notice
        Sdk.await(() -> badges(ball).equals("left -"));

        GameSdkManager.getInstance().hideFloatball(game);
        assertEquals(View.GONE, ball.getVisibility());
        GameSdkManager.getInstance().showFloatball(game);
        assertEquals(View.VISIBLE, ball.getVisibility());

        // the badges are asked for again after each page the SDK opened comes back
        readWebPages(user);
        JJYXUser.getInstance().openWelfareCentre();
        ContainerActivity welfare = open(game, 1);
        click(welfare, "trl_webview_layout_close");
        returnResult(game, welfare);
        // Both dots clear only after the page has come back and the badges have been fetched
        // again.
        Sdk.await(() -> badges(ball).equals("- -"));

        // dragged and let go on the right half, it slides to the right edge
        int width = game.getResources().getDisplayMetrics().widthPixels;
        touch(ball, MotionEvent.ACTION_DOWN, 10, 100);
        touch(ball, MotionEvent.ACTION_MOVE, 200, 150);
        // Idling between the move and the up lets work posted by the move run first.
        ShadowLooper.idleMainLooper();
        // An up at width minus 20 falls in the right half; after 300 ms on the clock, the ball's x
        // must equal the screen width.
        touch(ball, MotionEvent.ACTION_UP, width - 20, 150);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) ball.getLayoutParams();
        assertEquals(width, params.x);
        assertEquals(50, params.y);

        touch(ball, MotionEvent.ACTION_DOWN, 20, 20);
        // A shift of 2 by 1 pixels between down and up counts as a tap, not a drag, and the tap
        // starts the page that open waits for.
        touch(ball, MotionEvent.ACTION_UP, 22, 21);
        open(game, 8);

        logout();
        assertNull(ball());
    }
}
