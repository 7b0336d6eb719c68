package com.zx.app.android.qiangfang;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.zx.app.android.qiangfang.activity.LoginActivity;
import com.zx.app.android.qiangfang.application.QiangFangApplication;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import server.BackendServer;

/**
 * Runs the stand-in backend (stubs/server) once on a loopback port and points the app at it. Call
 * start() before the app's classes read HttpConstants, e.g. in a @BeforeClass.
 */
public final class Backend {

	/** The seeded user of stubs/server/seed.json. */
	public static final String PHONE = "13800000001", PASSWORD = "qf123456";

	private static BackendServer server;

	private Backend() {
	}

	/** Starts the server if needed and sets qiangfang.domain; returns its address. */
	public static synchronized String start() {
		if (server == null) {
			try {
				server = new BackendServer(new File("stubs/server/seed.json"));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("qiangfang.domain", server.getBaseUrl());
		}
		return server.getBaseUrl();
	}

	/** The code the server last sent to this phone, or null. */
	public static String smsCode(String phone) {
		start();
		return server.smsCode(phone);
	}

	/** Logs this user in through the app's login screen, as a user does; true once logged in. */
	public static boolean login(String phone, String password) {
		start();
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_phone_number_et)).setText(phone);
		((EditText) login.findViewById(R.id.login_password_et)).setText(password);
		login.OnClickLogoin(null);
		return waitFor(login::isFinishing) && QiangFangApplication.isLogin();
	}

	/** Idles the main looper until the condition holds or 10 s pass; returns the condition. */
	public static boolean waitFor(BooleanSupplier condition) {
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
				Thread.currentThread().interrupt();
				return false;
			}
		}
	}
}
