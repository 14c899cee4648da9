/*
 * Payment plugin for channel zf1. It reports every method as supported and hands each payment to
 * the FusionSDK singleton.
 */
package com.jh.game.sdk;

import android.app.Activity;

import com.jh.game.sdk.data.PayParams;
import com.jh.game.sdk.plugin.IPay;

public class JHPay implements IPay {
    public JHPay(){}
    public JHPay(Activity activity){

    }

    @Override
    public boolean isSupportMethod(String s) {
        return true;
    }

    @Override
    public void pay(PayParams payParams) {
        FusionSDK.getInstance().Pay(payParams);
    }

    @Override
    public String getChannel() {
        return "zf1";
    }
    @Override
    public String getChannelCode() {
        // No channel code is given, so callers get null.
        return null;
    }
}
