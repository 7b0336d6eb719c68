/*
 * Checks VersionUpdateUtil.checkUpdate against an installed version name of 1.9. Only a newer
 * server version shows the update dialog. Each dialog button reports its own code to the listener,
 * which the codes list records in order. Each test starts from a fresh Activity whose package info
 * is rewritten in setUp.
 */
package com.zx.app.android.qiangfang.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;

import com.zx.app.android.qiangfang.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VersionUpdateUtilTest {
	private Activity activity;
	/**
	 * Codes may be added off the test thread once the download starts, and a copy-on-write list
	 * lets the polling loop read it meanwhile.
	 */
	private final List<Integer> codes = new CopyOnWriteArrayList<Integer>();
	private final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			codes.add(which);
		}
	};

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Rewrites the installed versionName that checkUpdate compares against.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = "1.9";
	}

	private boolean check(String serverVersion, boolean isMust) {
		// The same isMust value goes to both flag parameters.
		return VersionUpdateUtil.checkUpdate(activity, serverVersion, null, "title", "content", isMust, isMust, listener);
	}

	@Test
	public void onlyANewerServerVersionShowsTheDialog() {
		assertFalse(check("1.9", false));
		// 1.8.9 is older than 1.9, so no dialog appears.
		assertFalse(check("1.8.9", false));
		assertFalse(check(null, false));
		assertNull(ShadowDialog.getLatestDialog());
		// 1.10 counts as newer than 1.9, so the parts compare as numbers (10 > 9); a string
		// comparison would rank it lower.
		assertTrue(check("1.10", false));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void laterIs2ExitIs4AndAFailedDownloadIs3AfterDownloadNowIs1() throws Exception {
		check("2.0", false);
		// Cancel on an optional update reports 2.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
		check("2.0", true);
		// Cancel on a forced update reports 4.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
		check("2.0", true);
		// Confirm on a forced update reports 1, and the failed download then reports 3.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
		// the download runs on its own thread; a null url fails at once
		for (int i = 0; i < 500 && codes.size() < 4; i++) {
			Thread.sleep(10);
		}
		// Runs anything the download posted to the main looper before the order of codes is
		// checked.
		ShadowLooper.idleMainLooper();
		assertEquals(List.of(2, 4, 1, 3), codes);
	}
}
