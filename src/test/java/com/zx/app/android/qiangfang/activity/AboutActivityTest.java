package com.zx.app.android.qiangfang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.zx.app.android.qiangfang.Backend;
import com.zx.app.android.qiangfang.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@Rule
	public final TestRule backend = Backend.rule();

	private static String text(AboutActivity about, int id) {
		return ((TextView) about.findViewById(id)).getText().toString();
	}

	@Test
	public void aboutShowsTheCachedAppInfoChecksForUpdatesAndShowsTheGuideAgain() {
		MainActivity main = Backend.launch();
		MainActivityTest.tab(main, R.id.activity_main_account);
		// Clears the activities the launch and tab switch started, so the next started activity
		// read below is the one the about row opened.
		shadowOf(main).clearNextStartedActivities();
		MainActivityTest.shownTab(main).findViewById(R.id.fm_account_about).performClick();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("抢房 1.0", text(about, R.id.abount_name_version));
		assertEquals("抢房科技", text(about, R.id.abount_company_name));
		assertEquals("Copyright © 2016 抢房科技", text(about, R.id.abount_company_copyright));

		about.OnClickCheckUpdate(null); // up to date: the progress only
		// The check finishes off the main thread, so the test polls until the progress dialog
		// hides. The latest dialog still being that progress dialog proves no update dialog came
		// up.
		assertTrue(Backend.waitFor(() -> !about.progressDialog.isShowing()));
		assertSame(about.progressDialog, ShadowDialog.getLatestDialog());
		// appVersion returns the previous value, which is kept so the finally block can restore it
		// even when an assertion fails.
		String version = Backend.appVersion("9.0");
		try {
			about.OnClickCheckUpdate(null);
			// Any dialog newer than the progress dialog is taken to be the update prompt.
			assertTrue(Backend.waitFor(() -> ShadowDialog.getLatestDialog() != about.progressDialog));
			Dialog update = ShadowDialog.getLatestDialog();
			assertEquals(about.getString(R.string.welcome_version_update), ((TextView) update.findViewById(R.id.dialog_title)).getText());
			update.findViewById(R.id.dialog_cancel).performClick(); // "later"
		} finally {
			Backend.appVersion(version);
		}

		about.OnClickToWelcome(null);
		Intent guide = shadowOf(about).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
	}
}
