package com.teldetro.game.sdk;

/**
 * A pay plugin (NofPluginFactory type 2).
 */
public interface NofPay {
    void pay(NofPayParams payParams);

    boolean isSupportMethod(String methodName);
}
