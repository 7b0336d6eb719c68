// Stand-in for the SwipeMenuListView library: a list row (child 0) with its menu hidden at the right.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SwipeMenuLayout extends FrameLayout {

	private final LinearLayout menuView;
	private int menuWidth;
	private int offset;
	int position;

	SwipeMenuLayout(View content, final SwipeMenu menu, final SwipeMenuListView listView) {
		super(content.getContext());
		addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		menuView = new LinearLayout(getContext());
		for (int i = 0; i < menu.items.size(); i++) {
			SwipeMenuItem item = menu.items.get(i);
			TextView button = new TextView(getContext());
			button.setGravity(Gravity.CENTER);
			button.setText(item.title);
			button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
			button.setTextColor(item.titleColor);
			button.setBackground(item.background);
			final int index = i;
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listView.menuItemClicked(SwipeMenuLayout.this, menu, index);
				}
			});
			menuView.addView(button, new LinearLayout.LayoutParams(item.width, ViewGroup.LayoutParams.MATCH_PARENT));
			menuWidth += item.width;
		}
		addView(menuView, new LayoutParams(menuWidth, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
		swipe(0);
	}

	int getOffset() {
		return offset;
	}

	int getMenuWidth() {
		return menuWidth;
	}

	/** shows the right-most offset pixels of the menu */
	void swipe(int offset) {
		this.offset = Math.max(0, Math.min(menuWidth, offset));
		getChildAt(0).setTranslationX(-this.offset);
		menuView.setTranslationX(menuWidth - this.offset);
	}
}
