/*
 * Backs a drop-down menu list of strings with one selected index. Callers load the items and the
 * selection with setData, or move the selection with setSelect; both refresh the list. getView
 * builds each row in code as a padded text view, with a one-pixel divider when isHaveBg is set. It
 * colours the row by whether it is selected and by that same mode.
 */
package com.zx.app.android.qiangfang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zx.app.android.qiangfang.R;

import java.util.ArrayList;
import java.util.List;

public class PullDownMenuAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * Colours are read from resources once; the selected background is plain white.
	 */
	public final int itemBgColor;
	public final int itemSelectBgColor;
	public final int itemTextColor;
	public final int itemSelectTextColor;

	/**
	 * -1 selects no row, since positions start at 0.
	 */
	private int select = -1;
	private List<String> strings = new ArrayList<String>();
	/**
	 * When true, rows get a divider and the selection is a white background over the normal row
	 * colour. When false, all rows are white and the selection is marked by text colour instead.
	 */
	private boolean isHaveBg = true;
	
	public PullDownMenuAdapter(Context context) {
		this.context = context;
		itemBgColor = context.getResources().getColor(R.color.activity_bg_color);// 背景
		itemSelectBgColor = Color.WHITE;// 选中背景
		itemTextColor = context.getResources().getColor(R.color.demand_text_1_color);// 非选中颜色
		itemSelectTextColor = context.getResources().getColor(R.color.demand_text_select_color);// 选中颜色
	}
	
	public void setData(List<String> data, int select) {
		// A null list keeps the current items and selection but still refreshes the view.
		if (data != null) {
			strings.clear();
			strings.addAll(data);
			this.select = select;
		}
		this.notifyDataSetChanged();
	}
	
	/**
	 * Does not refresh the list, and the divider is only added when a row is built. Rows already
	 * created keep their earlier divider state.
	 */
	public void setIsHaveBg(boolean isHaveBg) {
		this.isHaveBg = isHaveBg;
	}
	
	public void setSelect(int select) {
		this.select = select;
		this.notifyDataSetChanged();
	}

	
	@Override
	public int getCount() {
		return strings.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the menu string.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text;
		if (convertView == null) {
			LinearLayout layout = new LinearLayout(context);
			convertView = layout;
			layout.setOrientation(LinearLayout.VERTICAL);
			text = new TextView(context);
			text.setTextColor(itemTextColor);
			// getDimension returns pixels while setTextSize takes scaled units, so dividing by
			// density converts back; a 27px dimension at density 1.5 gives size 18.
			text.setTextSize(context.getResources().getDimension(R.dimen.text_size_xhdp_18)
					/ context.getResources().getDisplayMetrics().density);
			int padding = context.getResources().getDimensionPixelOffset(
					R.dimen.padding_xhdp_15);
			// Left padding is twice the others, e.g. 30 on the left and 15 elsewhere when the
			// dimension is 15px.
			text.setPadding(padding * 2, padding, padding, padding);
			text.setBackgroundColor(itemBgColor);
			layout.addView(text);
			if (isHaveBg) {
				View view = new View(context);
				view.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, 1));
				view.setBackgroundColor(context.getResources().getColor(
						R.color.demand_line_color));
				layout.addView(view);
			}
			// The tag holds the text view itself, so recycled rows need no lookup.
			layout.setTag(text);
		} else {
			text = (TextView) convertView.getTag();
		}
		text.setText(strings.get(position));
		// The normal text colour is reapplied on every bind, so a recycled row that was selected
		// loses the selected colour.
		text.setTextColor(itemTextColor);
		if (select == position) {
			text.setBackgroundColor(itemSelectBgColor);
			if (!isHaveBg) {
				text.setTextColor(itemSelectTextColor);
			}
		} else {
			if (isHaveBg) {
				text.setBackgroundColor(itemBgColor);
			} else {
				text.setBackgroundColor(itemSelectBgColor);
			}
		}
		return convertView;
	}

}
