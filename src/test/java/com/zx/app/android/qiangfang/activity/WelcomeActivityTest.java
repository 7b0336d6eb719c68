/*
 * Drives WelcomeActivity from a first install against the backend used in tests. firstInstall
 * resets the two preference flags and empties the AppInfo, DictInfo and AreaInfo tables before
 * each test. launch clears MainActivity's activity field and then builds the welcome screen from
 * the launcher intent. The tests poll with Backend.waitFor until the screen finishes or a dialog
 * shows. They then check which activity started next, what landed in preferences and the database,
 * and the networkAccess and networkAllCount counters the screen keeps. One test swaps the server's
 * app version and restores it in finally.
 */
package com.zx.app.android.qiangfang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.zx.app.android.qiangfang.Backend;
import com.zx.app.android.qiangfang.R;
import com.zx.app.android.qiangfang.database.DataBaseCacheFactory;
import com.zx.app.android.qiangfang.model.AppInfo;
import com.zx.app.android.qiangfang.model.AreaInfo;
import com.zx.app.android.qiangfang.model.DictInfo;
import com.zx.app.android.qiangfang.util.PreferencesStore;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
	private Application app;
	private PreferencesStore prefs;
	private DataBaseCacheFactory db;

	@Rule
	public final TestRule backend = Backend.rule();

	@Before
	public void firstInstall() {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferencesStore.getPreferencesStore(app);
		db = DataBaseCacheFactory.getInstance(app);
		prefs.put("driver_info_key", false);
		prefs.put("driver_token_key", false);
		db.deleteAll(AppInfo.class);
		db.deleteAll(DictInfo.class);
		db.deleteAll(AreaInfo.class);
	}

	/** The launcher starts the app in a new process: no main screen is alive yet. */
	private WelcomeActivity launch() throws ReflectiveOperationException {
		// The field is set through reflection; null makes the welcome screen see no main screen
		// alive, as after a fresh process start.
		Field main = MainActivity.class.getDeclaredField("activity");
		main.setAccessible(true);
		main.set(null, null);
		// The launch intent resolves to the activity the app declares as its launcher, so the test
		// starts the same component a device would.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
	}

	private static void assertStarted(Class<?> activity, Intent intent) {
		assertEquals(activity.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void startUpLoadsAndStoresThenOpensTheMainScreen() throws Exception {
		WelcomeActivity welcome = launch();
		// Polls until the screen finishes on its own after its requests; assertTrue fails if the
		// wait gives up.
		assertTrue(Backend.waitFor(welcome::isFinishing));
		assertStarted(MainActivity.class, shadowOf(welcome).getNextStartedActivity());
		assertNull(ShadowDialog.getLatestDialog()); // same version: no update
		assertTrue((Boolean) prefs.get("driver_info_key", false));
		assertTrue((Boolean) prefs.get("driver_token_key", false));
		// The stored rows are polled rather than read once: the AppInfo row under its fixed ID, at
		// least one dictionary row and exactly 18 area rows.
		assertTrue(Backend.waitFor(() -> db.getDataBaseTable(AppInfo.ID_CONSTANT, AppInfo.class) != null
				&& db.getDataBaseTable(DictInfo.class).size() > 0 && db.getDataBaseTable(AreaInfo.class).size() == 18));
		assertEquals("抢房科技", ((AppInfo) db.getDataBaseTable(AppInfo.ID_CONSTANT, AppInfo.class)).getCorp());

		// the device info goes up once: the next start sends the other four requests only
		WelcomeActivity again = launch();
		assertTrue(Backend.waitFor(again::isFinishing));
		// driver_info_key is now true, so the second start skips the device-info request and
		// counts four requests in all.
		assertEquals(4, again.networkAllCount);
		assertStarted(MainActivity.class, shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void aNewerVersionOnTheServerAsksFirstAndLaterGoesOnToMain() throws Exception {
		// appVersion returns the previous value, so finally can put it back even when an assertion
		// fails.
		String version = Backend.appVersion("9.0");
		try {
			WelcomeActivity welcome = launch();
			// Waiting until networkAccess equals networkAllCount ensures every start-up request
			// has answered before the dialog is checked.
			assertTrue(Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && welcome.networkAccess == welcome.networkAllCount));
			Dialog update = ShadowDialog.getLatestDialog();
			assertEquals(app.getString(R.string.welcome_version_update), ((TextView) update.findViewById(R.id.dialog_title)).getText());
			assertFalse(welcome.isFinishing());
			assertNull(shadowOf(welcome).getNextStartedActivity());

			// Choosing later on the update dialog must still finish the welcome screen and open
			// MainActivity.
			update.findViewById(R.id.dialog_cancel).performClick(); // "later"
			assertTrue(welcome.isFinishing());
			assertStarted(MainActivity.class, shadowOf(welcome).getNextStartedActivity());
		} finally {
			Backend.appVersion(version);
		}
	}

	@Test
	@Config(qualifiers = "w300dp-h500dp-mdpi")
	public void aScreenTooSmallIsTurnedAwayWithoutLoading() throws Exception {
		WelcomeActivity welcome = launch();
		assertTrue(Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null));
		Dialog notSupported = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.welcome_device_not_support), ((TextView) notSupported.findViewById(R.id.dialog_title)).getText());
		notSupported.findViewById(R.id.dialog_confirm).performClick();
		assertTrue(welcome.isFinishing());
		assertNull(shadowOf(welcome).getNextStartedActivity());
		// No request was sent and the device-info flag stays false, so the size check happens
		// before any loading.
		assertEquals(0, welcome.networkAccess);
		assertFalse((Boolean) prefs.get("driver_info_key", false));
	}
}
