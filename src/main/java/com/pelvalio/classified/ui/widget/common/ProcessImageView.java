/*
 * A square image view that darkens its picture from the top with a translucent overlay whose
 * height shrinks as progress rises. setProgress stores the value and posts a redraw, so it can be
 * called from a background thread.
 */
package com.pelvalio.classified.ui.widget.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ProcessImageView extends ImageView {
	int progress = 0;
	private Paint paint = new Paint();

	public ProcessImageView(Context context) {
		super(context);
	}

	public ProcessImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProcessImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height follows the measured width, as in SquareImageView.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));
		int childWidthSize = getMeasuredWidth();
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize,
				MeasureSpec.EXACTLY);
		heightMeasureSpec = widthMeasureSpec;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	 @Override
	 @SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		 super.onDraw(canvas);
		//	设置画笔颜色
		 paint.setAntiAlias(true);
		 paint.setStyle(Paint.Style.FILL);
		 paint.setColor(Color.parseColor("#70000000"));
		 // Overlay height is getHeight() × (1 − progress): at 0 the whole image is covered, at 1
		 // none of it is.
		 canvas.drawRect(0, 0, getWidth() , getHeight() - getHeight() * progress, paint);
		 paint.setColor(Color.parseColor("#00000000"));
		 canvas.drawRect(0, getHeight() - getHeight() * progress, getWidth() , getHeight(), paint);
	}
	
	public void setProgress(int progress){
		this.progress = progress;
		postInvalidate();
	}
}
