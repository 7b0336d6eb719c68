/*
 * Checks the qualification screen reached from the profile of a newly registered user. A number
 * and name the backend matches pass at once and lock the form. An unmatched pair fails and shows
 * the picture section; once a picture is picked through AccountSteps.pickImage, the next apply
 * goes to review. Each case hands the screen's result code back to the profile and checks the
 * state text it then shows. The review case finally opens the uploaded picture.
 */
package com.zx.app.android.qiangfang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.zx.app.android.qiangfang.Backend;
import com.zx.app.android.qiangfang.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AuthQualificationActivityTest {

	@Rule
	public final TestRule backend = Backend.rule();

	/**
	 * Fills both fields and submits. OnClickApply checks the input first, so an empty number or a
	 * blank name is refused with a toast.
	 */
	private static void apply(AuthQualificationActivity auth, String number, String name) {
		((EditText) auth.findViewById(R.id.activity_qualification_code)).setText(number);
		((EditText) auth.findViewById(R.id.activity_qualification_name)).setText(name);
		auth.OnClickApply(null);
	}

	@Test
	public void aQualificationOnTheRegisterPassesAtOnce() {
		// Registers a fresh phone, so the qualification starts in its first state.
		AccountSteps.register("abc12345");
		MyDataActivity data = MyDataActivityTest.myData(AccountSteps.accountTab());
		assertEquals(data.getString(R.string.account_my_data_qualification_state1), data.mQualification.getText().toString());
		data.OnClickQualification(null);
		IntentForResult toAuth = shadowOf(data).getNextStartedActivityForResult();
		AuthQualificationActivity auth = Robolectric.buildActivity(AuthQualificationActivity.class, toAuth.intent).setup().get();
		// Before any attempt the picture section is hidden.
		assertEquals(View.GONE, auth.pictureLayout.getVisibility());
		apply(auth, "", "赵丽");
		assertEquals(auth.getString(R.string.activity_qualification_number_hint), ShadowToast.getTextOfLatestToast());
		// A name made of one space still counts as missing and gets the name hint.
		apply(auth, "ZJ5101002016003", " ");
		assertEquals(auth.getString(R.string.activity_qualification_name_hint), ShadowToast.getTextOfLatestToast());
		// Neither refusal opened the progress dialog, so no request went out.
		assertNotSame(auth.progressDialog, ShadowDialog.getLatestDialog());

		apply(auth, "ZJ5101002016003", "赵丽");
		// Success hides the apply button only once the backend answers, so the test polls for it.
		assertTrue(Backend.waitFor(() -> auth.qualificationApply.getVisibility() == View.GONE));
		assertEquals(View.GONE, auth.pictureLayout.getVisibility());
		assertEquals(View.GONE, auth.qualificationExplain.getVisibility());
		assertFalse(auth.findViewById(R.id.activity_qualification_code).isEnabled());
		// Only the result code is handed back, with no data, and the profile then shows the passed
		// state.
		shadowOf(data).receiveResult(toAuth.intent, shadowOf(auth).getResultCode(), null);
		assertEquals(data.getString(R.string.account_my_data_qualification_state3), data.mQualification.getText().toString());
	}

	@Test
	public void aQualificationOffTheRegisterFailsThenGoesToReviewWithAPicture() {
		AccountSteps.register("abc12345");
		MyDataActivity data = MyDataActivityTest.myData(AccountSteps.accountTab());
		data.OnClickQualification(null);
		IntentForResult toAuth = shadowOf(data).getNextStartedActivityForResult();
		AuthQualificationActivity auth = Robolectric.buildActivity(AuthQualificationActivity.class, toAuth.intent).setup().get();
		// This pair is not matched by the backend, so the apply fails and the explain text
		// switches to the failure message.
		apply(auth, "ZJ0000000000", "王五");
		String failed = auth.getString(R.string.qualification_apply_failure_explain);
		assertTrue(Backend.waitFor(() -> failed.equals(auth.qualificationExplain.getText().toString())));
		assertEquals(View.VISIBLE, auth.pictureLayout.getVisibility());
		assertEquals(auth.getString(R.string.activity_qualification_choose_picture), auth.updatePicture.getText().toString());

		auth.OnClickSendPicture(null);
		// Source 1 plays the album path, and the upload runs behind the progress dialog.
		AccountSteps.pickImage(auth, 1);
		assertTrue(Backend.waitFor(() -> !auth.progressDialog.isShowing()));
		// The second apply, with the picture uploaded, lands in review instead of failing again.
		auth.OnClickApply(null);
		assertTrue(Backend.waitFor(() -> auth.qualificationApply.getVisibility() == View.GONE));
		assertFalse(auth.findViewById(R.id.activity_qualification_code).isEnabled());
		assertEquals(View.VISIBLE, auth.picture.getVisibility());
		assertEquals(View.VISIBLE, auth.qualificationPictureExplain.getVisibility());
		shadowOf(data).receiveResult(toAuth.intent, shadowOf(auth).getResultCode(), null);
		assertEquals(data.getString(R.string.account_my_data_qualification_state2), data.mQualification.getText().toString());

		auth.picture.performClick();
		Intent toPicture = shadowOf(auth).getNextStartedActivity();
		assertEquals(AuthQualificationPictureActivity.class.getName(), toPicture.getComponent().getClassName());
		// The stored picture's path must begin with the root that Backend.start() returns followed
		// by /files/.
		assertTrue(toPicture.getStringExtra("key_data").startsWith(Backend.start() + "/files/"));
		AuthQualificationPictureActivity picture = Robolectric.buildActivity(AuthQualificationPictureActivity.class, toPicture).setup().get();
		assertTrue(Backend.waitFor(() -> picture.qualificationPicture.getDrawable() != null));
	}
}
