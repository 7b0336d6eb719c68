/*
 * RadioButton that can paint a red anti-aliased dot near its top right; setShowRedDot toggles it
 * and redraws, and onSizeChanged sets the dot's bounds.
 */
package com.zx.app.android.qiangfang.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.zx.app.android.qiangfang.R;

public class MsgRedDotRadioButton extends RadioButton {
	
	private int circle_diameter = 0;
	private RectF circle;
	private boolean isShow = false;
	private Paint paint;
	

	public MsgRedDotRadioButton(Context context, AttributeSet attrs, int defStyleAttr){
		super(context, attrs, defStyleAttr);
		init();
	}
	public MsgRedDotRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public MsgRedDotRadioButton(Context context) {
		super(context);
		init();
	}
	
	public void setShowRedDot(boolean isShow){
		this.isShow = isShow;
		invalidate();
	}
	
	public boolean isShowRedDot(){
		return isShow;
	}
	
	private void init(){
		circle_diameter = getContext().getResources().getDimensionPixelOffset(R.dimen.padding_xhdp_8);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.RED);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if(w > 0 && h > 0){
			// Dot's top-left at 5/8 of the width and 1/8 of the height in integer math; e.g. 160
			// by 80 gives (100, 10).
			int rw = w * 5 / 8;
			int rh = h * 1 / 8;
			circle = new RectF(rw, rh, rw + circle_diameter, rh + circle_diameter);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// circle stays null until a non-zero size is set, so nothing is drawn before the first
		// layout.
		if(isShow && circle != null){
			// Sets a canvas filter adding anti-alias and bitmap filtering flags before the dot is
			// drawn.
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			canvas.drawOval(circle, paint);
		}
	}

}
