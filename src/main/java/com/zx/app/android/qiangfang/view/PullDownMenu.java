/*
 * Full-screen translucent menu that shows either a single list for one-level choices or a left and
 * right list pair for two-level choices, filled with placeholder items until setLevelOne or
 * setLevelTwo supplies data and shows its panel while hiding the other. Each list uses this view
 * as its item listener, and onItemClick tells them apart by the ids 1, 2 and 3, updates the
 * adapters' selection and reports positions through PullDownMenuCallBack. listTwo holds one
 * sub-list per left item, shown in the right list for the selected left position.
 */
package com.zx.app.android.qiangfang.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zx.app.android.qiangfang.R;
import com.zx.app.android.qiangfang.adapter.PullDownMenuAdapter;

import java.util.ArrayList;
import java.util.List;

public class PullDownMenu extends LinearLayout implements
		AdapterView.OnItemClickListener {
	private float proportionContainer = 2f / 3; // 容器的比列
	private float proportionLeftRight = 1f / 3; // 前两个ListView的比列

	/**
	 * Reused for each child in initView and left holding the right list's params, so later weight
	 * changes through it resize that list.
	 */
	private LayoutParams params; // 取出布局对象，用来根据内容修改 布局参数的
	private LayoutParams paramsContainerSingle;
	private LayoutParams paramsContainerDouble;

	private List<String> listStr = new ArrayList<String>(); // 存储列表的数据
	private List<String> listOne = new ArrayList<String>();
	/**
	 * Indexed like listOne: entry i is the sub-list for left item i, null when it has none.
	 */
	private List<List<String>> listTwo = new ArrayList<List<String>>();

	private PullDownMenuAdapter adapter; // 布局Adapter
	private PullDownMenuAdapter adapterOne;
	private PullDownMenuAdapter adapterTwo;

	private ListView listView; // 布局列表
	private ListView listViewOne;
	private ListView listViewTwo;

	/**
	 * -1 means nothing selected.
	 */
	private int selectPosition = -1;
	private int selectOnePosition = -1;
	private int selectTwoPosition = -1;

	private PullDownMenuCallBack callBack; // 点击列表后的数据回调

	private LinearLayout layout;

	public PullDownMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public PullDownMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public PullDownMenu(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		initData();
		this.setLayoutParams(new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT));

		this.setBackgroundColor(getResources().getColor(
				R.color.demand_translucence_bg));
		this.setOrientation(LinearLayout.VERTICAL);
		// With a weight sum of 1 each panel's weight is its share of the height; at 2/3 the lower
		// third stays empty, showing the translucent background.
		this.setWeightSum(1);

		listView = new ListView(getContext());
		// Ids 1, 2 and 3 are the keys onItemClick switches on.
		listView.setId(1);
		initListView(listView, true);
		params = new LayoutParams(LayoutParams.MATCH_PARENT, 0,
				proportionContainer);
		// Both panel params are kept so setProportionContainer can change their weight later.
		paramsContainerSingle = params;
		listView.setLayoutParams(params);

		adapter = new PullDownMenuAdapter(getContext());
		listView.setAdapter(adapter);

		adapter.setData(listStr, 0);

		layout = new LinearLayout(getContext());
		params = new LayoutParams(LayoutParams.MATCH_PARENT, 0,
				proportionContainer);
		paramsContainerDouble = params;
		layout.setLayoutParams(params);
		layout.setOrientation(LinearLayout.HORIZONTAL);

		// Inner row holding the left and right lists side by side over a background colour.
		LinearLayout layoutIn = new LinearLayout(getContext());
		LinearLayout.LayoutParams pIn = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutIn.setLayoutParams(pIn);
		layoutIn.setOrientation(LinearLayout.HORIZONTAL);
		layoutIn.setBackgroundColor(getResources().getColor(
				R.color.activity_bg_color));
		layout.addView(layoutIn);

              listViewOne = new ListView(getContext());
              listViewOne.setId(2);
      initListView(listViewOne, true);
      // The left list takes 1/3 of the row width and the right list the remaining 2/3.
      params = new LayoutParams(0, LayoutParams.MATCH_PARENT,
              proportionLeftRight);
      listViewOne.setLayoutParams(params);

      adapterOne = new PullDownMenuAdapter(getContext());
      listViewOne.setAdapter(adapterOne);
      adapterOne.setData(listOne, 0);

      listViewTwo = new ListView(getContext());
      listViewTwo.setId(3);
      initListView(listViewTwo, false);
      params = new LayoutParams(0, LayoutParams.MATCH_PARENT,
              1 - proportionLeftRight);
      listViewTwo.setLayoutParams(params);
      listViewTwo.setBackgroundColor(Color.WHITE);

      adapterTwo = new PullDownMenuAdapter(getContext());
      listViewTwo.setAdapter(adapterTwo);
      adapterTwo.setIsHaveBg(false);
      adapterTwo.setData(listStr,0);

      layoutIn.addView(listViewOne);
      layoutIn.addView(listViewTwo);

      addView(listView);
      addView(layout);
      
      // Taps that reach this layout itself, such as on the empty area below a panel, report (-1,
      // -1).
      setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			PullDownMenu.this.onClick(-1, -1);
		}
	});
      
      // The two-level panel is the one shown until setLevelOne is called.
      listView.setVisibility(View.GONE);
	}

	private void initData() {
		// Eight placeholder entries, item0 to item7, for the single and left lists.
		for (int i = 0; i < 8; i++) {
			listStr.add("item" + i);
			listOne.add("item" + i);
		}
	}

	private void initListView(ListView listView, boolean isHaveBg) {
		if (listView != null) {
			listView.setOnItemClickListener(this);
			listView.setVerticalScrollBarEnabled(false);
			if (isHaveBg) {
				listView.setDividerHeight(getResources()
						.getDimensionPixelOffset(R.dimen.padding_xhdp_divider));
			} else {
				listView.setDividerHeight(0);
			}
		}
	}

	public void setProportionContainer(float proportionContainer) {
		this.proportionContainer = proportionContainer;
		// Both panels get the same weight, so switching between them keeps the same height.
		paramsContainerSingle.weight = proportionContainer;
		paramsContainerDouble.weight = proportionContainer;
	}

	/**
	 * 设置选项内容 只有一级
	 * 
	 * @param data
	 *            选项内容
	 * @param selectPosition
	 *            选择的偏移量
	 */
	public void setLevelOne(final List<String> data, final int selectPosition) {
		// A null list keeps the current items and selection but still switches to the single
		// panel.
		if (data != null) {
			listStr.clear();
			listStr.addAll(data);
			this.selectPosition = selectPosition;
			adapter.setData(listStr, selectPosition);
		}
		layout.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置两级选项内容
	 * 
	 * @param dataOne
	 *            选项内容一级
	 * @param dataTwo
	 *            选项内容二级
	 * @param selectOnePosition
	 *            选择一级的偏移量
	 * @param selectTwoPosition
	 *            选择二级的偏移量
	 */
	public void setLevelTwo(List<String> dataOne, List<List<String>> dataTwo,
			int selectOnePosition, int selectTwoPosition) {
		// With null dataOne nothing is replaced and only the panels switch; with null dataTwo the
		// previous sub-lists stay.
		if (dataOne != null) {
			listOne.clear();
			listOne.addAll(dataOne);
			this.selectOnePosition = selectOnePosition;
			adapterOne.setData(listOne, selectOnePosition);

				if (dataTwo != null) {
					listTwo.clear();
					listTwo.addAll(dataTwo);
					// selectOnePosition must be a valid index into dataTwo, or get throws. A null
					// entry means that first-level item has no second level, and the right list
					// collapses to zero weight.
					if (listTwo.get(selectOnePosition) != null) {
						this.selectTwoPosition = selectTwoPosition;
						adapterTwo.setData(listTwo.get(selectOnePosition),
								selectTwoPosition);
						// Restores the right list's width after an earlier collapse to zero.
						params.weight = 1 - proportionLeftRight;
					} else {
						params.weight = 0;
					}

				}
		}
		layout.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}

	public void setPullDownMenuCallBack(PullDownMenuCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long index) {
		switch (adapterView.getId()) {
		case 1:
			selectPosition = position;
			adapter.setSelect(selectPosition);
			// A one-level pick reports (position, 0).
			onClick(selectPosition, 0);
			break;

		case 2:
			// Picking a new left item shows its sub-list with nothing selected. A left item
			// without a sub-list (none set for it) is reported at once as (position, 0), also when
			// tapped again.
			if (selectOnePosition != position) {
				selectOnePosition = position;
				if (selectOnePosition < listTwo.size() && listTwo.get(selectOnePosition) != null) {
					adapterTwo.setData(listTwo.get(selectOnePosition), -1); // 直接传入-1代表不选择
					params.weight = 1 - proportionLeftRight;
					// Scrolls the right list back to its first item for the new sub-list.
					listViewTwo.setSelection(0);
				} else {
					params.weight = 0;
					onClick(selectOnePosition, 0);
				}
			} else {
				if (selectOnePosition >= listTwo.size() || listTwo.get(selectOnePosition) == null) {
					onClick(selectOnePosition, 0);
				}
			}
			// Runs in every left-list case, including a repeated tap.
			adapterOne.setSelect(selectOnePosition); // 设置选中后的背景色
			break;
		case 3:
			selectTwoPosition = position;
			adapterTwo.setSelect(selectTwoPosition);
			// Reports the left and right positions together, e.g. left 2 then right 4 gives (2,
			// 4).
			onClick(selectOnePosition, selectTwoPosition);
			break;
		}

	}

	/**
	 * Without a registered callback, clicks only change the selection.
	 */
	private void onClick(int one, int two) {
		if (callBack != null) {
			callBack.pullDownMenuCallBack(one, two);
		}
	}

	public interface PullDownMenuCallBack { // 回调接口
		void pullDownMenuCallBack(int one, int two);
	}
}
