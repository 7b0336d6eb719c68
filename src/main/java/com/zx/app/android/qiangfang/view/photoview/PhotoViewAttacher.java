/*
 * Adds pinch zoom, drag panning and double-tap zoom to an ImageView by setting its image matrix.
 * The drawn matrix is baseMatrix, which fits and centers the drawable, followed by suppMatrix,
 * which holds the user's zoom and pan; gestures change only suppMatrix. Each change ends in
 * checkAndDisplayMatrix, which centers or clamps the image and pushes the combined matrix to the
 * view. When the view's size changes, baseMatrix is refitted and the user's zoom is dropped.
 */
package com.zx.app.android.qiangfang.view.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * 给ImageView加上双指缩放、拖动和双击缩放
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {
	static final float MIN_SCALE = 1f;
	static final float MID_SCALE = 1.75f;
	static final float MAX_SCALE = 3f;

	private final ImageView imageView;
	private final Matrix baseMatrix = new Matrix();// 居中适配
	private final Matrix suppMatrix = new Matrix();// 用户缩放和拖动
	/**
	 * Scratch matrix that getDrawMatrix overwrites on every call, so a caller must not keep the
	 * returned matrix.
	 */
	private final Matrix drawMatrix = new Matrix();
	private final RectF displayRect = new RectF();
	private final float[] values = new float[9];
	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;

	public PhotoViewAttacher(ImageView imageView) {
		this.imageView = imageView;
		// setImageMatrix only takes effect under the MATRIX scale type.
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		imageView.addOnLayoutChangeListener(this);
		gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX/Y are the old position minus the new one, so negating them makes the
				// image follow the finger.
				suppMatrix.postTranslate(-distanceX, -distanceY);
				checkAndDisplayMatrix();
				RectF rect = getDisplayRect();
				ViewParent parent = PhotoViewAttacher.this.imageView.getParent();
				// When the image edge already meets the view edge in the drag direction (moving
				// right with rect.left at 0 or beyond, or moving left with the right edge inside
				// the width), the parent may take the gesture back.
				if (parent != null && rect != null && ((distanceX < 0 && rect.left >= 0)
						|| (distanceX > 0 && rect.right <= PhotoViewAttacher.this.imageView.getWidth()))) {
					parent.requestDisallowInterceptTouchEvent(false);
				}
				return true;
			}
		});
		scaleDetector = new ScaleGestureDetector(imageView.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						// The target is clamped to MIN_SCALE..MAX_SCALE: at 2.8 with a factor of
						// 1.2, the raw 3.36 becomes 3.
						float scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, getScale() * detector.getScaleFactor()));
						zoomTo(scale, detector.getFocusX(), detector.getFocusY());
						return true;
					}
				});
		setOnDoubleTapListener(null);
		// Does nothing until the view has a size and a drawable; onLayoutChange fits the image
		// later.
		updateBaseMatrix();
	}

	/** null时恢复默认的双击缩放 */
	public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
		gestureDetector.setOnDoubleTapListener(listener != null ? listener : new DefaultOnDoubleTapListener(this));
	}

	/** 图片当前在View中的区域，没有图片时为null */
	public RectF getDisplayRect() {
		Drawable d = imageView.getDrawable();
		if (d == null) {
			return null;
		}
		displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		getDrawMatrix().mapRect(displayRect);
		// The returned rect is shared and is overwritten on the next call.
		return displayRect;
	}

	public float getScale() {
		suppMatrix.getValues(values);
		// suppMatrix only ever gets uniform scaling and translation, so MSCALE_X is the zoom
		// relative to the fitted image, where 1 means fitted.
		return values[Matrix.MSCALE_X];
	}

	public void setScale(final float scale, final float focalX, final float focalY, boolean animate) {
		if (!animate) {
			zoomTo(scale, focalX, focalY);
			return;
		}
		final float startScale = getScale();
		final long startTime = System.currentTimeMillis();
		imageView.post(new Runnable() {
			@Override
			public void run() {
				// Linear over 200 ms, with a frame about every 16 ms. Going from 1 to 1.75, the
				// frame at 100 ms has t 0.5 and scale 1.375; t clamps at 1, so the last frame
				// lands exactly on the target.
				float t = Math.min(1f, (System.currentTimeMillis() - startTime) / 200f);
				zoomTo(startScale + (scale - startScale) * t, focalX, focalY);
				if (t < 1f) {
					imageView.postDelayed(this, 16);
				}
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && v.getParent() != null) {
			// Decided once per gesture. When zoomed in, the parent may not intercept, so drags pan
			// the image; at fitted scale, the parent can scroll.
			v.getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
		}
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// Consuming every event keeps the rest of the gesture coming to this listener.
		return true;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
			int oldRight, int oldBottom) {
		// Only a change in width or height refits the image; a pure move keeps the user's zoom.
		if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
			updateBaseMatrix();
		}
	}

	private void zoomTo(float scale, float focalX, float focalY) {
		// Works by ratio against the current scale, so each animation frame continues from where
		// the last one left off.
		float factor = scale / getScale();
		suppMatrix.postScale(factor, factor, focalX, focalY);
		checkAndDisplayMatrix();
	}

	private void updateBaseMatrix() {
		Drawable d = imageView.getDrawable();
		if (d == null || imageView.getWidth() == 0 || imageView.getHeight() == 0) {
			return;
		}
		// CENTER fits the whole drawable inside the view, keeps its aspect ratio and centers it.
		baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, imageView.getWidth(), imageView.getHeight()), Matrix.ScaleToFit.CENTER);
		// The old zoom and pan were relative to the previous fit, so they are dropped.
		suppMatrix.reset();
		checkAndDisplayMatrix();
	}

	private Matrix getDrawMatrix() {
		// Base first and supp after, so the user's scale and pan apply in view coordinates.
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		return drawMatrix;
	}

	/** 图片小于View时居中，大于View时不留空白 */
	private void checkAndDisplayMatrix() {
		RectF rect = getDisplayRect();
		if (rect != null) {
			suppMatrix.postTranslate(offset(rect.left, rect.right, imageView.getWidth()),
					offset(rect.top, rect.bottom, imageView.getHeight()));
		}
		imageView.setImageMatrix(getDrawMatrix());
	}

	private static float offset(float start, float end, int size) {
		// Smaller than the view on this axis: shift to center. A width of 400 starting at 100 in a
		// 1080 view moves by 240 and starts at 340.
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		}
		// Larger than the view with a gap before it: move the start back to 0.
		if (start > 0) {
			return -start;
		}
		// Larger with a gap after it: pull the end out to the view size, so an end at 900 in 1080
		// moves by 180; otherwise the image already covers the view.
		return end < size ? size - end : 0;
	}
}
