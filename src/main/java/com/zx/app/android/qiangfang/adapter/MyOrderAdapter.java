/*
 * Binds each order in the user's order list to a row, and routes taps on the row, the broker area
 * and the action button. getView fills in the house and broker details. It then uses the order's
 * status code to pick the labels, the amounts, the remaining time, and which of the deposit,
 * commission and lock-time sections show. onClick reads the row position stored in the tapped
 * view's tag and fetches the order again. By status once more, it opens house details, order
 * details, pay or refund, or a call dialog. Navigation only happens when the context is a
 * MyOrderActivity, and the call path casts the context to BaseActivity.
 */
package com.zx.app.android.qiangfang.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zx.app.android.qiangfang.R;
import com.zx.app.android.qiangfang.activity.BaseActivity;
import com.zx.app.android.qiangfang.activity.HouseActivity;
import com.zx.app.android.qiangfang.activity.MyOrderActivity;
import com.zx.app.android.qiangfang.model.OrderInfo;
import com.zx.app.android.qiangfang.util.DeviceInfoUtil;
import com.zx.app.android.qiangfang.util.DialogUtil;
import com.zx.app.android.qiangfang.util.ImageCacheUtil;
import com.zx.app.android.qiangfang.util.StringUtil;
import com.zx.app.android.qiangfang.util.ViewGenerateOpeUtil;

