// Stand-in for Unity's UnityPlayer (the host engine is not part of this project).
// UnitySendMessage records and logs each message that the Java side sends to the game.
package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {

    /** Each message sent so far: {gameObject, method, message}. */
    public static final List<String[]> messages = new ArrayList<>();

    /**
     * Unlike Unity's, no game object receives the call.
     */
    public static synchronized void UnitySendMessage(String gameObject, String method, String message) {
        messages.add(new String[]{gameObject, method, message});
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
