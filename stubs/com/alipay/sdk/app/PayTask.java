// Stand-in for Alipay billing: every payment stays unpaid (resultStatus 6001, cancelled by the user) unless a test called setNextResultStatus.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static String nextResultStatus;

	/** test hook: the result status of the next payment, e.g. "9000" paid */
	public static synchronized void setNextResultStatus(String resultStatus) {
		nextResultStatus = resultStatus;
	}

	public PayTask(Activity activity) {
	}

	/** pays the order payInfo describes; blocks, so it is called off the main thread */
	public String pay(String payInfo) {
		String status;
		synchronized (PayTask.class) {
			// Returns at once, unlike Alipay's pay, which blocks until the payment ends.
			status = nextResultStatus == null ? "6001" : nextResultStatus;
			nextResultStatus = null;
		}
		return "resultStatus={" + status + "};memo={};result={" + ("9000".equals(status) ? payInfo + "&success=\"true\"" : "") + "}";
	}
}
