/*
 * Shows three guide images in a paged view followed by one extra blank page, and closes itself
 * once the user swipes onto that blank page. Closing goes through toMain, which first stores true
 * in PreferencesStore under the app's version code and then calls finishReverseAnim. The adapter
 * reuses a pool of four ImageViews picked by position modulo four, and the page-change listener
 * keeps currentItem and the indicator dots in step. The Back key is consumed, so toMain is the way
 * out.
 */
package com.zx.app.android.qiangfang.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zx.app.android.qiangfang.R;
import com.zx.app.android.qiangfang.util.DeviceInfoUtil;
import com.zx.app.android.qiangfang.util.PreferencesStore;
import com.zx.app.android.qiangfang.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseHttpActivity implements
		View.OnClickListener {
	
	private CustomViewPager images_viewpager;
	private LinearLayout images_viewpager_point;

	/**
	 * Drawable ids of the guide pages; the list size sets both the dot count and the page count,
	 * which is one more than the list size.
	 */
	private List<Integer> imgs = new ArrayList<Integer>();
	private List<ImageView> viewsPoint = new ArrayList<ImageView>();

	/**
	 * Index of the selected page, written only by onPageSelected and read by onClick.
	 */
	private int currentItem = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guide);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		bindView();
	}

	private void bindView() {
		images_viewpager = findViewById(R.id.view_carousel_images_viewpager);
		images_viewpager_point = findViewById(R.id.view_carousel_images_viewpager_point);
		// The dot row is hidden, yet setPoint still fills it and onPageSelected still updates its
		// dots.
		images_viewpager_point.setVisibility(View.GONE);

		imgs.add(R.drawable.guide_1);
		imgs.add(R.drawable.guide_2);
		imgs.add(R.drawable.guide_3);

		images_viewpager.setAdapter(new MyPagerAdapter());
		images_viewpager.setOnPageChangeListener(listener);
		setPoint();
	}

	private void setPoint() {
		// Each dot is w by w pixels, with a margin of w on its left and right, so neighbouring
		// dots sit 2w apart.
		int w = getResources().getDimensionPixelOffset(R.dimen.padding_xhdp_8);
		int gap = w / 4;

		viewsPoint.clear();
		images_viewpager_point.removeAllViews();
		images_viewpager_point.setGravity(Gravity.CENTER);
		for (int i = 0; i < imgs.size(); i++) {
			ImageView child = new ImageView(this);
			// The first dot starts highlighted because the pager opens on page 0.
			if (i == 0) {
				child.setBackgroundResource(R.drawable.dxml_carousel_img_pointing);
			} else {
				child.setBackgroundResource(R.drawable.dxml_carousel_img_point);

			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w,
					w);
			params.setMargins(w, 0, w, 0);
			child.setLayoutParams(params);

			viewsPoint.add(child);
			images_viewpager_point.addView(child);
		}
	}

	public class MyPagerAdapter extends PagerAdapter {

		private List<ImageView> imageViews = new ArrayList<ImageView>();

		/**
		 * With four pages (three images plus the blank one), position % 4 gives each page its own
		 * view; for example, page 3 uses view 3.
		 */
		public MyPagerAdapter() {
			for (int i = 0; i < 4; i++) {
				ImageView view = new ImageView(GuideActivity.this);
				view.setScaleType(ImageView.ScaleType.FIT_XY);
				view.setBackgroundResource(R.drawable.image_img_default);
				view.setOnClickListener(GuideActivity.this);
				imageViews.add(view);
			}
		}

		@Override
		public int getCount() {
			// The extra page past the last image is the blank exit page.
			return imgs.size() + 1;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(View view, int position) {
			ImageView v = imageViews.get(position % imageViews.size());
			// The exit page gets a transparent background and no bitmap, so swiping onto it shows
			// nothing before the screen closes.
			if (position == imgs.size()) {
				v.setBackgroundColor(Color.TRANSPARENT);
				v.setImageBitmap(null);
			} else {
				v.setBackgroundResource(R.drawable.image_img_default);
				v.setImageResource(imgs.get(position));
			}
			((ViewPager) view).addView(v);
			return v;
		}

		@Override
		public void destroyItem(View view, int position, Object object) {
			// Uses the same modulo lookup as instantiateItem, so the view removed is the one added
			// for this position.
			ImageView v = imageViews.get(position % imageViews.size());
			v.setBackgroundColor(Color.TRANSPARENT);
			((ViewPager) view).removeView(v);
		}
	}

	private ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int item) {
			currentItem = item;
			// Landing on the exit page ends the guide at once, without updating the dots.
			if (currentItem == imgs.size()) {
				toMain();
				return;
			}
			for (int i = 0; i < viewsPoint.size(); i++) {
				ImageView point = viewsPoint.get(i);
				if (currentItem == i) {
					point.setBackgroundResource(R.drawable.dxml_carousel_img_pointing);
				} else {
					point.setBackgroundResource(R.drawable.dxml_carousel_img_point);
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	@Override
	public void onClick(View v) {
		if (currentItem == 4) {
			toMain();
		}
	}

	private void toMain() {
		// Saved before finishing, keyed by the current version code.
		PreferencesStore.getPreferencesStore(this).put(
				DeviceInfoUtil.getVersionCode(this), true);
		finishReverseAnim();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed and every other key returns false without calling super, so the
		// default key handling never runs.
		if(KeyEvent.KEYCODE_BACK == keyCode){
			return true;
		}
		return false;
	}
}
