/*
 * List adapter that shows each AreaInfo's name in a recycled item_cityselect row and plays the
 * base class's bottom-in animation on it.
 */
package com.zx.app.android.qiangfang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zx.app.android.qiangfang.R;
import com.zx.app.android.qiangfang.model.AreaInfo;

public class CitySelectAdapter extends BaseListAdapter<AreaInfo> {

	public CitySelectAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder item = null;
		// The holder is created only when a row is inflated; a recycled row gets it back from its
		// tag below.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_cityselect, null);
			item = new ItemViewHolder();
			item.city = convertView
					.findViewById(R.id.item_cityselect_city);
			convertView.setTag(item);
		}
		item = (ItemViewHolder) convertView.getTag();
		final AreaInfo info = getItem(position);
		item.city.setText(info.getName());
		addAnimationBottomInByNewItem(convertView, position);
		return convertView;
	}
	
	public class ItemViewHolder{
		TextView city;
	}
}
