/*
 * Builds a loading panel in code: a row 220 by 80 dp holding a spinning icon and a text label,
 * centered horizontally inside a full-width wrapper. The background and icon are resource ids,
 * applied only when positive, so 0 leaves them unset. The constructor that takes an AttributeSet
 * only calls super and adds no children.
 */
package com.teldetro.gamesdk.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldetro.gamesdk.log.Log;
import com.teldetro.gamesdk.utils.NofUtils;

public class ProgressDialogView extends LinearLayout {

    public ProgressDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressDialogView(Context context,int resBack,int resImg,String text) {
        super(context);

        // mainlpParams places the RelativeLayout wrapper inside this view, and lpParams is the
        // wrapper's own size.
        LinearLayout.LayoutParams mainlpParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mainlpParams.gravity = Gravity.CENTER;
        LinearLayout.LayoutParams lpParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        RelativeLayout tmpLayout = new RelativeLayout(context);
        tmpLayout.setLayoutParams(lpParams);


        // dip2px converts dp to pixels for the screen density, so the panel keeps the same
        // physical size on every screen. The BELOW rule refers to a view with id 100000001 inside
        // the same RelativeLayout.
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(NofUtils.dip2px(context,220),NofUtils.dip2px(context,80));
        rlParams.addRule(RelativeLayout.BELOW,100000001);
        rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);


        LinearLayout dialogLayout = new LinearLayout(context);
        Log.i("ProgressDialogView","resBack: "+resBack);
        // Valid resource ids are positive, so 0 or a negative value means no background.
        if(resBack>0){
            dialogLayout.setBackgroundResource(resBack);
        }


        LinearLayout.LayoutParams dialog_piclpParams = new LinearLayout.LayoutParams(NofUtils.dip2px(context,45),NofUtils.dip2px(context,45));
        dialog_piclpParams.gravity = Gravity.CENTER;
        dialog_piclpParams.leftMargin = NofUtils.dip2px(context,10);

        ImageView imgView = new ImageView(context);
        // The pivot sits at half of the view's own width and height, so the icon turns 0 to 360
        // degrees about its center.
        Animation circle_anim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        // The linear interpolator keeps the speed constant across each loop. It makes one turn per
        // 1200 ms, and a repeat count of Animation.INFINITE repeats forever.
        circle_anim.setInterpolator(new LinearInterpolator());
        circle_anim.setDuration(1200);
        // setFillAfter keeps the last transformation applied after the animation ends.
        circle_anim.setFillAfter(true);
        circle_anim.setRepeatCount(Animation.INFINITE);
        if(resImg>0){
            imgView.setImageResource(resImg);
        }
        // The animation is started before the view is attached, and it begins running once the
        // view is drawn.
        imgView.startAnimation(circle_anim);
        dialogLayout.addView(imgView, dialog_piclpParams);


        LinearLayout.LayoutParams txtlpParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        txtlpParams.gravity = Gravity.CENTER;
        txtlpParams.leftMargin = NofUtils.dip2px(context, 20);
        TextView loginingInfo = new TextView(context);
        loginingInfo.setText(text);
        // The text size is in sp, and the color is a fully opaque ARGB value.
        loginingInfo.setTextSize(18);
        loginingInfo.setTextColor(0xFF313431);
        dialogLayout.addView( loginingInfo, txtlpParams);
        // rlParams gives the row its 220 by 80 dp size and its horizontal-centering rule inside
        // the wrapper.
        tmpLayout.addView(dialogLayout, rlParams);

        this.addView(tmpLayout, mainlpParams);

    }




}
