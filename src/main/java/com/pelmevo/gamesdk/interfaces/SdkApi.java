/*
 * The game-facing entry points. initSdk must come first, because GameSdkManager.initSdk sets the
 * application context that preference reads depend on. login must precede pay and the account
 * pages, since PayController and LoginPresenter read the logged-in user and login answer without
 * checks. Each asynchronous call reports back through its own listener type from the
 * open.interfaces package.
 */
package com.pelmevo.gamesdk.interfaces;

import android.app.Activity;

import com.pelmevo.gamesdk.open.bean.GameRoleData;
import com.pelmevo.gamesdk.open.bean.PayData;
import com.pelmevo.gamesdk.open.bean.SDKConfig;
import com.pelmevo.gamesdk.open.interfaces.OnGameExitListener;
import com.pelmevo.gamesdk.open.interfaces.OnInitListener;
import com.pelmevo.gamesdk.open.interfaces.OnLoginListener;
import com.pelmevo.gamesdk.open.interfaces.OnPayListener;
import com.pelmevo.gamesdk.open.interfaces.OnSynchroniGameDataListener;
import com.pelmevo.gamesdk.open.interfaces.OnUserAgreementListener;

/**
 * The calls a game makes on the SDK.
 */
public interface SdkApi {
    void initSdk(Activity activity, SDKConfig sdkConfig, OnInitListener initListener);

    void login(Activity activity, OnLoginListener loginListener);

    void logout();

    void pay(Activity activity, PayData data, OnPayListener payListener);

    void gameExit(Activity activity, OnGameExitListener gameExitListener);

    void openService(GameRoleData gameRoleData);

    void openUserCenter(Activity activity);

    void openWelfareCentre();

    void showFloatball(Activity activity);

    void hideFloatball(Activity activity);

    void showUserAgreement(Activity activity, OnUserAgreementListener userAgreementListener);

    /**
     * Sends the game's role as a GameRoleData and reports the outcome through the given listener.
     */
    void synchroniGameData(Activity activity, GameRoleData gameRoleData, OnSynchroniGameDataListener listener);
}
