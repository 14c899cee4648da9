/*
 * Pay slot of SDK, reached through its Pay, Support, GetChannel and GetChannelCode methods.
 */
package com.jh.game.sdk.plugin;

import com.jh.game.sdk.data.PayParams;

public interface IPay {
    boolean isSupportMethod(String method);

    void pay(PayParams payParams);

    String getChannel();

    String getChannelCode();
}
