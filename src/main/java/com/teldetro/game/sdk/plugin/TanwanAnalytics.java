/*
 * Process-wide facade that forwards game analytics events (levels, tasks, payments, items, login,
 * lifecycle, custom events) to a plugin obtained from NofPluginFactory. One lazily created
 * instance holds the plugin, and init must run first to fetch it. Every forwarding method checks
 * the plugin for null. Calls made before init, or when the factory supplies no analytics plugin,
 * are therefore dropped silently rather than failing. isSupport lets callers ask the plugin
 * whether a given method is implemented.
 */
package com.teldetro.game.sdk.plugin;

import android.content.Context;

import com.teldetro.game.sdk.NofAnalytics;
import com.teldetro.game.sdk.NofPluginFactory;

public class TanwanAnalytics {

    /**
     * Created on the first getInstance call and kept for the rest of the process.
     */
    private static TanwanAnalytics instance;
    /**
     * Stays null until init runs, and stays null if the factory returns no analytics plugin; every
     * method below treats null as do nothing.
     */
    private NofAnalytics analyticsPlugin;

    /**
     * Private so that getInstance is the only way to obtain the object.
     */
    private TanwanAnalytics() {
    }

    public static TanwanAnalytics getInstance() {
        if (instance == null) {
            instance = new TanwanAnalytics();
        }
        return instance;
    }

    public void init() {
        // Calling init again replaces the current plugin with whatever the factory returns now,
        // including null.
        analyticsPlugin = (NofAnalytics) NofPluginFactory.getInstance().initPlugin(NofPluginFactory.PLUGIN_TYPE_ANALYTICS);
    }

    public boolean isSupport(String methodName) {
        // Returns false before init or without a plugin, so callers can skip analytics calls the
        // plugin cannot handle.
        return analyticsPlugin != null && analyticsPlugin.isSupportMethod(methodName);
    }

    public void startLevel(String level) {
        if (analyticsPlugin != null) {

            analyticsPlugin.startLevel(level);
        }
    }

    public void failLevel(String level) {
        if (analyticsPlugin != null) {

            analyticsPlugin.failLevel(level);
        }
    }

    public void finishLevel(String level) {
        if (analyticsPlugin != null) {

            analyticsPlugin.finishLevel(level);
        }
    }

    public void startTask(String task, String extra) {
        if (analyticsPlugin != null) {

            analyticsPlugin.startTask(task, extra);
        }
    }

    public void failTask(String task) {
        if (analyticsPlugin != null) {

            analyticsPlugin.failTask(task);
        }
    }

    public void finishTask(String task) {
        if (analyticsPlugin != null) {

            analyticsPlugin.finishTask(task);
        }
    }

    /**
     * Arguments pass through unchanged; the plugin defines what the cash units and source codes
     * mean.
     */
    public void pay(double cash, int source) {
        if (analyticsPlugin != null) {

            analyticsPlugin.pay(cash, source);
        }
    }

    public void buy(String item, int number, double price) {
        if (analyticsPlugin != null) {

            analyticsPlugin.buy(item, number, price);
        }
    }

    public void use(String item, int number, double price) {
        if (analyticsPlugin != null) {

            analyticsPlugin.use(item, number, price);
        }
    }

    public void bonus(String item, int number, double price, int source) {
        if (analyticsPlugin != null) {

            analyticsPlugin.bonus(item, number, price, source);
        }
    }

    public void login(String username) {
        if (analyticsPlugin != null) {

            analyticsPlugin.login(username);
        }
    }

    public void logout() {
        if (analyticsPlugin != null) {

            analyticsPlugin.logout();
        }
    }

    public void levelup(int level) {
        if (analyticsPlugin != null) {

            analyticsPlugin.levelup(level);
        }
    }

    /**
     * Lifecycle hook: the caller passes its own Context, which this class hands on without storing
     * it.
     */
    public void onResume(Context context) {
        if (analyticsPlugin != null) {

            analyticsPlugin.onResume(context);
        }
    }

    public void onPause(Context context) {
        if (analyticsPlugin != null) {

            analyticsPlugin.onPause(context);
        }
    }

    public void loginEvent(Context context, String userName, boolean isSuccess) {
        if (analyticsPlugin != null) {

            analyticsPlugin.loginEvent(context, userName, isSuccess);
        }
    }

    public void registerEvent(Context context, String userName, boolean isSuccess) {
        if (analyticsPlugin != null) {

            analyticsPlugin.registerEvent(context, userName, isSuccess);
        }
    }

    /**
     * All eight values go to the plugin in the order received; nothing is validated here.
     */
    public void purchaseEvent(Context context,
                              String productId,
                              String productName,
                              double payAmount,
                              boolean isSuccess,
                              int payType,
                              String currencyType,
                              int quantity) {
        if (analyticsPlugin != null) {

            analyticsPlugin.purchaseEvent(context, productId, productName, payAmount, isSuccess, payType, currencyType, quantity);
        }
    }

    public void onEvent(Context context, String eventId) {
        if (analyticsPlugin != null) {

            analyticsPlugin.onEvent(context, eventId);
        }
    }
}
