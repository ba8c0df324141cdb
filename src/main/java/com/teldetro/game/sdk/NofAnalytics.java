/*
 * Declares the events an analytics plugin receives: level and task progress, payments, item buy,
 * use and bonus with count and price, account login, logout and level-up, activity resume and
 * pause, and login, register, purchase and custom events that take a Context. isSupportMethod
 * takes a method name, so a caller can check support before making that call.
 */
package com.teldetro.game.sdk;

import android.content.Context;

/**
 * An analytics plugin (NofPluginFactory type 5), driven through TanwanAnalytics.
 */
public interface NofAnalytics {
    boolean isSupportMethod(String methodName);

    void startLevel(String level);

    void failLevel(String level);

    void finishLevel(String level);

    void startTask(String task, String extra);

    void failTask(String task);

    void finishTask(String task);

    void pay(double cash, int source);

    void buy(String item, int number, double price);

    void use(String item, int number, double price);

    void bonus(String item, int number, double price, int source);

    void login(String username);

    void logout();

    void levelup(int level);

    void onResume(Context context);

    void onPause(Context context);

    void loginEvent(Context context, String userName, boolean isSuccess);

    void registerEvent(Context context, String userName, boolean isSuccess);

    void purchaseEvent(Context context, String productId, String productName, double payAmount,
                       boolean isSuccess, int payType, String currencyType, int quantity);

    void onEvent(Context context, String eventId);
}
