/*
 * Robolectric tests of the main screen: switching tabs, choosing the house tab's city from the
 * located city, exiting on a second back press, and showing the guide once per app version. The
 * static helpers are package-level so other tests can read the visible tab and switch tabs. Launch
 * conditions are set through PreferencesStore and a system property before Backend.launch(), and
 * Backend.leave() is called before a second launch within one test.
 */
package com.zx.app.android.qiangfang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zx.app.android.qiangfang.Backend;
import com.zx.app.android.qiangfang.R;
import com.zx.app.android.qiangfang.util.DeviceInfoUtil;
import com.zx.app.android.qiangfang.util.PreferencesStore;

import java.security.Permission;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Rule
	public final TestRule backend = Backend.rule();

	/** The root of the tab's fragment now shown. */
	static View shownTab(MainActivity main) {
		ViewGroup content = main.findViewById(R.id.activity_main_content);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i).getVisibility() == View.VISIBLE) {
				return content.getChildAt(i);
			}
		}
		return null;
	}

	static String shownTitle(MainActivity main, int titleId) {
		return ((TextView) shownTab(main).findViewById(titleId)).getText().toString();
	}

	static void tab(MainActivity main, int radioId) {
		main.findViewById(radioId).performClick();
		// Idling the main looper runs the work the click posted, such as the fragment switch,
		// before the title is read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A first start: no city chosen or located yet. */
	static MainActivity launchWithoutCity() {
		PreferencesStore prefs = PreferencesStore.getPreferencesStore(RuntimeEnvironment.getApplication());
		for (String key : new String[] { "city_key", "city_id_key", "location_city_id_key", "latitude_key", "longitude_key" }) {
			// Each of these keys is set to null before the launch.
			prefs.put(key, null);
		}
		return Backend.launch();
	}

	@Test
	public void theFourTabs() {
		MainActivity main = Backend.launch();
		assertEquals("房源", shownTitle(main, R.id.title_middle_tv));
		tab(main, R.id.activity_main_demand);
		assertEquals("求购", shownTitle(main, R.id.title_middle_tv));
		tab(main, R.id.activity_main_systemmessage);
		assertEquals("消息", shownTitle(main, R.id.title_middle_tv));
		tab(main, R.id.activity_main_account);
		assertEquals("个人中心", shownTitle(main, R.id.title_middle_tv));
		tab(main, R.id.activity_main_houseresource);
		assertEquals("房源", shownTitle(main, R.id.title_middle_tv));
	}

	@Test
	public void theLocatedCityBecomesTheHouseTabsCityOrElseChengdu() {
		try {
			// The located city is given through this system property for the launch below.
			System.setProperty("qiangfang.location.city", "重庆市");
			MainActivity main = launchWithoutCity();
			// The title shows the city's short name, so a located 重庆市 reads 重庆; the city is set
			// asynchronously, hence the wait.
			assertTrue(Backend.waitFor(() -> "重庆".equals(shownTitle(main, R.id.title_left_tv))));
			assertEquals("500100", PreferencesStore.getPreferencesStore(main).get("location_city_id_key", null));

			Backend.leave();
			System.setProperty("qiangfang.location.city", "拉萨市"); // not covered
			MainActivity other = launchWithoutCity();
			// When the located city is not one the app covers, the house tab falls back to 成都.
			assertEquals("成都", shownTitle(other, R.id.title_left_tv));
			assertEquals("510100", PreferencesStore.getPreferencesStore(other).get("city_id_key", null));
		} finally {
			// Cleared in finally, so a failing assertion cannot leave the property set for later
			// tests.
			System.clearProperty("qiangfang.location.city");
		}
	}

	@Test
	public void backTwiceQuits() {
		MainActivity main = Backend.launch();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		// The first back press is consumed and only shows the press-again toast; the screen stays
		// open.
		assertTrue(main.onKeyUp(KeyEvent.KEYCODE_BACK, back));
		assertEquals(main.getString(R.string.main_double_click_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());

		SecurityManager before = System.getSecurityManager();
		// The replacement manager turns System.exit into a SecurityException carrying the status,
		// so a second back press cannot end the test JVM. checkPermission is empty so every other
		// check, including restoring the old manager, passes.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			main.onKeyUp(KeyEvent.KEYCODE_BACK, back);
			fail("the app did not quit");
		} catch (SecurityException e) {
			// The app exits with status 0.
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		// The activity is finished as well as the process exit being asked for.
		assertTrue(main.isFinishing());
	}

	@Test
	public void theGuideShowsOnTheFirstStartOfAVersionOnly() {
		// Storing false under the current version code makes the launch below treat this version
		// as not yet started.
		PreferencesStore.getPreferencesStore(RuntimeEnvironment.getApplication())
				.put(DeviceInfoUtil.getVersionCode(RuntimeEnvironment.getApplication()), false);
		Intent started = shadowOf(Backend.launch()).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), started.getComponent().getClassName());
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, started).setup().get();
		// The back key is consumed on the guide, and the guide stays open.
		assertTrue(guide.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		ViewPager pages = guide.findViewById(R.id.view_carousel_images_viewpager);
		pages.setCurrentItem(2);
		assertFalse(guide.isFinishing());
		pages.setCurrentItem(3); // the blank page after the three pictures
		assertTrue(guide.isFinishing());

		Backend.leave();
		// After a restart the same version shows no guide, so nothing is started.
		assertNull(shadowOf(Backend.launch()).getNextStartedActivity());
	}
}
