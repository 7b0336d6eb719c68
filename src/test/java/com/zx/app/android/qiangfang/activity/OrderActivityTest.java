/*
 * Robolectric tests of ordering a house, run against the test backend: from the house page,
 * through the order screen and the pay-selection screen. Each screen is built separately from the
 * intent the previous one started, and results are handed back by hand with receiveResult. started
 * waits for the next intent a screen starts, and other tests reuse it. The scenarios are an unpaid
 * order that is found again and cancelled, a paid order that asks for a refund, and a house
 * another buyer already holds.
 */
package com.zx.app.android.qiangfang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.zx.app.android.qiangfang.Backend;
import com.zx.app.android.qiangfang.R;
import com.zx.app.android.qiangfang.application.QiangFangApplication;
import com.zx.app.android.qiangfang.wxapi.WXPayEntryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {

	@Rule
	public final TestRule backend = Backend.rule();

	/** The seeded buyer, logged in, on this house's page. */
	private static HouseActivity buyerOpens(String house) {
		// Logging out first makes the buyer's login start from a logged-out state.
		QiangFangApplication.logout(RuntimeEnvironment.getApplication());
		assertTrue(Backend.login(Backend.BUYER, Backend.PASSWORD));
		return HouseActivityTest.openHouse(house);
	}

	/** Waits for the next screen this one starts. */
	static Intent started(final Activity from) {
		// The intent is stored in a one-element array because the lambda can only capture
		// effectively final locals. getNextStartedActivity removes the intent it returns, so the
		// value must be kept as soon as it appears.
		final Intent[] next = new Intent[1];
		assertTrue(Backend.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null));
		return next[0];
	}

	private static Intent orderButton(HouseActivity house) {
		// Drains earlier intents so that started returns the one the order button starts.
		while (shadowOf(house).getNextStartedActivity() != null) {
		}
		house.findViewById(R.id.activity_house_order_btn).performClick();
		return started(house);
	}

	private static String status(OrderActivity order) {
		return ((TextView) order.findViewById(R.id.activity_order_status)).getText().toString();
	}

	private static void confirmDialog() {
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
	}

	@Test
	public void anUnpaidOrderStaysPendingIsFoundAgainAndCanBeCancelled() {
		HouseActivity house = buyerOpens("3");
		final OrderActivity order = Robolectric.buildActivity(OrderActivity.class, orderButton(house)).setup().get();
		// House 3's order screen shows a deposit of "3000.00元", and the pay screen repeats that
		// amount.
		assertEquals("3000.00元", ((TextView) order.findViewById(R.id.activity_order_deposit)).getText().toString());
		order.findViewById(R.id.activity_order_confirm_btn).performClick();
		Intent toPay = started(order);
		// The order id comes back in key_data1 and is used to ask the backend about the payment.
		final String id = toPay.getStringExtra("key_data1");
		PaySelectActivity pay = Robolectric.buildActivity(PaySelectActivity.class, toPay).setup().get();
		assertEquals("3000.00元", ((TextView) pay.findViewById(R.id.activity_pay_order_price)).getText().toString());

		// The first pay option, with no PayTask result set, must leave the backend at pay status 2
		// and show the pay-failed toast.
		pay.findViewById(R.id.activity_payselect_one).performClick();
		assertTrue(Backend.waitFor(() -> Backend.payStatus(id) == 2));
		assertTrue(ShadowToast.showedToast(pay.getString(R.string.house_order_pay_fail)));
		// The third option starts WXPayEntryActivity. Creating that screen delivers its answer: a
		// cancel toast, while the pay screen stays open.
		pay.findViewById(R.id.activity_payselect_three).performClick();
		Intent answer = started(pay);
		assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
		Robolectric.buildActivity(WXPayEntryActivity.class, answer).create();
		assertTrue(Backend.waitFor(() -> ShadowToast.showedToast(pay.getString(R.string.house_order_pay_cancel))));
		assertFalse(pay.isFinishing());

		pay.finish();
		// Whatever result the pay screen set is handed to the order screen, which must then show
		// the wait-pay status.
		shadowOf(order).receiveResult(toPay, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		final String pending = order.getString(R.string.account_wait_pay);
		assertTrue(Backend.waitFor(() -> pending.equals(status(order))));

		// A second order on the same house must lead to the same order id, so the unpaid order is
		// found again instead of a new one being made.
		OrderActivity again = Robolectric.buildActivity(OrderActivity.class, orderButton(house)).setup().get();
		again.findViewById(R.id.activity_order_confirm_btn).performClick();
		assertEquals(id, started(again).getStringExtra("key_data1"));

		order.findViewById(R.id.activity_order_cancel_btn).performClick();
		// The cancel asks for confirmation, and only clicking the dialog's confirm button sends
		// it.
		confirmDialog();
		final String cancelled = order.getString(R.string.account_cancel);
		assertTrue(Backend.waitFor(() -> cancelled.equals(status(order))));
		assertTrue(ShadowToast.showedToast(order.getString(R.string.house_order_order_been_cancel)));
		// After cancelling, the order screen sets RESULT_OK for whoever opened it.
		assertEquals(Activity.RESULT_OK, shadowOf(order).getResultCode());
	}

	@Test
	public void aPaidOrderComesBackAsPaidAndCanAskARefund() {
		final HouseActivity house = buyerOpens("10");
		Intent toOrder = orderButton(house);
		final OrderActivity order = Robolectric.buildActivity(OrderActivity.class, toOrder).setup().get();
		order.findViewById(R.id.activity_order_confirm_btn).performClick();
		Intent toPay = started(order);
		String id = toPay.getStringExtra("key_data1");
		PaySelectActivity pay = Robolectric.buildActivity(PaySelectActivity.class, toPay).setup().get();

		// Setting "9000" as the next PayTask result makes the payment succeed: the pay screen
		// finishes with RESULT_OK, hands back key_data unchanged, and the backend reports pay
		// status 1.
		PayTask.setNextResultStatus("9000");
		pay.findViewById(R.id.activity_payselect_one).performClick();
		assertTrue(Backend.waitFor(pay::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		assertEquals(toPay.getStringExtra("key_data"), shadowOf(pay).getResultIntent().getStringExtra("key_data"));
		assertEquals(1, Backend.payStatus(id));

		shadowOf(order).receiveResult(toPay, Activity.RESULT_OK, shadowOf(pay).getResultIntent());
		final String paid = order.getString(R.string.account_paid);
		assertTrue(Backend.waitFor(() -> paid.equals(status(order))));
		assertEquals(Activity.RESULT_OK, shadowOf(order).getResultCode());
		// Once the house page gets RESULT_OK from the order screen, its button row must be hidden.
		shadowOf(house).receiveResult(toOrder, Activity.RESULT_OK, null);
		assertTrue(Backend.waitFor(() -> house.findViewById(R.id.activity_house_btn_layout).getVisibility() == View.GONE));

		// After payment, the confirm button is relabelled to apply for a refund. Confirming the
		// dialog finishes the order screen and shows the refund-success toast.
		assertEquals(order.getString(R.string.house_order_apply_refund),
				((TextView) order.findViewById(R.id.activity_order_confirm_btn)).getText().toString());
		order.findViewById(R.id.activity_order_confirm_btn).performClick();
		confirmDialog();
		assertTrue(Backend.waitFor(order::isFinishing));
		assertTrue(ShadowToast.showedToast(order.getString(R.string.my_order_refund_success)));
	}

	@Test
	public void aHouseHeldByAnotherBuyerCannotBeOrdered() {
		HouseActivity house = buyerOpens("2");
		final OrderActivity order = Robolectric.buildActivity(OrderActivity.class, orderButton(house)).setup().get();
		order.findViewById(R.id.activity_order_confirm_btn).performClick();
		final String held = order.getString(R.string.house_resource_been_order_by_other);
		// The latest dialog may be one without a title view, so a null title only means "keep
		// waiting".
		assertTrue(Backend.waitFor(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			TextView title = dialog.findViewById(R.id.dialog_title);
			return dialog.isShowing() && title != null && held.equals(title.getText().toString());
		}));
		// A held house opens the dialog instead of starting the pay screen.
		assertNull(shadowOf(order).getNextStartedActivity());
	}
}
