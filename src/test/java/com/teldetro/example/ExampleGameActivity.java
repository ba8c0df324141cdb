/*
 * Boots the SDK from a plain Activity. onCreate fills an NofAppInfo with the context, app id and
 * key, and passes it to inital. It then puts a login listener into a static field of
 * NofCallBackListener and calls login, which ExampleRun expects to bring up the login dialog.
 */
package com.teldetro.example;

import android.app.Activity;
import android.os.Bundle;

import com.teldetro.gamesdk.NofCallBackListener;
import com.teldetro.gamesdk.NofControlCenter;
import com.teldetro.gamesdk.base.NofAppInfo;

/**
 * The host game's part: initialise the SDK, listen for the login result, show the login dialog.
 */
public class ExampleGameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NofAppInfo info = new NofAppInfo();
        info.setCtx(this);
        info.setAppId("1");
        info.setAppKey("example-key");
        NofControlCenter.getInstance().inital(info);
        // The listener lives in a static field that the SDK reads, so it must be assigned before
        // login is called if it is to receive that login's result.
        NofCallBackListener.mOnLoginProcessListener = new NofCallBackListener.OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int resultCode) {
                System.out.println("login result: " + resultCode);
                System.out.println("user id: " + NofControlCenter.getInstance().getUserID());
                System.out.println("session id: " + NofControlCenter.getInstance().getSessionId(ExampleGameActivity.this));
            }

            @Override
            public void finishLogoutProcess(int resultCode) {
                System.out.println("logout result: " + resultCode);
            }
        };
        NofControlCenter.getInstance().login(this);
    }
}
