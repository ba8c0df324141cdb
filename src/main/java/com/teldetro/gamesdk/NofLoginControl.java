/*
 * Wraps LoginService and SystemService requests around the shared state in NofBaseInfo. Each
 * request carries gAppId, a successful login stores gSessionObj and a successful logout clears it,
 * and password change and phone binding send its session id. The blocking start* methods return
 * codes to their callers, while the *Thread methods make their request on a new thread and post
 * the code to a static handler in NofCallBackListener. The forgot-password calls must run in
 * order, since startFindPasswordCode stores the session id that startPasswordCodeCheck and
 * startFindPassword then send.
 */
package com.teldetro.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.teldetro.gamesdk.dialog.NofChooseLoginTypeDialog;
import com.teldetro.gamesdk.dialog.NofLoginDialog;
import com.teldetro.gamesdk.floatView.NofFloatView;
import com.teldetro.gamesdk.log.Log;
import com.teldetro.gamesdk.net.context.ApplicationContext;
import com.teldetro.gamesdk.net.model.CommenHttpResult;
import com.teldetro.gamesdk.net.model.EncryptType;
import com.teldetro.gamesdk.net.model.LoginInfo;
import com.teldetro.gamesdk.net.model.LoginReturn;
import com.teldetro.gamesdk.net.model.RegisterModel;
import com.teldetro.gamesdk.net.service.LoginService;
import com.teldetro.gamesdk.net.service.SystemService;
import com.teldetro.gamesdk.net.status.NofBaseInfo;
import com.teldetro.gamesdk.statistics.util.Util;
import com.teldetro.gamesdk.utils.LoginInfoUtils;
import com.teldetro.gamesdk.utils.NofUtils;

import java.util.List;

/**
 * Runs the account requests of LoginService for the views and NofControlCenter. The start* calls
 * block: each returns the server's code (1 = done, the negatives the views switch on), or -1 when
 * the request failed.
 */
public class NofLoginControl {

    private static final String TAG = "NofLoginControl";
    private static NofLoginControl instance = null;
    private LoginService mLoginService = new LoginService();
    // session of the forgot-password flow, issued with its code
    private String mFindPwdSessionId = "";

    private NofLoginControl() {
    }

    public static NofLoginControl getInstance() {
        if (instance == null) {
            instance = new NofLoginControl();
        }
        return instance;
    }

    /**
     * startAutoLogin, the two phone-register calls and NofRegisterThread call this first; the
     * other requests here do not.
     */
    public void init(Context ctx) {
        ApplicationContext.shareContext().init(ctx);
    }

    /**
     * The dialog keeps its default cancelable state; NofControlCenter.login sets it by NOF_TYPE.
     */
    public static NofLoginDialog createLoginDialog(Activity activity, List<LoginInfo> list, boolean cancel) {
        return new NofLoginDialog(activity, list);
    }

    /**
     * The saved account named by "jyw_account", else the first of the list (newest first).
     */
    public static LoginInfo getLastLoginInfo(Activity activity, List<LoginInfo> list) {
        // A null or unsaved account matches no entry, because equals is called on each entry's
        // name. For example, with the list [bob, amy] and amy saved, amy is returned; with nothing
        // saved, bob is returned.
        String account = NofUtils.getStringKeyForValue(activity, "jyw_account");
        for (LoginInfo info : list) {
            if (info.getU().equals(account)) {
                return info;
            }
        }
        // An empty list throws here; NofLoginDialog only calls this when its list has entries.
        return list.get(0);
    }

    public void showLoginType(Activity activity) {
        new NofChooseLoginTypeDialog(activity).show();
    }

