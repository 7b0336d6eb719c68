/*
 * Lets the user pay an order's deposit through Alipay or WeChat Pay and reports the outcome to the
 * server. A tap checks the order id and price, then asks the server for a trading stream number
 * (mark 1 Alipay, 2 WeChat). The reply saves that number in preferences and starts the chosen SDK.
 * Alipay answers through a callback and WeChat through a local broadcast, and either result is
 * reported with orderStatus under mark 0. When that report ends, in success or failure, a paid
 * order returns RESULT_OK with the sequence number and closes the screen.
 */
package com.zx.app.android.qiangfang.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.zx.app.android.qiangfang.R;
import com.zx.app.android.qiangfang.alipaypay.AlipayUtil;
import com.zx.app.android.qiangfang.net.response.BaseResponse;
import com.zx.app.android.qiangfang.net.response.MyOrderDetailResponse;
import com.zx.app.android.qiangfang.receiver.WXPayBroadcastReceiver;
import com.zx.app.android.qiangfang.wxapi.WXPayUtil;

/**
 * 支付选择
 */
public class PaySelectActivity extends BaseHttpActivity {
	private String sequence_no;// 订单编号
	private String order_id;// 订单定金数据库id
	private String stream_no;// 交易流水号
	private String title;// 支付标题
	private String price;// 支付价格
	private TextView payOrderId, payOrderName, payOrderPrice;
	/**
	 * Set before the status report is sent, so whichever of success or failure ends mark 0 knows
	 * whether to finish with RESULT_OK.
	 */
	private boolean isPaySuccess = false;
	/**
	 * WeChat results arrive through this receiver, registered in onCreate and unregistered in
	 * onDestroy.
	 */
	private WXPayBroadcastReceiver wxPayBroadcastReceiver = new WXPayBroadcastReceiver() {
		@Override
		public void wxReceive(int errCode, String code) {
			progressDialog.show();
			switch (errCode) {
			case 0:// 0支付成功
				showToast(getString(R.string.house_order_pay_success));
				isPaySuccess = true;
				networkAPI.orderStatus(order_id, stream_no, 1, 2, 0, PaySelectActivity.this);
				// Returns here so a paid result is reported only once, with 1; every other code
				// falls through to the not-paid report with 2.
				return;
			case -2:// -2用户取消
				showToast(getString(R.string.house_order_pay_cancel));
				break;
			case -1:// -1支付失败
				showToast(getString(R.string.house_order_pay_fail));
				break;
			default:
				showToast(getString(R.string.house_order_pay_unknown));
				break;
			}
			// Arguments are order id, stream number, paid flag (1 paid, 2 not), channel (1 Alipay,
			// 2 WeChat) and request mark 0.
			networkAPI.orderStatus(order_id, stream_no, 2, 2, 0, PaySelectActivity.this);// 通知服务端支付状态未完成
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payselect);
		// Stays cancelled unless a payment is reported as successful.
		setResult(Activity.RESULT_CANCELED);
		sequence_no = getIntent().getStringExtra("key_data");
		order_id = getIntent().getStringExtra("key_data1");
		title = getIntent().getStringExtra("key_data2");
		price = getIntent().getStringExtra("key_data3");
		initView();
		registerReceiver();
	}

	@Override
	protected void onStop() {
		// Closes any progress dialog left open while another screen covers this one.
		progressDialog.dismiss();
		super.onStop();
	}

	private void initView() {
		setTitleLeftDrawable(R.drawable.title_left_back);
		setTitleMiddle(R.string.house_order_pay_title);
		payOrderId = (TextView) findViewById(R.id.activity_pay_order_id);
		payOrderName = (TextView) findViewById(R.id.activity_pay_order_name);
		payOrderPrice = (TextView) findViewById(R.id.activity_pay_order_price);

		payOrderId.setText(sequence_no);
		payOrderName.setText(title);
		payOrderPrice.setText(price + "元");

		// Starts with the last saved stream number; it is replaced whenever mark 1 or 2 returns a
		// new one.
		stream_no = (String) preferencesStore.get("pay_stream_no_key", null);
	}

	@Override
	public void OnClickTitleLeft(View v) {
		finish();
	}

