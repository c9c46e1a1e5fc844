/*
 * Prints a snapshot of the host app after launch instead of asserting anything. It builds
 * MainActivity through Robolectric's full lifecycle and idles, then walks the activity's view tree
 * and every dialog still showing, printing each visible non-empty text in brackets. After that
 * come the latest toast and every message recorded on UnityPlayer.messages. texts recurses depth
 * first, so the texts come out in layout order.
 */
package com.tencent.tmgp.ng;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServers;
import testsupport.Sdk;

/**
 * The start command (see README): the host's part and no more. It starts the stand-in servers,
 * launches MainActivity as Android would, lets start-up run, and prints what the screen shows
 * and what reached Unity. Not a test: surefire runs it only when asked for by name.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        StubServers.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets the start-up work posted during setup run; reading the screen without it
        // could show the state before start-up has finished.
        Sdk.idle(3000);
        System.out.println("== screen: " + activity.getClass().getName());
        System.out.println("   " + texts(activity.getWindow().getDecorView()));
        // Only dialogs that are still showing are printed, so closed ones in the list are skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("== dialog: " + dialog.getClass().getName());
                System.out.println("   " + texts(dialog.getWindow().getDecorView()));
            }
        }
        if (ShadowToast.shownToastCount() > 0) {
            System.out.println("== last toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (String[] message : UnityPlayer.messages) {
            // Each recorded message is printed from its first three entries in the form a.b(c).
            System.out.println("== to Unity: " + message[0] + "." + message[1] + "(" + message[2] + ")");
        }
    }

    private static String texts(View view) {
        // A view that is not visible hides its whole subtree, so nothing under it is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // An empty text prints nothing, and any TextView subclass ends the walk at that view.
            return text.length() == 0 ? "" : "[" + text + "] ";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
