/*
 * Runs a WeChat payment from PaySelectActivity end to end. The pay screen sends the request, and
 * the answer comes back as a started WXPayEntryActivity. Creating that activity must make the pay
 * screen show the success toast, set RESULT_OK and finish.
 */
package com.zx.app.android.qiangfang.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zx.app.android.qiangfang.Backend;
import com.zx.app.android.qiangfang.activity.PaySelectActivity;
import com.zx.app.android.qiangfang.util.PreferencesStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WXPayEntryActivityTest {

	@Rule
	public final TestRule backend = Backend.rule();

	@Test
	public void aPaidAnswerReachesThePayScreen() {
		Application app = RuntimeEnvironment.getApplication();
		// The stream number the pay flow keeps under pay_stream_no_key.
		PreferencesStore.getPreferencesStore(app).put("pay_stream_no_key", "ST20160501000001");
		Intent intent = new Intent(app, PaySelectActivity.class).putExtra("key_data", "QF201605010001")
				.putExtra("key_data1", "4").putExtra("key_data2", "house").putExtra("key_data3", "0.01");
		final PaySelectActivity pay = Robolectric.buildActivity(PaySelectActivity.class, intent).setup().get();

		Backend.forgetWeChat();
		// The next WeChat request is answered with code 0, the code WeChat uses for success.
		WXAPIFactory.answerNext(0, null);
		pay.wechatPay();
		// The answer is an intent for WXPayEntryActivity, taken from the application's started
		// activities.
		Intent answer = shadowOf(app).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
		// Creating the entry activity is enough for it to handle the answer.
		Robolectric.buildActivity(WXPayEntryActivity.class, answer).create();

		// Waits until the pay screen finishes.
		assertTrue(Backend.waitFor(pay::isFinishing));
		assertTrue(ShadowToast.showedToast(pay.getString(com.zx.app.android.qiangfang.R.string.house_order_pay_success)));
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
	}
}
