/*
 * Starts a payment with the Alipay SDK. alipayPay builds the order string from the fixed partner
 * and seller ids plus the caller's subject, body, price and trade number. It runs the blocking
 * PayTask on a worker thread, takes the numeric resultStatus out of the returned text and posts it
 * to the callback on the main thread.
 */
package com.zx.app.android.qiangfang.alipaypay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.zx.app.android.qiangfang.util.thread.ThreadExecutorUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝支付
 */
public class AlipayUtil {

	private static final String PARTNER = "YOUR_ALIPAY_PARTNER";
	private static final String SELLER = "YOUR_ALIPAY_SELLER";
	/**
	 * Captures the digits inside resultStatus={...} in the text PayTask returns.
	 */
	private static final Pattern RESULT_STATUS = Pattern.compile("resultStatus=\\{(\\d+)\\}");

	/** 支付结果回调（主线程）：9000 成功，8000 处理中，其他失败 */
	public interface AlipayUtilCallBack {
		void payResultStatus(int payresultstatus);
	}

	/**
	 * @param price 金额（元）
	 * @param tradeNo 交易流水号
	 */
	public static void alipayPay(final Activity activity, String subject, String body, String price, String tradeNo,
			final AlipayUtilCallBack callBack) {
		// Each value sits inside double quotes in a key="value" pair, and the pairs are joined by
		// &.
		final String payInfo = "partner=\"" + PARTNER + "\"&seller_id=\"" + SELLER + "\"&out_trade_no=\"" + tradeNo
				+ "\"&subject=\"" + subject + "\"&body=\"" + body + "\"&total_fee=\"" + price
				+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
		// Bound to the main looper, so the callback runs on the UI thread whichever thread called
		// alipayPay.
		final Handler handler = new Handler(Looper.getMainLooper());
		// PayTask.pay 会阻塞，须在子线程调用
		ThreadExecutorUtil.getInstance().execute(new Runnable() {
			public void run() {
				Matcher matcher = RESULT_STATUS.matcher(new PayTask(activity).pay(payInfo));
				// When no resultStatus is found the callback gets -1, which falls under the
				// failure case of the callback contract.
				final int status = matcher.find() ? Integer.parseInt(matcher.group(1)) : -1;
				handler.post(new Runnable() {
					public void run() {
						callBack.payResultStatus(status);
					}
				});
			}
		});
	}
}
