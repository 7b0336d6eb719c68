/*
 * A list that grows its header when pulled down at the top and grows the footer's bottom margin
 * when pulled up at the end, with finger movement damped by OFFSET_RATIO. Releasing past
 * mHeaderHeight starts a refresh, and releasing past mPullLoadDelta starts a load; either one
 * calls IXListViewListener, and mScroller then animates the header or margin back through
 * computeScroll. Neither a refresh nor a load starts while either is running, and each stays on
 * until the caller calls stopRefresh or stopLoadMore. Tapping the footer also starts a load.
 */
package com.zx.app.android.qiangfang.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.Scroller;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zx.app.android.qiangfang.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * 自带的刷新头部是第0行（在构造时加入，调用者的头部从第1行开始），加载更多的底部在数据行之后
 */
public class XListView extends SwipeMenuListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Shared by the header and footer: normal, ready (a release now would trigger) and loading.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;
	/**
	 * A 90 px finger move changes the header height or footer margin by 50 px.
	 */
	private static final float OFFSET_RATIO = 1.8f;// 拉动阻力
	private static final int SCROLL_DURATION = 400;

	private IXListViewListener mListener;
	/**
	 * One scroller animates either the header or the footer; mScrollHeader says which.
	 */
	private final Scroller mScroller = new Scroller(getContext(), new DecelerateInterpolator());
	private boolean mScrollHeader;// Scroller在还原头部还是底部
	/**
	 * -1 means there is no last position, as after a release or when ACTION_DOWN went elsewhere.
	 */
	private float mLastY = -1;

	private View mHeaderView;
	private View mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private View mHeaderArrow;
	private View mHeaderProgress;
	private int mHeaderHeight;// 头部完全显示的高度，超过它松手即刷新

	private View mFooterView;
	private View mFooterContent;
	private TextView mFooterHint;
	private View mFooterProgress;
	private boolean mFooterAdded = false;
	/**
	 * Footer margin beyond which a release starts a load.
	 */
	private int mPullLoadDelta;

	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad = false;
	private boolean mRefreshing = false;
	private boolean mLoading = false;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// 60 dp, which is 180 px at density 3.
		mHeaderHeight = (int) (60 * density);
		mPullLoadDelta = (int) (50 * density);

		mHeaderView = View.inflate(context, R.layout.view_xlistview_header, null);
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderHint = mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = mHeaderView.findViewById(R.id.xlistview_header_time);
		mHeaderArrow = mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		// The header starts collapsed; its visible size is the content's layout height.
		setHeaderHeight(0);
		addHeaderView(mHeaderView, null, false);

		mFooterView = View.inflate(context, R.layout.view_xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHint = mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Starts with loading off and the footer content gone.
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部在调用者的底部之后，只加一次
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Clears mLoading without calling the listener and drops any pulled margin.
		mLoading = false;
		setFooterBottomMargin(0);
		setFooterState(STATE_NORMAL);
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/**
	 * 显示刷新头部并回调onRefresh；正在刷新或加载更多时不做任何事并返回false
	 */
	public boolean startRefresh() {
		if (mRefreshing || mLoading) {
			return false;
		}
		mRefreshing = true;
		setHeaderState(STATE_LOADING);
		// Stops a running collapse so that its next frame does not overwrite the height set below.
		mScroller.forceFinished(true);
		setHeaderHeight(mHeaderHeight);
		if (mListener != null) {
			// Called synchronously, with the header already showing.
			mListener.onRefresh();
		}
		return true;
	}

	public void stopRefresh() {
		if (mRefreshing) {
			mRefreshing = false;
			// The header's time text shows when the last refresh stopped.
			mHeaderTime.setText(new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
			setHeaderState(STATE_NORMAL);
			// mRefreshing is already false here, so the header collapses to 0.
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (mLoading) {
			mLoading = false;
			// The margin was already animated back on release; only the footer's look changes.
			setFooterState(STATE_NORMAL);
		}
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mLoading || mRefreshing) {
			return;
		}
		mLoading = true;
		setFooterState(STATE_LOADING);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Handles a move that arrives without this view having seen ACTION_DOWN.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header row must be on screen, and the header must already be open or the finger
			// moving down; 36 px down adds 20 px.
			if (mEnablePullRefresh && !mRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RATIO));
				setHeaderState(getHeaderHeight() > mHeaderHeight ? STATE_READY : STATE_NORMAL);
				// Keeps the list pinned to the top so the content does not scroll while the header
				// grows.
				setSelection(0);
			} else if (mEnablePullLoad && !mLoading && getLastVisiblePosition() == getCount() - 1
					&& (getFooterBottomMargin() > 0 || deltaY < 0)) {
				// Moving up gives a negative deltaY, which grows the margin; the last row,
				// counting the footer, must be visible.
				setFooterBottomMargin(getFooterBottomMargin() - (int) (deltaY / OFFSET_RATIO));
				setFooterState(getFooterBottomMargin() > mPullLoadDelta ? STATE_READY : STATE_NORMAL);
			}
			break;
		// Release, cancel and any other action end the drag and reset mLastY.
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0 && getHeaderHeight() > 0 && !mRefreshing) {
				if (mEnablePullRefresh && getHeaderHeight() > mHeaderHeight) {
					// startRefresh sets mRefreshing first, so the reset below settles at
					// mHeaderHeight instead of 0.
					startRefresh();
				}
				resetHeaderHeight();
			} else if (getFooterBottomMargin() > 0) {
				if (getFooterBottomMargin() > mPullLoadDelta) {
					startLoadMore();
				}
				// The footer margin always springs back; a load shows only in the footer's state.
				resetFooterHeight();
			}
			break;
		}
		// Events always go on to the list as well, so scrolling and swipe menus keep working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// Each frame applies the scroller's value and asks for another frame until the scroll
		// finishes.
		if (mScroller.computeScrollOffset()) {
			if (mScrollHeader) {
				setHeaderHeight(mScroller.getCurrY());
			} else {
				setFooterBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	/** 刷新中停在头部高度，否则收起 */
	private void resetHeaderHeight() {
		int height = getHeaderHeight();
		int finalHeight = mRefreshing ? mHeaderHeight : 0;
		mScrollHeader = true;
		// Released at 250 while refreshing, with mHeaderHeight at 180, this animates by -70 over
		// 400 ms.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void resetFooterHeight() {
		int margin = getFooterBottomMargin();
		mScrollHeader = false;
		mScroller.startScroll(0, margin, 0, -margin, SCROLL_DURATION);
		invalidate();
	}

	private int getHeaderHeight() {
		// Header state lives in the content's layout height; setHeaderHeight in init makes it an
		// explicit number.
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		// The header content's layout params must be LinearLayout.LayoutParams for this cast to
		// hold.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
		// Clamped at 0, so pushing up past collapsed cannot give a negative height.
		lp.height = Math.max(height, 0);
		mHeaderContent.setLayoutParams(lp);
	}

	private void setHeaderState(int state) {
		mHeaderArrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		// The arrow turns over once the pull passes the threshold.
		mHeaderArrow.setRotation(state == STATE_READY ? 180 : 0);
		mHeaderProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		mHeaderHint.setText(state == STATE_LOADING ? R.string.xlistview_header_hint_loading
				: state == STATE_READY ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
	}

	private int getFooterBottomMargin() {
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterBottomMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.bottomMargin = Math.max(margin, 0);
		mFooterContent.setLayoutParams(lp);
	}

	private void setFooterState(int state) {
		mFooterProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		mFooterHint.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		// Loading hides the hint, so only the normal and ready texts are needed.
		mFooterHint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
	}
}