    /**
     * Runs on its own thread and reports nothing back; a failure is only logged.
     */
    public void uploadInfo(final Context ctx) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SystemService.getInstance().uploadDeviceInfo(NofBaseInfo.gAppId, Util.getDeviceParams(ctx));
                } catch (Exception e) {
                    Log.i(TAG, "uploadInfo failed : " + e);
                }
            }
        }).start();
    }

    /**
     * On success the session is kept, the account saved, and the float button shown on the login
     * activity.
     */
    public int startAutoLogin(final Context ctx, String username, String password, boolean isFastRegister) {
        try {
            init(ctx);
            // The password goes out as given, tagged EncryptType.NONE.
            LoginReturn result = mLoginService.login(username, password, EncryptType.NONE, NofBaseInfo.gAppId);
            Log.i(TAG, "login ret : " + result.getRet());
            // Only ret 1 changes any state; any other code is returned as is, for the views to act
            // on.
            if (result.getRet() == 1) {
                NofBaseInfo.gSessionObj = result;
                // getLastLoginInfo reads jyw_account, so this account is preselected the next time
                // it appears in the login dialog's list.
                NofUtils.setSharePreferences(ctx, "jyw_account", username);
                NofUtils.setSharePreferences(ctx, "jyw_password", password);
                LoginInfoUtils.addLoginInfoToSDCard(ctx, username, password, isFastRegister);
                // Clears the logout flag, so twIsLogout reports false after a login.
                NofPlatform.getInstance().setLogout(false);
                // The float view needs an Activity and the UI thread, because this method may run
                // on a worker thread; a non-Activity context gets no float view.
                if (ctx instanceof Activity) {
                    ((Activity) ctx).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NofFloatView.getInstance().showFloatView((Activity) ctx);
                        }
                    });
                }
            }
            return result.getRet();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, such as a network failure or a null result, yields -1.
            return -1;
        }
    }

    public void startLogoutThread(Context ctx) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 2 means failed and stays unless the server answers 1. For example, a thrown
                // request and a ret of 0 both send 2.
                int code = 2;
                try {
                    if (mLoginService.logout(NofBaseInfo.gAppId) == 1) {
                        NofBaseInfo.gSessionObj = null;
                        NofPlatform.getInstance().setLogout(true);
                        // The float view is torn down on the main looper because this code runs on
                        // a worker thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                NofFloatView.getInstance().onDestroyFloatView();
                            }
                        });
                        code = 3;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The listener hears the outcome even on failure; with no listener set, the result
                // is dropped.
                if (NofCallBackListener.mLogoutListener != null) {
                    NofCallBackListener.mLogoutListener.sendEmptyMessage(code);
                }
            }
        }).start();
    }

    public void startChangePasswordThread(final Context ctx, final String username, final String oldPass, final String newPass) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = startChangePassword(ctx, username, oldPass, newPass);
                // The new password is saved to preferences and to the account store only on
                // success, so the stored credentials match the server's.
                if (code == 1) {
                    NofUtils.setSharePreferences(ctx, "jyw_password", newPass);
                    LoginInfoUtils.addLoginInfoToSDCard(ctx, username, newPass, true);
                }
                if (NofCallBackListener.mChangePasswordListener != null) {
                    NofCallBackListener.mChangePasswordListener.sendEmptyMessage(code);
                }
            }
        }).start();
    }

    public int startChangePassword(Context ctx, String username, String oldPass, String newPass) {
        try {
            return mLoginService.changePassword(username, oldPass, newPass, NofBaseInfo.gAppId, sessionId());
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int startUploadInfo(String uname, String serverId) {
        try {
            return mLoginService.uploadGameInfo(uname, NofBaseInfo.gAppId, serverId);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int startFindPasswordCode(Context ctx, String account, String phone) {
        try {
            CommenHttpResult result = mLoginService.findPasswordCode(account, phone, NofBaseInfo.gAppId);
            // On success the session id is kept for the next two steps. On failure the error field
            // is returned rather than ret; for example, ret 0 with error -3 gives -3.
            if (result.getRet() == 1) {
                mFindPwdSessionId = result.getSessionid();
                return 1;
            }
            return result.getError();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int startPasswordCodeCheck(Context ctx, String account, String code) {
        try {
            // The stored id is never cleared, so later calls reuse it until a new code request
            // replaces it.
            return mLoginService.findPasswordCodeCheck(account, code, NofBaseInfo.gAppId, mFindPwdSessionId);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int startFindPassword(Context ctx, String account, String password) {
        try {
            return mLoginService.findPassword(account, password, NofBaseInfo.gAppId, mFindPwdSessionId);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int startGetBindingCode(Context ctx, String phone) {
        try {
            // With no session the getUname dereference throws, and the catch returns -1.
            return mLoginService.bindPhoneCode(NofBaseInfo.gSessionObj.getUname(), NofBaseInfo.gAppId, phone, sessionId());
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int startGetBinding(Context ctx, String code) {
        try {
            return mLoginService.bindPhone(NofBaseInfo.gAppId, code, sessionId());
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public CommenHttpResult getregistervericationcode(Activity activity, String phone) {
        try {
            init(activity);
            return mLoginService.getRegisterVerificationCode(NofBaseInfo.gAppId, phone);
        } catch (Exception e) {
            e.printStackTrace();
            // Failure returns a built result instead of null, with ret -1 and a message asking the
            // user to check the network, so callers can read ret and msg without a null check.
            CommenHttpResult result = new CommenHttpResult();
            result.setRet(-1);
            result.setMsg("发送验证码失败，请检查网络");
            return result;
        }
    }

    public RegisterModel startphoneregister(Activity activity, String phone, String password, String code, String phpsessid) {
        try {
            init(activity);
            return mLoginService.registerByPhone(NofBaseInfo.gAppId, phpsessid, password, code);
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike the code request, failure here returns null, so callers must check for it.
            return null;
        }
    }

    private String sessionId() {
        // Gives an empty id rather than null when no one is logged in, so requests still carry a
        // value.
        return NofBaseInfo.gSessionObj == null ? "" : NofBaseInfo.gSessionObj.getSessionid();
    }
}
