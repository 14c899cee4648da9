/*
 * Passes each IUser call on to the FusionSDK singleton's method of the same name, with the same
 * arguments. It holds no state, so whatever happens on init, login or exit is up to FusionSDK.
 */
package com.jh.game.sdk;

import com.jh.game.sdk.data.JHUserInfo;
import com.jh.game.sdk.plugin.IUser;

/**
 * User plugin for channel "zf1". It routes every account call to FusionSDK.
 */
public class JHUser implements IUser {

    @Override
    public void init() {
        FusionSDK.getInstance().Init();
    }

    @Override
    public void login() {
        FusionSDK.getInstance().Login();
    }

    @Override
    public void logout() {
        FusionSDK.getInstance().Logout();
    }

    @Override
    public void exit() {
        FusionSDK.getInstance().Exit();
    }

    @Override
    public void submitUserInfo(String type, JHUserInfo userInfo) {
        FusionSDK.getInstance().SubmitUserInfo(type, userInfo);
    }
}
