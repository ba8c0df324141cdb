package com.teldetro.gamesdk.widget;

import java.util.HashMap;

/**
 * Values handed to the screen with the given view id (see NofChangeCenterView.toShowNextView).
 */
public class NofTransferInfo {

    private int mViewId;
    private HashMap<String, Object> mElements = new HashMap<String, Object>();

    public NofTransferInfo(int viewId) {
        this.mViewId = viewId;
    }

    public int getViewId() {
        return mViewId;
    }

    public void addElement(String key, Object value) {
        mElements.put(key, value);
    }

    public Object getValueByKey(String key) {
        return mElements.get(key);
    }
}
