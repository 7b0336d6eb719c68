/*
 * Gives a ScrollView an elastic edge: while the content sits at its top or bottom, drags move the
 * single child's own scroll offset at 0.4 of the finger distance, and on release a Handler steps
 * that offset back to zero every 5 ms. onTouchEvent feeds events to commonOnTouchEvent, which
 * starts the return through animation, and a new drag halts it via handleStop.
 * onInterceptTouchEvent decides whether a gesture is taken from the children.
 */
package com.zx.app.android.qiangfang.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {
	private GestureDetector mGestureDetector;
	private View mView;// children view
	private float touchY;
	/**
	 * Gates the whole drag effect; the two flags below block it per direction, top for a finger
	 * moving down (negative delta) and bottom for a finger moving up.
	 */
	private boolean isCanDraw = true;
	private boolean isCanDrawTop = true;
	private boolean isCanDrawBottom = true;
	private static final float SCROLL_RATIO = 0.4f;// 移动比率
	private static final int MAX_SCROLL_HEIGHT = 200;// 移动最大距离
	/**
	 * Child offset during the return loop, stepped toward zero by eachStep; not the local of the
	 * same name in isNeedMove.
	 */
	private int scrollY = 0;
	private boolean handleStop = false;
	private int eachStep = 0;
	private boolean canScroll;
	private boolean touchEventBack = false;

	public CustomScrollView(Context context) {
		super(context);
		init();
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		isCanDrawTop = true;
		isCanDrawBottom = true;
		isCanDraw = true;
		mGestureDetector = new GestureDetector(new YScrollDetector());
		canScroll = true;
	}

	public void setCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}

	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return canScroll;
		}
	}

	public void setCanDraw(boolean isCan) {
		this.isCanDraw = isCan;
	}

	public void setCanDrawTop(boolean isCan) {
		this.isCanDrawTop = isCan;
	}

	public void setCanDrawBottom(boolean isCan) {
		this.isCanDrawBottom = isCan;
	}

	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		// Returning 0 stops the ScrollView from scrolling by itself to bring a focused or
		// requested child rectangle into view.
		return 0;
	}

	@Override
	protected void onFinishInflate() {
		// Only the first child is tracked; with no child mView stays null and onTouchEvent skips
		// the effect.
		if (getChildCount() > 0) {
			mView = getChildAt(0);
		}
	}

	public void setTouchEventBack(boolean touchEventBack) {
		this.touchEventBack = touchEventBack;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean intercepted = false;
		if (touchEventBack) {
			// One-shot: the first event after setTouchEventBack(true) is intercepted, since the
			// flag is cleared and its negation, true, is returned.
			touchEventBack = false;
			return !touchEventBack;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchY = event.getY();
			// canScroll is reset at gesture start and end, so setCanScroll(false) holds only for
			// the gesture in progress.
			canScroll = true;
		}
		if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			canScroll = true;
		}
		// Intercepts only when the ScrollView itself would and the detector's onScroll returned
		// canScroll as true.
		if (super.onInterceptTouchEvent(event)) {
			if (mGestureDetector.onTouchEvent(event)) {
				intercepted = true;
			}
		}
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mView != null && isCanDraw) {
			commonOnTouchEvent(ev);
		}
		return super.onTouchEvent(ev);
	}

	private void commonOnTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			float nowY = ev.getY();
			// Positive delta means the finger moved up; e.g. touchY 300 and nowY 320 give -20,
			// scrolling the child by -8 after the ratio.
			int deltaY = (int) (touchY - nowY);
			if ((!isCanDrawTop && deltaY < 0)
					|| (!isCanDrawBottom && deltaY >= 0)) {
				return;
			}
			touchY = nowY;
			if (isNeedMove()) {
				int offset = mView.getScrollY();
				if (offset < MAX_SCROLL_HEIGHT && offset > -MAX_SCROLL_HEIGHT) {
					mView.scrollBy(0, (int) (deltaY * SCROLL_RATIO));// 滚动距离
					handleStop = false;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mView.getScrollY() != 0) {
				handleStop = true;
				animation();
			}
			break;
		}
	}

	/**
	 * 判断是否需要移动
	 */
	private boolean isNeedMove() {
		int viewHeight = mView.getMeasuredHeight();
		int scrollHeight = getHeight();
		int scrollY = getScrollY();
		int offset = viewHeight - scrollHeight;
		// True only at the very top or exactly at the bottom; e.g. a child 1500 tall in a view
		// 1000 tall has its bottom at 500.
		if (scrollY == 0 || scrollY == offset) {
			return true;
		}
		return false;
	}

	private Handler resetPositionHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (scrollY != 0 && handleStop) {
				scrollY = scrollY - eachStep;
				// Clamps an overshoot: offset 125 with step 12 reaches 5, then -7 becomes 0, and
				// the next message sees 0 and stops.
				if (eachStep < 0 && scrollY > 0 || eachStep > 0 && scrollY < 0) {
					scrollY = 0;
				}
				mView.scrollTo(0, scrollY);
				sendEmptyMessageDelayed(0, 5);
			}
		}
	};

	private void animation() {
		scrollY = mView.getScrollY();
		// Ten steps of about 50 ms in total, e.g. offset 120 gives step 12. Offsets between -9
		// and 9 move one pixel a step.
		eachStep = scrollY / 10 != 0 ? scrollY / 10 : Integer.signum(scrollY);
		resetPositionHandler.sendEmptyMessage(0);
	}

}
