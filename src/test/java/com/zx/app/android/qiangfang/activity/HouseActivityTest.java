/*
 * Robolectric tests of the house-details screen, run against the backend the JUnit rule sets up
 * for each test. Each test opens a house as a user does, by tapping its row in the main screen's
 * house list, then checks the rendered details, the picture carousel and full-screen browser, the
 * call-the-seller dialog or the share popup. openHouse is the shared entry point and returns only
 * once the screen has finished loading, so later assertions see final content. tap sends a
 * synthetic finger tap and then runs the main looper's delayed work.
 */
package com.zx.app.android.qiangfang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zx.app.android.qiangfang.Backend;
import com.zx.app.android.qiangfang.R;
import com.zx.app.android.qiangfang.fragment.HouseResourceFragmentTest;
import com.zx.app.android.qiangfang.wxapi.WXEntryActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HouseActivityTest {

	/**
	 * JUnit only applies a rule held in a public field, and the backend it sets up is what
	 * Backend.launch and Backend.waitFor below work against.
	 */
	@Rule
	public final TestRule backend = Backend.rule();

	/** Opens the house from the house tab's list, as a user does, once its details have come. */
	public static HouseActivity openHouse(String id) {
		MainActivity main = Backend.launch();
		// The intent comes from tapping the row with this id in the house tab's list, so the
		// screen gets the same extras it gets in the app.
		Intent intent = HouseResourceFragmentTest.tapHouse(main, HouseResourceFragmentTest.houseList(main), id);
		// setup() runs the activity through create, start and resume, so its views exist and its
		// details request has been sent.
		final HouseActivity house = Robolectric.buildActivity(HouseActivity.class, intent).setup().get();
		final WebView brief = house.findViewById(R.id.activity_house_house_introduce);
		// Both conditions must hold: the brief WebView having been given HTML marks that the
		// details arrived, and the latest dialog being hidden means no loading dialog still covers
		// the screen. A false result from waitFor fails the assertion.
		assertTrue(Backend.waitFor(() -> shadowOf(brief).getLastLoadDataWithBaseURL() != null && !ShadowDialog.getLatestDialog().isShowing()));
		return house;
	}

	private static String text(View screen, int id) {
		// Throws ClassCastException if the id does not name a TextView.
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void detailsShowPricesCommissionBuildingTagsAndBrief() {
		HouseActivity house = openHouse("7");
		View screen = house.getWindow().getDecorView();
		assertEquals("天府三街四室 改善首选", text(screen, R.id.activity_house_name));
		assertEquals("原价：266万（19000元/㎡）", text(screen, R.id.activity_house_original_price));
		assertEquals("抢购价：260万（18570元/㎡）", text(screen, R.id.activity_house_buying_price));
		assertEquals("佣金：26000元（税前）", text(screen, R.id.activity_house_commission));
		assertEquals("住宅", text(screen, R.id.activity_house_type));
		assertEquals("4室2厅", text(screen, R.id.activity_house_house_type));
		assertEquals("天府国际社区", text(screen, R.id.activity_house_building));
		assertEquals("成都市高新区天府三街199号", text(screen, R.id.activity_house_address));
		ViewGroup tags = house.findViewById(R.id.activity_house_label_layout);
		// The tag row holds exactly two child views; the second one is checked by its text.
		assertEquals(2, tags.getChildCount());
		assertEquals("精装修", ((TextView) tags.getChildAt(1)).getText().toString());
		String brief = shadowOf((WebView) house.findViewById(R.id.activity_house_house_introduce)).getLastLoadDataWithBaseURL().data;
		// The brief is wrapped in a whole HTML page before loading, so the data starts with <html>
		// and ends with </body></html>.
		assertTrue(brief.startsWith("<html>") && brief.contains("大平层") && brief.endsWith("</body></html>"));
		assertEquals(View.VISIBLE, house.findViewById(R.id.activity_house_btn_layout).getVisibility());
	}

	@Test
	public void aPictureOpensTheBrowserWhichATapBesideThePictureCloses() {
		HouseActivity house = openHouse("7");
		ViewPager pictures = house.findViewById(R.id.activity_house_carousel_images).findViewById(R.id.view_carousel_images_viewpager);
		// Moves the carousel one page on without smooth scrolling, so the change takes effect at
		// once; the intent below then carries index 1, the second of the two pictures.
		pictures.setCurrentItem(pictures.getCurrentItem() + 1, false);
		pictures.getChildAt(0).performClick();
		Intent intent = shadowOf(house).getNextStartedActivity();
		// Picture URLs are absolute, built from the backend's base address plus /files/.
		String files = Backend.start() + "/files/";
		assertEquals(new ArrayList<String>(Arrays.asList(files + "house3.png", files + "house4.png")), intent.getStringArrayListExtra("images"));
		assertEquals(1, intent.getIntExtra("index", 0));

		ImageBrowseActivity browse = Robolectric.buildActivity(ImageBrowseActivity.class, intent).setup().get();
		// The position label is one-based over the count, so index 1 of two pictures reads 2/2.
		assertEquals("2/2", ((TextView) browse.findViewById(R.id.activity_images_position)).getText().toString());
		ViewPager pager = browse.findViewById(R.id.activity_images_viewpager);
		ImageView picture = null;
		// Pager children are not kept in page order, so the view for page 1 is found by its tag
		// being the Integer 1; if no child matches, picture stays null and the wait below throws.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (Integer.valueOf(1).equals(pager.getChildAt(i).getTag())) {
				picture = (ImageView) pager.getChildAt(i);
			}
		}
		final ImageView shown = picture;
		// The picture loads asynchronously, and until it does the view has no drawable to tap on.
		assertTrue(Backend.waitFor(() -> shown.getDrawable() != null));
		// A tap in the middle of the view lands on the picture and must leave the browser open;
		// the tap at (1, 1) below lands beside it and must finish the browser.
		tap(shown, shown.getWidth() / 2f, shown.getHeight() / 2f);
		assertFalse(browse.isFinishing());
		tap(shown, 1, 1);
		assertTrue(browse.isFinishing());
	}

	@Test
	public void aFingerSwipeInTheGalleryShowsTheNextPicture() {
		HouseActivity house = openHouse("7");
		ViewPager pictures = house.findViewById(R.id.activity_house_carousel_images).findViewById(R.id.view_carousel_images_viewpager);
		long now = SystemClock.uptimeMillis();
		// The width is split into sixteen steps: the finger goes down at 14/16, moves left one
		// step every 20 ms for ten moves to 4/16, and lifts at 220 ms. That is a leftward drag
		// over 10/16 of the width, which should bring in the next page.
		float y = pictures.getHeight() / 2f, step = pictures.getWidth() / 16f;
		pictures.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, step * 14, y, 0));
		for (int i = 1; i <= 10; i++) {
			pictures.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, MotionEvent.ACTION_MOVE, step * (14 - i), y, 0));
		}
		pictures.dispatchTouchEvent(MotionEvent.obtain(now, now + 220, MotionEvent.ACTION_UP, step * 4, y, 0));
		ViewGroup number = house.findViewById(R.id.view_carousel_images_viewpager_point);
		// The first child of the indicator is the position label, which reads 2/2 once the second
		// of two pictures shows.
		assertEquals("2/2", ((TextView) number.getChildAt(0)).getText().toString());
	}

	static void tap(View view, float x, float y) {
		// Down and up share one down time and are 50 ms apart, which a view treats as one short
		// tap.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Runs main-looper work posted up to 500 ms ahead, so a click the view handles after a
		// delay has happened before the caller asserts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@Test
	public void aHousePageSharesAndClosesAfterAnotherHousePageClosed() {
		Intent intent = openHouse("7").getIntent();
		// Two more screens for the same house are built from the first one's intent, so all three
		// share whatever state the activity class keeps for that house.
		ActivityController<HouseActivity> first = Robolectric.buildActivity(HouseActivity.class, intent).setup();
		ActivityController<HouseActivity> second = Robolectric.buildActivity(HouseActivity.class, intent).setup();
		WebView brief = first.get().findViewById(R.id.activity_house_house_introduce);
		assertTrue(Backend.waitFor(() -> shadowOf(brief).getLastLoadDataWithBaseURL() != null));
		// The second screen is torn down before sharing from the first, so the share below checks
		// that one screen closing leaves the other able to share and get its answer.
		second.pause().stop().destroy();

		first.get().findViewById(R.id.title_right_tv).performClick();
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		share.getContentView().findViewById(R.id.dialog_share_wechat_friend).performClick();
		// Only create() is run on the WeChat callback screen; the cancel toast on the first screen
		// is expected from that alone.
		Robolectric.buildActivity(WXEntryActivity.class, shadowOf(first.get()).getNextStartedActivity()).create();
		assertTrue(Backend.waitFor(() -> ShadowToast.showedToast(first.get().getString(R.string.account_share_cancel))));
		// The first screen is torn down too, so the test ends with both screens it built
		// destroyed.
		first.pause().stop().destroy();
	}

	@Test
	public void callingTheSellerDialsHisPhone() {
		HouseActivity house = openHouse("7");
		((ViewGroup) house.findViewById(R.id.activity_house_btn_layout)).getChildAt(0).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The confirmation dialog shows the seller's phone number before anything is dialled.
		assertTrue(((TextView) dialog.findViewById(R.id.dialog_context)).getText().toString().contains("13800000002"));
		dialog.findViewById(R.id.dialog_confirm).performClick();
		Intent call = shadowOf(house).getNextStartedActivity();
		// ACTION_CALL rather than ACTION_DIAL, so the number is called directly once the dialog is
		// confirmed.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000002", call.getDataString());
	}

	@Test
	public void sharingToWeChatOrQQIsCancelledAndTheScreenSaysSo() {
		HouseActivity house = openHouse("7");
		String cancelled = house.getString(R.string.account_share_cancel);
		house.findViewById(R.id.title_right_tv).performClick();
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		share.getContentView().findViewById(R.id.dialog_share_wechat_friend).performClick();
		Intent answer = shadowOf(house).getNextStartedActivity();
		// Sharing to WeChat answers through the callback screen; building it from this intent
		// plays WeChat's reply.
		assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
		Robolectric.buildActivity(WXEntryActivity.class, answer).create();
		assertTrue(Backend.waitFor(() -> ShadowToast.showedToast(cancelled)));

		// Clears recorded toasts, so the QQ check below cannot pass on the toast WeChat already
		// showed.
		ShadowToast.reset();
		house.findViewById(R.id.title_right_tv).performClick();
		// The popup is fetched again because each tap on the share button shows a new one.
		share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		share.getContentView().findViewById(R.id.dialog_share_qq_friend).performClick();
		// No callback screen is built for QQ; the cancel toast is expected without one.
		assertTrue(Backend.waitFor(() -> ShadowToast.showedToast(cancelled)));
	}
}
