/*
 * Shows one demand and the houses recommended for it, in recommend mode or details mode according
 * to "key_type". A cached DemandInfo is loaded by the "key_id" id and rendered first, and then a
 * demandHouse request (mark 0) replaces it with the server copy and caches that copy. Details mode
 * also shows the header and buttons: update opens DemandPublishActivity and reloads on RESULT_OK,
 * and the close button sends closeDemand (mark 1) or deleteDemand (mark 2) depending on
 * close_flag. onRequestSucceed switches on these marks, and each mark's success sets RESULT_OK.
 */
package com.zx.app.android.qiangfang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zx.app.android.qiangfang.R;
import com.zx.app.android.qiangfang.adapter.HouseResourceAdapter;
import com.zx.app.android.qiangfang.model.DemandInfo;
import com.zx.app.android.qiangfang.net.response.BaseResponse;
import com.zx.app.android.qiangfang.net.response.DemandHouseResponse;
import com.zx.app.android.qiangfang.util.ViewGenerateOpeUtil;
import com.zx.app.android.qiangfang.view.FlowLayout;
import com.zx.app.android.qiangfang.view.xlistview.XListView;

/**
 * 需求推荐
 * 
 * @category com.zx.app.android.qiangfang.activity.DemandRecommendActivity
 */
public class DemandRecommendActivity extends BaseHttpActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {
	// 获取页面类型
	public static final int DEMAND_DETAILS = 1;
	/**
	 * Default page type when "key_type" is absent; it shows only the list.
	 */
	public static final int DEMAND_RECOMMEND = 2;
	// 修改需求的requestCode
	public static final int REQUESTCODE_UPDATE = 3212;

	protected XListView mXListView;
	protected HouseResourceAdapter adapter;

	protected View btnLayout;
	protected TextView btnCancel;
	protected TextView btnUpdate;

	protected TextView demandName;
	protected TextView demandContent;
	protected TextView demandExplain;
	protected FlowLayout demandTagLayout;
	protected View demandHeaderLayout;
	private View noDataView;
	private DemandInfo demandInfo;
	private String demandId;

