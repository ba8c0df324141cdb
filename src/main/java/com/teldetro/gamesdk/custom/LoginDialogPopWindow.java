/*
 * A popup that shows one line of text from a layout looked up by name at runtime. It is sized to
 * wrap its content and does not take focus. The constructor inflates the layout, finds the text
 * view once and sets the first text, and setText later replaces that text. showAtLocation picks a
 * screen position based on the screen orientation.
 */
package com.teldetro.gamesdk.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teldetro.gamesdk.utils.NofUtils;

public class LoginDialogPopWindow extends PopupWindow {

    TextView mText;

    public LoginDialogPopWindow(Context context,String text){
        this.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        LayoutInflater inflater = LayoutInflater.from(context);

        // The layout id comes from NofUtils.addRInfo by type and name. Inflating with a null root
        // drops the root's layout params, so the WRAP_CONTENT size set above decides the size.
        LinearLayout popView = (LinearLayout) inflater.inflate(NofUtils.addRInfo("layout","jyw_logindialog_pop"),null);

        setContentView(popView);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setOutsideTouchable(false);
        // Because the popup is not focusable, key input and focus stay with the window underneath.
        this.setFocusable(false);
        // The id is looked up by name in the host package. The view found here is stored in mText
        // and reused by setText.
        int textId = context.getResources().getIdentifier("jyw_login_popwindow_text","id",context.getPackageName());
        mText = (TextView) popView.findViewById(textId);
        mText.setText(text);
    }

    public void setText(String text){
        mText.setText(text);
    }

    public void showAtLocation(View parent, Activity activity, int [] location){
        // Width greater than height counts as landscape: the popup is pinned at top center and
        // location is only logged. Otherwise it is placed at location offset by +200 in x and -650
        // in y; for example, (100, 900) gives (300, 250).
        if(NofUtils.getScreenWidth(activity) > NofUtils.getScreenHeight(activity)){
            Log.i("jyw","land");
            Log.i("jyw","location[0] "+location[0]+"location[1] "+location[1]);
            showAtLocation(parent, Gravity.TOP|Gravity.CENTER_HORIZONTAL,0,0);
        }else {
            Log.i("jyw","port");
            Log.i("jyw","location[0] "+location[0]+"location[1] "+location[1]);
            showAtLocation(parent, Gravity.NO_GRAVITY,location[0]+200,location[1]-650);
        }
    }
}
