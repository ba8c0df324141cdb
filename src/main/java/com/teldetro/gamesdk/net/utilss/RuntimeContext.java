/*
 * Forwards a debug message and its tag to the SDK's Log.d.
 */
package com.teldetro.gamesdk.net.utilss;

import com.teldetro.gamesdk.log.Log;

public class RuntimeContext {
    public static void writeDebugMsg(String tag, String msg) {
        Log.d(tag, msg);
    }
}
