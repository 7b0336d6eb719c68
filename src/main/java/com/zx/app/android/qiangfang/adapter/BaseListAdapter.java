/*
 * Base for list adapters that keep their own list of rows. setData replaces the contents with a
 * copy of the given list, addData appends and deleteItem removes, and each of them notifies the
 * list view. Subclasses supply getView and may call addAnimationBottomInByNewItem to animate a row
 * the first time it appears.
 */
package com.zx.app.android.qiangfang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;

import com.zx.app.android.qiangfang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表Adapter基类：持有数据的副本，子类只需实现getView
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;
	/**
	 * Returned as is by getData, so a caller that changes it must call notifyDataSetChanged
	 * itself.
	 */
	private final List<T> data = new ArrayList<T>();
	/** 已做过进入动画的最大位置 */
	private int lastAnimPosition = -1;

	public BaseListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public List<T> getData() {
		return data;
	}

	/** 复制传入的列表，null表示清空 */
	public void setData(List<T> list) {
		data.clear();
		if (list != null) {
			data.addAll(list);
		}
		// Reset so the rows of new data animate in again from the top.
		lastAnimPosition = -1;
		notifyDataSetChanged();
	}

	public void addData(List<T> list) {
		if (list != null) {
			data.addAll(list);
			notifyDataSetChanged();
		}
	}

	public void deleteItem(T item) {
		if (data.remove(item)) {
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		// An out-of-range position yields null instead of throwing.
		if (position < 0 || position >= data.size()) {
			return null;
		}
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** 新出现的行从底部进入 */
	protected void addAnimationBottomInByNewItem(View convertView, int position) {
		// Only positions past the furthest one already animated run the animation, so scrolling
		// back does not replay it; after rows 0 to 5 have appeared, row 3 is skipped and row 6
		// animates.
		if (position > lastAnimPosition) {
			lastAnimPosition = position;
			convertView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_bottom_in));
		}
	}
}
