/*
 * Shows a full-width image pager whose height follows an aspect ratio, with dot or "n/total"
 * indicators beneath it, and advances it on a timer. A background runnable posts a tick every
 * GAP_TIME to the handler. The handler moves the pager one page forward with a 1000 ms scroll
 * unless a touch has arrived since the last tick; touches switch the scroll to 300 ms. Page
 * positions are taken modulo the image count for indicators and clicks. Call setIsNumberPoint
 * before setData, since setData builds the indicator.
 */
package com.zx.app.android.qiangfang.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zx.app.android.qiangfang.R;
import com.zx.app.android.qiangfang.activity.ImageBrowseActivity;
import com.zx.app.android.qiangfang.adapter.CarouselImagesViewPagerAdapter;
import com.zx.app.android.qiangfang.model.ImageInfo;
import com.zx.app.android.qiangfang.util.thread.ThreadExecutorUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播
 */
public class CarouselImagesView extends LinearLayout implements View.OnClickListener{

	/** 间隔时间*/
	private static final int GAP_TIME = 2000;
	
	/** 自动运行速度*/ 
	private static final int AUTO_SCROLLER_SPEED = 1000;
	
	/** 手动运行速度*/ 
	private static final int MANUAL_SCROLLER_SPEED = 300;
	
	/** view*/
	protected View view;
	
	/** 轮播图片*/
	protected CustomViewPager images_viewpager;
	/** 图片轮播适配器*/
	private CarouselImagesViewPagerAdapter adapter;
	/** 显示点*/
	protected LinearLayout images_viewpager_point;
	
	/** 比例*/
	protected float aspectRatio = 1.7777778f;
	
	/** 点集合*/
	private List<ImageView> viewsPoint = new ArrayList<ImageView>();

	/** 小图城*/
	private List<String> smallImgs = new ArrayList<String>();
	/** 大图城*/
	private List<String> bigImgs = new ArrayList<String>();
	
	/** 滚动侦听器*/
	private MyRunnable myRunnable = null;
	
	/** 当前轮播图片位置*/
	private int currentItem=0;
	
	/** 是否手动切换*/
	private boolean isTouch = false;
	
	/** 是否数字显示*/
	private boolean isNumberPoint = false;
	
	/** 数字显示View*/
	private TextView textPoint;
	
	/** 点击侦听*/
	private AdapterView.OnItemClickListener itemClickListener;
	
