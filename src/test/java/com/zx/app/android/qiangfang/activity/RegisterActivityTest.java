/*
 * Robolectric tests of registration, password reset and the checks done before sending, run
 * against the test backend. Registration goes from the login screen to the register screen and
 * then to the profile screen. Each result is handed back up that chain with receiveResult, and a
 * fresh login then reads the saved profile back. The reset test uses the same register screen in
 * reset mode, and the last test checks that bad input shows the matching hint and sends nothing.
 * AccountSteps supplies new phone numbers and fills the forms.
 */
package com.zx.app.android.qiangfang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.zx.app.android.qiangfang.Backend;
import com.zx.app.android.qiangfang.R;
import com.zx.app.android.qiangfang.application.QiangFangApplication;
import com.zx.app.android.qiangfang.model.UserInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	@Rule
	public final TestRule backend = Backend.rule();

	@Test
	public void registerWithAnSmsCodeThenCompleteTheProfile() {
		QiangFangApplication.logout(RuntimeEnvironment.getApplication());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Click handlers are called directly with a null view.
		login.OnClickRegister(null);
		// The register screen is started for a result, so its result can later be fed back to the
		// login screen.
		IntentForResult toRegister = shadowOf(login).getNextStartedActivityForResult();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, toRegister.intent).setup().get();
		String phone = AccountSteps.newPhone();
		AccountSteps.fillRegister(register, phone, "abc12345");
		// The register screen starts the profile screen only after registering, and by then the
		// app is logged in.
		assertTrue(Backend.waitFor(() -> shadowOf(register).peekNextStartedActivityForResult() != null));
		assertTrue(QiangFangApplication.isLogin());

		IntentForResult toComplete = shadowOf(register).getNextStartedActivityForResult();
		CompleteDataActivity complete = Robolectric.buildActivity(CompleteDataActivity.class, toComplete.intent).setup().get();
		// When the profile screen is opened after registering, the phone and password part is
		// hidden.
		assertEquals(View.GONE, complete.phonePasswordLayout.getVisibility());
		((EditText) complete.findViewById(R.id.activity_complete_data_name)).setText("小新");
		complete.sexWoman.setChecked(true);
		complete.OnClickAddHead(null);
		AccountSteps.pickImage(complete, 0);
		// The title's right button saves the profile; on success the screen finishes with a save
		// toast.
		complete.OnClickTitleRight(null);
		assertTrue(Backend.waitFor(complete::isFinishing));
		assertTrue(ShadowToast.showedToast(complete.getString(R.string.complete_data_save_success)));
		// Results travel back in order, profile to register to login, and the login screen must
		// then finish.
		shadowOf(register).receiveResult(toComplete.intent, shadowOf(complete).getResultCode(), null);
		shadowOf(login).receiveResult(toRegister.intent, shadowOf(register).getResultCode(), null);
		assertTrue(login.isFinishing());

		// Logging in again reads the profile from the backend. The woman choice is stored as sex
		// 2, and the head picture is a URL under the backend's /files/ path.
		assertTrue(Backend.login(phone, "abc12345"));
		UserInfo user = QiangFangApplication.getUserInfo();
		assertEquals("小新", user.getNick_name());
		assertEquals(2, user.getSex());
		assertTrue(user.getHead_pic().startsWith(Backend.start() + "/files/"));
	}

	@Test
	public void resetThePasswordWithAnSmsCode() {
		String phone = AccountSteps.register("abc12345");
		QiangFangApplication.logout(RuntimeEnvironment.getApplication());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.OnClickFindPassword(null);
		// The find-password action opens RegisterActivity in reset mode, where the protocol row is
		// hidden.
		RegisterActivity reset = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		assertEquals(View.GONE, reset.registerProtocolLayout.getVisibility());
		AccountSteps.fillRegister(reset, phone, "new12345");
		assertTrue(Backend.waitFor(reset::isFinishing));
		assertTrue(ShadowToast.showedToast(reset.getString(R.string.register_password_been_reset)));
		assertTrue(Backend.login(phone, "new12345"));
	}

	@Test
	public void aWrongPhoneAMissingSmsCodeOrAShortPasswordIsNotSent() {
		// The screen is built straight from an intent with key_bool set to true, instead of
		// through the login screen.
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, new Intent().putExtra("key_bool", true)).setup().get();
		EditText phone = register.findViewById(R.id.register_phone_number_et);
		// The ten-digit number "2380000123" is answered with the phone hint toast.
		phone.setText("2380000123");
		register.OnClickSendSmsCode(null);
		assertEquals(register.getString(R.string.input_verify_phone_hint), ShadowToast.getTextOfLatestToast());
		phone.setText(AccountSteps.newPhone());
		((EditText) register.findViewById(R.id.register_password_et)).setText("abc12345");
		((EditText) register.findViewById(R.id.register_confirm_password_et)).setText("abc12345");
		// With no SMS code entered, the SMS hint is shown.
		register.OnClickComplete(null);
		assertEquals(register.getString(R.string.input_verify_smscode_hint), ShadowToast.getTextOfLatestToast());
		((EditText) register.findViewById(R.id.register_sms_code_et)).setText("123456");
		((EditText) register.findViewById(R.id.register_password_et)).setText("abc12");
		// The five-character password "abc12" gets the password hint.
		register.OnClickComplete(null);
		assertEquals(register.getString(R.string.input_verify_password_hint), ShadowToast.getTextOfLatestToast());
		// The progress dialog never became the latest dialog, and the backend holds no SMS code
		// for the phone, so nothing was sent.
		assertNotSame(register.progressDialog, ShadowDialog.getLatestDialog());
		assertNull(Backend.smsCode(phone.getText().toString()));
	}
}
