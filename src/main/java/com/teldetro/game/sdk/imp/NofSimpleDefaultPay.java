/*
 * Fallback payment implementation: pay ignores its parameters and does nothing, and every method
 * name is reported as supported.
 */
package com.teldetro.game.sdk.imp;

import com.teldetro.game.sdk.NofPay;
import com.teldetro.game.sdk.NofPayParams;

public class NofSimpleDefaultPay implements NofPay {

    @Override
    public void pay(NofPayParams payParams) {
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // default support all method
        return true;
    }
}
