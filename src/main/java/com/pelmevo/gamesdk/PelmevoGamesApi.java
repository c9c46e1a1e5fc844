/*
 * Delegates straight to GameSdkManager.getInstance, adding no state or checks of its own.
 */
package com.pelmevo.gamesdk;

import com.pelmevo.gamesdk.core.GameSdkManager;

/**
 * The game SDK's public entry.
 */
public class PelmevoGamesApi {
    public static GameSdkManager getInstance() {
        return GameSdkManager.getInstance();
    }
}
