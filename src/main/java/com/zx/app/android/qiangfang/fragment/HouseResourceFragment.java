/*
 * Shows a pull-to-refresh list of houses for one city under an advert carousel and a hidden
 * no-data row. Cached houses and adverts appear first. onRefresh asks for the first page (mark 0)
 * and the adverts (mark 2), and onLoadMore asks for the page after last_id (mark 1). Each answer
 * replaces or appends both the adapter rows and the database copy. The city comes from
 * preferences, from the city picker result, or from onReceiveLocation, which matches the located
 * name to an area row or falls back to a default. A city change that startRefresh refuses sets
 * isRefreshAgain, and refreshIfAskedAgain refreshes once the running request answers.
 */
package com.zx.app.android.qiangfang.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.zx.app.android.qiangfang.R;
import com.zx.app.android.qiangfang.activity.CitySelectActivity;
import com.zx.app.android.qiangfang.activity.DemandRecommendActivity;
import com.zx.app.android.qiangfang.activity.HouseActivity;
import com.zx.app.android.qiangfang.activity.MainActivity;
import com.zx.app.android.qiangfang.activity.WebViewActivity;
import com.zx.app.android.qiangfang.adapter.HouseResourceAdapter;
import com.zx.app.android.qiangfang.model.AdertInfo;
import com.zx.app.android.qiangfang.model.AreaInfo;
import com.zx.app.android.qiangfang.model.HouseInfo;
import com.zx.app.android.qiangfang.net.response.BaseResponse;
import com.zx.app.android.qiangfang.net.response.GetHouseResponse;
import com.zx.app.android.qiangfang.net.response.IndexAdertResponse;
import com.zx.app.android.qiangfang.util.Logger;
import com.zx.app.android.qiangfang.util.ViewGenerateOpeUtil;
import com.zx.app.android.qiangfang.view.CarouselImagesView;
import com.zx.app.android.qiangfang.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：房源资源列表Fragment
 */
