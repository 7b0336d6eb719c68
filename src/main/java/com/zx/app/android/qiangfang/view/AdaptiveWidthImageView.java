package com.zx.app.android.qiangfang.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 高度自适应
 */
public class AdaptiveWidthImageView extends ImageView {

	/** view的宽度*/
	private int viewWidth;
	
	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public AdaptiveWidthImageView(Context context) {
		super(context);
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param attrs
	 */
	public AdaptiveWidthImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public AdaptiveWidthImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The width is kept so that later image changes can recompute the height.
		viewWidth = w;
		adaptiveWidth();
	}
	/**
	 * 自适应宽度，高度
	 */
	private void adaptiveWidth() {
		Drawable d = getDrawable();
		if (d != null && getLayoutParams() != null) {
			// Height = width × intrinsic height / intrinsic width; for example, width 720 with a
			// 400x300 image gives 540. Before the first size change the width is 0, so the height becomes
			// 0.
			int h = (int) ((float) (viewWidth * d.getIntrinsicHeight()) / (float) d.getIntrinsicWidth());
			// A new layout is requested, so the new height applies at once.
			getLayoutParams().height = h;
			requestLayout();
		}
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// Each setter recomputes the height for the new image using the last known width.
		adaptiveWidth();
	}
	
	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		adaptiveWidth();
	}
	
	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		adaptiveWidth();
	}
}
