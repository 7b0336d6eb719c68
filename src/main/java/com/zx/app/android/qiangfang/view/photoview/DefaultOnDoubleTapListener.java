/*
 * On each double tap, steps a PhotoViewAttacher's zoom around the tap point: first MID_SCALE, then
 * MAX_SCALE, then back to MIN_SCALE, with animation. The other tap callbacks are left unhandled.
 */
package com.zx.app.android.qiangfang.view.photoview;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 默认双击处理：在点击位置依次放大到中、大倍数，再还原
 */
public class DefaultOnDoubleTapListener implements GestureDetector.OnDoubleTapListener {
	private final PhotoViewAttacher attacher;

	public DefaultOnDoubleTapListener(PhotoViewAttacher attacher) {
		this.attacher = attacher;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		float scale = attacher.getScale();
		// The 0.01 margin counts a scale that stopped just short of a level, such as 1.7499 after
		// float rounding, as already at that level, so the next tap moves on.
		if (scale < PhotoViewAttacher.MID_SCALE - 0.01f) {
			attacher.setScale(PhotoViewAttacher.MID_SCALE, e.getX(), e.getY(), true);
		} else if (scale < PhotoViewAttacher.MAX_SCALE - 0.01f) {
			attacher.setScale(PhotoViewAttacher.MAX_SCALE, e.getX(), e.getY(), true);
		} else {
			attacher.setScale(PhotoViewAttacher.MIN_SCALE, e.getX(), e.getY(), true);
		}
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}
}
