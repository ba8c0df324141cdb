package com.teldetro.game.sdk.connect;

import com.teldetro.game.sdk.NofPayParams;
import com.teldetro.game.sdk.NofSDK;
import com.teldetro.gamesdk.utils.NofUtils;

/**
 * What the game hands over before paying, and whether it runs on the Nof platform.
 */
public class NofConnectSDK {
    private static NofConnectSDK instance;
    private NofPayParams payParams;

    private NofConnectSDK() {
    }

    public static NofConnectSDK getInstance() {
        if (instance == null) {
            instance = new NofConnectSDK();
        }
        return instance;
    }

    /**
     * True when the game declares meta-data NOF_PLATFORM = 1; its own WeChat login is then off.
     */
    public boolean isNofPlatform() {
        return "1".equals(NofUtils.getStringFromMateData(NofSDK.getInstance().getContext(), "NOF_PLATFORM"));
    }

    public NofPayParams getPayParams() {
        return payParams;
    }

    public void setPayParams(NofPayParams payParams) {
        this.payParams = payParams;
    }
}
