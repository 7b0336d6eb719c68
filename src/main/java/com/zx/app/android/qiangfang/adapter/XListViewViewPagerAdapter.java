/*
 * Pages a ViewPager over XListViews, one for each list adapter passed to setAdapter. setAdapter
 * builds all the list views up front and keeps them in step with the adapter list by position, so
 * getXListView and getAdapter with the same index refer to one page. instantiateItem only attaches
 * an existing view and destroyItem only detaches it, so each list keeps its state while it is off
 * screen.
 */
package com.zx.app.android.qiangfang.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.zx.app.android.qiangfang.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager的每一页是一个XListView，每个XListView对应一个Adapter
 */
public class XListViewViewPagerAdapter<T extends ListAdapter> extends PagerAdapter {
	private final Context context;
	private final List<XListView> xListViews = new ArrayList<XListView>();
	private final List<T> adapters = new ArrayList<T>();
	private XListView.IXListViewListener listener;

	public XListViewViewPagerAdapter(Context context) {
		this.context = context;
	}

	/** 之后创建的XListView都使用这个监听 */
	public void setIXListViewListener(XListView.IXListViewListener listener) {
		this.listener = listener;
		for (XListView xListView : xListViews) {
			xListView.setXListViewListener(listener);
		}
	}

	/** 为每个Adapter立即创建一个XListView */
	public void setAdapter(List<T> list) {
		// Drops the old list views; the pager rebuilds its pages after notifyDataSetChanged.
		xListViews.clear();
		adapters.clear();
		adapters.addAll(list);
		for (T adapter : adapters) {
			XListView xListView = new XListView(context);
			xListView.setAdapter(adapter);
			xListView.setXListViewListener(listener);
			xListViews.add(xListView);
		}
		notifyDataSetChanged();
	}

	public XListView getXListView(int position) {
		return xListViews.get(position);
	}

	public T getAdapter(int position) {
		return adapters.get(position);
	}

	@Override
	public int getCount() {
		return xListViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object is the XListView itself, so comparing identity is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		XListView xListView = xListViews.get(position);
		container.addView(xListView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return xListView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
