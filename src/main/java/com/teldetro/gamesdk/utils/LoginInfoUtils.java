package com.teldetro.gamesdk.utils;

import android.content.Context;

import com.teldetro.gamesdk.log.Log;
import com.teldetro.gamesdk.net.model.LoginInfo;
import com.teldetro.gamesdk.net.status.NofBaseInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The accounts logged in on this device, kept in the app's files dir as "jyw_accounts": one line
 * per account, name and password separated by a tab, oldest first.
 */
public class LoginInfoUtils {
    private static final String TAG = "LoginInfoUtils";
    private static final String FILE_NAME = "jyw_accounts";

    public static List<LoginInfo> getLoginInfoFormSDCard() {
        return read(new File(NofBaseInfo.gContext.getFilesDir(), FILE_NAME));
    }

    /**
     * Saves the account with this password as the newest one, replacing an older entry of it.
     * All callers pass a password the server has just accepted (a login, possibly right after a
     * fast registration, or a password change), so the entry is replaced in either case.
     */
    public static void addLoginInfoToSDCard(Context ctx, String username, String password, boolean update) {
        File file = new File(ctx.getFilesDir(), FILE_NAME);
        List<LoginInfo> list = read(file);
        for (Iterator<LoginInfo> it = list.iterator(); it.hasNext(); ) {
            if (it.next().getU().equals(username)) {
                it.remove();
            }
        }
        list.add(new LoginInfo(username, password));
        Writer w = null;
        try {
            w = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            for (LoginInfo info : list) {
                w.write(info.getU() + "\t" + info.getP() + "\n");
            }
        } catch (IOException e) {
            Log.i(TAG, "save account failed : " + e);
        } finally {
            close(w);
        }
    }

    private static List<LoginInfo> read(File file) {
        List<LoginInfo> list = new ArrayList<LoginInfo>();
        if (!file.exists()) {
            return list;
        }
        BufferedReader r = null;
        try {
            r = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String line;
            while ((line = r.readLine()) != null) {
                String[] fields = line.split("\t", 2);
                if (fields.length == 2) {
                    list.add(new LoginInfo(fields[0], fields[1]));
                }
            }
        } catch (IOException e) {
            Log.i(TAG, "read accounts failed : " + e);
        } finally {
            close(r);
        }
        return list;
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
