/*
 * Checks feedback sent from the account tab by a newly registered user. Text that is too short is
 * refused with a toast and no request. A longer text is sent, and the screen closes with a success
 * toast.
 */
package com.zx.app.android.qiangfang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.zx.app.android.qiangfang.Backend;
import com.zx.app.android.qiangfang.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

	@Rule
	public final TestRule backend = Backend.rule();

	@Test
	public void sendFeedbackOfAtLeastTenCharacters() {
		AccountSteps.register("abc12345");
		MainActivity main = AccountSteps.accountTab();
		main.findViewById(R.id.fm_account_feedback).performClick();
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, AccountSteps.started(main, FeedbackActivity.class)).setup().get();
		EditText text = feedback.findViewById(R.id.activity_feddback_text);
		// Even counting its two spaces this text has seven characters, under the ten the test name
		// asks for, so it is refused.
		text.setText(" 房源太少了 ");
		feedback.OnClickTitleRight(null);
		assertEquals(feedback.getString(R.string.feedback_content_verify_hint), ShadowToast.getTextOfLatestToast());
		// No progress dialog appeared, so nothing was sent.
		assertNotSame(feedback.progressDialog, ShadowDialog.getLatestDialog());

		// Eleven characters pass the length check.
		text.setText("希望增加更多城市的房源");
		feedback.OnClickTitleRight(null);
		// Sending completes asynchronously, and the screen finishes only on success.
		assertTrue(Backend.waitFor(feedback::isFinishing));
		assertTrue(ShadowToast.showedToast(feedback.getString(R.string.feedback_send_success)));
	}
}
