/*
 * Shows buy requests (DemandInfo) as rows. Each row has a title built from the ask-to-buy prefix,
 * area, business area, house model and budget, plus a note, tag chips and a closed marker. In
 * normal mode the call icon carries its row position as a tag, and a click passes that item to
 * DemandAdapterCallOnClickListener. In edit mode the icon becomes a grey arrow, the divider is
 * hidden and no click is wired. Screen metrics are read once in the constructor for laying out the
 * tags.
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
import com.zx.app.android.qiangfang.model.DemandInfo;
import com.zx.app.android.qiangfang.util.ViewGenerateOpeUtil;

public class DemandAdapter extends BaseListAdapter<DemandInfo> implements View.OnClickListener{
	
	private final DisplayMetrics dm;
	private final String askToBuy;
	/**
	 * Read only when a row is inflated, so it must be set before rows are created; rows already
	 * built keep the mode they were made with.
	 */
	private boolean isEdit = false;
	/**
	 * 传入Adapter时 将Activity 带过来 自动使用 R.string.demand_title_ask_to_buy
	 * @param context
	 */
	public DemandAdapter(Activity context,DemandAdapterCallOnClickListener callOnClickListener) {
		super(context);
		this.callOnClickListener = callOnClickListener;
		dm = new DisplayMetrics();  
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		askToBuy = context.getString(R.string.demand_title_ask_to_buy);
	}

	public void setIsEdit(boolean isEdit){
		this.isEdit = isEdit;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return (getItem(position).getClose_flag()==1) ?  1: 0 ;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder item;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_demand, null);
			item = new ItemViewHolder();
			item.demandCall = convertView.findViewById(R.id.item_demand_call);
			item.demandClose = convertView.findViewById(R.id.item_demand_close);
			item.demandName = convertView.findViewById(R.id.item_demand_name);
			item.demandContent = convertView.findViewById(R.id.item_demand_contect);
			item.demandTag = convertView.findViewById(R.id.item_demand_tag);
			convertView.setTag(item);
			if (isEdit) {
				convertView.findViewById(R.id.item_demand_v_line).setVisibility(View.GONE);
				item.demandCall.setImageResource(R.drawable.icon_right_click_arrows_grey);
				item.demandClose.setVisibility(View.VISIBLE);
			} else {
				item.demandCall.setOnClickListener(this);
			}
		}
		item = (ItemViewHolder) convertView.getTag();
		final DemandInfo demand = getItem(position);
		
		String area = demand.getArea();
		String busi = demand.getBusi();
		// Example: area "A" and busi "B" give "A B", area null and busi "B" give "B", and both
		// null give "".
		String areaName = ((area==null)?"":area)+((busi==null)?"":((area==null)?"":" ")+busi);
		
		item.demandName.setText(askToBuy+areaName+" "+demand.getHouse_model()+"  "+demand.getPrice_budget());
		// Both branches keep the note visible; an empty or blank note only clears the text so the
		// row height stays the same.
		if(demand.getNote()!=null&&demand.getNote().trim().length()!=0){
			item.demandContent.setVisibility(View.VISIBLE);
			item.demandContent.setText(demand.getNote());
		}else{
			item.demandContent.setVisibility(View.VISIBLE);
			item.demandContent.setText("");
		}
		String[] tagValues = null;
		// A null or blank tag value hides the tag area; otherwise the comma-separated values are
		// laid out as chips.
		if(demand.getTag_value()!=null&&demand.getTag_value().trim().length()!=0){
			tagValues = demand.getTag_value().split(",");
		}
		if (tagValues != null && tagValues.length > 0) {
			item.demandTag.setVisibility(View.VISIBLE);
			ViewGenerateOpeUtil.setHouseTag(dm,item.demandTag, false, tagValues);
		} else
			item.demandTag.setVisibility(View.INVISIBLE);
		
		// Overrides the edit-mode visibility set at inflation, so the closed marker follows each
		// item's close_flag.
		if (demand.getClose_flag() == 1) {
			//已关闭
			item.demandClose.setVisibility(View.VISIBLE);
		} else {
			item.demandClose.setVisibility(View.GONE);
		}

		// Refreshed on every bind, because a recycled row's icon would otherwise keep the old
		// position for onClick.
		item.demandCall.setTag(Integer.valueOf(position));
		addAnimationBottomInByNewItem(convertView, position);
		return convertView;
	}
	
	
	
	public interface DemandAdapterCallOnClickListener{
		void onClick(DemandInfo data);
	}
	
 	private DemandAdapterCallOnClickListener callOnClickListener;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_demand_call:
			if(callOnClickListener!=null)
				callOnClickListener.onClick(getItem((Integer)v.getTag()));
			break;
		default:
			break;
		}
	}

	public class ItemViewHolder {
			public LinearLayout demandTag;
			public TextView demandContent;
			public TextView demandName;
			public ImageView demandClose;
			public ImageView demandCall;
	}
}
