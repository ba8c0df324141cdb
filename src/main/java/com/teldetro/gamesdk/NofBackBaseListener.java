/*
 * Delivers SDK result messages to a subclass's handleMessage. They are posted through a Handler on
 * the thread that built the listener, or, if that thread had no Looper, run at once on the sending
 * thread.
 */
package com.teldetro.gamesdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.teldetro.gamesdk.log.Log;

public abstract class NofBackBaseListener {
    private Handler mHandler;
    private static final String TAG = "NofBackBaseListener";

    public NofBackBaseListener() {
        // The no-argument Handler binds to the current thread's Looper. A listener built off a
        // Looper thread keeps mHandler null and always takes the direct-call path.
        if (Looper.myLooper() !=null){
            mHandler = new Handler() {
                public void handleMessage(Message msg) {
                    NofBackBaseListener.this.handleMessage(msg);
                };
            };
        }
    }

    public abstract void handleMessage(Message msg);

    public void sendMessage(Message msg) {
        if (mHandler != null) {
            mHandler.sendMessage(msg);
        } else {
            handleMessage(msg);
        }
    }

    public void sendEmptyMessage(int what) {
        Message msg = Message.obtain();
        msg.what = what;
        Log.i(TAG, "sendEmptyMessage");
        if (mHandler != null) {
            mHandler.sendEmptyMessage(what);
        } else {
            handleMessage(msg);
        }
    }
}
