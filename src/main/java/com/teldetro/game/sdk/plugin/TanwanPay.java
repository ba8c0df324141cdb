/*
 * Process-wide facade that routes payment requests to a pay plugin from NofPluginFactory, reached
 * through a lazily created single instance. After init the plugin is never null, because a no-op
 * default replaces a missing one.
 */
package com.teldetro.game.sdk.plugin;

import com.teldetro.game.sdk.NofPay;
import com.teldetro.game.sdk.NofPayParams;
import com.teldetro.game.sdk.NofPluginFactory;
import com.teldetro.game.sdk.imp.NofSimpleDefaultPay;

public class TanwanPay {

    private static TanwanPay instance;
    private NofPay payPlugin;

    private TanwanPay() {
    }

    public static TanwanPay getInstance() {
        if (instance == null) {
            instance = new TanwanPay();
        }
        return instance;
    }

    public void init() {
        payPlugin = (NofPay) NofPluginFactory.getInstance().initPlugin(NofPluginFactory.PLUGIN_TYPE_PAY);
        // With the default in place, isSupport answers true for any name and pay silently does
        // nothing.
        if (payPlugin == null) {
            payPlugin = new NofSimpleDefaultPay();
        }
    }

    public boolean isSupport(String methodName) {
        return payPlugin != null && payPlugin.isSupportMethod(methodName);
    }

    public void pay(NofPayParams payParams) {
        if (payPlugin != null) {

            payPlugin.pay(payParams);
        }
    }
}
