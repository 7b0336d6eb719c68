/*
 * Scroller whose scrolls always last mDuration milliseconds, 300 by default, whatever duration the
 * caller passes.
 */
package com.zx.app.android.qiangfang.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 固定滚动时长的Scroller，替换ViewPager的mScroller来控制翻页速度
 */
public class FixedSpeedScroller extends Scroller {
	private int mDuration = 300;

	public FixedSpeedScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	public void setDuration(int duration) {
		mDuration = duration;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The passed duration is ignored in favour of mDuration.
		super.startScroll(startX, startY, dx, dy, mDuration);
	}
}
