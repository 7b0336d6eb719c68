/*
 * Shows a pull-to-refresh list of demands for the stored city, filtered by area and business
 * district, budget and house shape, and lets the user open a demand, publish one, change city or
 * call a demand's member. Three menu tabs share one PullDownMenu; pullDownMenuStatus records which
 * tab is open, and pullDownMenuCallBack reads it to decide which filter the picked row updates
 * before reloading the list. onRefresh and onLoadMore send the filters to networkAPI.demandList,
 * and onRequestSucceed handles the results by request mark, 0 for a refresh and 1 for the next
 * page. The merged list is kept in listResponse and written to the database, so initListData can
 * show it before the first network result arrives.
 */
package com.zx.app.android.qiangfang.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zx.app.android.qiangfang.R;
import com.zx.app.android.qiangfang.activity.CitySelectActivity;
import com.zx.app.android.qiangfang.activity.DemandDetailsActivity;
import com.zx.app.android.qiangfang.activity.DemandPublishActivity;
import com.zx.app.android.qiangfang.activity.MainActivity;
import com.zx.app.android.qiangfang.adapter.DemandAdapter;
import com.zx.app.android.qiangfang.model.AreaInfo;
import com.zx.app.android.qiangfang.model.DemandInfo;
import com.zx.app.android.qiangfang.model.DemandList;
import com.zx.app.android.qiangfang.model.DictInfo;
import com.zx.app.android.qiangfang.net.NetworkAPI;
import com.zx.app.android.qiangfang.net.response.BaseResponse;
import com.zx.app.android.qiangfang.net.response.DemandListResponse;
import com.zx.app.android.qiangfang.util.DeviceInfoUtil;
import com.zx.app.android.qiangfang.util.DialogUtil;
import com.zx.app.android.qiangfang.util.ViewGenerateOpeUtil;
import com.zx.app.android.qiangfang.view.PullDownMenu;
import com.zx.app.android.qiangfang.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class DemandFragment extends BaseHttpFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
		PullDownMenu.PullDownMenuCallBack, XListView.IXListViewListener, DemandAdapter.DemandAdapterCallOnClickListener {
	private View noDataView;
	private DemandAdapter adapter;
	protected PullDownMenu pullDownMenu;
	protected XListView xListView;
	protected LinearLayout menuArea, menuPrice, menuHouseType;
	/**
	 * In-memory copy of the cached response; after initListData its body and demand list are never
	 * null, which the success handler relies on when it replaces or extends the list before saving
	 * it.
	 */
	private DemandListResponse listResponse;

	// 0 = menu closed, 1 = area, 2 = price, 3 = house type
	private int pullDownMenuStatus = 0;
	/**
	 * Both colours stay 0 until initView loads them, so setMenuArrows must not run before that.
	 */
	private int itemTextColor = 0;
	private int itemSelectTextColor = 0;
	private String city = null;
	private String city_id = null;
	/**
	 * Each filter holds "0" for "no limit" and is sent to demandList as it stands.
	 */
	private String area_id = "0";
	private String busi_id = "0";
	private String budget = "0";
	private String shape = "0";
	/**
	 * Paging cursor: the id of the last demand received, sent by onLoadMore; a refresh sends "0"
	 * instead and sets it again from the new first page.
	 */
	private String last_id = "0";
	/**
	 * Set by onRefresh and onLoadMore so that the success handler ignores a result of the other
	 * kind, for example a page that arrives after a new refresh has started.
	 */
	private boolean isRefresh = true;

	/**
	 * Top-level areas of the city; the name list has an extra "no limit" entry at index 0, so menu
	 * row i maps to areaOne.get(i - 1).
	 */
	private List<AreaInfo> areaOne;
	private List<String> areaNameOne;
	/**
	 * Parallel to areaOne; areaNameTwo starts with a null entry for the "no limit" row, so both
	 * name lists share indices, and each inner name list again starts with "no limit".
	 */
	private List<List<AreaInfo>> areaTwo;
	private List<List<String>> areaNameTwo;
	/**
	 * Last picked rows, handed back to the menu so it reopens on the current selection.
	 */
	private int areaOnePosition = 0;
	private int areaTwoPosition = 0;

	/**
	 * Budget dictionary rows; sNamePrice is offset by one in the same way as the area names.
	 */
	private List<DictInfo> sPrice;
	private List<String> sNamePrice;
	private int sPricePosition = 0;

	/**
	 * House shape dictionary rows, with hNameModel offset by one in the same way.
	 */
	private List<DictInfo> hModel;
	private List<String> hNameModel;
	private int hModelPosition = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View root = inflater.inflate(R.layout.fragment_demand, null);
		mRoot = root;

		initView(root);
		return root;
	}

	@Override
	public void onForeground() {
		super.onForeground();
		setTitle();
	}

	private void setTitle() {
		// The city is read again on every call, so returning from city selection or coming to the
		// foreground updates the title. Another city than the list's drops the area menu and the
		// area filter, and the list is loaded again for it.
		city = (String) preferencesStore.get("city_key", null);
		String oldCityId = city_id;
		city_id = (String) preferencesStore.get("city_id_key", null);
		// xListView is still null when initView calls this, so the first call only sets the title
		// and initView starts the first load itself.
		if (xListView != null && !TextUtils.equals(oldCityId, city_id)) {
			areaOne = null;
			areaOnePosition = areaTwoPosition = 0;
			area_id = busi_id = "0";
			xListView.startRefresh();
		}
		setTitleMiddle(R.string.demand_list_title);
		setTitleLeft(city, R.drawable.title_city_right_icon_white);
		setTitleRight(R.string.demand_publish);
	}

	/**
	 * setTitle runs before the views are looked up so it cannot start a refresh, and cached data
	 * is shown before the network refresh starts.
	 */
	private void initView(View root) {
		setTitle();
		itemTextColor = getActivity().getResources().getColor(R.color.demand_text_1_color);
		itemSelectTextColor = getActivity().getResources().getColor(R.color.demand_text_select_color);
		pullDownMenu = root.findViewById(R.id.demand_list_pulldownmenu);
		xListView = root.findViewById(R.id.demand_list_xlistview);
		// The header holds the no-data view inside the list; together with the list's own header
		// it is why item clicks subtract two.
		xListView.addHeaderView(getHeader());
		menuArea = root.findViewById(R.id.demand_list_menu_area);
		menuPrice = root.findViewById(R.id.demand_list_menu_price);
		menuHouseType = root.findViewById(R.id.demand_list_menu_house_type);
		adapter = new DemandAdapter(getActivity(), this);
		xListView.setAdapter(adapter);
		xListView.setOnItemClickListener(this);
		xListView.setPullRefreshEnable(true);
		// Loading more stays off until a response reports a next page.
		xListView.setPullLoadEnable(false);
		xListView.setXListViewListener(this);

		menuArea.setOnClickListener(this);
		menuPrice.setOnClickListener(this);
		menuHouseType.setOnClickListener(this);
		setMenuArrows(menuArea, true);
		setMenuArrows(menuPrice, true);
		setMenuArrows(menuHouseType, true);

		pullDownMenu.setPullDownMenuCallBack(this);

		initListData();
		xListView.startRefresh();
		pullDownMenu.setVisibility(View.GONE);
	}

	/**
	 * The no-data view is wrapped in a LinearLayout, so hiding it with GONE hides its content
	 * inside the header row the list keeps.
	 */
	private View getHeader() {
		LinearLayout layout = new LinearLayout(getActivity());
		noDataView = View.inflate(getActivity(), R.layout.view_no_data, null);
		noDataView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		layout.addView(noDataView);
		noDataView.setVisibility(View.GONE);
		return layout;
	}

	/**
	 * A cached response whose body or list is missing is replaced by a new one, and the adapter
	 * gets data only when the whole chain is present.
	 */
	private void initListData() {
		// The cached list response is the one row stored under this fixed key.
		listResponse = (DemandListResponse) dataBaseFactory.getDataBaseTable(DemandListResponse.DATAID_STATIC,
				DemandListResponse.class);
		if (listResponse == null || listResponse.getBody() == null || listResponse.getBody().getDemand_list() == null) {
			listResponse = new DemandListResponse();
		} else {
			adapter.setData(listResponse.getBody().getDemand_list());
		}
		// Ensures a non-null body and list, which the request handlers write into without
		// checking.
		if (listResponse.getBody() == null || listResponse.getBody().getDemand_list() == null) {
			listResponse.setBody(new DemandList());
			listResponse.getBody().setDemand_list(new ArrayList<DemandInfo>());
		}
	}

	/**
	 * isDown true draws a tab as closed (down arrow, normal colour) and false as open (up arrow,
	 * selected colour); the tab's first child must be the TextView.
	 */
	private void setMenuArrows(LinearLayout view, boolean isDown) {
		if (view != null) {
			int color = 0;
			Drawable drawable = null;
			if (isDown) {
				drawable = getActivity().getResources().getDrawable(R.drawable.icon_pull_down_menu_down);
				color = itemTextColor;
			} else {
				drawable = getActivity().getResources().getDrawable(R.drawable.icon_pull_down_menu_up);
				color = itemSelectTextColor;
			}
			TextView text = (TextView) view.getChildAt(0);
			// setCompoundDrawables uses the drawable's bounds, so they are set to its intrinsic
			// size first.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			text.setCompoundDrawables(null, null, drawable, null);
			text.setTextColor(color);
		}
	}

	/**
	 * Clicking the open tab closes the menu; clicking it while another tab is open refills the
	 * shared menu with area rows and flips all three arrows.
	 */
	private void onClickMenuArea() {
		if (pullDownMenuStatus == 1) {
			pullDownMenu.setVisibility(View.GONE);
			pullDownMenuStatus = 0;
			setMenuArrows(menuArea, true);
		} else {
			// The area lists are built once for the city and cached; setTitle drops them when the
			// city changes.
			if (areaOne == null) {
				// Top areas are those whose parent_id is the city id, sorted; sub-areas are
				// queried per top area with no order clause.
				areaOne = (List<AreaInfo>) (List) dataBaseFactory.getDataBaseTable(AreaInfo.class, " parent_id = ? ",
						new String[] { city_id }, null, null, " sort asc ");
				areaNameOne = new ArrayList<String>();
				areaTwo = new ArrayList<List<AreaInfo>>();
				areaNameTwo = new ArrayList<List<String>>();
				areaNameOne.add(getString(R.string.text_no_limit));
				areaNameTwo.add(null);
				for (AreaInfo areaInfo : areaOne) {
					areaNameOne.add(areaInfo.getName());
					List<AreaInfo> subAreas = (List<AreaInfo>) (List) dataBaseFactory.getDataBaseTable(AreaInfo.class,
							" parent_id = ? ", new String[] { areaInfo.getId() }, null, null, null);
					areaTwo.add(subAreas);
					List<String> subAreaNames = new ArrayList<String>();
					subAreaNames.add(getString(R.string.text_no_limit));
					for (AreaInfo subArea : subAreas) {
						subAreaNames.add(subArea.getName());
					}
					areaNameTwo.add(subAreaNames);
				}
			}
			pullDownMenu.setVisibility(View.VISIBLE);
			pullDownMenu.setLevelTwo(areaNameOne, areaNameTwo, areaOnePosition, areaTwoPosition);
			pullDownMenuStatus = 1;
			setMenuArrows(menuArea, false);
			setMenuArrows(menuPrice, true);
			setMenuArrows(menuHouseType, true);
		}
	}

	private void onClickMenuPrice() {
		if (pullDownMenuStatus == 2) {
			pullDownMenu.setVisibility(View.GONE);
			pullDownMenuStatus = 0;
			setMenuArrows(menuPrice, true);
		} else {
			if (sPrice == null) {
				// Budget options are dictionary rows of this type, in sort order, loaded once and
				// kept for later openings.
				sPrice = (List<DictInfo>) (List) dataBaseFactory.getDataBaseTable(DictInfo.class, " type = ? ",
						new String[] { "QFK_DEMAND_INFO_PRICE_BUDGET" }, null, null, " sort asc ");
				sNamePrice = new ArrayList<String>();
				sNamePrice.add(getActivity().getString(R.string.text_no_limit));
				for (DictInfo dictInfo : sPrice) {
					sNamePrice.add(dictInfo.getLabel());
				}
			}
			pullDownMenu.setVisibility(View.VISIBLE);
			pullDownMenu.setLevelOne(sNamePrice, sPricePosition);
			pullDownMenuStatus = 2;
			setMenuArrows(menuArea, true);
			setMenuArrows(menuPrice, false);
			setMenuArrows(menuHouseType, true);
		}
	}

	private void onClickMenuHouseType() {
		if (pullDownMenuStatus == 3) {
			pullDownMenu.setVisibility(View.GONE);
			pullDownMenuStatus = 0;
			setMenuArrows(menuHouseType, true);
		} else {
			if (hModel == null) {
				// House shapes are loaded once in the same way, from the dictionary type given
				// here.
				hModel = (List<DictInfo>) (List) dataBaseFactory.getDataBaseTable(DictInfo.class, " type = ? ",
						new String[] { "QFK_HOUSE_SOURCES_DEMAND_MODEL" }, null, null, " sort asc ");
				hNameModel = new ArrayList<String>();
				hNameModel.add(getActivity().getString(R.string.text_no_limit));
				for (DictInfo dictInfo : hModel) {
					hNameModel.add(dictInfo.getLabel());
				}
			}
			pullDownMenu.setVisibility(View.VISIBLE);
			pullDownMenu.setLevelOne(hNameModel, hModelPosition);
			pullDownMenuStatus = 3;
			setMenuArrows(menuArea, true);
			setMenuArrows(menuPrice, true);
			setMenuArrows(menuHouseType, false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.demand_list_menu_area:
			onClickMenuArea();
			break;
		case R.id.demand_list_menu_price:
			onClickMenuPrice();
			break;
		case R.id.demand_list_menu_house_type:
			onClickMenuHouseType();
			break;
		}
	}

	@Override
	public void pullDownMenuCallBack(int one, int two) {
		setMenuArrows(menuArea, true);
		setMenuArrows(menuPrice, true);
		setMenuArrows(menuHouseType, true);
		if (one == -1 || two == -1) {
			pullDownMenuStatus = 0;
			pullDownMenu.setVisibility(View.GONE);
		} else {
			if (pullDownMenuStatus == 1) {
				areaOnePosition = one;
				areaTwoPosition = two;

				if (areaOnePosition == 0) {
					area_id = "0";
					busi_id = "0";
				} else {
					// Row 0 is "no limit", so rows are shifted by one: one = 2, two = 0 selects
					// areaOne.get(1) as the area and leaves busi_id "0" for the whole area.
					area_id = areaOne.get(areaOnePosition - 1).getId();
					if (areaTwoPosition == 0) {
						busi_id = "0";
					} else {
						// For example, one = 2 and two = 3 take the third sub-area of the second
						// top area.
						busi_id = areaTwo.get(areaOnePosition - 1).get(areaTwoPosition - 1).getId();
					}
				}
			}

			if (pullDownMenuStatus == 2) {
				sPricePosition = one;

				if (sPricePosition == 0) {
					budget = "0";
				} else {
					// The filter sends the dictionary value, not the label shown in the menu.
					budget = sPrice.get(sPricePosition - 1).getValue();
				}
			}

			if (pullDownMenuStatus == 3) {
				hModelPosition = one;

				if (hModelPosition == 0) {
					shape = "0";
				} else {
					shape = hModel.get(hModelPosition - 1).getValue();
				}
			}

			// Which filter is updated depends on pullDownMenuStatus, so it must be reset only
			// after the three branches above have read it.
			pullDownMenuStatus = 0;
			pullDownMenu.setVisibility(View.GONE);
			// Any change of filter reloads the list from the first page.
			xListView.startRefresh();
		}
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		// A refresh always asks for the first page with cursor "0" and request mark 0.
		networkAPI.demandList(city_id, area_id, busi_id, budget, shape, "0", 0, this);
	}

	@Override
	public void onLoadMore() {
		isRefresh = false;
		// Asks for the page after last_id with request mark 1.
		networkAPI.demandList(city_id, area_id, busi_id, budget, shape, last_id, 1,
				this);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
		// skip the list's refresh header and the no-data header
		DemandInfo info = adapter.getItem(position - 2);

		// A null item, as for a position that is not a demand row, is ignored.
		if (info != null) {
			Intent intent = new Intent(getActivity(), DemandDetailsActivity.class);
			intent.putExtra("key_data", info);
			startActivity(intent);
		}
	}

	@Override
	public void OnClickTitleLeft(View v) {
		super.OnClickTitleLeft(v);
		String[] cityL = MainActivity.getCityLocation();

		Intent intent = new Intent(getActivity(), CitySelectActivity.class);
		// Passes the located city name and id to the city picker under the same keys it returns in
		// onActivityResult.
		intent.putExtra("key_data", cityL[0]);
		intent.putExtra("key_id", cityL[1]);
		// The request code must match the check in onActivityResult.
		startActivityForResult(intent, CitySelectActivity.REQUESTCODE);
	}

	@Override
	public void OnClickTitleRight(View v) {
		super.OnClickTitleRight(v);
		Intent intent = new Intent(getActivity(), DemandPublishActivity.class);
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CitySelectActivity.REQUESTCODE && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				String city = data.getStringExtra("key_data");
				String city_id = data.getStringExtra("key_id");
				preferencesStore.put("city_key", city);
				preferencesStore.put("city_id_key", city_id);
				// setTitle reloads the list and resets the area filter for a new city.
				setTitle();
			}
		}
	}

	@Override
	public void onRequestSucceed(BaseResponse data, String requestType, int requestMark) {
		super.onRequestSucceed(data, requestType, requestMark);
		// Mark 1 handles the next page and mark 0 a refresh, matching the values passed by
		// onLoadMore and onRefresh.
		switch (requestMark) {
		case 1:
			xListView.stopLoadMore();
			if (data != null && !isRefresh) {
				DemandListResponse response = (DemandListResponse) data;
				if (response.getBody() != null) {
					// Loading more stays possible only while the server reports is_next_page as 1.
					xListView.setPullLoadEnable(response.getBody().getIs_next_page() == 1);
					if (response.getBody().getDemand_list().size() > 0) {
						// The cursor moves to the last id of this page; an empty page leaves it
						// unchanged.
						last_id = response.getBody().getDemand_list().get(response.getBody().getDemand_list().size() - 1)
								.getId();
					}
					adapter.addData(response.getBody().getDemand_list());

					// The cached list grows with every page, so the saved copy holds everything
					// loaded so far.
					if (listResponse.getBody().getDemand_list() != null) {
						listResponse.getBody().getDemand_list().addAll(response.getBody().getDemand_list());
					}

					dataBaseFactory.insertAsync(null, listResponse);
				}
			}
			break;
		case 0:
			xListView.stopRefresh();
			// Turned off first so that a null body or failed refresh leaves loading more disabled.
			xListView.setPullLoadEnable(false);
			if (data != null && isRefresh) {
				DemandListResponse response = (DemandListResponse) data;
				if (response.getBody() != null) {
					xListView.setPullLoadEnable(response.getBody().getIs_next_page() == 1);
					adapter.setData(response.getBody().getDemand_list());
					if (response.getBody().getDemand_list().size() > 0) {
						last_id = response.getBody().getDemand_list().get(response.getBody().getDemand_list().size() - 1)
								.getId();
					}
					// Deleting all cached rows before inserting keeps only one stored response,
					// the one initListData reads.
					listResponse.getBody().setDemand_list(response.getBody().getDemand_list());
					dataBaseFactory.deleteAllAsync(null, DemandListResponse.class);
					dataBaseFactory.insertAsync(null, listResponse);
				}
				// The no-data view follows the adapter, so it also shows when a refresh returns no
				// body and nothing is listed.
				if (adapter.getData().size() == 0) {
					noDataView.setVisibility(View.VISIBLE);
				} else {
					noDataView.setVisibility(View.GONE);
				}
			}
			break;
		}
	}

	@Override
	public void onRequestFailure(int error, String errorMsg, String requestType, int requestMark) {
		super.onRequestFailure(error, errorMsg, requestType, requestMark);
		switch (requestMark) {
		case 1:
			xListView.stopLoadMore();
			break;
		case 0:
			xListView.stopRefresh();
			// A failed refresh keeps whatever the adapter already shows, such as cached data, and
			// shows the no-data view only when that is empty.
			if (isRefresh) {
				if (adapter.getData().size() == 0) {
					noDataView.setVisibility(View.VISIBLE);
				} else {
					noDataView.setVisibility(View.GONE);
				}
			}
			break;
		}
		showToast(errorMsg);
	}

	@Override
	public void onClick(final DemandInfo info) {
		if (info.getMember() != null && info.getMember().getPhone() != null) {
			onClickDemandCallPhone(getActivity(), networkAPI, info);
		} else {
			showToast(getString(R.string.demand_suitors_not_found));
		}
	}

	/**
	 * Static, so it needs only an activity and the API. When the device can place calls, a confirm
	 * dialog shows the number, and confirming dials it and reports the call with demandPhone;
	 * otherwise a one-button dialog only shows the number.
	 */
	public static void onClickDemandCallPhone(final Activity activity, final NetworkAPI networkAPI,
			final DemandInfo info) {
		String title = activity.getString(R.string.demand_contact_suitors);
		String contentBeforePhone = activity.getString(R.string.dialog_title_content_1);
		String contentAfterPhone = activity.getString(R.string.dialog_title_content_3);
		String confirm = activity.getString(R.string.text_comfirm);
		String cancel = activity.getString(R.string.text_cancel);
		if (DeviceInfoUtil.isCanCallPhone(activity)) {
			DialogUtil.generalDialog(activity, title, contentBeforePhone + info.getMember().getPhone() + contentAfterPhone, confirm,
					cancel, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (v != null) {
								ViewGenerateOpeUtil.toDialCallPhone(activity, info.getMember().getPhone());
								networkAPI.demandPhone(info.getId(), info.getMember().getPhone(), 0, null);
							}
						}
					});
		} else {
			DialogUtil.generalDialog(activity, activity.getString(R.string.device_not_support_phone)
					+ info.getMember().getPhone() + contentAfterPhone, null, confirm, null, null);
		}
	}
}