	/** 页面切换监听*/
	private ViewPager.OnPageChangeListener listener=new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			// currentItem mirrors the pager, so the timer advances from wherever a swipe left it.
			// With 3 images, position 498 gives 498 % 3 = 0, shown as "1/3" or with the first dot
			// lit.
			currentItem = position;
			if(isNumberPoint){
				if(textPoint!=null){
					textPoint.setText((position%smallImgs.size()+1)+"/"+smallImgs.size());
				}
			}else{
				for (int i = 0; i <viewsPoint.size();i++ ) {
					ImageView point = viewsPoint.get(i);
					if (position%viewsPoint.size()==i) {
						point.setBackgroundResource(R.drawable.dxml_carousel_img_pointing);
					}else{
						point.setBackgroundResource(R.drawable.dxml_carousel_img_point);
					}
				}
			}
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
		@Override
		public void onPageScrollStateChanged(int arg0) {}
	};
	
	/** 处理滚动*/
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// A touch since the last tick skips this advance and clears the flag, so the next
			// automatic step comes one GAP_TIME later at the earliest.
			if(isTouch){//是否为手动切换图片
				isTouch = false;
				return;
			}
			// The automatic speed is set again on every tick because a touch swapped in the manual
			// one.
			setScrollerSpeed(AUTO_SCROLLER_SPEED);
			// The next page is passed. onPageSelected then overwrites currentItem with the
			// selected position.
			images_viewpager.setCurrentItem(++currentItem);
		};
	};
	
	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public CarouselImagesView(Context context) {
		super(context);
		initView();
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param attrs
	 */
	public CarouselImagesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public CarouselImagesView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	/**
	 * 初始化view
	 */
	private void initView() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		view = View.inflate(getContext(), R.layout.view_carousel_images, null);
		addView(view);
		// Height is screen width divided by the ratio: 1080 px wide at the default 1.7777778 gives
		// 607 px.
		view.setLayoutParams(new LinearLayout.LayoutParams(dm.widthPixels,(int) (dm.widthPixels/aspectRatio)));
		images_viewpager = findViewById(R.id.view_carousel_images_viewpager);
		images_viewpager_point = findViewById(R.id.view_carousel_images_viewpager_point);
		
		images_viewpager.setOnPageChangeListener(listener);
	}
	
	/**
	 * 设置滚动速度
	 * @param scrollerSpeed
	 */
	private void setScrollerSpeed(int scrollerSpeed){
		try {
			// Replaces ViewPager's private mScroller with a new FixedSpeedScroller, so
			// setCurrentItem animates over the given milliseconds. A new scroller is made on every
			// call. If reflection fails, the error is printed and the old scroller stays.
			Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
			scrollerField.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(
					images_viewpager.getContext(), new AccelerateInterpolator());
			scrollerField.set(images_viewpager, scroller);
			scroller.setDuration(scrollerSpeed);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	//<editor-fold desc="设置方法">
	/**
	 * 设置点击侦听
	 * @param itemClickListener
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
	
	/**
	 * 设置是否是数字显示点
	 * @param bool
	 */
	public void setIsNumberPoint(boolean bool){
		this.isNumberPoint = bool;
	}
	
	/**
	 * 设置比例
	 * @param aspectRatio
	 */
	public void setAspectRatio(float aspectRatio) {
		this.aspectRatio = aspectRatio;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		view.setLayoutParams(new LinearLayout.LayoutParams(dm.widthPixels,(int) (dm.widthPixels/aspectRatio)));
	}
	
	/**
	 * 设置轮播数据
	 * @param imgs
	 * @param activity
	 */
	public void setDataImageInfo(List<ImageInfo> imgs,Activity activity) {
		// Small and big URLs are kept index-aligned so onClick can open the big image at the same
		// index; smallImgs itself is then handed to setData.
		smallImgs.clear();
		bigImgs.clear();
		if(imgs!=null && imgs.size()>0){
			for (ImageInfo imageInfo : imgs) {
				smallImgs.add(imageInfo.getImg_url_small());
				bigImgs.add(imageInfo.getImg_url());
			}
		}
		setData(smallImgs,activity);
	}
	
	/**
	 * 设置轮播数据
	 * @param imgs
	 * @param activity
	 */
	public void setData(List<String> imgs,Activity activity) {
		this.activity = activity;
		if(imgs!=null && imgs.size()>0){
			// The list is kept by reference, not copied, so smallImgs shares it with the caller.
			smallImgs = imgs;
			//加点显示
			if(isNumberPoint){
				// Number mode puts one right-aligned "1/N" label in the indicator strip, which
				// onPageSelected then updates.
				images_viewpager_point.removeAllViews();
				images_viewpager_point.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				
				float scale = getContext().getResources().getDisplayMetrics().density;
				int paddingVertical = activity.getResources().getDimensionPixelOffset(R.dimen.padding_xhdp_2);
				int paddingHorizontal = activity.getResources().getDimensionPixelOffset(R.dimen.padding_xhdp_10);
				int bgcolor = activity.getResources().getColor(R.color.img_carousel_list_number_point_bg);
				int textColor = activity.getResources().getColor(R.color.img_carousel_list_number_point);
				float textSize = activity.getResources().getDimension(R.dimen.text_size_xhdp_18)/scale;
				
				textPoint = new TextView(getContext());
				textPoint.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
				textPoint.setBackgroundColor(bgcolor);
				textPoint.setTextColor(textColor);
				textPoint.setTextSize(textSize);
				textPoint.setText("1/"+smallImgs.size());
				images_viewpager_point.addView(textPoint);
			}else{
				// Dot mode makes one dot per image, with a quarter of the dot size as side
				// margins. The first dot is lit to match the start page.
				int pointSize = getResources().getDimensionPixelOffset(R.dimen.padding_xhdp_8);
				int pointMargin = pointSize/4;
				viewsPoint.clear();
				images_viewpager_point.removeAllViews();
				images_viewpager_point.setGravity(Gravity.CENTER);
				for (int i = 0; i < imgs.size(); i++) {
					ImageView child = new ImageView(getContext());
					if(i==0){
						child.setBackgroundResource(R.drawable.dxml_carousel_img_pointing);
					}else{
						child.setBackgroundResource(R.drawable.dxml_carousel_img_point);
					}
					LayoutParams params = new LayoutParams(pointSize,pointSize);
					params.setMargins(pointMargin,0, pointMargin, 0);
					child.setLayoutParams(params);
					viewsPoint.add(child);
					images_viewpager_point.addView(child);
				}
			}
			
			adapter = new CarouselImagesViewPagerAdapter(getContext());
			images_viewpager.setAdapter(adapter);
			adapter.setScaleType(ImageView.ScaleType.CENTER_CROP);
			adapter.setOnClickListener(this);
			
			adapter.setData(imgs);
			// 从中间位置开始，且对齐到第一张图片
			images_viewpager.setCurrentItem(adapter.getCount()/2-adapter.getCount()/2%imgs.size(), false);
			setScrollerSpeed(AUTO_SCROLLER_SPEED);
		}else{
			// A null or empty list clears only the indicators; the pager's adapter is left as it
			// was.
			viewsPoint.clear();
			images_viewpager_point.removeAllViews();
		}
	}
	//</editor-fold>
	
	/**
	 * 开始滚动
	 */
	public void startCarousel() {
		// A runnable still running is stopped first, as stopCarousel reaches only the one stored
		// last.
		stopCarousel();
		myRunnable = new MyRunnable();
		ThreadExecutorUtil.getInstance().execute(myRunnable);
	}
	
	/**
	 * 停止滚动
	 */
	public void stopCarousel() {
		// Only clears the flag; the runnable exits after its current sleep without posting another
		// tick.
		if (myRunnable != null) {
			myRunnable.isCarousel = false;
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Runs on the first event of a touch and sets the fast speed once, until the next tick
		// clears isTouch. The event is still dispatched normally.
		if(!isTouch){
			setScrollerSpeed(MANUAL_SCROLLER_SPEED);
			isTouch=true;
		}
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * Set by setData and used only to apply the zoom enter transition after opening the browser.
	 */
	private Activity activity;
	@Override
	public void onClick(View v) {
		if(v instanceof ImageView){
			// The pager position is reduced modulo the image count. With no listener, the image
			// browser opens on that index, using the big URLs when their count matches the small
			// ones, which holds after setDataImageInfo.
			int index = images_viewpager.getCurrentItem()%smallImgs.size();
			if(itemClickListener != null){
				itemClickListener.onItemClick(null, v, index, 0);
			}else{
				List<String> imgs;
				if(smallImgs.size()==bigImgs.size()){
					imgs = bigImgs;
				}else{
					imgs = smallImgs;
				}
				Intent intent = new Intent(getContext(), ImageBrowseActivity.class);
				intent.putStringArrayListExtra(ImageBrowseActivity.IMAGES, (ArrayList<String>)imgs);
				intent.putExtra(ImageBrowseActivity.INDEX, index);
				getContext().startActivity(intent);
				if(activity != null){
					activity.overridePendingTransition(R.anim.anim_zoom_enter, 0);
				}
			}
		}
	}
	
	/**
	 * 自动滚动
	 */
	private class MyRunnable implements Runnable {
		/** 是否开始滚动*/
		public boolean isCarousel = true;

		@Override
		public void run() {
			// Posts one tick every GAP_TIME until stopCarousel clears isCarousel; the first one too
			// comes after GAP_TIME, so the start page shows that long.
			ThreadExecutorUtil.sleep(GAP_TIME);
			while (isCarousel) {
				// The tick is handled on the thread that constructed the view, since the handler
				// was created there, so the pager is changed only on that thread.
				handler.sendEmptyMessage(0);
				ThreadExecutorUtil.sleep(GAP_TIME);
			}
		}
	}
}
