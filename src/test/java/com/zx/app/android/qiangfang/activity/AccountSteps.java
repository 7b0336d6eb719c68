package com.zx.app.android.qiangfang.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zx.app.android.qiangfang.Backend;
import com.zx.app.android.qiangfang.R;
import com.zx.app.android.qiangfang.application.QiangFangApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/** Steps the account tests share: a new user, and the camera, gallery and crop apps. */
public final class AccountSteps {

	/**
	 * Only read and changed inside the synchronized newPhone, so concurrent callers never get the
	 * same number.
	 */
	private static int phones;

	private AccountSteps() {
	}

	/** A phone nobody has registered yet. */
	public static synchronized String newPhone() {
		// %04d pads the count to four digits: the first call gives "13900000001" and the twelfth
		// gives "13900000012". From the ten-thousandth call the number grows a digit.
		return String.format("1390000%04d", ++phones);
	}

	/** The main screen with the account tab open. */
	public static MainActivity accountTab() {
		Backend.start();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.activity_main_account).performClick();
		// Runs the pending main-thread work so the account tab's views exist before callers look
		// them up.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Waits for from to start an activity of this class, passing over others it started; returns its intent. */
	public static Intent started(Activity from, Class<? extends Activity> cls) {
		// A one-slot array, because the lambda below cannot assign a local variable.
		Intent[] found = new Intent[1];
		assertTrue(Backend.waitFor(() -> {
			// Each poll takes one started intent off the queue, so intents for other classes are
			// dropped for good.
			Intent next = shadowOf(from).getNextStartedActivity();
			found[0] = next;
			return next != null && next.getComponent().getClassName().equals(cls.getName());
		}));
		return found[0];
	}

	/** Fills the register screen (register or reset mode) with a fresh SMS code for phone and sends it. */
	public static void fillRegister(RegisterActivity register, String phone, String password) {
		((EditText) register.findViewById(R.id.register_phone_number_et)).setText(phone);
		register.OnClickSendSmsCode(null);
		// Waits both for the code to exist and for the progress dialog to close, so the send
		// request has finished before the code is typed.
		assertTrue(Backend.waitFor(() -> Backend.smsCode(phone) != null && !register.progressDialog.isShowing()));
		((EditText) register.findViewById(R.id.register_sms_code_et)).setText(Backend.smsCode(phone));
		((EditText) register.findViewById(R.id.register_password_et)).setText(password);
		((EditText) register.findViewById(R.id.register_confirm_password_et)).setText(password);
		((CheckBox) register.findViewById(R.id.register_protocol_check)).setChecked(true);
		// Sends without waiting. Callers wait for whatever outcome they expect.
		register.OnClickComplete(null);
	}

	/** Registers a new user through the register screen, leaving the profile unfilled; returns its phone, logged in. */
	public static String register(String password) {
		Backend.start();
		// Starts logged out, so the registration cannot reuse an earlier test's session.
		QiangFangApplication.logout(RuntimeEnvironment.getApplication());
		String phone = newPhone();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
				new Intent().putExtra("key_bool", true)).setup().get();
		fillRegister(register, phone, password);
		// Registration counts as done once the screen starts its next activity for a result.
		assertTrue(Backend.waitFor(() -> shadowOf(register).getNextStartedActivityForResult() != null));
		return phone;
	}

	/** Picks "camera" (0) or "album" (1) in the dialog chooseImage showed, plays that app and the crop app with a picture made here, and hands the picker's result to caller. */
	public static void pickImage(Activity caller, int source) {
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		// Item 0 is the camera and item 1 is the album.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
		IntentForResult pick = shadowOf(caller).getNextStartedActivityForResult();
		AcquireImageVideoActivity acquire = Robolectric.buildActivity(AcquireImageVideoActivity.class, pick.intent).setup().get();
		IntentForResult app = shadowOf(acquire).getNextStartedActivityForResult();
		Intent answer = null;
		if (source == 0) {
			// The camera writes to the path given in EXTRA_OUTPUT and returns no data, so the
			// picture goes there and the answer stays null.
			picture(((Uri) app.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		} else {
			// The album answers with the picked file's uri as the intent data.
			answer = new Intent().setData(Uri.fromFile(picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.png").getPath())));
		}
		shadowOf(acquire).receiveResult(app.intent, Activity.RESULT_OK, answer);
		IntentForResult crop = shadowOf(acquire).getNextStartedActivityForResult();
		// The crop step also writes to its own EXTRA_OUTPUT path and returns no data.
		picture(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shadowOf(acquire).receiveResult(crop.intent, Activity.RESULT_OK, null);
		// The picker must finish after the crop, or there is no result to forward to caller.
		assertTrue(acquire.isFinishing());
		shadowOf(caller).receiveResult(pick.intent, shadowOf(acquire).getResultCode(), shadowOf(acquire).getResultIntent());
		// Lets caller's result handling, and anything it posts, run before the test checks it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static File picture(String path) {
		File file = new File(path);
		// The output paths may point into folders that do not exist yet.
		file.getParentFile().mkdirs();
		// A 40x40 image in one opaque colour. PNG is lossless, so the quality argument of 100 has
		// no effect.
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff2ba245);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			// Rethrown unchecked so picture can be used inside expressions.
			throw new IllegalStateException(e);
		}
		return file;
	}

	/** The media store, as far as the platform asks it to scan a file an app targeting API 22 hands over by path. */
	public static class MediaStoreStandIn extends ContentProvider {
		/**
		 * Answers every method, whatever its name, with a file uri for the path given in arg,
		 * under EXTRA_STREAM.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * Nothing is stored: queries, types and inserts answer null, and deletes and updates touch
		 * zero rows.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
