/*
 * Checks that three entry points open WebViewActivity with the right title and page: the first
 * advert in the house tab's carousel, and the agreement and guide rows of the account tab. Each
 * click is caught as the next activity started from the main screen. assertPage then builds the
 * web screen from that intent and reads its title view and the last URL its WebView loaded.
 * Expected URLs are the address Backend.start returns plus a files path.
 */
package com.zx.app.android.qiangfang.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zx.app.android.qiangfang.Backend;
import com.zx.app.android.qiangfang.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

	@Rule
	public final TestRule backend = Backend.rule();

	/** Opens the page the intent names and checks its title and address. */
	private static void assertPage(Intent intent, String title, String address) {
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		assertEquals(title, ((TextView) page.findViewById(R.id.title_middle_tv)).getText());
		assertEquals(address, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void theAdvertTheAgreementAndTheGuideOpenTheirPages() {
		String files = Backend.start() + "/files/";
		MainActivity main = Backend.launch();
		// Drops the intents started during launch, so getNextStartedActivity returns the one the
		// advert click starts.
		shadowOf(main).clearNextStartedActivities();
		// the first advert (action 3) links to the guide page
		View houseTab = MainActivityTest.shownTab(main);
		ViewPager adverts = houseTab.findViewById(R.id.view_carousel_images_viewpager);
		int count = ((ViewGroup) houseTab.findViewById(R.id.view_carousel_images_viewpager_point)).getChildCount();
		// Moves the pager back to the start of its current cycle, since the indicator dot count is
		// the number of real adverts. With 4 dots and current item 10, 10 - 10 % 4 = 8, which is a
		// page showing advert 0; false skips the scroll animation.
		adverts.setCurrentItem(adverts.getCurrentItem() - adverts.getCurrentItem() % count, false);
		for (int i = 0; i < adverts.getChildCount(); i++) {
			View page = adverts.getChildAt(i);
			// Only the child whose tag is the advert index 0 is clicked; the pager also keeps
			// neighbouring pages as children.
			if (Integer.valueOf(0).equals(page.getTag())) {
				page.performClick();
			}
		}
		assertPage(shadowOf(main).getNextStartedActivity(), "新手指南", files + "brief.html");

		// Switches to the account tab; assertPage builds its web screen separately, so main stays
		// the activity that receives these clicks.
		MainActivityTest.tab(main, R.id.activity_main_account);
		MainActivityTest.shownTab(main).findViewById(R.id.fm_account_operating_protocol).performClick();
		assertPage(shadowOf(main).getNextStartedActivity(), main.getString(R.string.account_use_agreement), files + "agree.html");
		MainActivityTest.shownTab(main).findViewById(R.id.fm_account_operating_guide).performClick();
		assertPage(shadowOf(main).getNextStartedActivity(), main.getString(R.string.account_use_guide), files + "brief.html");
	}
}
