/*
 * Robolectric tests of the wallet, withdraw and bank-card screens, run against the test backend
 * and the users seeded there. openWallet logs a user in, taps the wallet row on the account tab
 * and waits until the backend's total and first bills are shown. openWithdraw taps the wallet's
 * title button. click and find locate a view by its text, rows renders each bill row, and
 * changeCard saves a card on the bank screen and hands the result back. Started screens are read
 * from the application's shadow.
 */
package com.zx.app.android.qiangfang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zx.app.android.qiangfang.Backend;
import com.zx.app.android.qiangfang.R;
import com.zx.app.android.qiangfang.application.QiangFangApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Seeded users: 11 browses (2250.00, 12 bills), 12 withdraws, 13 has no bank card, 14 holds 99.50. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

	/**
	 * The application is shared by the helpers: started intents are taken from its shadow, and
	 * logout needs it.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Rule
	public final TestRule backend = Backend.rule();

	@Test
	public void theWalletShowsTheAmountsAndPagesTheBills() {
		MyWalletActivity wallet = openWallet("13800000011", "2250.00");
		// The header amounts agree with each other: 2600.00 in total revenue minus 350.00
		// withdrawn leaves 2250.00 usable.
		assertEquals("2250.00", text(wallet, R.id.header_mywallet_usableassets));
		assertEquals("0.00", text(wallet, R.id.header_mywallet_lockassets));
		assertEquals(wallet.getString(R.string.my_wallet_total_revenue) + "2600.00", text(wallet, R.id.header_mywallet_accumulated_in));
		assertEquals(wallet.getString(R.string.my_wallet_have_withdrawal) + "350.00", text(wallet, R.id.header_mywallet_withdrew));
		ListView list = wallet.findViewById(R.id.activity_mywallet_xlistview);
		List<String> money = rows(list, R.id.item_mywallet_detail_money);
		// The first page shows 10 of user 11's 12 bills, newest first.
		assertEquals(10, money.size());
		assertEquals("-250.00元", money.get(0));
		assertEquals("+260.00元", money.get(1));

		// One footer tap loads the last 2 bills, after which the footer is hidden because nothing
		// more is left.
		list.findViewById(R.id.xlistview_footer_content).performClick();
		assertTrue(Backend.waitFor(() -> rows(list, R.id.item_mywallet_detail_money).size() == 12));
		assertEquals(View.GONE, list.findViewById(R.id.xlistview_footer_content).getVisibility());

		// With enough money, the title button starts WithdrawDepositActivity.
		clickTitleRight(wallet);
		Intent withdraw = shadowOf(app).getNextStartedActivity();
		assertEquals(WithdrawDepositActivity.class.getName(), withdraw.getComponent().getClassName());
	}

	@Test
	public void aWithdrawLowersTheWalletAndAddsItsBill() {
		MyWalletActivity wallet = openWallet("13800000012", "1000.00");
		WithdrawDepositActivity withdraw = openWithdraw(wallet);
		assertEquals("1000.00", text(withdraw, R.id.activity_withdraw_deposit_usable));
		// Asking for a captcha must make the backend hold an SMS code for the phone, and that code
		// is then typed in.
		click(withdraw, withdraw.getString(R.string.account_wallet_please_get_captcha));
		assertTrue(Backend.waitFor(() -> Backend.smsCode("13800000012") != null));
		fill(withdraw, "100", Backend.PASSWORD, Backend.smsCode("13800000012"));
		click(withdraw, withdraw.getString(R.string.account_wallet_okay));
		// The latest dialog may be the progress dialog without a title view, so the test waits for
		// one that has a title.
		assertTrue(Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title) != null));
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals(withdraw.getString(R.string.withdrawal_success), ((TextView) done.findViewById(R.id.dialog_title)).getText().toString());
		done.findViewById(R.id.dialog_confirm).performClick();
		assertTrue(withdraw.isFinishing());

		// Reopening the wallet must show 900.00, which is 1000.00 minus the 100 withdrawn, with
		// the new bill "-100.00元" first.
		wallet = openWallet("13800000012", "900.00");
		ListView list = wallet.findViewById(R.id.activity_mywallet_xlistview);
		assertEquals("-100.00元", rows(list, R.id.item_mywallet_detail_money).get(0));
		assertEquals(wallet.getString(R.string.my_wallet_have_withdrawal) + "100.00", text(wallet, R.id.header_mywallet_withdrew));
	}

	@Test
	public void aBankCardIsSavedAndHandedBackToTheWithdrawScreen() {
		WithdrawDepositActivity withdraw = openWithdraw(openWallet("13800000013", "500.00"));
		fill(withdraw, "100", Backend.PASSWORD, "123456");
		click(withdraw, withdraw.getString(R.string.account_wallet_okay));
		// User 13 has no bank card, so confirming asks for the card details.
		assertTrue(ShadowToast.showedToast(withdraw.getString(R.string.withdrawal_bank_card_information_hint)));

		changeCard(withdraw, "6225880212345678901");
		assertEquals("招商银行成都分行", text(withdraw, R.id.activity_withdraw_deposit_bank_name));
		// The 19-digit card number is shown in groups of four, with the last group holding 3
		// digits.
		assertEquals("6225 8802 1234 5678 901", text(withdraw, R.id.activity_withdraw_deposit_bank_number));

		// A new withdraw screen shows the card's bank, so the card was stored beyond the screen
		// that saved it.
		withdraw = openWithdraw(openWallet("13800000013", "500.00"));
		assertEquals("招商银行成都分行", text(withdraw, R.id.activity_withdraw_deposit_bank_name));
	}

	@Test
	public void theWithdrawRulesAreCheckedBeforeAnythingIsSent() {
		MyWalletActivity poor = openWallet("13800000014", "99.50");
		// With 99.50, the title button shows the amount limit hint and starts nothing.
		clickTitleRight(poor);
		assertTrue(ShadowToast.showedToast(poor.getString(R.string.withdrawal_amount_limitation_hint_1)));
		assertNull(shadowOf(app).getNextStartedActivity());

		WithdrawDepositActivity withdraw = openWithdraw(openWallet("13800000011", "2250.00"));
		// Each case gives amount, password, SMS code and the name of the expected hint. 99.99 is
		// under the minimum, 2250.01 is above the 2250.00 balance, "qf123" is a short password,
		// the SMS code is empty in one case and only five digits long in another.
		String[][] cases = {{"99.99", Backend.PASSWORD, "123456", "withdrawal_amount_limitation_hint_1"},
				{"2250.01", Backend.PASSWORD, "123456", "withdrawal_amount_limitation_hint_2"},
				{"100", "qf123", "123456", "input_verify_password_hint"},
				{"100", Backend.PASSWORD, "", "input_verify_smscode_hint"},
				{"2250", Backend.PASSWORD, "12345", "input_verify_smscode_length_hint"}};
		for (String[] c : cases) {
			fill(withdraw, c[0], c[1], c[2]);
			click(withdraw, withdraw.getString(R.string.account_wallet_okay));
			// The hint's name is turned into its string resource id.
			int hint = withdraw.getResources().getIdentifier(c[3], "string", withdraw.getPackageName());
			// The case's amount is the assertion message, so a failure shows which case broke.
			assertEquals(c[0], withdraw.getString(hint), ShadowToast.getTextOfLatestToast());
			// A hidden progress dialog shows that the case was refused without sending anything.
			assertFalse(withdraw.progressDialog.isShowing());
		}
	}

	@Test
	public void withoutWalletDataA16DigitCardIsTaken() {
		QiangFangApplication.logout(app);
		assertTrue(Backend.login("13800000014", Backend.PASSWORD));
		// Built with no intent, the screen shows the no-wallet-data toast, yet it still accepts a
		// 16-digit card, shown as four groups of four.
		WithdrawDepositActivity screen = Robolectric.buildActivity(WithdrawDepositActivity.class).setup().get();
		assertTrue(ShadowToast.showedToast(app.getString(R.string.withdrawal_wallet_data_null)));
		changeCard(screen, "6225880212345678");
		assertEquals("6225 8802 1234 5678", text(screen, R.id.activity_withdraw_deposit_bank_number));
	}

	/** Taps the bank row, saves this card on the bank screen and hands its result back. */
	private static void changeCard(WithdrawDepositActivity withdraw, String number) {
		withdraw.findViewById(R.id.activity_withdraw_deposit_bank_layout2).performClick();
		// The bank screen is started for a result, so the intent is kept to hand that result back.
		Intent intent = shadowOf(withdraw).getNextStartedActivityForResult().intent;
		ProceedsBankActivity bank = Robolectric.buildActivity(ProceedsBankActivity.class, intent).setup().get();
		((TextView) bank.findViewById(R.id.activity_proceedsbank_bank)).setText("招商银行成都分行");
		((TextView) bank.findViewById(R.id.activity_proceedsbank_number)).setText(number);
		((TextView) bank.findViewById(R.id.activity_proceedsbank_name)).setText("赵敏");
		click(bank, bank.getString(R.string.text_complete));
		// The bank screen must finish with RESULT_OK, and its result intent is then passed back to
		// the withdraw screen.
		assertTrue(Backend.waitFor(bank::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(bank).getResultCode());
		shadowOf(withdraw).receiveResult(intent, Activity.RESULT_OK, shadowOf(bank).getResultIntent());
	}

	/** Logs in, opens the account tab and taps the wallet row; waits for the server's total. */
	private MyWalletActivity openWallet(String phone, final String total) {
		QiangFangApplication.logout(app);
		assertTrue(Backend.login(phone, Backend.PASSWORD));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.activity_main_account).performClick();
		Backend.waitFor(() -> true);
		// Drains earlier intents so that the next one read is the wallet screen's.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		main.findViewById(R.id.fm_account_wallet_layout).performClick();
		Intent intent = shadowOf(app).getNextStartedActivity();
		final MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class, intent).setup().get();
		// Waits until the total matches, the progress dialog is hidden and at least one bill row
		// shows, so tests start from loaded data.
		assertTrue(Backend.waitFor(() -> total.equals(text(wallet, R.id.header_mywallet_totalassets)) && !wallet.progressDialog.isShowing()
				&& !rows((ListView) wallet.findViewById(R.id.activity_mywallet_xlistview), R.id.item_mywallet_detail_money).isEmpty()));
		return wallet;
	}

	private WithdrawDepositActivity openWithdraw(MyWalletActivity wallet) {
		clickTitleRight(wallet);
		return Robolectric.buildActivity(WithdrawDepositActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
	}

	private static void fill(Activity withdraw, String amount, String password, String sms) {
		((TextView) withdraw.findViewById(R.id.activity_withdraw_deposit_monney)).setText(amount);
		((TextView) withdraw.findViewById(R.id.activity_withdraw_deposit_loginpwd)).setText(password);
		((TextView) withdraw.findViewById(R.id.activity_withdraw_deposit_smscode)).setText(sms);
	}

	private static void clickTitleRight(Activity activity) {
		View right = activity.findViewById(R.id.title_right_tv);
		// The title text is checked before the tap, so a wrong screen fails here instead of at a
		// later step.
		assertEquals(activity.getString(R.string.my_wallet_withdraw), ((TextView) right).getText().toString());
		right.performClick();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Clicks the view that shows this text. */
	private static void click(Activity activity, String text) {
		// Searches the whole window depth-first and clicks the first view whose text matches. If
		// none is found, the failure message is the text itself.
		View view = find(activity.getWindow().getDecorView(), text);
		assertTrue(text, view != null);
		view.performClick();
	}

	/**
	 * A TextView matches only on its exact full text. A ViewGroup's children are searched in
	 * order, and null means nothing in this subtree matched.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The text of this view in each bill row the list shows. */
	static List<String> rows(ListView list, int id) {
		ListAdapter adapter = list.getAdapter();
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Positions whose item is null are skipped, so only bill rows are read.
			if (adapter.getItem(i) != null) {
				// Each row is built with a null convertView, so every text comes from a fresh view
				// bound to its own item.
				texts.add(((TextView) adapter.getView(i, null, list).findViewById(id)).getText().toString());
			}
		}
		return texts;
	}
}
