/*
 * Binds HouseInfo listings to recycled item_houseresource rows. Each row gets a thumbnail loaded
 * through ImageCacheUtil, the building name, title, layout, area label, total price and
 * characteristic tags. The tags are laid out using display metrics read once from the Activity in
 * the constructor.
 */
package com.zx.app.android.qiangfang.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zx.app.android.qiangfang.R;
import com.zx.app.android.qiangfang.model.HouseInfo;
import com.zx.app.android.qiangfang.util.ImageCacheUtil;
import com.zx.app.android.qiangfang.util.ViewGenerateOpeUtil;

public class HouseResourceAdapter extends BaseListAdapter<HouseInfo> {

	private final DisplayMetrics dm ;
	
	/**
	 * 传入Adapter时 将Activity 带过来
	 * @param context
	 */
	public HouseResourceAdapter(Activity context) {
		super(context);
		dm = new DisplayMetrics();  
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder item = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_houseresource, null);
			item = new ItemViewHolder();
			item.houseResourceIcon = convertView
					.findViewById(R.id.item_houseresource_icon);
			item.houseResourceBuilding = convertView
					.findViewById(R.id.item_houseresource_building);
			item.houseResourceName = convertView
					.findViewById(R.id.item_houseresource_name);
			item.houseResourceHouseType = convertView
					.findViewById(R.id.item_houseresource_house_type);
			item.houseResourceArea = convertView
					.findViewById(R.id.item_houseresource_area);
			item.houseResourcePrice = convertView
					.findViewById(R.id.item_houseresource_price);
			item.houseResourceTag = convertView
					.findViewById(R.id.item_houseresource_tag);
			convertView.setTag(item);
		}
		item = (ItemViewHolder) convertView.getTag();
		final HouseInfo info = getItem(position);

		// The image view and row position are passed along with the URL, and ImageCacheUtil
		// performs the load for the recycled view.
		ImageCacheUtil.getInstance().getBitmapForUrl(info.getList_img_url(),
				item.houseResourceIcon, position);
		item.houseResourceBuilding.setText(info.getBuilding_name());
		item.houseResourceName.setText(info.getTitle());
		item.houseResourceHouseType.setText(info.getShape());
		item.houseResourceArea.setText(info.getArea_lable());
		// Appending "" turns the price into text, whatever its numeric type.
		item.houseResourcePrice.setText(info.getTotal_price()+"");
		// Comma-separated characteristics become tags; a null or blank value still calls
		// setHouseTag with an empty array instead of skipping the call.
		if (info.getCharacteristic() != null&&info.getCharacteristic().trim().length()!=0) {
			String[] values = info.getCharacteristic().trim().split(",");
			ViewGenerateOpeUtil.setHouseTag(dm,item.houseResourceTag, false, values);
		} else
			ViewGenerateOpeUtil.setHouseTag(dm,item.houseResourceTag, false,new String[]{});
		// Base-class animation, given the row and its position.
		addAnimationBottomInByNewItem(convertView, position);
		return convertView;
	}

	public class ItemViewHolder {
		ImageView houseResourceIcon;
		TextView houseResourceBuilding;
		TextView houseResourceName;
		TextView houseResourceHouseType;
		TextView houseResourceArea;
		TextView houseResourcePrice;
		LinearLayout houseResourceTag;
	}
}
