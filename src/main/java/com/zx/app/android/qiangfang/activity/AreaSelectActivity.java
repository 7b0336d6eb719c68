/*
 * Shows a two-level pull-down menu of the districts and sub-areas of the city whose id is stored
 * in preferences, and returns the chosen ids and names. The lists come from the local AreaInfo
 * table by parent_id, and each name list gets a "no limit" entry at index 0. Because of that
 * entry, menu positions are one higher than the indices of the AreaInfo lists. Incoming key_data1
 * and key_data2 preselect the menu, and a completed selection sets RESULT_OK and finishes.
 */
package com.zx.app.android.qiangfang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zx.app.android.qiangfang.R;
import com.zx.app.android.qiangfang.model.AreaInfo;
import com.zx.app.android.qiangfang.view.PullDownMenu;

import java.util.ArrayList;
import java.util.List;

public class AreaSelectActivity extends BaseHttpActivity implements PullDownMenu.PullDownMenuCallBack
{

	protected PullDownMenu pullDownMenu;
	private String city_id = null;
	private String area_id = null;
	private String busi_id = null;
	private List<AreaInfo> areaOne;
	private List<List<AreaInfo>> areaTwo;
	private List<String> areaNameOne;
	private List<List<String>> areaNameTwo;
	private int areaOnePosition = 0;
	private int areaTwoPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Preset so that leaving by back or the title button reports cancellation.
		setResult(RESULT_CANCELED);
		setContentView(R.layout.activity_areaselect);
		setTitleLeftDrawable(R.drawable.title_left_back);
		setTitleMiddle(getString(R.string.demand_area_choose));
		pullDownMenu = findViewById(R.id.activity_area_select_pulldownmenu);
		pullDownMenu.setPullDownMenuCallBack(this);
		pullDownMenu.setProportionContainer(1.0f);
		initData();
	}

	private void initData()
	{
		area_id = getIntent().getStringExtra("key_data1");
		busi_id = getIntent().getStringExtra("key_data2");

		// A missing preference leaves city_id null, and that null is passed to the parent_id
		// query.
		city_id = (String) preferencesStore.get("city_id_key", null);
		// The database lists are built only once per instance.
		if (areaOne == null)
		{
			areaOne = (List<AreaInfo>) (List) dataBaseFactory.getDataBaseTable(AreaInfo.class, " parent_id = ? ",
					new String[]
					{ city_id }, null, null, " sort asc ");
			areaNameOne = new ArrayList<String>();
			areaTwo = new ArrayList<List<AreaInfo>>();
			areaNameTwo = new ArrayList<List<String>>();
			// 添加不限
			areaNameOne.add(getString(R.string.text_no_limit));
			// The null keeps areaNameTwo aligned with areaNameOne: the "no limit" district has no
			// sub-list, and areaNameTwo[i] holds the names for areaOne[i-1].
			areaNameTwo.add(null);
			for (AreaInfo areaInfo : areaOne)
			{
				areaNameOne.add(areaInfo.getName());
				List<AreaInfo> subAreas = (List<AreaInfo>) (List) dataBaseFactory.getDataBaseTable(AreaInfo.class,
						" parent_id = ? ", new String[]
						{ areaInfo.getId() }, null, null, " sort asc ");
				areaTwo.add(subAreas);
				List<String> subAreaNames = new ArrayList<String>();
				// 添加不限
				subAreaNames.add(getString(R.string.text_no_limit));
				for (AreaInfo subArea : subAreas)
				{
					subAreaNames.add(subArea.getName());
				}
				areaNameTwo.add(subAreaNames);
			}
		}
		areaOnePosition = 0;
		// Example: if area_id matches areaOne index 2, the menu position is 3. If nothing matches,
		// it stays 0, which is "no limit".
		if (area_id != null)
		{
			for (int i = 0; i < areaOne.size(); i++)
			{
				AreaInfo one = areaOne.get(i);
				if (TextUtils.equals(one.getId(), area_id))
				{
					// 这里加一，是因为里面有一个不限，所有从list中找到后加一
					areaOnePosition = i + 1;
					break;
				}
			}
		}
		areaTwoPosition = 0;
		// areaTwo 没有不限项，下标比 areaOnePosition 小一
		if (busi_id != null && areaOnePosition > 0)
		{
			for (int i = 0; i < areaTwo.get(areaOnePosition - 1).size(); i++)
			{
				AreaInfo two = areaTwo.get(areaOnePosition - 1).get(i);
				if (TextUtils.equals(two.getId(), busi_id))
				{
					// 这里加一，是因为里面有一个不限，所有从list中找到后加一
					areaTwoPosition = i + 1;
					break;
				}
			}
		}
		pullDownMenu.setVisibility(View.VISIBLE);
		pullDownMenu.setLevelTwo(areaNameOne, areaNameTwo, areaOnePosition, areaTwoPosition);
	}

	/******************************* 点击事件 ********************************/
	@Override
	public void OnClickTitleLeft(View view)
	{
		super.OnClickTitleLeft(view);
		finish();
	}

	@Override
	public void pullDownMenuCallBack(int onePosition, int twoPosition)
	{
		areaOnePosition = onePosition;
		areaTwoPosition = twoPosition;
		// A -1 in either position means no completed choice, so the activity stays open.
		if (onePosition != -1 && twoPosition != -1)
		{
			String area = null;
			String business = null;
			if (areaOnePosition == 0)
			{
				// 选择不限
				area_id = "0";
				area = null;
				busi_id = "0";
				business = null;
			} else
			{
				area_id = areaOne.get(areaOnePosition - 1).getId();
				area = areaOne.get(areaOnePosition - 1).getName();
				if (areaTwoPosition == 0)
				{
					// 选择不限
					busi_id = "0";
					business = null;
				} else
				{
					busi_id = areaTwo.get(areaOnePosition - 1).get(areaTwoPosition - 1).getId();
					business = areaTwo.get(areaOnePosition - 1).get(areaTwoPosition - 1).getName();
				}
			}
			Intent intent = new Intent();
			// key_data1 and key_data2 carry the same ids this activity reads on entry, so a caller
			// can pass them back to preselect; key_data3 and key_data4 carry the names.
			intent.putExtra("key_data1", area_id);
			intent.putExtra("key_data2", busi_id);
			intent.putExtra("key_data3", area);
			intent.putExtra("key_data4", business);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

}
