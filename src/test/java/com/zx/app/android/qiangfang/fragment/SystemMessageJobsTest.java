/*
 * Checks the system messages tab of MainActivity against the test Backend: paging, marking a
 * message read and deleting one. It also checks a MiPush broadcast, which lights the tab's red
 * dot, posts a notification and refreshes the list. Each test logs in as a given phone through
 * mainAs and builds a fresh MainActivity. Rows are read through the list adapter: rowAt skips the
 * header and footer, titles collects row titles in list order, row finds one row by title, and
 * isRead judges a row by its title color.
 */
package com.zx.app.android.qiangfang.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.zx.app.android.qiangfang.Backend;
import com.zx.app.android.qiangfang.R;
import com.zx.app.android.qiangfang.activity.MainActivity;
import com.zx.app.android.qiangfang.application.QiangFangApplication;
import com.zx.app.android.qiangfang.view.MsgRedDotRadioButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SystemMessageJobsTest {

	/**
	 * Robolectric's application for the current test; it sends the push broadcast and owns the
	 * notification service.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Rule
	public final TestRule backend = Backend.rule();

	@Test
	public void theMessagesPageAndAreMarkedReadAndDeleted() {
		// User 13800000014 has more than one page of messages; messagesTab waits for the first 10.
		ListView list = messagesTab(mainAs("13800000014"));
		assertEquals(10, titles(list).size());
		list.findViewById(R.id.xlistview_footer_content).performClick();
		assertTrue(Backend.waitFor(() -> titles(list).size() > 10));
		// Equal sizes of the list and the set mean the second page repeats no title from the
		// first.
		assertEquals(titles(list).size(), new HashSet<String>(titles(list)).size());

		String opened = titles(list).get(0), deleted = titles(list).get(1);
		assertFalse(isRead(row(list, opened)));
		// the message's own view inside the row's swipe wrapper takes the tap
		((View) row(list, opened).findViewById(R.id.item_systemmessage_title).getParent().getParent()).performClick();
		// The row is fetched again after the tap, so its view is built from the adapter's current
		// data.
		assertTrue(isRead(row(list, opened)));
		assertEquals(View.GONE, row(list, opened).findViewById(R.id.item_systemmessage_show).getVisibility());
		// The count is taken before the delete, so the wait can look for exactly one fewer row.
		int count = titles(list).size();
		row(list, deleted).findViewById(R.id.item_systemmessage_delete).performClick();
		assertTrue(Backend.waitFor(() -> titles(list).size() == count - 1));
		assertFalse(titles(list).contains(deleted));

		// The read mark and the deletion must both still show after a fresh login and a new
		// MainActivity.
		ListView again = messagesTab(mainAs("13800000014"));
		assertTrue(isRead(row(again, opened)));
		assertFalse(titles(again).contains(deleted));
	}

	@Test
	public void aPushShowsTheRedDotAndANotificationAndRefreshesTheMessagesTab() {
		MainActivity main = mainAs("13800000011");
		// The messages tab is opened once and then left for the account tab, so the push arrives
		// while another tab is showing.
		messagesTab(main);
		main.findViewById(R.id.activity_main_account).performClick();
		// The message is also added on the Backend, so the refresh after the tab tap can list it
		// first.
		Backend.addMessage("新盘抢购提醒", "高新区新盘今晚八点开抢。");

		MiPushMessage push = new MiPushMessage();
		push.setTitle("新盘抢购提醒");
		push.setDescription("高新区新盘今晚八点开抢");
		push.setContent("{\"type\":1}");
		// setPackage limits the broadcast to this app's own receivers.
		app.sendBroadcast(new Intent("com.xiaomi.mipush.MESSAGE_ARRIVED").setPackage(app.getPackageName())
				.putExtra(PushMessageReceiver.EXTRA_MESSAGE, push));
		// The condition holds at once; the call is used only for the waiting it does, and its
		// result is not checked.
		Backend.waitFor(() -> true);
		MsgRedDotRadioButton tab = (MsgRedDotRadioButton) main.findViewById(R.id.activity_main_systemmessage);
		assertTrue(tab.isShowRedDot());
		List<Notification> notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		// Exactly one notification is expected, built from the push's title and description, and
		// its tap intent must carry the message under key_message.
		assertEquals(1, notifications.size());
		assertEquals("新盘抢购提醒", shadowOf(notifications.get(0)).getContentTitle().toString());
		assertEquals("高新区新盘今晚八点开抢", shadowOf(notifications.get(0)).getContentText().toString());
		assertTrue(shadowOf(notifications.get(0).contentIntent).getSavedIntent().hasExtra("key_message"));

		// Opening the messages tab must clear the red dot and reload the list with the new message
		// first.
		tab.performClick();
		assertFalse(tab.isShowRedDot());
		ListView list = (ListView) main.findViewById(R.id.fragment_systemmessage_xlistview);
		assertTrue(Backend.waitFor(() -> titles(list).get(0).equals("新盘抢购提醒")));
	}

	private MainActivity mainAs(String phone) {
		// Logging out first keeps an earlier login from carrying over, and the login with the
		// Backend's password must succeed.
		QiangFangApplication.logout(app);
		assertTrue(Backend.login(phone, Backend.PASSWORD));
		// setup runs create, start and resume, so the tabs exist when the activity is returned.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Opens the messages tab and waits for the first page. */
	private static ListView messagesTab(MainActivity main) {
		main.findViewById(R.id.activity_main_systemmessage).performClick();
		// The list exists only once the tab's fragment has its view, hence the null check before
		// counting.
		assertTrue(Backend.waitFor(() -> main.findViewById(R.id.fragment_systemmessage_xlistview) != null
				&& titles((ListView) main.findViewById(R.id.fragment_systemmessage_xlistview)).size() == 10));
		return (ListView) main.findViewById(R.id.fragment_systemmessage_xlistview);
	}

	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		// The loop counts every adapter row, headers and footer included. rowAt returns null for
		// those, so only message titles are gathered.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = rowAt(list, i);
			if (row != null) {
				titles.add(((TextView) row.findViewById(R.id.item_systemmessage_title)).getText().toString());
			}
		}
		return titles;
	}

	/** The row the list shows at this position, or null for its headers and footer. */
	private static View rowAt(ListView list, int i) {
		ListAdapter adapter = list.getAdapter();
		// A null item marks a header or footer row, which holds no message.
		return adapter.getItem(i) == null ? null : adapter.getView(i, null, list);
	}

	private static View row(ListView list, String title) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = rowAt(list, i);
			if (row != null && title.equals(((TextView) row.findViewById(R.id.item_systemmessage_title)).getText().toString())) {
				return row;
			}
		}
		// Failing with the title names the message that was not found.
		throw new AssertionError(title);
	}

	private static boolean isRead(View row) {
		// Read rows draw their title in message_text_3_color; any other color counts as unread.
		return ((TextView) row.findViewById(R.id.item_systemmessage_title)).getCurrentTextColor() == row.getResources().getColor(
				R.color.message_text_3_color);
	}
}
