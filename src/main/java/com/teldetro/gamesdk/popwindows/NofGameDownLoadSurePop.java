/*
 * Builds a focusable popup that asks the user to confirm downloading a game, showing its icon and
 * name. Cancel only dismisses the popup. Sure calls the listener, shows a toast saying the
 * download has started, and then dismisses. The listener is called without a null check, so a
 * non-null one is required. Like the other popups, it sets its own size but does not show itself.
 */
package com.teldetro.gamesdk.popwindows;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.teldetro.gamesdk.NofListeners;
import com.teldetro.gamesdk.utils.NofUtils;

public class NofGameDownLoadSurePop extends PopupWindow {
    private ImageView mGameIcon;
    private TextView mGameName;
    private Button mSure;
    private Button mCancel;

    public NofGameDownLoadSurePop(final NofListeners.OnSureDownLoadListener listener, final Context context, int w, int h, Bitmap iconBitmap, final String gameName) {
        View   view = LayoutInflater.from(context).inflate(NofUtils.addRInfo("layout", "jyw_downloadgame_sure"), null);
        mGameIcon = (ImageView) view.findViewById(NofUtils.addRInfo("id", "jyw_img_icon_suregame"));
        if (iconBitmap != null) {
            mGameIcon.setImageBitmap(iconBitmap);
        } else {
            // With no bitmap, GONE removes the icon's space from the layout instead of leaving an
            // empty gap.
            mGameIcon.setVisibility(View.GONE);
        }
        mGameName = (TextView) view.findViewById(NofUtils.addRInfo("id", "jyw_tv_gamename_suregame"));
        mGameName.setText(gameName);
        mCancel = (Button) view.findViewById(NofUtils.addRInfo("id", "jyw_download_cencal"));
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mSure = (Button) view.findViewById(NofUtils.addRInfo("id", "jyw_download_sure"));
        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the toast and dismiss, so the download is started even
                // though the popup then closes.
                listener.onSureDownLoadListener();
                Toast.makeText(context, gameName + "已经开始下载", Toast.LENGTH_SHORT).show();
                dismiss();


            }
        });


        this.setContentView(view);
        this.setWidth(w);
        this.setHeight(h);
        this.setFocusable(true);

    }
}
