/*
 * Checks that PreferencesStore.get chooses the stored type from its default's type. It also checks
 * that a layout inflates using the resource ids of R.
 */
package com.zx.app.android.qiangfang.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import com.zx.app.android.qiangfang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferencesStoreTest {

	@Test
	public void theDefaultsTypePicksTheGetter() {
		PreferencesStore store = PreferencesStore.getPreferencesStore(RuntimeEnvironment.getApplication());
		store.put("city_key", "成都");
		store.put("driver_info_key", true);
		store.put("count", 3);
		store.put("time", 5L);
		// A null default still reads the value as a String. The default's class picks the getter,
		// so 0 reads an int and 0L reads a long.
		assertEquals("成都", store.get("city_key", null));
		assertEquals(true, store.get("driver_info_key", false));
		assertEquals(3, store.get("count", 0));
		assertEquals(5L, store.get("time", 0L));
		store.put("city_key", null);
		assertNull(store.get("city_key", null));
		// A default whose type has no getter, here a plain Object, gives null even though count
		// holds 3.
		assertNull(store.get("count", new Object()));
	}

	@Test
	public void aLayoutInflatesUnderTheIdsOfRJava() {
		Application app = RuntimeEnvironment.getApplication();
		// With no parent, inflate returns the layout's root, and title_right_tv starts out GONE.
		View title = LayoutInflater.from(app).inflate(R.layout.layout_title_green, null);
		assertEquals(View.GONE, title.findViewById(R.id.title_right_tv).getVisibility());
	}
}