	/**
	 * 支付宝支付
	 * 
	 * @param v
	 */
	public void OnClickAlipayPay(View v) {
		// Both channels refuse to request a stream number for a blank order id or price.
		if (order_id == null || "".equals(order_id.trim())) {
			showToast(getString(R.string.house_order_pay_no_order));
		} else if (price == null || "".equals(price.trim())) {
			showToast(getString(R.string.house_order_pay_no_price));
		} else {
			progressDialog.show();
			networkAPI.payTradingStreamAndCheck(order_id, 1, 1, this);
		}
	}

	/**
	 * 支付宝支付
	 */
	public void alipayPay() {
		if (stream_no == null || "".equals(stream_no.trim())) {
			showToast(getString(R.string.house_order_pay_no_stream_no));
		} else {
			if (title == null) {
				title = "";
			}
			AlipayUtil.alipayPay(this, title, title, price, stream_no, new AlipayUtil.AlipayUtilCallBack() {
				@Override
				public void payResultStatus(int payresultstatus) {
					// Status 9000 and 8000 are both treated as paid.
					if (payresultstatus == 9000 || payresultstatus == 8000) {
						isPaySuccess = true;
						networkAPI.orderStatus(order_id, stream_no, 1, 1, 0, PaySelectActivity.this);
					} else {
						showToast(getString(R.string.house_order_pay_fail));
						networkAPI.orderStatus(order_id, stream_no, 2, 1, 0, PaySelectActivity.this);
					}
				}
			});
		}
	}

	/**
	 * 微信支付
	 * 
	 * @param v
	 */
	public void OnClickWechatPay(View v) {
		if (order_id == null || "".equals(order_id.trim())) {
			showToast(getString(R.string.house_order_pay_no_order));
		} else if (price == null || "".equals(price.trim())) {
			showToast(getString(R.string.house_order_pay_no_price));
		} else {
			progressDialog.show();
			networkAPI.payTradingStreamAndCheck(order_id, 2, 2, this);
		}
	}

	/**
	 * 微信支付
	 */
	public void wechatPay() {
		if (stream_no == null || "".equals(stream_no.trim())) {
			showToast(getString(R.string.house_order_pay_no_stream_no));
		} else {
			// This callback only carries an error message, so it always reports not paid; a
			// successful WeChat payment is reported by the broadcast receiver.
			WXPayUtil.WXPay(this, title, title, price, stream_no, sequence_no, new WXPayUtil.WXPayUtilCallBack() {
				@Override
				public void payResultStatus(String errorMessage) {
					showToast(errorMessage);
					networkAPI.orderStatus(order_id, stream_no, 2, 2, 0, PaySelectActivity.this);// 通知服务端支付状态未完成
				}
			});
		}
	}

	@Override
	public void onRequestSucceed(BaseResponse data, String requestType, int requestMark) {
		super.onRequestSucceed(data, requestType, requestMark);
		switch (requestMark) {
		case 0:// 上报支付状态
			progressDialog.dismiss();
			if (isPaySuccess) {
				Intent intent = new Intent();
				intent.putExtra("key_data", sequence_no);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
			break;
		case 1:// 支付宝
		case 2:// 微信
			if (data instanceof MyOrderDetailResponse) {// 流水号请求成功
				MyOrderDetailResponse response = (MyOrderDetailResponse) data;
				// Without a stream number no SDK can start, so the dialog closes; otherwise it
				// stays visible while the SDK runs.
				if (response.getBody() == null || response.getBody().getStream_no() == null) {
					progressDialog.dismiss();
					showToast(getString(R.string.house_order_pay_no_stream_no));
				} else {
					stream_no = response.getBody().getStream_no();
					// Saved so a later visit to this screen starts with the same stream number.
					preferencesStore.put("pay_stream_no_key", stream_no);
					if (requestMark == 1) {
						alipayPay();
					} else {
						wechatPay();
					}
				}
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
		switch (requestMark) {
		case 0:// 上报支付状态
			// Even if the report fails, a payment already marked successful still returns
			// RESULT_OK.
			if (isPaySuccess) {
				Intent intent = new Intent();
				intent.putExtra("key_data", sequence_no);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(wxPayBroadcastReceiver);
		super.onDestroy();
	}

	/**
	 * 注册广播接收器
	 */
	private void registerReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("WX_PAY_BROADCAST_ACTION");
		LocalBroadcastManager.getInstance(this).registerReceiver(wxPayBroadcastReceiver, myIntentFilter);
	}

}
