/*
 * A RelativeLayout that clips its own onDraw output to a rounded rectangle the size of the view,
 * with 20-pixel corner radii.
 */
package com.teldetro.gamesdk.defineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RoundCornerRelayout extends RelativeLayout {
	public RoundCornerRelayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RoundCornerRelayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundCornerRelayout(Context context) {
		super(context);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		Path path = new Path();
		int w = this.getWidth();
		int h = this.getHeight();
		/**
		 * w h :控件宽和高
		 * 20:角的弧度
		 * Path.Direction.CW :顺时针绘制
		 */
		path.addRoundRect(new RectF(0, 0, w, h), 20, 20, Path.Direction.CW);
		// Clipping must come before super.onDraw so that the layout's own drawing is cut to the
		// rounded shape.
		canvas.clipPath(path);
		super.onDraw(canvas);
	}
}
