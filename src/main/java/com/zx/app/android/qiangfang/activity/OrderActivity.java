/*
 * Shows one house order in two modes and moves it through reserving, paying, cancelling and
 * refunding. In confirm mode the house, commission and deposit come in as intent extras. In
 * details mode an OrderInfo comes in and a fresh copy is fetched from the server. Each button
 * handler makes a networkAPI call tagged with an integer mark (0 reserve, 1 refund, 2 cancel, 3
 * house check, 4 detail). onRequestSucceed switches on that mark to update orderInfo, rerun
 * initData or open PaySelectActivity.
 */
package com.zx.app.android.qiangfang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zx.app.android.qiangfang.R;
import com.zx.app.android.qiangfang.application.QiangFangApplication;
import com.zx.app.android.qiangfang.model.AppInfo;
import com.zx.app.android.qiangfang.model.HouseInfo;
import com.zx.app.android.qiangfang.model.OrderInfo;
import com.zx.app.android.qiangfang.net.response.BaseResponse;
import com.zx.app.android.qiangfang.net.response.CheckHouseMyOrderResponse;
import com.zx.app.android.qiangfang.net.response.MyOrderDetailResponse;
import com.zx.app.android.qiangfang.net.response.OrderHouseResponse;
import com.zx.app.android.qiangfang.util.DeviceInfoUtil;
import com.zx.app.android.qiangfang.util.DialogUtil;
import com.zx.app.android.qiangfang.util.ImageCacheUtil;
import com.zx.app.android.qiangfang.util.ViewGenerateOpeUtil;

/**
 * 订购详情
 */
public class OrderActivity extends BaseHttpActivity {
	/**
	 * Request codes passed to PaySelectActivity; onActivityResult tells them apart to decide
	 * whether a refresh needs a successful payment result.
	 */
	public static final int REQUESTCODE_PAY_FROM_CONFIRM = 123124;
	public static final int REQUESTCODE_PAY_FROM_DETAILS = 43242;
	/**
	 * Values for type_flag, read from the "key_type" extra; any value other than
	 * TYPE_ORDER_CONFIRM takes the details branch.
	 */
	public static final int TYPE_ORDER_CONFIRM = 2142;// 订购确认
	public static final int TYPE_ORDER_DETAILS = 321312;
	private static final String YUAN = "元";
	protected TextView orderCancelBtn;
	protected TextView orderConfirmBtn;

	protected TextView brokerName, orderName, orderBuilding, orderHouseType, orderArea, orderPrice, orderFitmentType, orderFloor, orderTradeAddress, orderCommission;
	protected TextView orderDepositLable, orderDeposit;
	protected ImageView brokerIcon, orderIcon;
	protected LinearLayout orderBtnLayout, orderStatusLayout;
	protected TextView orderStatus, orderStatusCommission, orderStatusDeposit;
	protected CheckBox loanCheck;
	protected LinearLayout orderLayout;
	protected String orderId;
	private HouseInfo houseInfo;
	/**
	 * Mode of the screen; it starts as confirm and is switched to details once a payment screen
	 * returns to this one.
	 */
	private int type_flag = TYPE_ORDER_CONFIRM;
	/**
	 * Null until an order exists; its presence, not type_flag, decides which branch initData and
	 * OnClickConfirmOrder take.
	 */
	private OrderInfo orderInfo;
	/**
	 * Amounts kept as text with YUAN appended for display; they come from extras in confirm mode
	 * and are overwritten from orderInfo whenever initData runs with an order.
	 */
	private String commissionValue;
	private String orderPriceValue;
	/**
	 * Captured from loanCheck when confirm is tapped and sent as 1 or 0 only later, when the
	 * reservation is made from the asynchronous house-check reply.
	 */
	private boolean isLoan = false;
	private AppInfo appInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		// Default result; later steps switch it to RESULT_OK once an order is created, paid,
		// cancelled or refunded.
		setResult(Activity.RESULT_CANCELED);
		// getIntentData must come first to fill houseInfo or orderInfo, and initView must come
		// before initData, which writes into the views it looks up.
		getIntentData();
		initView();
		initData();

