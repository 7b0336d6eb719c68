/*
 * Drives the house tab of a launched MainActivity against the test Backend. The city's houses load
 * page by page into an XListView, and a row or a carousel advert starts its screen or action. A
 * city picked by hand must outlive both a late page and a new location report. The static helpers
 * unwrap the list's adapters, wait for pages, find the footer and tap rows. Before a tap, each
 * helper drains the activities started earlier, so getNextStartedActivity afterwards returns only
 * what that tap started.
 */
package com.zx.app.android.qiangfang.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.zx.app.android.qiangfang.Backend;
import com.zx.app.android.qiangfang.R;
import com.zx.app.android.qiangfang.activity.DemandRecommendActivity;
import com.zx.app.android.qiangfang.activity.HouseActivity;
import com.zx.app.android.qiangfang.activity.MainActivity;
import com.zx.app.android.qiangfang.activity.WebViewActivity;
import com.zx.app.android.qiangfang.adapter.HouseResourceAdapter;
import com.zx.app.android.qiangfang.view.xlistview.XListView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HouseResourceFragmentTest {

	@Rule
	public final TestRule backend = Backend.rule();

	/** The house tab once its first page of the city's houses has come: 10 of 成都's 12. */
	public static XListView houseList(MainActivity main) {
		final XListView list = main.findViewById(R.id.fragment_houseresource_xlistview);
		// A visible footer means the server has more pages. Both conditions must hold before the
		// list is returned, so callers start from exactly the first page of 10.
		assertTrue(Backend.waitFor(() -> houses(list).getCount() == 10 && footer(list).getVisibility() == View.VISIBLE));
		return list;
	}

	static HouseResourceAdapter houses(XListView list) {
		// The cast holds only for the house tab's list; another list's adapter would throw
		// ClassCastException here.
		return (HouseResourceAdapter) data(list);
	}

	/** The list's own adapter, under the header and swipe wrappers. */
	public static Object data(XListView list) {
		// Two unwraps are needed: the HeaderViewListAdapter wraps a swipe wrapper, which in turn
		// wraps the list's own adapter.
		return ((WrapperListAdapter) rows(list).getWrappedAdapter()).getWrappedAdapter();
	}

	/** The list's rows: its headers, the adapter's rows and the load-more footer. */
	public static HeaderViewListAdapter rows(XListView list) {
		return (HeaderViewListAdapter) list.getAdapter();
	}

	public static View footer(XListView list) {
		// The footer is the last row of the header adapter. For header and footer rows,
		// HeaderViewListAdapter returns the very view the list holds, so clicks and visibility
		// checks act on the live footer.
		return rows(list).getView(rows(list).getCount() - 1, null, list).findViewById(R.id.xlistview_footer_content);
	}

	/** Taps the row of this house in the loaded list (loading the next page if needed); returns what it starts. */
	public static Intent tapHouse(MainActivity main, final XListView list, final String id) {
		// A house missing from the loaded pages makes the footer load the next page first. Only
		// one more page is tried, and the wait fails the test if the id is still absent.
		if (!ids(list).contains(id)) {
			footer(list).performClick();
			assertTrue(Backend.waitFor(() -> ids(list).contains(id)));
		}
		for (int i = 0; i < houses(list).getCount(); i++) {
			if (houses(list).getItem(i).getId().equals(id)) {
				// Clears activities started earlier, so the intent returned below comes from this
				// tap.
				drain(main);
				// The list position adds 2 for the two header rows ahead of the adapter's rows;
				// for example, house index 0 is list position 2.
				list.performItemClick(null, i + 2, 0);
			}
		}
		// Null if no row matched the id or the tap started nothing.
		return shadowOf(main).getNextStartedActivity();
	}

	static Set<String> ids(XListView list) {
		// A set drops duplicates, so a house repeated across pages would make its size smaller
		// than the adapter's count.
		Set<String> ids = new HashSet<String>();
		for (int i = 0; i < houses(list).getCount(); i++) {
			ids.add(houses(list).getItem(i).getId());
		}
		return ids;
	}

	static void drain(MainActivity main) {
		// Robolectric's getNextStartedActivity removes what it returns, so the loop empties the
		// queue and stops at the first null.
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
	}

	@Test
	public void theCitysHousesComePageByPageAndARowOpensItsHouse() {
		MainActivity main = Backend.launch();
		final XListView list = houseList(main);
		View row = houses(list).getView(0, null, list);
		assertEquals("天府三街三室 已成交", ((TextView) row.findViewById(R.id.item_houseresource_name)).getText().toString());

		// The second page brings the last 2 of 12 houses. The set size shows that no house came
		// twice, and the footer hides once nothing more is left.
		footer(list).performClick();
		assertTrue(Backend.waitFor(() -> houses(list).getCount() == 12));
		assertEquals(12, ids(list).size());
		assertEquals(View.GONE, footer(list).getVisibility());

		// House 11 is already loaded, so tapHouse taps it without paging.
		Intent house = tapHouse(main, list, "11");
		assertEquals(HouseActivity.class.getName(), house.getComponent().getClassName());
		assertEquals("11", house.getStringExtra("key_id"));
	}

	@Test
	public void eachAdvertActionTakesTheUserToItsPlace() {
		MainActivity main = Backend.launch();
		XListView list = houseList(main);
		// The carousel is the header at row 1 of the list's rows.
		View header = rows(list).getView(1, null, list);
		final ViewPager adverts = header.findViewById(R.id.view_carousel_images_viewpager);
		final View points = header.findViewById(R.id.view_carousel_images_viewpager_point);
		// Seven page dots mean all seven adverts have arrived; tapAdvert indexes them 0 to 6.
		assertTrue(Backend.waitFor(() -> ((android.view.ViewGroup) points).getChildCount() == 7));

		Intent web = tapAdvert(main, adverts, 0);
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(Backend.start() + "/files/brief.html", web.getStringExtra("key_data"));
		assertEquals("新手指南", web.getStringExtra("key_title"));
		Intent house = tapAdvert(main, adverts, 1);
		assertEquals(HouseActivity.class.getName(), house.getComponent().getClassName());
		assertEquals("1", house.getStringExtra("key_id"));
		Intent demand = tapAdvert(main, adverts, 2);
		assertEquals(DemandRecommendActivity.class.getName(), demand.getComponent().getClassName());
		assertEquals("1", demand.getStringExtra("key_id"));
		assertEquals(1, demand.getIntExtra("key_type", 0));
		Intent call = tapAdvert(main, adverts, 3);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4008001234", call.getDataString());
		Intent sms = tapAdvert(main, adverts, 4);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:10690001", sms.getDataString());
		// Adverts 5 and 6 start no activity. Instead they switch MainActivity's tab: 5 to the
		// house tab and 6 to the demand tab.
		assertNull(tapAdvert(main, adverts, 5));
		assertTrue(((RadioButton) main.findViewById(R.id.activity_main_houseresource)).isChecked());
		assertNull(tapAdvert(main, adverts, 6));
		assertTrue(((RadioButton) main.findViewById(R.id.activity_main_demand)).isChecked());
	}

	/** Picks this city in the house tab's city picker. */
	private static void pickCity(MainActivity main, String city, String id) {
		main.OnClickTitleLeft(main.findViewById(R.id.title_left_tv));
		// receiveResult hands the picker's started intent back to MainActivity as a RESULT_OK
		// answer carrying the city name and its id.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("key_data", city).putExtra("key_id", id));
	}

	@Test
	public void aCityPickedWhileMoreHousesLoadListsItsOwnHouses() {
		MainActivity main = Backend.launch();
		XListView list = houseList(main);
		// The footer click leaves 成都's second page in flight while 重庆 is picked.
		footer(list).performClick();
		pickCity(main, "重庆", "500100");
		// The list must end with exactly 重庆's houses 13 and 14, so the late 成都 page must not be
		// appended.
		assertTrue(Backend.waitFor(() -> ids(list).equals(Set.of("13", "14"))));
	}

	@Test
	public void aCityPickedByHandStaysWhenTheAppIsLocatedAgain() {
		MainActivity main = Backend.launch(); // located in 成都
		houseList(main);
		pickCity(main, "重庆", "500100");
		for (int i = 0; i < 2; i++) { // the app comes back and is located again
			main.onPause();
			main.onResume();
			// Idling the main looper delivers any location report that was posted, and by default
			// that report says 成都.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("重庆", ((TextView) main.findViewById(R.id.title_left_tv)).getText().toString());
	}

	/** Shows advert i of the carousel, taps it and returns what it starts. */
	private static Intent tapAdvert(MainActivity main, ViewPager adverts, int i) {
		int page = adverts.getCurrentItem();
		// Keeps the pager inside its current cycle of 7 and moves to advert i. For example, from
		// page 23: 23 - 23 % 7 = 21, so advert 3 is page 24. Without smooth scrolling, the page
		// changes at once.
		adverts.setCurrentItem(page - page % 7 + i, false);
		// Drains first so the returned intent belongs to this tap; null means the advert started
		// nothing.
		drain(main);
		adverts.getChildAt(0).performClick();
		return shadowOf(main).getNextStartedActivity();
	}
}
