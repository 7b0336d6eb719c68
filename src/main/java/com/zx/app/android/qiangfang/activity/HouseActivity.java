/*
 * Shows one house listing, identified by the "key_id" intent extra. initData first renders any
 * cached HouseDetailsInfo from dataBaseFactory and then requests fresh details with mark 0. A
 * successful reply is stored asynchronously, replaces detailsInfo and is rendered again.
 * setHouseData shows houseLayout only when details exist, and both request callbacks show the
 * no-data view while it stays hidden. The title buttons close and share, the order button opens
 * OrderActivity and reloads the details when it returns RESULT_OK, and the call button offers to
 * dial the seller. The carousel runs between onResume and onPause.
 */
package com.zx.app.android.qiangfang.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.zx.app.android.qiangfang.R;
import com.zx.app.android.qiangfang.application.QiangFangApplication;
import com.zx.app.android.qiangfang.model.HouseDetailsInfo;
import com.zx.app.android.qiangfang.model.HouseInfo;
import com.zx.app.android.qiangfang.net.response.BaseResponse;
import com.zx.app.android.qiangfang.net.response.GetHouseDetailsResponse;
import com.zx.app.android.qiangfang.share.ShareUtil;
import com.zx.app.android.qiangfang.util.DeviceInfoUtil;
import com.zx.app.android.qiangfang.util.DialogUtil;
import com.zx.app.android.qiangfang.util.ViewGenerateOpeUtil;
import com.zx.app.android.qiangfang.view.CarouselImagesView;
import com.zx.app.android.qiangfang.view.FlowLayout;

public class HouseActivity extends BaseHttpActivity {

	protected View houseLayout;
	protected View btnLayout;
	protected View btnLayoutBg;

	protected TextView houseName;
	protected TextView houseOriginalPrice;
	protected TextView houseBuyingPrice;
	protected TextView houseCommission;
	protected TextView housePricePrompt;
	protected TextView houseType;
	protected TextView houseHouseType;
	protected TextView houseFitmentType;
	protected TextView houseFloorType;
	protected TextView houseTime;
	protected TextView houseArea;
	protected TextView houseFloor;
	protected TextView houseTowards;
	protected FlowLayout houseLabelLayout;
	protected TextView houseBuilding;
	protected TextView houseAddress;
	protected WebView houseHouseIntroduce;
	protected CarouselImagesView carouselImagesView;
	protected TextView orderBtn;
	private View noDataView;

	/**
	 * Request code for the order screen; onActivityResult reloads the details only for this code
	 * with RESULT_OK.
	 */
	public static final int REQUESTCODE = 123124;

	private String houseId;
	/**
	 * Details currently displayed; null until the cache or the network supplies them, which is why
	 * rendering, sharing and calling check it first.
	 */
	private HouseDetailsInfo detailsInfo;

