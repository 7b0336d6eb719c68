/*
 * Robolectric tests of the My Data screen, opened from the user row of the account tab after
 * AccountSteps registers a new account. Each test drives the screens My Data starts (nickname, sex
 * and portrait pickers, phone and password change, logout) and hands their results back with
 * receiveResult where My Data waits for one. Changes are then checked from the server by logging
 * in again, not only from what the screen shows.
 */
package com.zx.app.android.qiangfang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.RadioButton;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyDataActivityTest {

	@Rule
	public final TestRule backend = Backend.rule();

	/** My data, opened from the user row of the account tab. */
	static MyDataActivity myData(MainActivity main) {
		main.findViewById(R.id.fm_account_user_layout).performClick();
		// AccountSteps.started gives the intent with which the account tab started My Data.
		return Robolectric.buildActivity(MyDataActivity.class, AccountSteps.started(main, MyDataActivity.class)).setup().get();
	}

	private static boolean toast(int id) {
		// Checks every toast shown so far, not only the latest, and waits for the server call
		// behind it.
		return Backend.waitFor(() -> ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(id)));
	}

	@Test
	public void changeTheNicknameSexAndPortrait() {
		String phone = AccountSteps.register("abc12345");
		MyDataActivity data = myData(AccountSteps.accountTab());
		data.OnClickName(null);
		IntentForResult toName = shadowOf(data).getNextStartedActivityForResult();
		ModifyNameActivity name = Robolectric.buildActivity(ModifyNameActivity.class, toName.intent).setup().get();
		name.nameEt.setText("阿强");
		name.OnClickSave(null);
		// The nickname screen only returns the name; the save and its toast happen after My Data
		// receives the result.
		shadowOf(data).receiveResult(toName.intent, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
		assertTrue(toast(R.string.account_my_data_nickname_success));

		data.OnClickSex(null);
		// Item 1 of the sex dialog is 女, stored on the server as sex 2.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertTrue(toast(R.string.account_my_data_sex_success));
		assertEquals("女", data.mSex.getText().toString());

		data.OnClickHead(null);
		AccountSteps.pickImage(data, 0);
		assertTrue(toast(R.string.account_my_data_head_success));

		// Logging in again reloads the user from the server, so the checks below see stored values
		// rather than what the screen kept.
		assertTrue(Backend.login(phone, "abc12345"));
		UserInfo user = QiangFangApplication.getUserInfo();
		assertEquals("阿强", user.getNick_name());
		assertEquals(2, user.getSex());
		// The new portrait is stored as a file URL served by the backend.
		assertTrue(user.getHead_pic().startsWith(Backend.start() + "/files/"));
	}

	@Test
	public void aPickerRecreatedWhileTheGalleryIsOpenDoesNotOpenItAgain() {
		AccountSteps.register("abc12345");
		MyDataActivity data = myData(AccountSteps.accountTab());
		data.OnClickHead(null);
		// Item 1 of the portrait dialog opens the picker screen, which then starts the gallery.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ActivityController<AcquireImageVideoActivity> acquire = Robolectric.buildActivity(AcquireImageVideoActivity.class,
				shadowOf(data).getNextStartedActivityForResult().intent).setup();
		// peek leaves the record queued, so the same object can be compared after recreation.
		IntentForResult gallery = shadowOf(acquire.get()).peekNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		acquire.recreate();
		// Still the same record after recreate, meaning the recreated picker started no second
		// gallery.
		assertSame(gallery, shadowOf(acquire.get()).peekNextStartedActivityForResult());
	}

	@Test
	public void changeThePhoneWithAnSmsCode() {
		AccountSteps.register("abc12345");
		MyDataActivity data = myData(AccountSteps.accountTab());
		data.OnClickModifyPhone(null);
		IntentForResult toPhone = shadowOf(data).getNextStartedActivityForResult();
		ModifyPhoneActivity modify = Robolectric.buildActivity(ModifyPhoneActivity.class, toPhone.intent).setup().get();
		String phone = AccountSteps.newPhone();
		modify.modifyPhoneLoginPwd.setText("abc12345");
		modify.modifyPhoneNumber.setText(phone);
		modify.OnClickSendSmsCode(null);
		// Waits until the backend holds a code for the new phone and the progress dialog has
		// closed.
		assertTrue(Backend.waitFor(() -> Backend.smsCode(phone) != null && !modify.progressDialog.isShowing()));
		modify.modifyPhoneSmsCode.setText(Backend.smsCode(phone));
		modify.OnClickComplete(null);
		assertTrue(Backend.waitFor(modify::isFinishing));
		assertTrue(ShadowToast.showedToast(modify.getString(R.string.change_phone_success)));
		// Handing the result back updates the phone row on My Data.
		shadowOf(data).receiveResult(toPhone.intent, shadowOf(modify).getResultCode(), null);
		assertEquals(phone, data.mModifyphone.getText().toString());
		// Logging in with the new phone and the old password proves the server changed the phone.
		assertTrue(Backend.login(phone, "abc12345"));
	}

	@Test
	public void changeThePassword() {
		String phone = AccountSteps.register("abc12345");
		MyDataActivity data = myData(AccountSteps.accountTab());
		data.OnClickModifyPassword(null);
		ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class, shadowOf(data).getNextStartedActivity()).setup().get();
		modify.modifyPasswordLogin.setText("abc12345");
		modify.modifyPasswordNew.setText("new12345");
		modify.modifyPasswordConfirm.setText("new12345");
		modify.OnClickComplete(null);
		assertTrue(Backend.waitFor(modify::isFinishing));
		assertTrue(ShadowToast.showedToast(modify.getString(R.string.modify_password_success)));
		// The new password works for login after the change.
		assertTrue(Backend.login(phone, "new12345"));
	}

	@Test
	public void logOut() {
		AccountSteps.register("abc12345");
		MainActivity main = AccountSteps.accountTab();
		MyDataActivity data = myData(main);
		data.OnClickQuit(null);
		assertTrue(Backend.waitFor(data::isFinishing));
		assertFalse(QiangFangApplication.isLogin());
		// After logging out the main screen is back on the house tab.
		assertTrue(((RadioButton) main.findViewById(R.id.activity_main_houseresource)).isChecked());
	}
}
