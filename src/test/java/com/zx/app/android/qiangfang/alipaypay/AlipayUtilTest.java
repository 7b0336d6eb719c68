/*
 * Checks that AlipayUtil.alipayPay turns the payment result status string into an int and delivers
 * it to the callback on the main thread. PayTask.setNextResultStatus sets the status the payment
 * returns next. The callback writes the status and its own thread into one-element arrays that the
 * anonymous class can assign to, and the test polls until the status is set.
 */
package com.zx.app.android.qiangfang.alipaypay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.zx.app.android.qiangfang.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AlipayUtilTest {

	@Test
	public void resultStatusReachesTheCallbackOnTheMainThread() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final int[] status = {0};
		final Thread[] thread = {null};
		PayTask.setNextResultStatus("9000");

		AlipayUtil.alipayPay(activity, "house", "house", "0.01", "S1001", new AlipayUtil.AlipayUtilCallBack() {
			@Override
			public void payResultStatus(int payresultstatus) {
				status[0] = payresultstatus;
				thread[0] = Thread.currentThread();
			}
		});
		Backend.waitFor(() -> status[0] != 0);

		assertEquals(9000, status[0]);
		// The thread check proves the callback ran on the main looper's thread rather than on
		// another thread.
		assertSame(Looper.getMainLooper().getThread(), thread[0]);
	}
}
