/*
 * Binds each refund record to a row that reuses the order row's broker and house fields, plus the
 * deposit and, when there is one, the refund amount. getView takes the holder kept in the row's
 * tag and fills the broker and house details, or clears them. It then shows the refund section
 * only for status 2. The row and broker views are registered with the adapter as click listener
 * and are tagged with their position on each bind.
 */
package com.zx.app.android.qiangfang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zx.app.android.qiangfang.R;
import com.zx.app.android.qiangfang.model.RefundInfo;
import com.zx.app.android.qiangfang.util.ImageCacheUtil;

public class MyRefundAdapter extends BaseListAdapter<RefundInfo> implements
		View.OnClickListener {
	
	/**
	 * Needs only a context; the status text comes from the model's getStringStatus rather than
	 * from cached labels.
	 */
	public MyRefundAdapter(Context context) {
		super(context);
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		// Inflation and view lookup happen once per row; later binds go through the holder stored
		// in the tag.
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.item_refund, null);
			ItemViewHolder item = new ItemViewHolder();
			// The ids are shared with the order row layout, so item_refund has to contain views
			// with these ids or the holder fields come back null.
			item.layout = convertView.findViewById(R.id.item_myorder_layout);
			item.brokerLayout = convertView.findViewById(R.id.item_myorder_broker_layout);
			item.brokerIcon = convertView.findViewById(R.id.item_myorder_broker_icon);
			item.brokerName = convertView.findViewById(R.id.item_myorder_broker_name);
			item.orderStatus = convertView.findViewById(R.id.item_myorder_order_status);
			item.houseresourceIcon = convertView.findViewById(R.id.item_houseresource_icon);
			item.houseresourceBuilding = convertView.findViewById(R.id.item_houseresource_building);
			item.houseresourceTitle = convertView.findViewById(R.id.item_houseresource_title);
			item.houseresourceHouseType = convertView.findViewById(R.id.item_houseresource_house_type);
			item.houseresourceArea = convertView.findViewById(R.id.item_houseresource_area);
			item.houseresourcePrice = convertView.findViewById(R.id.item_houseresource_price);
			item.houseresourceFitmentType = convertView.findViewById(R.id.item_houseresource_fitment_type);
			item.houseresourceFloor = convertView.findViewById(R.id.item_houseresource_floor);
			item.orderDeposit = convertView.findViewById(R.id.item_myorder_deposit);
			item.orderRefundLayout = convertView.findViewById(R.id.item_myorder_refund_layout);
			item.orderRefund = convertView.findViewById(R.id.item_myorder_refund);
			item.layout.setOnClickListener(this);
			item.brokerLayout.setOnClickListener(this);
			convertView.setTag(item);
		}
		ItemViewHolder item = (ItemViewHolder) convertView.getTag();
		RefundInfo info = getItem(position);
		
		// Broker fields are reset before binding, because a recycled row may still carry the
		// previous record's broker when this record has no member.
		item.brokerName.setText("");
		item.brokerIcon.setImageResource(R.drawable.default_head);
		if (null != info.getHouse()) {
			if (null != info.getHouse().getMember()) {
				ImageCacheUtil.getInstance().getBitmapForUrlAndDefault(
						info.getHouse().getMember().getHeadpic(),
						item.brokerIcon, R.drawable.default_head);
				item.brokerName.setText(info.getHouse().getMember().getShowName());
			}
			ImageCacheUtil.getInstance().getBitmapForUrl(
					info.getHouse().getList_img_url(), item.houseresourceIcon);
			item.houseresourceBuilding.setText(info.getHouse()
					.getBuilding_name());
			item.houseresourceTitle.setText(info.getHouse().getTitle());
			item.houseresourceHouseType.setText(info.getHouse().getShape());
			item.houseresourceArea.setText(info.getHouse().getArea_lable());
			item.houseresourcePrice.setText(info.getHouse().getTotal_price());// 5.5万/月(租)
			item.houseresourceFitmentType.setText(info.getHouse().getDecorate());
			item.houseresourceFloor.setText(info.getHouse().getFloor());
		} else {
			// Without a house, every house field is cleared and the image call gets a null url, so
			// a recycled row shows nothing of the previous record.
			ImageCacheUtil.getInstance().getBitmapForUrl(null, item.houseresourceIcon);
			item.houseresourceBuilding.setText("");
			item.houseresourceTitle.setText("");
			item.houseresourceHouseType.setText("");
			item.houseresourceArea.setText("");
			item.houseresourcePrice.setText("");
			item.houseresourceFitmentType.setText("");
			item.houseresourceFloor.setText("");
		}
		item.orderStatus.setText(info.getStringStatus());
		// The deposit is shown for every status; the price is concatenated with the yuan suffix,
		// so 300 becomes 300元.
		item.orderDeposit.setText(info.getOrder_price() + "元");
		// Only status 2 shows a refund amount. The else branch must hide the section, because a
		// recycled row may have had it visible.
		if (info.getStatus() == 2) {
			item.orderRefundLayout.setVisibility(View.VISIBLE);
			item.orderRefund.setText(info.getRefund_price() + "元");
		} else {
			item.orderRefundLayout.setVisibility(View.GONE);
		}
		
		// Positions are set on every bind because recycled rows move to new positions.
		item.layout.setTag(position);
		item.brokerLayout.setTag(position);
		addAnimationBottomInByNewItem(convertView, position);
		return convertView;
	}

	@Override
    public void onClick(View v) {
		switch (v.getId()) {
		
		}
	}
	
	// **************************************************
	// *************** view holder class ***************
	// **************************************************
	
	public class ItemViewHolder {
		/**
		 * Holds one row's looked-up views; a subset of the order row holder, with the refund
		 * section in place of commission and lock time.
		 */
		LinearLayout layout;
		LinearLayout brokerLayout;
		ImageView brokerIcon;// 经纪人头像
		TextView brokerName;// 经纪人名字
		TextView orderStatus;// 订单状态
		
		ImageView houseresourceIcon;// 房屋图标
		TextView houseresourceBuilding;// 楼盘名称
		TextView houseresourceHouseType;// 户型
		TextView houseresourceArea;// 面积
		TextView houseresourcePrice;// 价格
		TextView houseresourceFitmentType;// 装修情况
		TextView houseresourceFloor;// 楼层
		TextView houseresourceTitle;// 标题
		
		TextView orderDeposit;// 订单定金
		LinearLayout orderRefundLayout;
		TextView orderRefund;// 退款额
	}
}