		// Does anything only in details mode, where orderInfo is already set; the passed copy is
		// shown first and redrawn when the mark 4 reply arrives.
		requestOrderDetail();
	}

	private void initView() {
		setTitleLeftDrawable(R.drawable.title_left_back);

		brokerName = findViewById(R.id.activity_order_broker_name);
		orderName = findViewById(R.id.activity_order_name);
		orderBuilding = findViewById(R.id.activity_order_building);
		orderHouseType = findViewById(R.id.activity_order_house_type);
		orderArea = findViewById(R.id.activity_order_area);
		orderPrice = findViewById(R.id.activity_order_price);
		orderFitmentType = findViewById(R.id.activity_order_fitment_type);
		orderFloor = findViewById(R.id.activity_order_floor);
		orderTradeAddress = findViewById(R.id.activity_order_trade_address);
		orderCommission = findViewById(R.id.activity_order_commission);
		orderDeposit = findViewById(R.id.activity_order_deposit);
		orderDepositLable = findViewById(R.id.activity_order_deposit_lable);
		orderStatus = findViewById(R.id.activity_order_status);
		orderStatusDeposit = findViewById(R.id.activity_order_status_deposit);
		orderStatusCommission = findViewById(R.id.activity_order_status_commission);
		orderCancelBtn = findViewById(R.id.activity_order_cancel_btn);
		orderConfirmBtn = findViewById(R.id.activity_order_confirm_btn);
		loanCheck = findViewById(R.id.activity_order_loan_check);
		brokerIcon = findViewById(R.id.activity_order_broker_icon);
		orderIcon = findViewById(R.id.activity_order_icon);
		orderStatusLayout = findViewById(R.id.activity_order_status_layout);
		orderLayout = findViewById(R.id.activity_order_layout);
		orderBtnLayout = findViewById(R.id.activity_order_btn_layout);
	}

	private void getIntentData() {
		// Read from the local database; used only for the loan rules link in OnClickLoan.
		appInfo = (AppInfo) dataBaseFactory.getDataBaseTable(AppInfo.ID_CONSTANT, AppInfo.class);

		// A missing extra falls back to confirm mode.
		type_flag = getIntent().getIntExtra("key_type", TYPE_ORDER_CONFIRM);
		if (type_flag == TYPE_ORDER_CONFIRM) {
			setTitleMiddle(R.string.house_order_title1);

			houseInfo = (HouseInfo) getIntent().getSerializableExtra("key_data1");
			commissionValue = getIntent().getStringExtra("key_data2");
			orderPriceValue = getIntent().getStringExtra("key_data3");
		} else {
			setTitleMiddle(R.string.house_order_title2);
			orderInfo = (OrderInfo) getIntent().getSerializableExtra("key_data");
		}
	}

	/**
	 * Redraws the whole screen from the current fields, so it is called again after a cancel and
	 * after each detail reload.
	 */
	private void initData() {
		if (type_flag == TYPE_ORDER_CONFIRM) {
			setTitleMiddle(R.string.house_order_title1);
		} else {
			setTitleMiddle(R.string.house_order_title2);
		}

		// With an order, the status picks buttons and status lines. Status 1 shows cancel and pay.
		// Status 2 shows only refund plus both deposit and commission lines. Statuses 3 and 4 hide
		// the buttons and show expired or cancelled. Other values leave those views unchanged, and
		// the separate deposit row is hidden for every status.
		if (orderInfo != null) {
			houseInfo = orderInfo.getHouse();
			commissionValue = orderInfo.getCan_get_brokerage();
			orderPriceValue = orderInfo.getOrder_price();

			// For example a commission of "500" is shown as "500元".
			orderCommission.setText(commissionValue + YUAN);
			orderDeposit.setText(orderPriceValue + YUAN);

			// An is_sfd of 1 ticks the box; the box is then locked because the loan choice was
			// fixed when the order was made.
			loanCheck.setChecked(orderInfo.getIs_sfd() == 1);
			loanCheck.setEnabled(false);

			if (orderInfo.getStatus() == 1) {
				orderBtnLayout.setVisibility(View.VISIBLE);
				orderCancelBtn.setVisibility(View.VISIBLE);
				orderConfirmBtn.setVisibility(View.VISIBLE);
				orderCancelBtn.setText(getString(R.string.house_order_cancel_order));
				orderConfirmBtn.setText(getString(R.string.house_order_to_pay));

				orderStatus.setText(getString(R.string.account_wait_pay));
				orderStatusDeposit.setVisibility(View.VISIBLE);
				orderStatusCommission.setVisibility(View.GONE);

				orderStatusDeposit.setText(getString(R.string.house_order_deposit_amount) + orderPriceValue + YUAN);
			}

			if (orderInfo.getStatus() == 2) {
				orderBtnLayout.setVisibility(View.VISIBLE);
				orderCancelBtn.setVisibility(View.GONE);
				orderConfirmBtn.setVisibility(View.VISIBLE);
				orderConfirmBtn.setText(getString(R.string.house_order_apply_refund));

				orderStatus.setText(getString(R.string.account_paid));
				orderStatusDeposit.setVisibility(View.VISIBLE);
				orderStatusCommission.setVisibility(View.VISIBLE);

				orderStatusDeposit.setText(getString(R.string.house_order_already_paid_deposit) + orderPriceValue + YUAN);
				orderStatusCommission.setText(getString(R.string.house_order_has_targeted_commission) + commissionValue + YUAN);
			}

			if (orderInfo.getStatus() == 3 || orderInfo.getStatus() == 4) {
				orderBtnLayout.setVisibility(View.GONE);
				orderStatusDeposit.setVisibility(View.GONE);
				orderStatusCommission.setVisibility(View.GONE);

				if (orderInfo.getStatus() == 3) {
					orderStatus.setText(getString(R.string.account_overdue));
				} else {
					orderStatus.setText(getString(R.string.account_cancel));
				}
			}
			orderDeposit.setVisibility(View.GONE);
			orderDepositLable.setVisibility(View.GONE);
			orderStatusLayout.setVisibility(View.VISIBLE);
		} else {
			// Without an order only the confirm button shows, and the status area stays hidden.
			orderCommission.setText(commissionValue + YUAN);
			orderDeposit.setText(orderPriceValue + YUAN);
			orderCancelBtn.setVisibility(View.GONE);
			orderConfirmBtn.setVisibility(View.VISIBLE);
			orderConfirmBtn.setText(getString(R.string.house_order_confirm_order));
			orderStatusLayout.setVisibility(View.GONE);
		}

		// Cleared first so a previous name does not remain when the house has no member.
		brokerName.setText("");
		// 房源
		if (houseInfo != null) {
			if (houseInfo.getMember() != null) {
				brokerName.setText(houseInfo.getMember().getShowName());
				ImageCacheUtil.getInstance().getBitmapForUrlAndDefault(houseInfo.getMember().getHeadpic(), brokerIcon, R.drawable.default_head);
			}

			orderBuilding.setText(houseInfo.getBuilding_name());
			ImageCacheUtil.getInstance().getBitmapForUrl(houseInfo.getList_img_url(), orderIcon);
			orderName.setText(houseInfo.getTitle());

			orderHouseType.setText(houseInfo.getShape());
			orderArea.setText(houseInfo.getArea_lable());
			orderPrice.setText(houseInfo.getTotal_price());
			orderFitmentType.setText(houseInfo.getDecorate());
			orderFloor.setText(houseInfo.getFloor());
			orderTradeAddress.setText(houseInfo.getTrade_address());
		}
	}

	/**
	 * 向服务器请求订单详情
	 */
	private void requestOrderDetail() {
		// Mark 4 sends the reply to the detail case of onRequestSucceed.
		if (orderInfo != null) {
			progressDialog.show();
			networkAPI.myOrderDetail(orderInfo.getId(), 4, this);
		}
	}

	@Override
	public void OnClickTitleLeft(View v) {
		finish();
	}

	/**
	 * 查看房源详情
	 * 
	 * @param v
	 */
	public void OnClickHouse(View v) {
		// Only details mode opens the house page, using the house id taken from the order.
		if (type_flag == TYPE_ORDER_DETAILS && orderInfo != null && orderInfo.getHouse() != null) {
			Intent intent = new Intent(OrderActivity.this, HouseActivity.class);
			intent.putExtra("key_id", orderInfo.getHouse().getId());
			this.startActivity(intent);
		}
	}

	/**
	 * 取消预约单
	 * 
	 * @param v
	 */
	public void OnClickCancelOrder(View v) {
		DialogUtil.generalDialog(this, getString(R.string.house_order_confirm_cancel_order), null, getString(R.string.house_order_confirm_cancel), getString(R.string.text_cancel), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v != null) {
					progressDialog.show();
					// Mark 2: on success the local status is set to 4 and the screen is redrawn
					// without reloading.
					networkAPI.cancelOrder(orderInfo.getId(), 2, OrderActivity.this);
				}
			}
		});
	}

	/**
	 * 确认预约or去支付
	 * 
	 * @param v
	 */
	public void OnClickConfirmOrder(View v) {
		// Read now because the reservation is sent later, from the mark 3 callback.
		isLoan = loanCheck.isChecked();
		if (QiangFangApplication.checkLogin(this)) {
			// With no order yet, the server is first asked (mark 3) whether this house is already
			// reserved; the reservation itself is sent only from that reply.
			if (orderInfo == null) {// 确认预约
				progressDialog.show();
				// 先检查此房源是否被别人预约了
				networkAPI.checkHouseMyOrder(houseInfo.getId(), 3, OrderActivity.this);
			} else {
				// Status 1 opens payment with the details request code, so a refresh follows only
				// if payment reports success. Status 2 asks for confirmation, then requests a
				// refund (mark 1). Other statuses do nothing.
				if (orderInfo.getStatus() == 1) {// 去支付
					toPaySelect(REQUESTCODE_PAY_FROM_DETAILS);
				} else if (orderInfo.getStatus() == 2) {
					DialogUtil.generalDialog(this, getString(R.string.my_order_refund_instructions_title), getString(R.string.my_order_refund_instructions_content), getString(R.string.my_order_refund_instructions_confirm), getString(R.string.text_cancel), new View.OnClickListener() {// 点击确认时的提示
						@Override
						public void onClick(View v) {
							if (v != null) {
								progressDialog.show();
								networkAPI.applyRefund(orderInfo.getId(), 1, OrderActivity.this);
							}
						}
					});
				}
			}
		}
	}

	/**
	 * 拨打电话
	 * 
	 * @param v
	 */
	public void OnClickBroker(View v) {
		String title = getString(R.string.dialog_title_call_seller);
		String callPrefix = getString(R.string.dialog_title_content_1);
		String callSuffix = getString(R.string.dialog_title_content_2);
		String confirm = getString(R.string.text_comfirm);
		String cancel = getString(R.string.text_cancel);

		// Without a member there is no phone number to show or dial.
		if (houseInfo == null || houseInfo.getMember() == null) {
			showToast(getString(R.string.house_resource_no_member));
		} else {
			// Devices that cannot call get a message with the number and a single confirm button
			// instead.
			if (DeviceInfoUtil.isCanCallPhone(this)) {
				DialogUtil.generalDialog(this, title, callPrefix + houseInfo.getMember().getPhone() + callSuffix, confirm, cancel, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (v != null) {
							ViewGenerateOpeUtil.toDialCallPhone(OrderActivity.this, houseInfo.getMember().getPhone());
						}
					}
				});
			} else {
				DialogUtil.generalDialog(this, getString(R.string.device_not_support_phone) + houseInfo.getMember().getPhone() + callSuffix, null, confirm, null, null);
			}
		}
	}

	/**
	 * 查看贷款申请规则
	 * 
	 * @param v
	 */
	public void OnClickLoan(View v) {
		Intent intent = new Intent(this, WebViewActivity.class);
		// An empty URL is passed when no AppInfo row was stored.
		intent.putExtra("key_data", appInfo == null ? "" : appInfo.getSfd_url());
		intent.putExtra("key_title", getString(R.string.house_order_loan_title));
		intent.putExtra("key_bool", true);
		this.startActivity(intent);
	}

	/**
	 * 跳转到支付选择页面
	 * 
	 * @param requestCode
	 */
	private void toPaySelect(int requestCode) {
		// Needs orderInfo for the sequence number and id, and houseInfo for the title. Extras
		// key_data to key_data3 match what PaySelectActivity reads in onCreate.
		if (orderInfo != null) {
			Intent intent = new Intent(OrderActivity.this, PaySelectActivity.class);
			intent.putExtra("key_data", orderInfo.getSequence_no());
			intent.putExtra("key_data1", orderInfo.getId());
			intent.putExtra("key_data2", houseInfo.getTitle());
			intent.putExtra("key_data3", orderPriceValue);
			this.startActivityForResult(intent, requestCode);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// From the confirm flow the order already exists on the server even if payment was
		// abandoned, so the screen always switches to details and reloads. From the details flow
		// it reloads only on RESULT_OK.
		if (requestCode == REQUESTCODE_PAY_FROM_CONFIRM || (requestCode == REQUESTCODE_PAY_FROM_DETAILS && resultCode == Activity.RESULT_OK)) {
			type_flag = TYPE_ORDER_DETAILS;

			requestOrderDetail();

			setResult(Activity.RESULT_OK);
		}
	}

	@Override
	public boolean onRequestIntercept(BaseResponse data, String requestType, int requestMark) {
		super.onRequestIntercept(data, requestType, requestMark);

		// For the house check (mark 3), codes 4001 and 4000 are passed straight to
		// onRequestSucceed, which branches on them; true is returned only for these.
		if (requestMark == 3 && (data.getCode() == 4001 || data.getCode() == 4000)) {
			onRequestSucceed(data, requestType, requestMark);
			return true;
		}
		return false;
	}

	@Override
	public void onRequestSucceed(BaseResponse data, String requestType, int requestMark) {
		super.onRequestSucceed(data, requestType, requestMark);
		// Dismissed before the switch; cases that start another request show it again.
		progressDialog.dismiss();
		switch (requestMark) {
		case 0:// 预约
			if (data != null && data instanceof OrderHouseResponse) {
				OrderHouseResponse response = (OrderHouseResponse) data;
				// The new order becomes orderInfo so that toPaySelect, which does nothing without
				// it, can open payment.
				orderInfo = response.getBody();
				toPaySelect(REQUESTCODE_PAY_FROM_CONFIRM);

				setResult(Activity.RESULT_OK);
			}
			break;
		case 1:// 申请退款
			setResult(Activity.RESULT_OK);
			showToast(getString(R.string.my_order_refund_success));
			// A refund ends this screen, with RESULT_OK for the caller.
			finish();
			break;
		case 2:// 取消预约
			setResult(Activity.RESULT_OK);
			showToast(getString(R.string.house_order_order_been_cancel));
			if (orderInfo != null) {
				orderInfo.setStatus(4);
			}
			initData();
			break;
		case 3:// 检测该房源是否被他人预约
			// 4001 means another user holds the house, so only a notice is shown. 4000 means this
			// user already reserved it, so payment resumes on the returned order instead of
			// reserving again. Any other code leads to the reservation (mark 0), with the loan
			// flag as 1 or 0.
			if (data.getCode() == 4001) {
				DialogUtil.generalDialog(this, getString(R.string.house_resource_been_order_by_other), null, getString(R.string.text_comfirm), null, null);
			} else if (data.getCode() == 4000 && data instanceof CheckHouseMyOrderResponse) {// 此房源已经该用户预约了
				CheckHouseMyOrderResponse response = (CheckHouseMyOrderResponse) data;
				orderInfo = response.getBody().getOrderInfo();
				toPaySelect(REQUESTCODE_PAY_FROM_CONFIRM);
			} else {
				progressDialog.show();
				networkAPI.orderHouse(houseInfo.getId(), isLoan ? 1 : 0, 0, this);
			}
			break;
		case 4:// 订单详情
			if (data instanceof MyOrderDetailResponse) {
				MyOrderDetailResponse response = (MyOrderDetailResponse) data;
				// Replaces the local order with the server copy; initData then redraws every
				// status-dependent view.
				orderInfo = response.getBody();

				initData();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestFailure(int error, String errorMsg, String requestType, int requestMark) {
		super.onRequestFailure(error, errorMsg, requestType, requestMark);
		// All failures share this path: the dialog closes and the server message is shown, with no
		// state changed.
		progressDialog.dismiss();
		showToast(errorMsg);
	}

}