	/**
	 * Overwritten by getPageType before anything else reads it.
	 */
	private int pageType = DEMAND_RECOMMEND;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stays cancelled unless a close or delete succeeds.
		setResult(RESULT_CANCELED);
		setContentView(R.layout.activity_demand_recommend);
		// Must run first: initTitle reads pageType, and initView sends the request with demandId.
		getPageType();
		initTitle();
		initView();
		initData();
	}

	/** 获取页面类型 **/
	private void getPageType() {
		pageType = getIntent().getIntExtra("key_type", DEMAND_RECOMMEND);
		demandId = getIntent().getStringExtra("key_id");
	}

	/** 初始化Title界面 **/
	private void initTitle() {
		// Any other pageType value leaves the title unset.
		if (pageType == DEMAND_RECOMMEND) {
			setTitleLeftDrawable(R.drawable.title_left_back);
			setTitleMiddle(getString(R.string.demand_recommend_title));
		}

		if (pageType == DEMAND_DETAILS) {
			setTitleLeftDrawable(R.drawable.title_left_back);
			setTitleMiddle(getString(R.string.demand_details_title));
		}
	}

	/** 初始化View **/
	private void initView() {
		// 底部按钮
		btnLayout = findViewById(R.id.activity_demand_details_btn_layout);
		btnCancel = findViewById(R.id.activity_demand_details_btn_close);
		btnUpdate = findViewById(R.id.activity_demand_details_btn_update);
		// 列表
		mXListView = findViewById(R.id.activity_demand_recommend_xlistview);
		// The header goes in before setAdapter, since older Android versions reject addHeaderView
		// afterwards.
		mXListView.addHeaderView(getHeader());
		adapter = new HouseResourceAdapter(this);
		mXListView.setAdapter(adapter);
		mXListView.setOnItemClickListener(this);
		mXListView.setPullRefreshEnable(false);
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);

		btnCancel.setOnClickListener(this);

		// Buttons stay hidden until setData runs in details mode.
		btnLayout.setVisibility(View.GONE);
		btnUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// demandInfo is null until the cache or the server supplies it, so an early tap
				// does nothing.
				if (demandInfo != null) {
					// 需求修改
					Intent intent = new Intent(DemandRecommendActivity.this, DemandPublishActivity.class);
					intent.putExtra("key_data", demandInfo);
					startActivityForResult(intent, REQUESTCODE_UPDATE);

				}
			}
		});
		// 获取服务请求
		progressDialog.show();
		// Mark 0 marks this as the detail load in onRequestSucceed.
		networkAPI.demandHouse(demandId, 0, this);
	}

	// 获取头部信息
	private View getHeader() {
		LinearLayout header = (LinearLayout) View.inflate(this, R.layout.header_my_demand, null);
		demandName = header.findViewById(R.id.header_demand_name);
		demandContent = header.findViewById(R.id.header_demand_contect);
		demandExplain = header.findViewById(R.id.header_demand_recommend_explain);
		demandTagLayout = header.findViewById(R.id.header_demand_tag_layout);

		demandHeaderLayout = header.findViewById(R.id.header_demand_layout);
		// Header content is hidden until details mode; the no-data view lives inside the header,
		// so it scrolls with the list.
		demandHeaderLayout.setVisibility(View.GONE);
		noDataView = View.inflate(this, R.layout.view_no_data, null);
		noDataView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		header.addView(noDataView);
		noDataView.setVisibility(View.GONE);
		return header;
	}

	/** 加载缓存数据 **/
	private void initData() {
		// Cache lookup by id; it returns null on a first visit, and the screen then waits for the
		// network.
		demandInfo = (DemandInfo) dataBaseFactory.getDataBaseTable(demandId, DemandInfo.class);
		if (demandInfo != null) {
			if (demandInfo.getHouse_list() != null) {
				adapter.setData(demandInfo.getHouse_list());
			}
			setData();
		}
	}

	/** 设置获取的Data **/
	private void setData() {
		if (demandInfo != null) {
			// Recommend mode leaves the header and buttons hidden and fills only the list.
			if (pageType == DEMAND_DETAILS) {
				demandHeaderLayout.setVisibility(View.VISIBLE);
				btnLayout.setVisibility(View.VISIBLE);
				demandName.setText("求购：" + demandInfo.getArea() + " " + demandInfo.getBusi() + " " + demandInfo.getHouse_model() + "  "
						+ demandInfo.getPrice_budget());
				demandContent.setText(demandInfo.getNote());
				String[] tags = null;
				// A null or blank tag string hides the tag row instead of showing one empty tag.
				if (demandInfo.getTag_value() == null || demandInfo.getTag_value().trim().length() == 0) {
					tags = null;
				} else {
					tags = demandInfo.getTag_value().split(",");
				}

				if (tags != null && tags.length > 0) {
					demandTagLayout.setVisibility(View.VISIBLE);
					ViewGenerateOpeUtil.setHouseTag(getResources().getDisplayMetrics(), demandTagLayout, false, tags);
				} else {
					demandTagLayout.setVisibility(View.GONE);
				}
				btnUpdate.setText(getString(R.string.demand_details_update));
				// 1：关闭
				int status = demandInfo.getClose_flag();
				// A closed demand offers delete instead of close, and onClick branches on the same
				// flag to pick the request.
				if (status == 1) {
					btnCancel.setText(getString(R.string.demand_details_delete));
				} else {
					btnCancel.setText(getString(R.string.demand_details_close));
				}
			}
		}
	}

	@Override
	public void OnClickTitleLeft(View v) {
		super.OnClickTitleLeft(v);
		this.finish();
	}

	/**
	 * Pull refresh and load more are turned off in initView, so these callbacks stay empty.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onRequestSucceed(BaseResponse data, String requestType, int requestMark) {
		super.onRequestSucceed(data, requestType, requestMark);
		switch (requestMark) {
		case 0: {
			progressDialog.dismiss();
			if (data == null || !(data instanceof DemandHouseResponse))
				break;
			DemandHouseResponse response = (DemandHouseResponse) data;
			// The server copy replaces demandInfo and is cached asynchronously for the next visit.
			demandInfo = response.getBody();
			adapter.setData(response.getBody().getHouse_list());
			dataBaseFactory.insertAsync(null, response.getBody());
			setData();
			// The empty-list notice follows the adapter count after each load.
			if (adapter.getData().size() == 0) {
				noDataView.setVisibility(View.VISIBLE);
			} else {
				noDataView.setVisibility(View.GONE);
			}
		}
			break;
		case 1: {
			// After a close, the details are fetched again so close_flag and the button text
			// update; that reload dismisses the progress dialog.
			setResult(RESULT_OK);
			networkAPI.demandHouse(demandId, 0, this);
			showToast(getString(R.string.demand_details_bean_close));
		}
			break;
		case 2: {
			// After a delete, the screen finishes and the caller refreshes on RESULT_OK.
			progressDialog.dismiss();
			setResult(RESULT_OK);
			showToast(getString(R.string.demand_details_bean_delete));
			finish();
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestFailure(int error, String errorMsg, String requestType, int requestMark) {
		super.onRequestFailure(error, errorMsg, requestType, requestMark);
		progressDialog.dismiss();
		showToast(errorMsg);
		// Failure of any request also refreshes the empty-list notice from the current adapter
		// data.
		if (adapter.getData().size() == 0) {
			noDataView.setVisibility(View.VISIBLE);
		} else {
			noDataView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int position, long l) {
		// The first two list positions are treated as headers, so position 2 opens adapter item 0.
		if (position > 1) {
			toHouse(position - 2);
		}
	}

	/** 跳转到房源 **/
	private void toHouse(int position) {
		Intent intent = new Intent(this, HouseActivity.class);
		intent.putExtra("key_id", adapter.getItem(position).getId());
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (REQUESTCODE_UPDATE == requestCode && resultCode == RESULT_OK && data != null) {
			// The edited demand comes back from DemandPublishActivity, and its id is used to
			// reload the details and houses.
			demandInfo = (DemandInfo) data.getSerializableExtra("key_data");
			progressDialog.show();
			networkAPI.demandHouse(demandInfo.getId(), 0, this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each request carries its own mark (1 close, 2 delete), so onRequestSucceed can tell the
		// replies apart.
		case R.id.activity_demand_details_btn_close:
			if (demandInfo != null) {
				progressDialog.show();
				// 1：关闭
				int status = demandInfo.getClose_flag();
				if (status == 1) {
					networkAPI.deleteDemand(demandInfo.getId(), 2, this);
				} else {
					networkAPI.closeDemand(demandInfo.getId(), 1, this);
				}
			}
			break;
		default:
			break;
		}

	}
}
