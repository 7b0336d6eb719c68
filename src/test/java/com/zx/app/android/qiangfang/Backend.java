package com.zx.app.android.qiangfang;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;

import com.zx.app.android.qiangfang.activity.LoginActivity;
import com.zx.app.android.qiangfang.activity.MainActivity;
import com.zx.app.android.qiangfang.activity.WelcomeActivity;
import com.zx.app.android.qiangfang.application.QiangFangApplication;
import com.zx.app.android.qiangfang.wxapi.WXEntryUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import server.BackendServer;

/**
 * Runs the stand-in backend (stubs/server) once on a loopback port and points the app at it. Call
 * start() before the app's classes read HttpConstants, e.g. through rule().
 */
public final class Backend {

	/** The seeded user of stubs/server/seed.json. */
	public static final String PHONE = "13800000001", PASSWORD = "qf123456";
	/** The seeded buyer of the house and order tests (same password), with orders and refunds in every state. */
	public static final String BUYER = "13800000021";

	private static BackendServer server;
	private static ActivityController<MainActivity> launched;

	private Backend() {
	}

	/** Starts the server if needed and sets qiangfang.domain; returns its address. */
	public static synchronized String start() {
		// There is one server per JVM. The property is set only on the first start, so this must
		// run before the app reads it.
		if (server == null) {
			try {
				server = new BackendServer(new File("stubs/server/seed.json"));
			} catch (IOException e) {
				// A missing or unreadable seed file stops the test at once.
				throw new IllegalStateException(e);
			}
			System.setProperty("qiangfang.domain", server.getBaseUrl());
		}
		return server.getBaseUrl();
	}

	/** A test's setting: the server runs before the test ({@link #start}) in a new process, and the app is left after it ({@link #leave}). */
	public static TestRule rule() {
		return new ExternalResource() {
			@Override
			protected void before() {
				start();
				// a new process: no receiver of an earlier test's screens is still registered
				clear(LocalBroadcastManager.class, "mInstance");
			}

			@Override
			protected void after() {
				leave();
			}
		};
	}

	/** The code the server last sent to this phone, or null. */
	public static String smsCode(String phone) {
		start();
		return server.smsCode(phone);
	}

	/** The pay_status the app last reported to the server for this order, 0 if none. */
	public static int payStatus(String orderId) {
		start();
		return server.payStatus(orderId);
	}

	/** How many calls to this demand's buyer the app has recorded (DemandPhone). */
	public static int demandCalls(String demandId) {
		start();
		return server.demandCalls(demandId);
	}

	/** A new system message from the back office (before its push). */
	public static void addMessage(String title, String content) {
		start();
		server.addMessage(title, content);
	}

	/** Publishes a new app version on the server; returns the one before. */
	public static String appVersion(String version) {
		start();
		return server.setAppVersion(version);
	}

	/** Starts the app from its launcher screen as a new process does (no main screen, no WeChat api yet); returns the main screen. */
	public static MainActivity launch() {
		start();
		// Clears the static main screen so the new launch sees none from an earlier test.
		clear(MainActivity.class, "activity");
		forgetWeChat();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// The welcome screen finishes after starting the main screen, and its started intent is
		// reused.
		waitFor(welcome::isFinishing);
		launched = Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup();
		return launched.get();
	}

	/** Forgets WeChat's link, which the app makes once per process, here with an earlier test's application. */
	public static void forgetWeChat() {
		clear(WXEntryUtil.class, "api");
	}

	private static void clear(Class<?> owner, String field) {
		try {
			Field f = owner.getDeclaredField(field);
			f.setAccessible(true);
			// Static fields only, so there is no receiver object.
			f.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Leaves the app after a test: the main screen launched last goes to the background (its carousel
	 * stops ticking) and every window closes, so that no countdown or carousel still running redraws a
	 * screen while the next test starts.
	 */
	public static void leave() {
		if (launched != null) {
			// The lifecycle goes pause and then stop, in order.
			launched.pause().stop();
			launched = null;
		}
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		// This is a copy, since removeView changes the window list while it is looped over.
		for (View root : new ArrayList<>(windows.getWindowViews())) {
			windows.removeView(root, true);
		}
	}

	/** Logs this user in through the app's login screen, as a user does; true once logged in. */
	public static boolean login(String phone, String password) {
		start();
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_phone_number_et)).setText(phone);
		((EditText) login.findViewById(R.id.login_password_et)).setText(password);
		login.OnClickLogoin(null);
		// Both must hold. The screen finishing alone does not prove the login succeeded.
		return waitFor(login::isFinishing) && QiangFangApplication.isLogin();
	}

	/** Idles the main looper until the condition holds or 10 s pass; returns the condition. */
	public static boolean waitFor(BooleanSupplier condition) {
		// The limit is 10 s of wall-clock time. Each round idles the main looper, then sleeps 10
		// ms so other threads can post results.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// Keeps the interrupt flag set and gives up.
				Thread.currentThread().interrupt();
				return false;
			}
		}
	}
}
