/*
 * Tests the account tab of MainActivity around login state, using AccountSteps helpers and the
 * test backend. The first test logs in through LoginActivity. It checks that the login survives
 * clearing the in-memory user and that the tab shows the server's counts. The other two give the
 * tab a session the server rejects and check that the tab starts LoginActivity. After a password
 * reset the tab also logs out and switches the main screen back to the house tab.
 * QiangFangApplication holds the current user, which setUserInfo replaces and isLogin checks.
 */
package com.zx.app.android.qiangfang.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zx.app.android.qiangfang.Backend;
import com.zx.app.android.qiangfang.R;
import com.zx.app.android.qiangfang.activity.AccountSteps;
import com.zx.app.android.qiangfang.activity.LoginActivity;
import com.zx.app.android.qiangfang.activity.MainActivity;
import com.zx.app.android.qiangfang.activity.RegisterActivity;
import com.zx.app.android.qiangfang.application.QiangFangApplication;
import com.zx.app.android.qiangfang.model.UserInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountFragmentTest {

	@Rule
	public final TestRule backend = Backend.rule();

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void logInFromTheAccountTabThenItShowsTheUser() {
		// Starts logged out, so tapping the no-login area leads to the login screen.
		QiangFangApplication.logout(RuntimeEnvironment.getApplication());
		MainActivity main = AccountSteps.accountTab();
		main.findViewById(R.id.fm_account_nologin_layout).performClick();
		// The login screen is built from the intent the tab started, so it gets the same extras.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, AccountSteps.started(main, LoginActivity.class)).setup().get();
		((EditText) login.findViewById(R.id.login_phone_number_et)).setText(Backend.PHONE);
		((EditText) login.findViewById(R.id.login_password_et)).setText(Backend.PASSWORD);
		// Calls the click handler directly with a null view.
		login.OnClickLogoin(null);
		assertTrue(Backend.waitFor(login::isFinishing));
		assertTrue(ShadowToast.showedToast(login.getString(R.string.account_login_success)));
		// stored: a new process finds the user by the token it kept
		assertTrue(Backend.waitFor(() -> {
			// Clearing the in-memory user on each poll makes isLogin hold only once the login has
			// been stored, as the comment above describes.
			QiangFangApplication.setUserInfo(null);
			return QiangFangApplication.isLogin();
		}));

		MainActivity tab = AccountSteps.accountTab();
		assertTrue(Backend.waitFor(() -> "李明".equals(text(tab, R.id.fm_account_user_name))));
		assertEquals(View.VISIBLE, tab.findViewById(R.id.fm_account_login_layout).getVisibility());
		assertEquals(tab.getString(R.string.activity_qualification_been), text(tab, R.id.fm_account_user_qualification));
		UserInfo user = QiangFangApplication.getUserInfo();
		// Each count on the tab is compared with the stored user's field, so the test follows
		// whatever numbers the backend sends.
		assertEquals(String.valueOf(user.getOrder_wait_pay()), text(tab, R.id.fm_account_order_wait_pay));
		assertEquals(String.valueOf(user.getOrder_overdue()), text(tab, R.id.fm_account_order_overdue));
		assertEquals(String.valueOf(user.getRefund()), text(tab, R.id.fm_account_refund_count));
		assertEquals(user.getRemaining_amount(), text(tab, R.id.fm_account_wallet_money));
		assertEquals(String.valueOf(user.getDemand_size()), text(tab, R.id.fm_account_housing_demand_count));
	}

	@Test
	public void aSessionTheServerDoesNotKnowSendsToTheLoginScreen() {
		// A token the backend does not know makes the tab start the login screen.
		QiangFangApplication.setUserInfo(new Gson().fromJson("{\"token\":\"unknown-token\",\"nick_name\":\"旧会话\"}", UserInfo.class));
		MainActivity main = AccountSteps.accountTab();
		AccountSteps.started(main, LoginActivity.class);
		// This rejection leaves the local session in place, unlike the password-reset case below.
		assertTrue(QiangFangApplication.isLogin());
	}

	@Test
	public void aSessionEndedByAPasswordResetSendsToTheLoginScreenAndLogsOut() {
		// register returns the phone it used; RegisterActivity with key_bool false then sets a new
		// password for that phone, and the user is still logged in locally afterwards.
		String phone = AccountSteps.register("abc12345");
		RegisterActivity reset = Robolectric.buildActivity(RegisterActivity.class,
				new Intent().putExtra("key_bool", false)).setup().get();
		AccountSteps.fillRegister(reset, phone, "new12345");
		assertTrue(Backend.waitFor(reset::isFinishing));
		assertTrue(QiangFangApplication.isLogin());

		MainActivity main = AccountSteps.accountTab();
		AccountSteps.started(main, LoginActivity.class);
		// After the reset the tab logs out as well and moves the main screen back to the house
		// resource tab.
		assertFalse(QiangFangApplication.isLogin());
		assertTrue(((RadioButton) main.findViewById(R.id.activity_main_houseresource)).isChecked());
	}
}