	/**
	 * Screen metrics, passed to setHouseTag to lay out the label tags.
	 */
	private DisplayMetrics dm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Filled before initView because initView reaches setHouseData, which needs dm for the
		// tags.
		getWindowManager().getDefaultDisplay().getMetrics(
				dm = new DisplayMetrics());
		setContentView(R.layout.activity_house);
		// Matched by the unregister call in onDestroy.
		ShareUtil.registerWechatShareCallBack(this);
		initView();
	}

	private void initView() {

		setTitleLeftDrawable(R.drawable.title_left_back);
		setTitleMiddle(R.string.house_resource_title);
		setTitleRightDrawable(R.drawable.icon_share_title_right_btn);

		noDataView = findViewById(R.id.view_no_data_layout);
		noDataView.setVisibility(View.GONE);

		houseLayout = findViewById(R.id.activity_house_layout);
		btnLayout = findViewById(R.id.activity_house_btn_layout);
		btnLayoutBg = findViewById(R.id.activity_house_btn_layout_bg);
		houseName = findViewById(R.id.activity_house_name);
		houseOriginalPrice = findViewById(R.id.activity_house_original_price);
		houseBuyingPrice = findViewById(R.id.activity_house_buying_price);
		houseCommission = findViewById(R.id.activity_house_commission);
		housePricePrompt = findViewById(R.id.activity_house_price_prompt);
		houseType = findViewById(R.id.activity_house_type);
		houseHouseType = findViewById(R.id.activity_house_house_type);
		houseFitmentType = findViewById(R.id.activity_house_fitment_type);
		houseFloorType = findViewById(R.id.activity_house_floor_type);
		houseTime = findViewById(R.id.activity_house_time);
		houseArea = findViewById(R.id.activity_house_area);
		houseFloor = findViewById(R.id.activity_house_floor);
		houseTowards = findViewById(R.id.activity_house_towards);
		houseLabelLayout = findViewById(R.id.activity_house_label_layout);
		houseBuilding = findViewById(R.id.activity_house_building);
		houseAddress = findViewById(R.id.activity_house_address);
		houseHouseIntroduce = findViewById(R.id.activity_house_house_introduce);
		carouselImagesView = findViewById(R.id.activity_house_carousel_images);
		orderBtn = findViewById(R.id.activity_house_order_btn);
		
		//设置删除线
		houseOriginalPrice.getPaint().setAntiAlias(true);
		// setFlags replaces all paint flags at once, so anti-aliasing has to be passed again
		// together with the strike-through flag.
		houseOriginalPrice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG); 

		carouselImagesView.setIsNumberPoint(true);
		carouselImagesView.setAspectRatio(2.0f);
	    
		// SINGLE_COLUMN makes the WebView fit the introduction text to the view width.
		houseHouseIntroduce.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  

		initData();
	}

	private void initData() {
		houseId = getIntent().getStringExtra("key_id");
		// Without an id nothing is loaded or requested; only a toast is shown, and the no-data
		// view stays hidden.
		if (houseId == null) {
			showToast(getString(R.string.house_resource_no_data));
			return;
		}

		// The cached copy is rendered at once so the screen has content before the network
		// replies; if there is none, setHouseData hides houseLayout.
		detailsInfo = (HouseDetailsInfo) dataBaseFactory.getDataBaseTable(
				houseId, HouseDetailsInfo.class);
		setHouseData();
		progressDialog.show();
		networkAPI.getHouseDetails(houseId, 0, this);
	}

	@Override
	public boolean onRequestIntercept(BaseResponse data, String requestType,
			int requestMark) {
		// For marks 1 and 2, codes 4000 and 4001 are handed to onRequestSucceed and reported as
		// intercepted by returning true; every other case returns false, and super's return value
		// is ignored.
		boolean result = false;
		super.onRequestIntercept(data, requestType, requestMark);
		if (requestMark == 1
				|| requestMark == 2) {
			if (data.getCode() == 4000 || data.getCode() == 4001) {
				onRequestSucceed(data, requestType, requestMark);
				result = true;
			}
		}
		return result;
	}

	@Override
	public void onRequestSucceed(BaseResponse data, String requestType,
			int requestMark) {
		super.onRequestSucceed(data, requestType, requestMark);
		progressDialog.dismiss();
		switch (requestMark) {
		case 0:
			if (data != null && data instanceof GetHouseDetailsResponse) {
				GetHouseDetailsResponse response = (GetHouseDetailsResponse) data;
				if (response.getBody() != null) {
					// Stored in the local database so that the next opening renders it at once
					// from initData.
					dataBaseFactory.insertAsync(null, response.getBody());
					detailsInfo = response.getBody();
					setHouseData();
					// With a non-null body, setHouseData has just made houseLayout visible, so the
					// no-data view stays hidden here.
					if (houseLayout.getVisibility() == View.GONE) {
						noDataView.setVisibility(View.VISIBLE);
					} else {
						noDataView.setVisibility(View.GONE);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestFailure(int error, String errorMsg, String requestType,
			int requestMark) {
		super.onRequestFailure(error, errorMsg, requestType, requestMark);
		showToast(errorMsg);
		progressDialog.dismiss();
		// A failure does not clear a cached copy already on screen; the no-data view appears only
		// when nothing was rendered.
		if (houseLayout.getVisibility() == View.GONE) {
			noDataView.setVisibility(View.VISIBLE);
		} else {
			noDataView.setVisibility(View.GONE);
		}
	}

	private void setHouseData() {
		if (detailsInfo != null) {
			carouselImagesView.setDataImageInfo(
					detailsInfo.getHouse_img_list(), this);
			// Characteristic is a comma-separated tag list; " metro,school " trims and splits into
			// "metro" and "school", but the pieces are not trimmed one by one, so "metro, school"
			// yields " school".
			if (detailsInfo.getCharacteristic() != null
					&& detailsInfo.getCharacteristic().trim().length() != 0) {
				ViewGenerateOpeUtil.setHouseTag(dm, houseLabelLayout, true,
						detailsInfo.getCharacteristic().trim().split(","));
			} else {
				ViewGenerateOpeUtil.setHouseTag(dm, houseLabelLayout, true, new String[0]);
				houseLabelLayout.setVisibility(View.GONE);
			}

			// Wraps the brief in a page with a fixed, non-zoomable viewport, phone and email
			// auto-detection turned off, images capped at the view width, and grey text.
			String html_start = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1, minimum-scale=1, maximum-scale=1, user-scalable=0\"/>"
					+ "<meta name=\"format-detection\" content=\"telephone=no\" />"
					+ "<meta name=\"format-detection\" content=\"email=no\" />"
					+ "<style>img{max-width:100%;}</style></head><body  text=\"#8b8b8b\">";
			String html_end = "</body></html>";

			ViewGenerateOpeUtil.setCacheWebViewImage(houseHouseIntroduce,
					html_start + detailsInfo.getBrief() + html_end);

			houseName.setText(detailsInfo.getTitle());
			// Null prices become empty strings, and the unit price is put in full-width brackets;
			// for example, "120" and "1.5" give label + "120" + "（1.5）".
			houseOriginalPrice.setText(setPriceText(
					getString(R.string.house_resource_original_price),
					(detailsInfo.getOriginal_total_price() == null ? "" : detailsInfo
							.getOriginal_total_price()),
					(detailsInfo.getOriginal_price() == null ? "" : "（" + detailsInfo.getOriginal_price() + "）"), 0));
			houseBuyingPrice.setText(setPriceText(
					getString(R.string.house_resource_buying_price),
					(detailsInfo.getTotal_price() == null ? "" : detailsInfo
							.getTotal_price()),
					(detailsInfo.getSale_price() == null ? "" : "（"
							+ detailsInfo.getSale_price() + "）"), 1));
			// Every ".00" in the value is removed and "元" is appended: "1500.00" gives "1500元",
			// "1500.50" stays "1500.50元", and null gives "0元".
			String commission = detailsInfo.getCan_get_brokerage();
			if (commission == null) {
				commission = "0元";
			} else {
				commission = commission.replace(".00", "") + "元";
			}
			houseCommission.setText(setPriceText(
					getString(R.string.house_resource_commission), commission, "（税前）",
					2));
			// The prompt line shows for any non-null prompt, an empty one included.
			if (detailsInfo.getPrompt() != null) {
				housePricePrompt.setVisibility(View.VISIBLE);
				housePricePrompt.setText(detailsInfo.getPrompt());
			} else {
				housePricePrompt.setVisibility(View.GONE);
			}
			houseType.setText(detailsInfo.getType());
			houseHouseType.setText(detailsInfo.getShape());
			houseFitmentType.setText(detailsInfo.getDecorate());
			houseFloorType.setText(detailsInfo.getFloor_type());
			houseTime.setText(detailsInfo.getYears());
			houseArea.setText(detailsInfo.getArea_lable());
			houseFloor.setText(detailsInfo.getFloor());
			houseTowards.setText(detailsInfo.getOrientation());
			if (detailsInfo.getBuilding() != null) {
				houseBuilding.setText(detailsInfo.getBuilding().getTitle());
				houseAddress.setText(detailsInfo.getBuilding().getAddress());
			} else {
				houseBuilding.setText("");
				houseAddress.setText("");
			}

			// An is_pay_flag of 1 hides the order bar and its background; any other value shows
			// both.
			if (detailsInfo.getIs_pay_flag() == 1){
				btnLayout.setVisibility(View.GONE); 
				btnLayoutBg.setVisibility(View.GONE);
			}else{
				btnLayout.setVisibility(View.VISIBLE); 
				btnLayoutBg.setVisibility(View.VISIBLE);
			}

			houseLayout.setVisibility(View.VISIBLE);
		} else {
			houseLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds textA+textB+textC with spans: A in text_1 colour at 16 size, B at 16 and C at 14,
	 * both in text_2 colour when type is 0 and in the buying-price colour otherwise. For lengths
	 * 3, 7 and 4, the spans cover [0,3), [3,10) and [10,14). Types 1 and 2 look the same.
	 */
	private SpannableStringBuilder setPriceText(String textA, String textB,
			String textC, int type) {
		SpannableStringBuilder spannable = new SpannableStringBuilder(textA
				+ textB + textC);

		ForegroundColorSpan colorSpanA = new ForegroundColorSpan(getResources()
				.getColor(R.color.house_resource_text_1_color));
		ForegroundColorSpan colorSpanB = new ForegroundColorSpan(getResources()
				.getColor(type == 0 ? R.color.house_resource_text_2_color
						: R.color.house_resource_text_buying_price_color));
		ForegroundColorSpan colorSpanC = new ForegroundColorSpan(getResources()
				.getColor(type == 0 ? R.color.house_resource_text_2_color
						: R.color.house_resource_text_buying_price_color));

		AbsoluteSizeSpan sizeSpanA = new AbsoluteSizeSpan(getResources()
				.getDimensionPixelSize(R.dimen.text_size_xhdp_16));
		AbsoluteSizeSpan sizeSpanB = new AbsoluteSizeSpan(getResources()
				.getDimensionPixelSize(R.dimen.text_size_xhdp_16));
		AbsoluteSizeSpan sizeSpanC = new AbsoluteSizeSpan(getResources()
				.getDimensionPixelSize(R.dimen.text_size_xhdp_14));

		spannable.setSpan(colorSpanA, 0, textA.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(sizeSpanA, 0, textA.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		spannable.setSpan(colorSpanB, textA.length(), textA.length()
				+ textB.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(sizeSpanB, textA.length(), textA.length()
				+ textB.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		spannable.setSpan(colorSpanC, textA.length() + textB.length(),
				textA.length() + textB.length() + textC.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(sizeSpanC, textA.length() + textB.length(),
				textA.length() + textB.length() + textC.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		return spannable;
	}

	@Override
	public void OnClickTitleLeft(View v) {
		finish();
	}

	@Override
	public void OnClickTitleRight(View v) {
		super.OnClickTitleRight(v);
		if (detailsInfo != null) {

			String title = detailsInfo.getTitle();
			String content = detailsInfo.getCharacteristic();
			// The share link is SHARE_HOUSE followed by the listing id, and the characteristic
			// text is used as the share body.
			String target_url = SHARE_HOUSE + detailsInfo.getId();
			String image_url = detailsInfo.getList_img_url();

			ShareUtil.showShareDialog(v, this, title, content, target_url,
					image_url);
		}
	}

	/**
	 * Runs only when checkLogin passes. It copies the displayed details into a HouseInfo and opens
	 * the order screen with type TYPE_ORDER_CONFIRM, the brokerage and the order price.
	 */
	public void OnClickOrder(View v) {
		if (QiangFangApplication.checkLogin(this)) {
			HouseInfo houseInfo = new HouseInfo();

			houseInfo.setId(houseId);
			houseInfo.setTitle(detailsInfo.getTitle());
			houseInfo.setList_img_url(detailsInfo.getList_img_url());
			// A missing building becomes empty strings for the building name and the address.
			houseInfo.setBuilding_name(detailsInfo.getBuilding() != null ? detailsInfo.getBuilding().getTitle() : "");
			houseInfo.setAddress(detailsInfo.getBuilding() != null ? detailsInfo.getBuilding().getAddress() : "");
			houseInfo.setTotal_price(detailsInfo.getTotal_price());
			houseInfo.setShape(detailsInfo.getShape());
			houseInfo.setArea_lable(detailsInfo.getArea_lable());
			houseInfo.setCharacteristic(detailsInfo.getCharacteristic());
			houseInfo.setDecorate(detailsInfo.getDecorate());
			houseInfo.setFloor(detailsInfo.getFloor());
			houseInfo.setTrade_address(detailsInfo.getTrade_address());
			houseInfo.setMember(detailsInfo.getMember());

			Intent intent = new Intent(HouseActivity.this, OrderActivity.class);
			intent.putExtra("key_type", OrderActivity.TYPE_ORDER_CONFIRM);
			intent.putExtra("key_data1", houseInfo);
			// The raw brokerage and order price are passed on, not the formatted text shown on
			// this screen.
			intent.putExtra("key_data2", detailsInfo.getCan_get_brokerage());
			intent.putExtra("key_data3", detailsInfo.getOrder_price());
			startActivityForResult(intent, REQUESTCODE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A completed order triggers a fresh details request, so the screen is rebuilt from the
		// server's reply; any other result leaves it as it is.
		if (REQUESTCODE == requestCode && resultCode == RESULT_OK) {
			progressDialog.show();
			networkAPI.getHouseDetails(houseId, 0, this);
		}
	}

	public void OnClickCallSeller(View v) {
		if (detailsInfo != null) {
			if (detailsInfo.getMember() == null) {
				showToast(getString(R.string.house_resource_no_member));
			} else {
				String title = getString(R.string.dialog_title_call_seller);
				String contentBeforePhone = getString(R.string.dialog_title_content_1);
				String contentAfterPhone = getString(R.string.dialog_title_content_2);
				String confirm = getString(R.string.text_comfirm);
				String cancel = getString(R.string.text_cancel);
				// On devices that can place calls, the confirm button dials the seller's phone;
				// otherwise a plain notice shows the number with only a confirm button and no
				// action.
				if (DeviceInfoUtil.isCanCallPhone(this)) {
					DialogUtil.generalDialog(this, title, contentBeforePhone
							+ detailsInfo.getMember().getPhone() + contentAfterPhone,
							confirm, cancel, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (v != null) {
										ViewGenerateOpeUtil.toDialCallPhone(HouseActivity.this,
												detailsInfo.getMember()
														.getPhone());
									}
								}
							});
				} else {
					DialogUtil.generalDialog(this,
							getString(R.string.device_not_support_phone)
									+ detailsInfo.getMember().getPhone()
									+ contentAfterPhone, null, confirm, null, null);
				}
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The carousel runs only while the activity is in the foreground and is stopped again in
		// onPause.
		carouselImagesView.startCarousel();
	}

	@Override
	public void onPause() {
		super.onPause();
		carouselImagesView.stopCarousel();
	}
	
	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy, pairing with the registration in onCreate.
		ShareUtil.unregisterWechatShareCallBack(this);
		super.onDestroy();
	}
}
