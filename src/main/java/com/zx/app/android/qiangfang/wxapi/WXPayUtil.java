/*
 * Checks that the price is a positive number, then gives WeChat a PayReq built from the app,
 * partner and order numbers.
 */
package com.zx.app.android.qiangfang.wxapi;

import android.app.Activity;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.zx.app.android.qiangfang.R;

import java.math.BigDecimal;
import java.util.UUID;

/**
 * 微信支付，结果由 WXPayEntryActivity 以 WX_PAY_BROADCAST_ACTION 广播
 */
public class WXPayUtil {

	private static final String PARTNER_ID = "YOUR_WX_PARTNER_ID";

	/** 仅在支付无法发起时回调（主线程） */
	public interface WXPayUtilCallBack {
		void payResultStatus(String errorMessage);
	}

	/**
	 * @param price 金额（元）
	 * @param streamNo 交易流水号
	 * @param sequenceNo 订单编号
	 */
	public static void WXPay(Activity activity, String subject, String body, String price, String streamNo, String sequenceNo,
			WXPayUtilCallBack callBack) {
		BigDecimal amount;
		try {
			amount = new BigDecimal(price);
		} catch (NumberFormatException e) {
			// An unparsable price counts as zero, so "abc" gets the same no-price message as
			// "0.00", while "12.5" passes.
			amount = BigDecimal.ZERO;
		}
		if (amount.signum() <= 0) {
			callBack.payResultStatus(activity.getString(R.string.house_order_pay_no_price));
			return;
		}
		PayReq req = new PayReq();
		req.appId = WXEntryUtil.APP_ID;
		req.partnerId = PARTNER_ID;
		// streamNo is used as both prepayId and transaction, and sequenceNo goes along in extData.
		req.prepayId = streamNo;
		req.packageValue = "Sign=WXPay";
		// 32 hex characters: a random UUID with its dashes removed.
		req.nonceStr = UUID.randomUUID().toString().replace("-", "");
		// Seconds since the epoch.
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		req.extData = sequenceNo;
		req.transaction = streamNo;
		if (!WXEntryUtil.getIWXAPI(activity).sendReq(req)) {
			callBack.payResultStatus(activity.getString(R.string.house_order_pay_fail));
		}
	}
}
