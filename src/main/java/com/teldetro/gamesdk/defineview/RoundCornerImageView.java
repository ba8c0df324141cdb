/*
 * Clips the image view's drawing to a rounded rectangle that covers the whole view, with 15-pixel
 * corner radii, before ImageView draws the image. The clip path is rebuilt on every draw from the
 * current width and height, so it follows size changes.
 */
package com.teldetro.gamesdk.defineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundCornerImageView extends ImageView {
	private Paint paint = null;

	public RoundCornerImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		// 可去除锯齿
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		// 可使图片有抗锯齿
		paint.setAntiAlias(true);
	}

	public RoundCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
	}

	public RoundCornerImageView(Context context) {
		super(context);
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
	}

	/**
	 * 按圆角矩形裁剪后再绘制
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		Path path = new Path();
		int w = this.getWidth();
		int h = this.getHeight();
		/**
		 * w h :控件宽和高
		 * 15:角的弧度
		 * Path.Direction.CW :顺时针绘制
		 */
		path.addRoundRect(new RectF(0, 0, w, h), 15, 15, Path.Direction.CW);
		// The clip has to be set before super.onDraw so that image pixels outside the rounded
		// corners are never painted.
		canvas.clipPath(path);
		super.onDraw(canvas);
	}
}
