package com.teldetro.game.sdk;

import com.teldetro.gamesdk.log.Log;
import com.teldetro.gamesdk.utils.NofUtils;

/**
 * Builds the plugin the game names in its application meta-data: NOF_PLUGIN_PAY (type 2) or
 * NOF_PLUGIN_ANALYTICS (type 5), a class with a no-arg constructor.
 */
public class NofPluginFactory {
    private static final String TAG = "NofPluginFactory";
    public static final int PLUGIN_TYPE_PAY = 2;
    public static final int PLUGIN_TYPE_ANALYTICS = 5;

    private static NofPluginFactory instance;

    private NofPluginFactory() {
    }

    public static NofPluginFactory getInstance() {
        if (instance == null) {
            instance = new NofPluginFactory();
        }
        return instance;
    }

    /**
     * The new plugin, not checked against the type (the caller's cast is); null when the game
     * names none or it cannot be built.
     */
    public Object initPlugin(int type) {
        String key;
        if (type == PLUGIN_TYPE_PAY) {
            key = "NOF_PLUGIN_PAY";
        } else if (type == PLUGIN_TYPE_ANALYTICS) {
            key = "NOF_PLUGIN_ANALYTICS";
        } else {
            return null;
        }
        String className = NofUtils.getStringFromMateData(NofSDK.getInstance().getContext(), key);
        if (className == null) {
            return null;
        }
        try {
            return Class.forName(className).newInstance();
        } catch (Exception e) {
            Log.i(TAG, "initPlugin " + className + " failed : " + e);
            return null;
        }
    }
}
