/*
 * Builds a focusable popup that shows one game's icon, name and introduction text. The constructor
 * inflates a layout whose resource ids are looked up by name through NofUtils.addRInfo, fills the
 * views from its arguments, and makes the back image dismiss the popup. It then sets the given
 * size and a transparent background. It never shows itself, so the caller must call a show method
 * after construction.
 */
package com.teldetro.gamesdk.popwindows;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teldetro.gamesdk.utils.NofUtils;

public class GameIntroducePop extends PopupWindow {
    private ImageView mGameIcon;
    private TextView mGameName;
    private ImageView mBack;
    private TextView mIntroduce;

    public GameIntroducePop(final Context context, final String gameNameStr, Bitmap iconBitmap, final String introduceStr, int width, int height) {
        // The layout and each view are looked up by resource name at runtime, so a name that does
        // not exist in the host app's resources leaves nothing to bind.
        View   view = LayoutInflater.from(context).inflate(NofUtils.addRInfo("layout", "jyw_personcenter_gameintroduce"), null);
        mGameIcon = (ImageView) view.findViewById(NofUtils.addRInfo("id", "jyw_img_detail_gameicon"));
        mGameName = (TextView) view.findViewById(NofUtils.addRInfo("id", "jyw_tv_detail_gamename"));
        mBack = (ImageView) view.findViewById(NofUtils.addRInfo("id", "jyw_img_detail_back"));
        mIntroduce = (TextView) view.findViewById(NofUtils.addRInfo("id", "jyw_tv_detail_gameintroduce"));
        mGameIcon.setImageBitmap(iconBitmap);
        mGameName.setText(gameNameStr);
        // Three leading tabs indent the first line of the introduction, like a paragraph.
        mIntroduce.setText("\t\t\t" + introduceStr);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });



        this.setContentView(view);
        this.setWidth(width);
        this.setHeight(height);
        // The window background is transparent, so only the inflated layout's own background is
        // visible.
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        this.setFocusable(true);
        this.setBackgroundDrawable(colorDrawable);
    }

}
