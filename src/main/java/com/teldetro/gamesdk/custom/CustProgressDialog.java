/*
 * Builds its content in the constructor from two drawables found by name and the given text. A
 * touch outside the dialog does not close it, though the back key still can.
 */
package com.teldetro.gamesdk.custom;

import android.app.Dialog;
import android.content.Context;

import com.teldetro.gamesdk.utils.NofUtils;

/**
 * Dialog that shows a text beside a spinning image (ProgressDialogView).
 */
public class CustProgressDialog extends Dialog {

    public CustProgressDialog(Context context, int theme, String text) {
        super(context, theme);
        setContentView(new ProgressDialogView(context, NofUtils.addRInfo("drawable", "jyw_progressdialog_bg"),
                NofUtils.addRInfo("drawable", "jyw_progressdialog_icon"), text));
        setCanceledOnTouchOutside(false);
    }
}