public class MyOrderAdapter extends BaseListAdapter<OrderInfo> implements
		View.OnClickListener {
	
	/**
	 * Labels are resolved from resources once, in the constructor, so getView only picks among
	 * cached strings according to the status code.
	 */
	private String orderSubscription;// 订单预定
	private String toPay;// 立即支付
	private String alreadyPaidDeposit;// 已支付定金
	/**
	 * Label for status 2 rows, shown beside the commission the order can still earn
	 * (getCan_get_brokerage).
	 */
	private String hasTargetedCommission;// 咨讯费
	/**
	 * Label for status 5 rows, shown beside the commission already received (getGet_brokerage).
	 */
	private String hasReceivedCommission;// 咨讯费
	private String applyRefund;// 申请退款
	/**
	 * Toast text used when an order has no house, broker or phone to call.
	 */
	private String noMember;
	private String remainingTimePay;// 剩余支付时间
	private String remainingTimeLock;// 锁定剩余时间
	private String againRob;// 再次抢房
	
	public MyOrderAdapter(Context context) {
		super(context);
		
		orderSubscription = context.getString(R.string.house_order_subscription);
		toPay = context.getString(R.string.house_order_to_pay);
		alreadyPaidDeposit = context.getString(R.string.house_order_already_paid_deposit);
		hasTargetedCommission = context.getString(R.string.house_order_has_targeted_commission);
		hasReceivedCommission = context.getString(R.string.house_order_has_received_commission);
		applyRefund = context.getString(R.string.house_order_apply_refund);
		noMember = context.getString(R.string.house_resource_no_member);
		remainingTimePay = context.getString(R.string.house_order_remaining_time_pay);
		remainingTimeLock = context.getString(R.string.house_order_remaining_time_lock);
		againRob = context.getString(R.string.house_order_again_rob);
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are inflated and looked up only when no recycled row is passed in. The holder kept
		// in the tag serves every later bind, and the listeners are attached here once because
		// they never change.
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.item_myorder, null);
			ItemViewHolder item = new ItemViewHolder();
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
			item.orderDepositLayout = convertView.findViewById(R.id.item_myorder_deposit_layout);
			item.orderDepositLable = convertView.findViewById(R.id.item_myorder_deposit_lable);
			item.orderDeposit = convertView.findViewById(R.id.item_myorder_deposit);
			item.orderCommissionLayout = convertView.findViewById(R.id.item_myorder_commission_layout);
			item.orderCommissionLable = convertView.findViewById(R.id.item_myorder_commission_lable);
			item.orderCommission = convertView.findViewById(R.id.item_myorder_commission);
			item.orderLockTimeLayout = convertView.findViewById(R.id.item_myorder_lock_time_layout);
			item.orderLockTimeLable = convertView.findViewById(R.id.item_myorder_lock_time_lable);
			item.orderLockTime = convertView.findViewById(R.id.item_myorder_lock_time);
			item.orderBtnPay = convertView.findViewById(R.id.item_myorder_btn_pay);
			// The adapter handles all three clicks itself. It tells them apart by view id and
			// finds the order through the position tag set at the end of getView.
			item.layout.setOnClickListener(this);
			item.brokerLayout.setOnClickListener(this);
			item.orderBtnPay.setOnClickListener(this);
			convertView.setTag(item);
		}
		ItemViewHolder item = (ItemViewHolder) convertView.getTag();
		OrderInfo info = getItem(position);
		
		// Broker name and head are reset first, because a recycled row would otherwise keep the
		// previous order's broker when this order has no member.
		item.brokerName.setText("");
		item.brokerIcon.setImageResource(R.drawable.default_head);
		// With no house, the house fields are cleared so a recycled row shows nothing of the last order.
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
			ImageCacheUtil.getInstance().getBitmapForUrl(null, item.houseresourceIcon);
			item.houseresourceBuilding.setText("");
			item.houseresourceTitle.setText("");
			item.houseresourceHouseType.setText("");
			item.houseresourceArea.setText("");
			item.houseresourcePrice.setText("");
			item.houseresourceFitmentType.setText("");
			item.houseresourceFloor.setText("");
		}
		// Each status branch below must set the visibility of the action button and of all three
		// sections, since a recycled row keeps whatever the previous order left. Labels and
		// amounts are only set for sections that end up visible.
		item.orderStatus.setText(info.getStringStatus());
		// Status 1 shows the deposit and the payment deadline with a pay button; the deadline is
		// getOverdue_date formatted by getRemainingTimeMS. Amounts get the yuan suffix by string
		// concatenation, so an order price of 500 shows as 500元.
		if (info.getStatus() == 1) {// 订单支付
			item.orderDepositLable.setText(orderSubscription);
			item.orderLockTimeLable.setText(remainingTimePay);
			item.orderBtnPay.setText(toPay);
			item.orderDeposit.setText(info.getOrder_price() + "元");
			item.orderLockTime.setText(StringUtil
					.getRemainingTimeMS(info.getOverdue_date()));
			item.orderBtnPay.setVisibility(View.VISIBLE);
			
			item.orderDepositLayout.setVisibility(View.VISIBLE);
			item.orderLockTimeLayout.setVisibility(View.VISIBLE);
			item.orderCommissionLayout.setVisibility(View.GONE);
		} else if (info.getStatus() == 2) {// 订单已锁定
			item.orderDepositLable.setText(alreadyPaidDeposit);
			item.orderCommissionLable.setText(hasTargetedCommission);
			item.orderLockTimeLable.setText(remainingTimeLock);
			item.orderBtnPay.setText(applyRefund);
			item.orderDeposit.setText(info.getOrder_price() + "元");
			item.orderCommission.setText(info.getCan_get_brokerage() + "元");
			item.orderLockTime.setText(StringUtil.getRemainingTimeDH(info.getUnlock_date()));
			item.orderBtnPay.setVisibility(View.VISIBLE);
			
			item.orderDepositLayout.setVisibility(View.VISIBLE);
			item.orderCommissionLayout.setVisibility(View.VISIBLE);
			item.orderLockTimeLayout.setVisibility(View.VISIBLE);
		} else if (info.getStatus() == 5) {
			item.orderDepositLable.setText(alreadyPaidDeposit);
			item.orderCommissionLable.setText(hasReceivedCommission);
			item.orderDeposit.setText(info.getOrder_price() + "元");
			item.orderCommission.setText(info.getGet_brokerage() + "元");
			item.orderBtnPay.setVisibility(View.GONE);
			
			item.orderDepositLayout.setVisibility(View.VISIBLE);
			item.orderCommissionLayout.setVisibility(View.VISIBLE);
			item.orderLockTimeLayout.setVisibility(View.GONE);
		} else if (info.getStatus() == 4 || info.getStatus() == 3) {// 订单失败
			item.orderBtnPay.setText(againRob);
			item.orderBtnPay.setVisibility(View.VISIBLE);
			
			item.orderDepositLayout.setVisibility(View.GONE);
			item.orderCommissionLayout.setVisibility(View.GONE);
			item.orderLockTimeLayout.setVisibility(View.GONE);
		} else {
			item.orderDepositLable.setText(orderSubscription);
			item.orderDeposit.setText(info.getOrder_price() + "元");
			item.orderDepositLayout.setVisibility(View.VISIBLE);
			item.orderCommissionLayout.setVisibility(View.GONE);
			item.orderLockTimeLayout.setVisibility(View.GONE);
			item.orderBtnPay.setVisibility(View.GONE);
		}
		
		// Positions are stored on every bind, not only at inflation, because a recycled row is
		// reused for a different position and onClick relies on this tag to find the order.
		item.layout.setTag(position);
		item.brokerLayout.setTag(position);
		item.orderBtnPay.setTag(position);
		addAnimationBottomInByNewItem(convertView, position);
		return convertView;
	}
	
	@Override
	public void onClick(View v) {
		// The tag is the position written in getView; only the three tagged views are registered
		// with this listener.
		Integer position = (Integer) v.getTag();
		OrderInfo info = getItem(position);
		switch (v.getId()) {
		// Row tap: statuses 3 and 4 open the house page, status 5 does nothing, and every other
		// status opens order details.
		case R.id.item_myorder_layout:
			if (info.getStatus() == 4 || info.getStatus() == 3) {
				toHouseDetails(position);
			} else if(info.getStatus() != 5) {
				toOrderDetails(position);
			}
			break;
		case R.id.item_myorder_broker_layout:
			toCallMember(position);
			break;
		// The button is visible only for statuses 1 to 4. So apart from the rob-again case, it
		// means pay for status 1 and refund for status 2.
		case R.id.item_myorder_btn_pay:
			if (info.getStatus() == 4
					|| info.getStatus() == 3) {// 再次抢房
				toHouseDetails(position);
			} else {
				toOrderPayOrRefund(position);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 联系带看下单的经纪人
	 * @param position
	 */
	private void toCallMember(int position){
		// Declared final so the dialog's confirm listener can read the phone later.
		final OrderInfo info = getItem(position);
		// House, member and phone must all be present; otherwise the no-broker toast is shown
		// instead of a dialog.
		if (info.getHouse() != null && info.getHouse().getMember() != null
				&& info.getHouse().getMember().getPhone() != null) {
			String title = mContext.getString(R.string.dialog_title_call_seller);
			String callPrefix = mContext.getString(R.string.dialog_title_content_1);
			String callSuffix = mContext.getString(R.string.dialog_title_content_2);
			String confirm = mContext.getString(R.string.text_comfirm);
			String cancel = mContext.getString(R.string.text_cancel);
			// On a device that can call, a confirm dialog shows the phone between the prefix and
			// suffix strings and dials on confirm. Otherwise a single-button dialog shows the
			// number after a not-supported message.
			if (DeviceInfoUtil.isCanCallPhone((BaseActivity) mContext)) {
				DialogUtil.generalDialog(mContext, title,callPrefix
						+ info.getHouse().getMember().getPhone() + callSuffix,
						confirm, cancel, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (v != null) {
									ViewGenerateOpeUtil.toDialCallPhone(mContext,
											info.getHouse().getMember().getPhone());
								}
							}
						});
			} else {
				String content = mContext.getString(R.string.device_not_support_phone);
				DialogUtil.generalDialog(mContext, content
						+ info.getHouse().getMember().getPhone() + callSuffix,
						null, confirm, null, null);
			}
		} else {
			// The toast needs a BaseActivity; with any other context the tap has no visible
			// effect.
			if(mContext instanceof BaseActivity){
				((BaseActivity) mContext).showToast(noMember);
			}
		}
	}
	
	/**
	 * 跳转到订单详情页
	 * 
	 * @param position
	 */
	public void toOrderDetails(int position) {
		OrderInfo info = getItem(position);
		// Navigation is delegated to MyOrderActivity; with any other context the call does
		// nothing.
		if (mContext instanceof MyOrderActivity) {
			((MyOrderActivity) mContext).toOrderDetails(info);
		}
	}
	
	/**
	 * 支付或退款
	 * 
	 * @param position
	 */
	public void toOrderPayOrRefund(int position) {
		OrderInfo info = getItem(position);
		if (mContext instanceof MyOrderActivity) {
			// Status 1 pays and any other status goes to refund, so a caller must screen out
			// statuses that allow neither; onClick sends 3 and 4 elsewhere.
			if (info.getStatus() == 1) {
				((MyOrderActivity) mContext).toPay(info);
			} else {
				((MyOrderActivity) mContext).applyRefund(info);
			}
		}
	}
	
	/**
	 * 跳转到房源详情页
	 * 
	 * @param position
	 */
	public void toHouseDetails(int position) {
		OrderInfo info = getItem(position);
		if (mContext instanceof MyOrderActivity) {
			// The house id is passed to HouseActivity under the extra name key_id.
			Intent intent = new Intent(mContext, HouseActivity.class);
			intent.putExtra("key_id", info.getHouse().getId());
			((MyOrderActivity) mContext).startActivity(intent);
		}
	}
	
	// **************************************************
	// *************** view holder class ***************
	// **************************************************
	
	public class ItemViewHolder {
		/**
		 * Caches a row's views so findViewById runs only when a row is inflated. The first two
		 * layouts and the pay button are the click targets that carry the position tag.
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
		
		/**
		 * Each section layout is shown or hidden as a whole by status, while its label and value
		 * are filled separately.
		 */
		LinearLayout orderDepositLayout;
		TextView orderDepositLable;// 订单定金-标题
		TextView orderDeposit;// 订单定金
		LinearLayout orderCommissionLayout;
		TextView orderCommissionLable;// 咨询费-标题
		TextView orderCommission;// 咨询费
		LinearLayout orderLockTimeLayout;
		TextView orderLockTimeLable;// 锁定时间剩余多少时间
		TextView orderLockTime;
		
		TextView orderBtnPay;// 操作按钮
	}
}
