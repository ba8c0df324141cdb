package com.teldetro.gamesdk.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

/**
 * One screen shown by NofChangeCenterView. Subclasses set the fields in initVariable(); the view
 * is built by create() after construction, since subclasses finish their own fields after
 * super(context). A LinearLayout, since some screens give their base view LinearLayout params.
 */
public abstract class NofFrameInnerView extends LinearLayout {

    protected Context context;
    protected boolean isTitleVisible = true;
    protected boolean isTitleLeftVisible = true;
    protected boolean isTitleRightVisible = false;
    protected String mTitleText = "";
    protected View.OnClickListener mOnclickListener;
    protected boolean isScrollView = true;

    public NofFrameInnerView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Every screen draws its own title bar inside its own layout, so the base view is added as it is.
     */
    void create() {
        initVariable();
        View baseView = getBaseView(LayoutInflater.from(context));
        addView(baseView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        initChildView(baseView);
    }

    protected abstract View getBaseView(LayoutInflater inflater);

    protected abstract void initVariable();

    protected abstract void initChildView(View view);

    /**
     * isFirstResume is true on the first show, false when shown again after the screen above it
     * went back.
     */
    protected abstract void resume(boolean isFirstResume, int requestCode);

    /**
     * Called when another screen covers this one.
     */
    protected void pause() {
    }
}
