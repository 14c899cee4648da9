/*
 * Account slot of SDK, reached through its Init, Login, Logout, Exit and UserGameInfo methods.
 */
package com.jh.game.sdk.plugin;

import com.jh.game.sdk.data.JHUserInfo;

public interface IUser {
    void init();

    void login();

    void logout();

    void exit();

    void submitUserInfo(String type, JHUserInfo userInfo);
}
