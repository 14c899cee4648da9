package com.jh.game.sdk;

/**
 * The game's listener for the SDK's results, handed to JHApi.Init.
 */
public interface JHCallBack {
    void InitCallBack();

    void LoginSuccessCallBack(String uid, String userName);

    void LogoutCallBack();

    void PayCallBack(int code, String cpOrder, String jhOrder, String msg);

    void ExitCallBack(boolean isExit);
}