public class HouseResourceFragment extends BaseHttpFragment implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private HouseResourceAdapter adapter;
	private XListView mXListView;
	private CarouselImagesView carouselAdvertise;
	private LinearLayout noDataView;
	/**
	 * The located city as matched to an area row. It is set only in onReceiveLocation and handed
	 * to the city picker, while city and city_id below are what the list is loaded for.
	 */
	private String cityLocation = null; // 定位的城市
	private String cityLocation_id = null; // 定位的城市ID
	private String city = null; // 选择的城市
	private String city_id = null; // 选择的城市ID

	/**
	 * Sent with every house request. It is "latitude,longitude" only while the selected city is
	 * the located one and is empty otherwise; for example, a stored latitude 30.6 and longitude
	 * 104.0 give "30.6,104.0".
	 */
	private String latitude_and_longitude = ""; // 经纬度坐标

	/** 请求分页ID */
	private String last_id = "";
	/**
	 * Kind of request last started. A mark-0 answer changes rows only while this is true and a
	 * mark-1 answer only while it is false, so a late answer of the other kind just stops its
	 * spinner. last_id above holds the id of the last row received and is the page cursor for
	 * onLoadMore.
	 */
	private boolean isRefresh = true;

	/** 刷新不一致时需要再刷新 */
	private boolean isRefreshAgain = false;
	/**
	 * Cleared once the user picks a city. After that, a new location fix no longer switches the
	 * list to the located city, even when its coordinates changed.
	 */
	private boolean isNeedLocateData = true;

	/**
	 * Kept in carousel order, so a carousel click position indexes the matching advert in
	 * toAdvertise.
	 */
	private List<AdertInfo> adertInfos;

	/**
	 * Builds the view once, stores it in mRoot and starts the first refresh through initView.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View root = inflater.inflate(R.layout.fragment_houseresource, null);
		mRoot = root;
		initView(root);
		return root;
	}

	/**
	 * Re-reads the title state from preferences each time the page returns, and resumes the
	 * carousel that onBackground stopped.
	 */
	@Override
	public void onForeground() {
		super.onForeground();
		setTitle();

		if (carouselAdvertise != null) {
			carouselAdvertise.startCarousel();
		}
	}

	/**
	 * Loads city, city id and located city id from preferences. Coordinates are used only when the
	 * selected id equals the located id and a latitude is stored.
	 */
	private void setTitle() {
		city = (String) preferencesStore.get("city_key", null);
		city_id = (String) preferencesStore.get("city_id_key", null);
		cityLocation_id = (String) preferencesStore.get(
				"location_city_id_key", null);

		String latitude = (String) preferencesStore.get("latitude_key",
				null);
		String longitude = (String) preferencesStore.get(
				"longitude_key", null);
		if (city_id != null && city_id.equals(cityLocation_id)
				&& latitude != null) {
			latitude_and_longitude = latitude + "," + longitude;
		} else {
			latitude_and_longitude = "";
		}
		// With no stored city, the title shows the generic city text.
		if (city == null) {
			// 默认
			setTitleLeft(getString(R.string.text_city),
					R.drawable.title_city_right_icon_white);
		} else {
			setTitleLeft(city, R.drawable.title_city_right_icon_white);
		}
		setTitleMiddle(R.string.house_resource_list_title);
		setTitleRight("");
	}

	@Override
	public void onBackground() {
		super.onBackground();
		if (carouselAdvertise != null) {
			carouselAdvertise.stopCarousel();
		}
	}

	/**
	 * setTitle runs first so city_id is known before startRefresh leads to onRefresh. Cached rows
	 * are set before the refresh so they show while the network request runs. Loading more stays
	 * off until a refresh answer reports another page.
	 */
	private void initView(View root) {
		Logger.i(this, "创建房源列表视图");
		setTitle();

		Logger.i(
				this,
				"读取本地数据：" + "\n city:" + city + "; city_id:" + city_id
						+ "; cityLocation_id:" + cityLocation_id
						+ "; latitude_and_longitude:" + latitude_and_longitude);
		mXListView = root
				.findViewById(R.id.fragment_houseresource_xlistview);
		mXListView.addHeaderView(getHeader()); // 增加头部
		mXListView.setAdapter(adapter = new HouseResourceAdapter(getActivity()));
		mXListView.setOnItemClickListener(this);
		mXListView.setPullRefreshEnable(true);
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);

		initListData();

		// startRefresh reaches onRefresh through the listener set above; onReceiveLocation relies
		// on the same path.
		mXListView.startRefresh();
	}

	/**
	 * Builds the list header: the carousel above the no-data view. The no-data view gets a 1-pixel
	 * divider line as its first child and stays hidden until a refresh leaves the list empty. The
	 * carousel reports clicks to this fragment's onItemClick.
	 */
	private View getHeader() {
		carouselAdvertise = new CarouselImagesView(getActivity());
		carouselAdvertise.setOnItemClickListener(this);
		carouselAdvertise.setAspectRatio(3.0f);

		View view = new View(getActivity());
		view.setBackgroundColor(getResources().getColor(
				R.color.house_resource_line_color));
		view.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1));

		noDataView = (LinearLayout) View.inflate(getActivity(),
				R.layout.view_no_data, null);
		noDataView.addView(view, 0); // 在添加一条横线控件

		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(carouselAdvertise);
		layout.addView(noDataView);
		noDataView.setVisibility(View.GONE);
		return layout;
	}

	/**
	 * Shows the cached houses and adverts; the raw List casts turn the untyped table rows into the
	 * model lists.
	 */
	private void initListData() {
		// 查询本地数据
		adapter.setData((List<HouseInfo>) (List) dataBaseFactory
				.getDataBaseTable(HouseInfo.class));
		setAdvertiseData((List) dataBaseFactory
				.getDataBaseTable(AdertInfo.class));
	}

	/**
	 * An empty or null list is stored but leaves the carousel images as they were; toAdvertise
	 * then ignores clicks because adertInfos has no entry.
	 */
	private void setAdvertiseData(List<AdertInfo> adertInfos) {
		this.adertInfos = adertInfos;
		if (adertInfos != null && adertInfos.size() > 0) {
			List<String> imgs = new ArrayList<String>();
			for (int i = 0; i < adertInfos.size(); i++) {
				imgs.add(adertInfos.get(i).getImg_url());
			}
			carouselAdvertise.setData(imgs, getActivity());
		}
	}

	/**
	 * A refresh always starts from page "0". With no city yet, onReceiveLocation(null, null, null)
	 * chooses one and starts the request itself. The advert request runs on every refresh.
	 */
	@Override
	public void onRefresh() {
		Logger.i(this, "开始刷新数据");
		isRefresh = true;
		if (city_id != null) {
			Logger.i(this, "刷新数据调用接口");
			networkAPI.getHouse(city_id, "0", latitude_and_longitude, 0, this);
		} else {
			Logger.i(this, "生成默认城市");
			onReceiveLocation(null, null, null);
		}
		networkAPI.indexAdert(2, this);
	}

	@Override
	public void onLoadMore() {
		isRefresh = false;
		// Continues after last_id; for example, a first page ending with a row of id 87 makes this
		// request send "87".
		networkAPI.getHouse(city_id, last_id, latitude_and_longitude, 1, this);
	}

	@Override
	public void onRequestSucceed(BaseResponse data, String requestType,
			int requestMark) {
		super.onRequestSucceed(data, requestType, requestMark);
		switch (requestMark) {
		case 0:
			// 停止滚动
			mXListView.stopRefresh();
			// Loading more is switched off before the body is read, so a null body leaves it off.
			mXListView.setPullLoadEnable(false);
			if (data != null && isRefresh) {
				GetHouseResponse response = (GetHouseResponse) data;
				if (response.getBody() != null) {
					mXListView
							.setPullLoadEnable(response.getBody()
									.getIs_next_page() == 1);

					// A refresh replaces the rows. last_id becomes the id of the final row, and an
					// empty page keeps the previous cursor.
					adapter.setData(response.getBody().getHouse_list());
					if (response.getBody().getHouse_list().size() > 0) {
						last_id = response
								.getBody()
								.getHouse_list()
								.get(response.getBody().getHouse_list().size() - 1)
								.getId();
					}
					// 将数据保存在本地
					dataBaseFactory.deleteAllAsync(null, HouseInfo.class);
					// The cached copy is cleared and rewritten asynchronously, so it mirrors the
					// first page only.
					dataBaseFactory.insertListAsync(null, (List) response.getBody()
							.getHouse_list());
				}

				// Checked against adapter data, so with a null body the no-data row reflects
				// whatever rows are already shown.
				if (adapter.getData().size() == 0) {
					noDataView.setVisibility(View.VISIBLE);
				} else {
					noDataView.setVisibility(View.GONE);
				}
			}
			// Runs whether or not the answer was used, so a deferred city change still gets its
			// refresh.
			refreshIfAskedAgain();

			break;
		case 1:
			// 停止滚动
			mXListView.stopLoadMore();
			// Same flow as the refresh case, but rows and cache are appended, not replaced.
			mXListView.setPullLoadEnable(false);
			if (data != null && !isRefresh) {
				GetHouseResponse response = (GetHouseResponse) data;
				if (response.getBody() != null) {
					mXListView
							.setPullLoadEnable(response.getBody()
									.getIs_next_page() == 1);
					if (response.getBody().getHouse_list().size() > 0) {
						last_id = response
								.getBody()
								.getHouse_list()
								.get(response.getBody().getHouse_list().size() - 1)
								.getId();
					}
					adapter.addData(response.getBody().getHouse_list());
					// 将数据保存在本地
					dataBaseFactory.insertListAsync(null, (List) response.getBody()
							.getHouse_list());
				}
			}
			// A city change made during the load is loaded now.
			refreshIfAskedAgain();
			break;
		case 2:
			// 获取广告图片
			if (data != null && data instanceof IndexAdertResponse) {
				// The cache and carousel updates are posted to the UI thread. The advert table is
				// replaced before the carousel gets the new images.
				final IndexAdertResponse response = (IndexAdertResponse) data;
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dataBaseFactory.deleteAllAsync(null, AdertInfo.class);
						dataBaseFactory.insertListAsync(null,
								(List) response.getBody());
						setAdvertiseData(response.getBody());
					}
				});
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestFailure(int error, String errorMsg,
			String requestType, int requestMark) {
		super.onRequestFailure(error, errorMsg, requestType, requestMark);
		// 停止滚动
		switch (requestMark) {
		// Only the refresh and load marks need their spinners stopped. An advert failure only
		// shows the toast below, as every failed request does.
		case 0:
			mXListView.stopRefresh();
			if (isRefresh) {
				if (adapter.getData().size() == 0) {
					noDataView.setVisibility(View.VISIBLE);
				} else {
					noDataView.setVisibility(View.GONE);
				}
			}
			// A city change made during the failed refresh is still loaded.
			refreshIfAskedAgain();
			break;
		case 1:
			mXListView.stopLoadMore();
			// A city change made during the load is loaded now.
			refreshIfAskedAgain();
			break;
		default:
			break;
		}
		showToast(errorMsg);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The city picker answers with the request code used in OnClickTitleLeft.
		if (CitySelectActivity.REQUESTCODE == requestCode) {
			// Setting isNeedLocateData to false keeps a later location fix from overriding this
			// choice.
			if (resultCode == Activity.RESULT_OK && data != null) {
				isNeedLocateData = false;
				String city = data
						.getStringExtra("key_data");
				String city_id = data
						.getStringExtra("key_id");
				// Only a different city triggers a refresh, or one after the refresh or load
				// running. The title and preferences are updated even when the same city is picked.
				if (!TextUtils.equals(this.city_id, city_id)) {
					this.city_id = city_id;

					// A missing located id reads as "", so it matches no real city id and the
					// coordinates are dropped.
					cityLocation_id = (String) preferencesStore.get(
							"location_city_id_key", "");
					if (!TextUtils.equals(this.city_id, cityLocation_id)) {
						latitude_and_longitude = "";
					} else {
						String latitude = (String) preferencesStore.get(
								"latitude_key", "");
						String longitude = (String) preferencesStore.get(
								"longitude_key", "");
						latitude_and_longitude = latitude + "," + longitude;
					}
					// The refresh sends the new city's coordinates.
					if (!mXListView.startRefresh()) {
						// Deferred until the running request answers, which then calls
						// refreshIfAskedAgain.
						isRefreshAgain = true;
					}
				}
				preferencesStore.put("city_key", city);
				preferencesStore.put("city_id_key", city_id);
				this.city = city;
				setTitleLeft(this.city, R.drawable.title_city_right_icon_white);
			}

		}
	}

	/**
	 * The carousel calls this with a null adapterView and the advert index. List positions 0 and 1
	 * are not house rows, so house i sits at position i + 2.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		if (adapterView == null) { // 广告
			toAdvertise(position);
		} else {
			if (position > 1) { // 房源
				toHouse(position - 2);
			}
		}
	}

	/**
	 * The picker is given the located city, not the selected one.
	 */
	@Override
	public void OnClickTitleLeft(View view) {
		super.OnClickTitleLeft(view);
		Intent intent = new Intent(getActivity(), CitySelectActivity.class);
		intent.putExtra("key_data", cityLocation);
		intent.putExtra("key_id", cityLocation_id);
		startActivityForResult(intent, CitySelectActivity.REQUESTCODE);
	}

	/** Starts the refresh that a city change asked for while a refresh or load was running. */
	private void refreshIfAskedAgain() {
		if (isRefreshAgain) {
			isRefreshAgain = false;
			mXListView.startRefresh();
		}
	}

	/**
	 * position is an adapter index, already shifted past the header positions by onItemClick.
	 */
	private void toHouse(int position) {
		Intent intent = new Intent(getActivity(), HouseActivity.class);
		intent.putExtra("key_id", adapter.getItem(position)
				.getId());
		startActivity(intent);
	}

	/**
	 * 描述：返回定位城市名和城市id
	 * */
	public String[] getCityLocation() {
		// Both entries are null until a location fix matches an area row.
		return new String[] { cityLocation, cityLocation_id };
	}

	/**
	 * 描述：指向广告栏
	 * */
	private void toAdvertise(int position) {
		// Out-of-range positions and unlisted action codes are ignored. Codes 6 and 8 switch tabs
		// through MainActivity; the rest open a screen with action_val as link, number or id.
		if (adertInfos != null && adertInfos.size() > position && position >= 0) {
			AdertInfo adertInfo = adertInfos.get(position);
			switch (adertInfo.getAction()) {
			case 3: // 网络链接
				toConnection(adertInfo.getTitle(), adertInfo.getAction_val());

				break;

			case 4: // 拨打电话
				toDial(adertInfo.getAction_val());
				break;
			case 5: // 发送短信
				toSms(adertInfo.getAction_val());
				break;
			case 6: // 指向找房源
				MainActivity.toHouseResourceFragment();
				break;
			case 7: // 指向房源HouseInfo
				toHouse(adertInfo.getAction_val());
				break;
			case 8: // 指向市场需求
				MainActivity.toDemandFragment();
				break;
			case 9: // 指向市场需求Details
				toDemandDetails(adertInfo.getAction_val());
				break;
			default:
				break;
			}
		}
	}

	private void toHouse(String value) {
		Intent intent = new Intent(getActivity(), HouseActivity.class);
		intent.putExtra("key_id", value);
		startActivity(intent);
	}

	private void toDemandDetails(String value) {
		Intent intent = new Intent(getActivity(),
				DemandRecommendActivity.class);
		intent.putExtra("key_type", DemandRecommendActivity.DEMAND_DETAILS);
		intent.putExtra("key_id", value);
		startActivity(intent);
	}

	private void toConnection(String title, String value) {
		Intent intent = new Intent(getActivity(), WebViewActivity.class);
		intent.putExtra("key_data", value);
		intent.putExtra("key_title", title);
		startActivity(intent);
	}

	private void toDial(String value) {
		ViewGenerateOpeUtil.toDialCallPhone(getActivity(), value);
		// The slide transition is applied after the dial screen is started.
		getActivity().overridePendingTransition(R.anim.anim_right_in,
				R.anim.anim_left_out);
	}

	private void toSms(final String value) {
		// An smsto URI with ACTION_SENDTO opens a messaging app addressed to the number, with no
		// message body.
		Uri smsToUri = Uri.parse("smsto:" + value);
		Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		startActivity(intent);
	}

	/**
	 * Called with a located city name and coordinates, or with nulls. A name matching an area row
	 * records the located city. It also makes that city the selected one and refreshes, when no
	 * city is set yet or when the user never picked one and the coordinates moved. With no match
	 * and no city set, the default city from resources is chosen; with a city already set, an
	 * unmatched name changes nothing.
	 */
	public void onReceiveLocation(String cityName, String latitude,
			String longitude) {
		Logger.i(this, "定位结果返回：" + cityName);
		// Whether a city was already selected before this fix.
		boolean isHaveData = city_id != null;
		// 获取城市名
		if (cityName != null) {
			// Removes that character so the located name can be found inside stored area names.
			cityName = cityName.replace("市", "");
		} else {
			// No location: asks MainActivity to locate again, and stops here if a city is already
			// selected. Otherwise, the placeholder name goes through the lookup below.
			cityName = "no_city";
			((MainActivity) getActivity()).reRefreshLocation();
			if (isHaveData) {
				return;
			}
		}
		// 查询数据库
		AreaInfo areaInfo = null;
		// The name is matched with a substring LIKE query and the first row wins; a name contained
		// in two area names takes whichever row the query returns first.
		List<AreaInfo> areaInfos = (List<AreaInfo>) (List) dataBaseFactory
				.getDataBaseTable(AreaInfo.class,
						" name like '%" + cityName + "%' ", null, null, null,
						null);
		if (areaInfos.size() > 0) {
			areaInfo = areaInfos.get(0);
		}
		if (areaInfo != null) {
			Logger.i(this, "定位结果城市已覆盖");
			preferencesStore.put("location_city_id_key",
					areaInfo.getId());
			preferencesStore.put("latitude_key", latitude);
			preferencesStore.put("longitude_key", longitude);

			cityLocation = areaInfo.getName();
			cityLocation_id = areaInfo.getId();
			String oldCityId = city_id;
			String newLatitudeAndLongitude = latitude + "," + longitude;
			// Refreshes only when no city was selected, or when the user has not picked one and
			// the coordinates differ from those last sent.
			if (!isHaveData
					|| (isNeedLocateData && !latitude_and_longitude
							.equals(newLatitudeAndLongitude))) {
				Logger.i(this, "定位结果城市已覆盖：并需要刷新数据");
				city = cityLocation;
				city_id = cityLocation_id;
				latitude_and_longitude = newLatitudeAndLongitude;
				// 设置为定位城市; stored only here, so a city the user picked stays stored
				preferencesStore.put("city_key", cityName);
				preferencesStore.put("city_id_key", areaInfo.getId());
				// 刷新数据
				if (!mXListView.startRefresh()) {
					// 正在执行 刷新 加载 需再次刷新
					if (oldCityId == null) {
						// No earlier city, so the request is sent right away through onRefresh
						// instead of waiting.
						Logger.i(this, "定位结果城市已覆盖：主动刷新");
						// 城市变化 主动刷新数据
						onRefresh();
					} else {
						// An earlier city's request is running; the new one waits for
						// refreshIfAskedAgain.
						Logger.i(this, "定位结果城市已覆盖：等待刷新");
						isRefreshAgain = true;
					}
				}
				setTitleLeft(city, R.drawable.title_city_right_icon_white);

			}
		} else {
			if (!isHaveData) {
				Logger.i(this, "定位结果城市未覆盖");
				// 覆盖默认数据
				String defaultCityName = getString(R.string.text_chengdu);
				List<AreaInfo> areaInfosDefault = (List<AreaInfo>) (List) dataBaseFactory
						.getDataBaseTable(AreaInfo.class,
								" name like '%" + defaultCityName + "%' ",
								null, null, null, null);
				if (areaInfosDefault.size() > 0) {
					AreaInfo defaultAreaInfo = areaInfosDefault.get(0);
					// 设置默认成都市
					preferencesStore.put("city_key", defaultCityName);
					preferencesStore.put("city_id_key",
							defaultAreaInfo.getId());
					preferencesStore
							.put("latitude_key", null);
					preferencesStore.put("longitude_key", null);
					city = defaultAreaInfo.getName();
					city_id = defaultAreaInfo.getId();
					latitude_and_longitude = "";
					Logger.i(this, "定位结果城市未覆盖：设置 默认数据");

					Logger.i(this, "定位结果城市未覆盖：主动刷新");
					// 刷新数据
					onRefresh();
					// 设置标题
					setTitleLeft(city, R.drawable.title_city_right_icon_white);
				} else {
					// With no matching area rows, the refresh spinner is stopped and a toast
					// reports it.
					Logger.i(this, "定位结果城市未覆盖：没有找到区域数据");
					mXListView.stopRefresh();
					mXListView.setPullLoadEnable(false);
					showToast(getString(R.string.house_resource_no_area));
				}
			}
		}
	}
}
