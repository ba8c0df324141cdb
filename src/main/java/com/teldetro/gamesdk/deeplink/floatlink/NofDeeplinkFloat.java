/*
 * Shows a draggable floating button in a popup over an activity. Tapping it reports to a service
 * and opens a fixed deep-link URI in another app, or removes the button if that app is not
 * installed. A lazily created singleton holds the activity, popup, flags and drag state across
 * calls. createFloat must run first to measure the screen and build the popup; showLinkFloat and
 * hideLinkFloat then toggle the button and destroyLinkFloat dismisses it. Touch events move the
 * popup through update, and on release the button snaps to the nearer edge with a matching image.
 */
package com.teldetro.gamesdk.deeplink.floatlink;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.teldetro.gamesdk.base.CommonFunctionUtils;
import com.teldetro.gamesdk.net.service.SystemService;
import com.teldetro.gamesdk.net.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.NofUtils;

public class NofDeeplinkFloat implements
        ViewTreeObserver.OnPreDrawListener,
        View.OnTouchListener,View.OnClickListener{


    private String TAG;

    private static NofDeeplinkFloat mInstance;

    private NofDeeplinkFloat(){}

    /**
     * The single instance keeps its fields between calls, so the flags and drag position carry
     * over from one createFloat to the next.
     */
    public static NofDeeplinkFloat getInstance(){
        if(mInstance==null){
            mInstance=new NofDeeplinkFloat();
        }
        return mInstance;
    }

    private Activity mActivity;						// 悬浮窗的activity
    private RelativeLayout mFloatLayout;			// 悬浮窗的layout
    private ImageButton mFloatView;
    private PopupWindow mFirstPop;					// 显示最初位置的pop

    private int mScreenWidth;						// 屏幕宽度
    private int mScreenHeight;                      //屏幕高度
    private int lastX, lastY;						// 按下的起始位置
    private int dx, dy;								// 拖动中悬浮窗的位置
    private int mScreenX, mScreenY;					// 当前悬浮按钮在整个屏幕中的位置
    private int mFloatView_width, mFloatView_height;// 悬浮按钮的尺寸

    private String mStrUri = "qqnews://article_9528?act=restore&from=examplegame";

    private static final String POSITION_LEFT = "left";
    private static final String POSITION_RIGHT = "right";// 悬浮按钮的位置
    private String mPosition = POSITION_LEFT;// 悬浮按钮的位置

    // 标志，是否显示浮标
    private boolean mbFloatShow = false;
    // 标志，是否已结束显示浮标
    private boolean mbShowFloatEnd = false;


    public void createFloat(Activity act){
        // While mbFloatShow is true a float is already on screen, so this returns without building
        // a second popup.
        if(mbFloatShow){
            return;
        }

        // Clearing the end flag lets showLinkFloat work again after an earlier destroyLinkFloat.
        mbShowFloatEnd = false;
        // A hidden float still has its popup shown; it goes before the new one is made.
        if(mFirstPop!=null){
            mFirstPop.dismiss();
        }
        mActivity = act;
        TAG = this.getClass().getSimpleName();
        // The screen size is measured before the layout is built, because the edge snapping in
        // floatViewWhereToGo compares against mScreenWidth.
        initMeasure();
        initLayout();
    }

    private void initMeasure(){
        mScreenWidth = (int) NofUtils.getScreenWidth(mActivity);
        mScreenHeight = (int) NofUtils.getScreenHeight(mActivity);
    }

    private void initLayout(){
        mbFloatShow = true;

        int floatlayout = NofUtils.addRInfo("layout","jyw_deeplink_float");
        int float_id = NofUtils.addRInfo("id","jyw_deeplink_IB");

        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFloatLayout = (RelativeLayout) inflater.inflate(floatlayout,null,false);// 根一
        ViewGroup decorView = (ViewGroup) mActivity.getWindow().getDecorView();        //根二
        // The decor view's first child only serves as the parent view that showAtLocation needs to
        // reach the activity's window.
        View view = decorView.getChildAt(0);
        mFloatView = (ImageButton) mFloatLayout.findViewById(float_id);

        mFloatView.setOnTouchListener(this);
        mFloatView.setOnClickListener(this);
        // onPreDraw records the button's measured size before each draw.
        mFloatView.getViewTreeObserver().addOnPreDrawListener(this);
        mFirstPop = new PopupWindow(mFloatLayout, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);// 新建pop
        // The popup opens on the left side with a y offset of 50.
        mFirstPop.showAtLocation(view, Gravity.LEFT, 0, 50);// 在左侧显示pop

    }


    @Override
    public void onClick(View v) {
        Log.d("nof","点击了");
        // If the target package is missing, the float is destroyed and no intent is launched.
        boolean bQQInstalled = CommonFunctionUtils.isAppInstalled(mActivity,"com.tencent.news");
        if(!bQQInstalled){
            destroyLinkFloat();
            return;
        }

        // The report call is made before the deep-link activity is started.
        SystemService.getInstance().zhtUpdate(CommonFunctionUtils.getAgentId(mActivity),CommonFunctionUtils.getSiteId(mActivity), NofBaseInfo.gAppId);
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.setData(Uri.parse(mStrUri));
        mActivity.startActivity(it);

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only touches on the button drive the drag; any other view gets false.
        if(v==mFloatView){
            return touchLayoutFloatView(v,event);
        }
        return false;
    }

    @Override
    public boolean onPreDraw() {
        mFloatView_width = mFloatView.getMeasuredWidth();
        mFloatView_height = mFloatView.getMeasuredHeight();
        return true;
    }

    /**
     * ACTION_DOWN stores the raw screen point. Each ACTION_MOVE places the popup at the finger's
     * travel since DOWN plus the last resting spot. For example, rest at (0, 300), down at (40,
     * 320) and move to (140, 420) give dx=100 and dy=400.
     */
    private boolean touchLayoutFloatView( View v, MotionEvent event){
        int oldx, oldy, newx, newy;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                lastX = (int) event.getRawX(); // 获取触摸事件的x位置
                lastY = (int) event.getRawY(); // 获取触摸事件的y位置
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                oldx = lastX; // 起始位置 x
                oldy = lastY; // 起始位置 y
                newx = (int) event.getRawX();// 结束位置 x
                newy = (int) event.getRawY();// 结束位置y


                dx = newx - oldx + mScreenX;
                dy = newy - oldy + mScreenY;

                // Passing -1 for width and height keeps the popup's current size.
                mFirstPop.update(dx, dy, -1, -1);  //将拖动结束的位置坐标传给pop

                break;
            }
            case MotionEvent.ACTION_UP: {
                // Only y is stored here; floatViewWhereToGo sets mScreenX from the chosen side. A
                // move of 3 px in x and 2 px in y returns false, so the touch still counts as a
                // tap for onClick.
                mScreenY = dy;
                floatViewWhereToGo(v, event);// 松开的时候 根据落点来判断移往那一边
                // 移动超过5像素时消费事件，不触发点击
                return Math.abs((int) event.getRawX() - lastX) >= 5 || Math.abs((int) event.getRawY() - lastY) >= 5;
            }
        }
        return false;
    }

    // 栓住那一边
    private void floatViewWhereToGo(View v, MotionEvent event) {
        int x = -(int) event.getRawX();

        int[] location = new int[2];
        v.getLocationOnScreen(location);					// 纵向坐标不调整

        //位于屏幕左边
        if(location[0] < mScreenWidth >> 1) {
            mScreenX = 0;									// 改变 当前位置在整个屏幕中的x坐标
            mPosition = POSITION_LEFT;							// 标记浮标位置
            mFirstPop.update(x, mScreenY, -1, -1);// 将坐标传递给pop
        }

        //位于屏幕右边
        else {
            mPosition = POSITION_RIGHT;
            // mScreenX becomes the full width, so the next drag adds its travel to the right edge.
            mScreenX = mScreenWidth;
            mFirstPop.update(mScreenWidth, mScreenY, -1, -1);
        }
        switchFloatImg(mPosition);
    }

    // 显示 或者改变悬浮按钮 逻辑是 如果传过来的位置参数有left 就将左边半圆的悬浮窗按钮显示在左边
    // 如果传过来的是right值 就把右边半圆的悬浮按钮显示在右边
    private void switchFloatImg(String position) {

        String str = "jyw_deeplink_left";

        // Any value other than right, including left, picks the left image.
        if (position.equals(POSITION_RIGHT)) {
            str ="jyw_deeplink_right";
        } else {
            str="jyw_deeplink_left";
        }
        int imgid = NofUtils.addRInfo("drawable",str);
        // The drawable is found by name through addRInfo and replaces the button's background.
        Drawable drawable = mActivity.getResources().getDrawable(imgid);
        mFloatView.setBackground(drawable);
    }

    public void showLinkFloat(){
        // After destroyLinkFloat, this does nothing until createFloat runs again.
        if(mbShowFloatEnd){
            return;
        }
        // Before the first createFloat, mFloatView is null and this call has no effect;
        // hideLinkFloat behaves the same way.
        if(mFloatView!=null){
            mFloatView.setVisibility(View.VISIBLE);
            mbFloatShow = true;
        }
    }

    public void hideLinkFloat(){
        if(mFloatView!=null){
            // INVISIBLE hides only the button; the popup stays shown and keeps its layout space.
            mFloatView.setVisibility(View.INVISIBLE);
            mbFloatShow = false;
        }
    }

    public void destroyLinkFloat(){
        // The flags change only when a popup that is showing gets dismissed. The drag fields below
        // are reset on every call, so a later float starts from zero offsets.
        if(mFirstPop!=null&&mFirstPop.isShowing()){
            mFirstPop.dismiss();
            mbFloatShow = false;
            mbShowFloatEnd = true;
        }

        lastX  = 0;
        lastY  = 0;
        dx = 0;
        dy = 0;
        mScreenX = 0;
        mScreenY = 0;
    }
}
