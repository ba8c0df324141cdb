/*
 * Groups three single-method callbacks: phone binding done, password changed by phone, download
 * confirmed.
 */
package com.teldetro.gamesdk;

public class NofListeners {

    public interface OnBindPhoneSucListener {
        void onBindPhoneSucListener();
    }

    public interface OnChangePwdUsePhoneListener {
        void onChangePwdUsePhoneListener();
    }

    public interface OnSureDownLoadListener {
        void onSureDownLoadListener();
    }
}
