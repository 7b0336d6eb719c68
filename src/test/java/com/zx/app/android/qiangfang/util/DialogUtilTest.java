/*
 * Builds DialogUtil.generalDialog on a bare Activity twice. It checks that confirm and cancel each
 * dismiss the dialog, with confirm passing its own view to the listener and cancel passing null.
 */
package com.zx.app.android.qiangfang.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;

import com.zx.app.android.qiangfang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogUtilTest {

	@Test
	public void confirmGivesTheListenerTheClickedViewAndCancelGivesNull() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<View> clicks = new ArrayList<View>();
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clicks.add(v);
			}
		};
		// A null content is accepted.
		Dialog dialog = DialogUtil.generalDialog(activity, "title", null, "ok", "cancel", listener);
		View confirm = dialog.findViewById(R.id.dialog_confirm);
		confirm.performClick();
		assertFalse(dialog.isShowing());

		dialog = DialogUtil.generalDialog(activity, "title", "content", "ok", "cancel", listener);
		dialog.findViewById(R.id.dialog_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(2, clicks.size());
		assertSame(confirm, clicks.get(0));
		// clicks holds one entry per button press in order: first the confirm view, then null from
		// cancel.
		assertNull(clicks.get(1));
	}
}
