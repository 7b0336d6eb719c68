/*
 * Shows each wallet bill as a row with business type, description, prompt text, formatted creation
 * time and a signed amount. The row's views are found once at inflation and kept in a holder
 * stored in the tag.
 */
package com.zx.app.android.qiangfang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zx.app.android.qiangfang.R;
import com.zx.app.android.qiangfang.model.WalletBill;
import com.zx.app.android.qiangfang.util.StringUtil;

public class MyWalletAdapter extends BaseListAdapter<WalletBill> {
	
	public MyWalletAdapter(Context context) {
		super(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are found only on inflation; recycled rows reuse the holder from the tag.
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.item_mywallet, null);
			ItemViewHolder item = new ItemViewHolder();
			item.detailName = convertView.findViewById(R.id.item_mywallet_detail_name);
			item.detailTarget = convertView.findViewById(R.id.item_mywallet_detail_target);
			item.detailMoney = convertView.findViewById(R.id.item_mywallet_detail_money);
			item.detailTime = convertView.findViewById(R.id.item_mywallet_detail_time);
			item.detailStatus = convertView.findViewById(R.id.item_mywallet_detail_status);
			convertView.setTag(item);
		}
		ItemViewHolder item = (ItemViewHolder) convertView.getTag();
		WalletBill walletBill = getItem(position);
		item.detailName.setText(walletBill.getBusi_type());
		item.detailTarget.setText(walletBill.getBusi_describe());
		item.detailStatus.setText(walletBill.getPrompt_describe());
		// The raw creation date is passed through getFormatTimeYMDHMS before display.
		item.detailTime.setText(StringUtil.getFormatTimeYMDHMS(walletBill
				.getCreate_date()));
		// Trading type 0 gets a minus sign and every other value a plus. So type 0 with amount 20
		// shows -20元, and type 1 with 20 shows +20元.
		if (walletBill.getTrading_type() == 0) {
			item.detailMoney.setText("-" + walletBill.getTrading_amount() + "元");
		} else {
			item.detailMoney.setText("+" + walletBill.getTrading_amount() + "元");
		}
		addAnimationBottomInByNewItem(convertView, position);
		return convertView;
	}

	// **************************************************
	// *************** view holder class ***************
	// **************************************************

	public class ItemViewHolder {
		/**
		 * Plain holder for the five text views of a bill row; no listeners are attached.
		 */
		TextView detailName;
		TextView detailTarget;
		TextView detailMoney;
		TextView detailTime;
		TextView detailStatus;
	}
}
