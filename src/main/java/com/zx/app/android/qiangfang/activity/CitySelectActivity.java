/*
 * Lists cities, the area rows of type 2 read from the local database, for picking, with an
 * optional header row for a located city passed in through "key_data" and "key_id". Either choice
 * returns the name in "key_data" and the id in "key_id" with RESULT_OK and closes; the back button
 * returns RESULT_CANCELED.
 */
package com.zx.app.android.qiangfang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zx.app.android.qiangfang.R;
import com.zx.app.android.qiangfang.adapter.CitySelectAdapter;
import com.zx.app.android.qiangfang.model.AreaInfo;
import com.zx.app.android.qiangfang.view.xlistview.XListView;

import java.util.List;

public class CitySelectActivity extends BaseHttpActivity implements
		AdapterView.OnItemClickListener {

	public static final int REQUESTCODE = 324;
	protected TextView location_city;
	protected View location_view;
	private XListView mXListView;
	private CitySelectAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cityselect);
		mXListView = findViewById(R.id.activity_cityselect_xlistview);
		// Header and footer are added as not selectable, so taps on them never reach onItemClick.
		mXListView.addHeaderView(getHeader(), null, false);
		mXListView.addFooterView(View.inflate(this, R.layout.footer_cityselect,
				null), null, false);
		mXListView.setAdapter(adapter = new CitySelectAdapter(this));
		mXListView.setPullRefreshEnable(false);
		mXListView.setPullLoadEnable(false);
		mXListView.setOnItemClickListener(this);
		setTitleLeftDrawable(R.drawable.title_left_back);
		setTitleMiddle(R.string.city_select_title);
		setLocationData();
		initData();
	}

	private View getHeader() {
		View header = View.inflate(this, R.layout.header_cityselect, null);
		location_view = header.findViewById(R.id.header_cityselect_location);
		location_city = header.findViewById(R.id.item_cityselect_city);
		// Stays hidden unless setLocationData finds a city name in the intent.
		location_view.setVisibility(View.GONE);
		return header;
	}

	private void setLocationData() {
		final String cityLocation = getIntent().getStringExtra("key_data");
		final String cityLocation_id = getIntent().getStringExtra("key_id");
		if (cityLocation != null) {
			location_view.setVisibility(View.VISIBLE);
			location_city.setText(cityLocation);
			location_city.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("key_data", cityLocation);
					intent.putExtra("key_id", cityLocation_id);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
			// A located city without an id stays visible but cannot be tapped.
			location_city.setClickable(cityLocation_id != null);
		}
	}

	private void initData() {
		@SuppressWarnings({ "unchecked", "rawtypes" })
		List<AreaInfo> areaInfos = (List<AreaInfo>) (List) dataBaseFactory
				.getDataBaseTable(AreaInfo.class, " type = 2 ", null, null, null, null);
		adapter.setData(areaInfos);
	}

	@Override
	public void OnClickTitleLeft(View v) {
		super.OnClickTitleLeft(v);
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		// 列表前有两个头部视图
		AreaInfo areaInfo = adapter.getItem(position - 2);
		Intent intent = new Intent();
		intent.putExtra("key_data", areaInfo.getName());
		intent.putExtra("key_id", areaInfo.getId());
		setResult(RESULT_OK, intent);
		finish();
	}
}
