/*
 * Robolectric tests of the login screen: local checks on phone and password, a cancelled WeChat
 * authorisation, and WeChat sign-ins that go on to the profile screen to bind a phone number.
 * WeChat's replies are scripted with WXAPIFactory.answerNext and WXSignInService.addAccount, and
 * each reply is delivered by building WXEntryActivity from the intent the app started. loginScreen
 * keeps one login controller per test instance, destroying the previous screen and logging out
 * before it builds a new one. Results of screens started for a result are handed back by hand with
 * receiveResult.
 */
package com.zx.app.android.qiangfang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXSignInService;
import com.zx.app.android.qiangfang.Backend;
import com.zx.app.android.qiangfang.R;
import com.zx.app.android.qiangfang.application.QiangFangApplication;
import com.zx.app.android.qiangfang.wxapi.WXEntryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Rule
	public final TestRule backend = Backend.rule();

	/**
	 * Controller of the login screen shown last, kept so the next loginScreen call can tear it
	 * down; null until the first call.
	 */
	private ActivityController<LoginActivity> screen;

	/** A login screen for a logged-out user; the one this test showed before is gone, as on a device. */
	private LoginActivity loginScreen() {
		if (screen != null) {
			// The full pause, stop and destroy sequence lets the old screen release what it holds
			// before a new one starts.
			screen.pause().stop().destroy();
		}
		// Logging out first means the new screen always opens for a logged-out user, even after an
		// earlier step logged in.
		QiangFangApplication.logout(RuntimeEnvironment.getApplication());
		screen = Robolectric.buildActivity(LoginActivity.class).setup();
		return screen.get();
	}

	/** Taps WeChat login and plays WeChat's answer (the stand-in's default unless a test set one). */
	private static void wechatLogin(LoginActivity login) {
		Backend.forgetWeChat();
		// Drains screens already started for a result, so the lookup after this tap only sees
		// screens the login itself starts.
		while (shadowOf(login).getNextStartedActivityForResult() != null) {
			// screens started before this tap
		}
		login.OnClickLoginWechat(null);
		Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
		// Building the callback screen from the started intent delivers WeChat's reply to the app.
		Robolectric.buildActivity(WXEntryActivity.class, answer).create();
	}

	private static IntentForResult wechatLogin(LoginActivity login, String code) {
		// Queues the reply carrying this code for the next WeChat request, then runs the tap and
		// reply.
		WXAPIFactory.answerNext(0, code);
		wechatLogin(login);
		// A one-element array lets the lambda keep the record it read. Each poll consumes one
		// started screen, so screens other than the profile screen are skipped until it appears.
		IntentForResult[] next = new IntentForResult[1];
		assertTrue(Backend.waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivityForResult()) != null
				&& next[0].intent.getComponent().getClassName().equals(CompleteDataActivity.class.getName())));
		IntentForResult toComplete = next[0];
		// The default of -1 makes a missing key_type extra fail as well as a wrong one.
		assertEquals(CompleteDataActivity.WECHAT_REGISTER, toComplete.intent.getIntExtra("key_type", -1));
		return toComplete;
	}

	/** Asks for an SMS code on the WeChat-mode profile screen and fills it in with the password. */
	private static void fillPhone(CompleteDataActivity complete, String phone, String password, boolean registered) {
		complete.dataPhone.setText(phone);
		complete.OnClickSendSmsCode(null);
		if (registered) {
			// For a phone that already has an account, a confirmation dialog other than the
			// progress dialog appears first and must be confirmed before a code is sent.
			assertTrue(Backend.waitFor(() -> ShadowDialog.getLatestDialog() != complete.progressDialog));
			ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
		}
		// Waits until the backend holds a code for this phone and the progress dialog has closed,
		// then types that code in.
		assertTrue(Backend.waitFor(() -> Backend.smsCode(phone) != null && !complete.progressDialog.isShowing()));
		complete.dataSmsCode.setText(Backend.smsCode(phone));
		complete.dataPassword.setText(password);
		// The confirm field gets the same password, so the form passes its match check.
		complete.dataConfirmPassword.setText(password);
	}

	@Test
	public void aWrongPhoneOrAShortPasswordIsNotSent() {
		LoginActivity login = loginScreen();
		EditText phone = login.findViewById(R.id.login_phone_number_et);
		EditText password = login.findViewById(R.id.login_password_et);
		// A ten-digit number is refused with the phone hint before any request is made.
		phone.setText("1380000000");
		password.setText(Backend.PASSWORD);
		login.OnClickLogoin(null);
		assertEquals(login.getString(R.string.input_verify_phone_hint), ShadowToast.getTextOfLatestToast());
		phone.setText(Backend.PHONE);
		// A five-character password is refused with the password hint.
		password.setText("qf123");
		login.OnClickLogoin(null);
		assertEquals(login.getString(R.string.input_verify_password_hint), ShadowToast.getTextOfLatestToast());
		// The progress dialog never became the latest dialog, so neither attempt reached the
		// network.
		assertNotSame(login.progressDialog, ShadowDialog.getLatestDialog());
		assertFalse(QiangFangApplication.isLogin());
	}

	@Test
	public void wechatLoginCancelledIsReported() {
		LoginActivity login = loginScreen();
		wechatLogin(login);
		// With no reply queued, the WeChat login ends in the authorisation-cancelled toast; the
		// progress dialog must close and the login screen stay open.
		assertTrue(Backend.waitFor(() -> login.getString(R.string.account_login_authorization_cancel).equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(login.progressDialog.isShowing());
		assertFalse(login.isFinishing());
	}

	@Test
	public void aWechatAccountNotBoundCompletesTheProfileWithPhoneAndSmsCode() {
		String profile = "{\"nickname\":\"微信小王\",\"sex\":2,\"headimgurl\":\"" + Backend.start() + "/files/head.png\"}";
		// Two codes map to the same open id, so the second sign-in is the same WeChat account
		// logging in again.
		WXSignInService.addAccount("wx-code-1", "wx-open-1", profile);
		WXSignInService.addAccount("wx-code-2", "wx-open-1", profile);
		LoginActivity login = loginScreen();
		IntentForResult toComplete = wechatLogin(login, "wx-code-1");
		assertEquals("wx-open-1", toComplete.intent.getStringExtra("key_id"));
		CompleteDataActivity complete = Robolectric.buildActivity(CompleteDataActivity.class, toComplete.intent).setup().get();
		assertEquals(View.VISIBLE, complete.phonePasswordLayout.getVisibility());
		assertEquals("微信小王", complete.dataName.getText().toString());
		// The profile's sex value 2 preselects the woman option.
		assertTrue(complete.sexWoman.isChecked());
		String phone = AccountSteps.newPhone();
		fillPhone(complete, phone, "abc12345", false);
		complete.OnClickTitleRight(null);
		assertTrue(Backend.waitFor(complete::isFinishing));
		assertEquals(phone, QiangFangApplication.getUserInfo().getPhone());
		// Handing the profile screen's result back must finish the login screen.
		shadowOf(login).receiveResult(toComplete.intent, shadowOf(complete).getResultCode(), null);
		assertTrue(login.isFinishing());

		LoginActivity again = loginScreen();
		WXAPIFactory.answerNext(0, "wx-code-2");
		wechatLogin(again);
		// Once the account is bound, the second WeChat login finishes directly and logs in the
		// same phone.
		assertTrue(Backend.waitFor(again::isFinishing));
		assertEquals(phone, QiangFangApplication.getUserInfo().getPhone());
	}

	@Test
	public void aFirstWechatLoginOfAnAccountWithoutProfileOpensTheProfileScreen() {
		// An account made with phone and password, so the WeChat account below is bound to an
		// existing phone.
		String phone = AccountSteps.register("abc12345");
		WXSignInService.addAccount("wx-code-3", "wx-open-3", "{\"nickname\":\"微信老李\",\"sex\":1}");
		WXSignInService.addAccount("wx-code-4", "wx-open-3", "{\"nickname\":\"微信老李\",\"sex\":1}");
		LoginActivity login = loginScreen();
		CompleteDataActivity bind = Robolectric.buildActivity(CompleteDataActivity.class, wechatLogin(login, "wx-code-3").intent).setup().get();
		// true because the phone is already registered, which brings up the confirmation dialog
		// first.
		fillPhone(bind, phone, "abc12345", true);
		// The confirm-password field is hidden when binding to an existing account.
		assertEquals(View.GONE, bind.confirmPasswordLayout.getVisibility());
		bind.OnClickTitleRight(null);
		assertTrue(Backend.waitFor(bind::isFinishing));

		LoginActivity again = loginScreen();
		IntentForResult toComplete = wechatLogin(again, "wx-code-4");
		assertEquals("wx-open-3", toComplete.intent.getStringExtra("key_id"));
		// The second WeChat login is already logged in as the bound phone, yet the profile screen
		// still opens with that phone filled in.
		assertEquals(phone, QiangFangApplication.getUserInfo().getPhone());
		CompleteDataActivity complete = Robolectric.buildActivity(CompleteDataActivity.class, toComplete.intent).setup().get();
		assertEquals(View.VISIBLE, complete.phonePasswordLayout.getVisibility());
		assertEquals(phone, complete.dataPhone.getText().toString());
		complete.dataName.setText("老李");
		fillPhone(complete, phone, "abc12345", true);
		complete.OnClickTitleRight(null);
		assertTrue(Backend.waitFor(complete::isFinishing));
		// The nickname typed on the profile screen is what the logged-in user ends up with.
		assertEquals("老李", QiangFangApplication.getUserInfo().getNick_name());
	}
}
