/*
 * Feeds a ViewPager an endless-looking carousel of image URLs using a fixed pool of six
 * ImageViews. getCount reports 100000 pages whenever there is at least one URL, and each page
 * position maps to URL index position % size, so the images wrap around. instantiateItem picks a
 * pool view that has no parent, tags it with its image index and asks ImageCacheUtil for the
 * bitmap asynchronously; the tag check drops results that arrive after the view was reused. The
 * listener, scale type and background setters apply to all six views, and optional
 * PhotoViewAttacher zoom reports taps outside the shown image to the click-out listener.
 */
package com.zx.app.android.qiangfang.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.zx.app.android.qiangfang.R;
import com.zx.app.android.qiangfang.util.ImageCacheUtil;
import com.zx.app.android.qiangfang.view.photoview.DefaultOnDoubleTapListener;
import com.zx.app.android.qiangfang.view.photoview.PhotoViewAttacher;

import java.util.ArrayList;
import java.util.List;

public class CarouselImagesViewPagerAdapter extends PagerAdapter {

	/**
	 * The adapter's own copy: setData replaces its contents, addData appends, and both then
	 * refresh the pager.
	 */
	private List<String> imgs = new ArrayList<String>();
	private List<ImageView> imageViews;
	private boolean isPhotoViewAttacher = false;
	private View.OnClickListener clickPhotoViewAttacherOutListener;

	public CarouselImagesViewPagerAdapter(Context context) {
		this.imageViews = new ArrayList<ImageView>();
		// a far jump keeps the pages it leaves until it ends: 3 of them and 3 new ones at most
		for (int i = 0; i < 6; i++) {
			ImageView imageView = new ImageView(context);
			imageView.setBackgroundResource(R.drawable.image_img_default);
			imageViews.add(imageView);
		}
	}

	public void setData(List<String> imgs) {
		if (imgs != null) {
			this.imgs.clear();
			this.imgs.addAll(imgs);
			notifyDataSetChanged();
		} else {
			this.imgs.clear();
			notifyDataSetChanged();
		}
	}

	public void addData(List<String> imgs) {
		if (imgs != null) {
			this.imgs.addAll(imgs);
			notifyDataSetChanged();
		}
	}

	public void setOnClickListener(View.OnClickListener listener) {
		for (ImageView imageView : imageViews) {
			imageView.setOnClickListener(listener);
		}
	}

	public void setScaleType(ImageView.ScaleType scaleType) {
		for (ImageView imageView : imageViews) {
			imageView.setScaleType(scaleType);
		}
	}

	public void setBackgroundResource(int id) {
		for (ImageView imageView : imageViews) {
			// A non-positive id clears the default placeholder background to transparent instead
			// of setting a resource.
			if (id > 0)
				imageView.setBackgroundResource(id);
			else
				imageView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		}
	}

	public void setIsPhotoViewAttacher(boolean bool) {
		isPhotoViewAttacher = bool;
	}

	@Override
	public int getCount() {
		// Example: with 3 URLs, page 7 shows URL 7 % 3 = 1; with no URLs the pager has no pages.
		return imgs.size() > 0 ? 100000 : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		// Starts at position % 6, and if that view is still attached it scans from index 0 for the
		// first detached one. For example, page 8 first tries view 2. This relies on a free view
		// existing, as the pool-size comment explains.
		ImageView free = imageViews.get(position % imageViews.size());
		for (int i = 0; free.getParent() != null; i++) {
			free = imageViews.get(i);
		}
		final ImageView imageView = free;
		// imgs is non-empty here, because getCount returns 0 pages when it is empty.
		final int imagePosition = position % imgs.size();
		imageView.setTag(imagePosition);

		ImageCacheUtil.getInstance().getBitmapForUrl(imgs.get(imagePosition),
				new ImageCacheUtil.ImageCacheUtilCallBack() {
					@Override
					public void callBackBitmap(Bitmap bitmap, int step) {
						// The view may have been reused for another image before the load
						// finished; only the index it still carries may set the bitmap.
						if ((Integer) imageView.getTag() == imagePosition) {
							if (bitmap != null) {
								imageView.setImageBitmap(bitmap);
								// A new PhotoViewAttacher is attached on every non-null bitmap
								// delivery for this view.
								if (isPhotoViewAttacher)
									onListenerOut(imageView);
							}
							// For steps 0 and 1 the bitmap is set even when null, which clears any
							// image left from the view's previous use.
							if (step == 0 || step == 1) {
								imageView.setImageBitmap(bitmap);
							}
						}
					}
				});
		((ViewPager) container).addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	private void onListenerOut(final ImageView view) {
		final PhotoViewAttacher attacher = new PhotoViewAttacher(view);
		// Both single-tap-confirmed and double-tap events check for an outside tap first, then
		// keep the default zoom behaviour.
		attacher.setOnDoubleTapListener(new DefaultOnDoubleTapListener(attacher) {
					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						clickOut(e);
						return super.onSingleTapConfirmed(e);
					}

					@Override
					public boolean onDoubleTapEvent(MotionEvent e) {
						clickOut(e);
						return super.onDoubleTapEvent(e);
					}

					// Compares the touch point with the image's current display rect, so a tap on
					// the blank area around a zoomed or fitted image counts as outside.
					private void clickOut(MotionEvent event) {
						float x = event.getX();
						float y = event.getY();
						RectF rectF = attacher.getDisplayRect();
						if (!(rectF.left <= x && x <= rectF.right
								&& rectF.top <= y && y <= rectF.bottom)) {
							clickPhotoViewAttacherOutListener.onClick(view);
						}
					}
				});
	}

	public void setClickOut(View.OnClickListener clickListener) {
		this.clickPhotoViewAttacherOutListener = clickListener;
	}
}
