package com.zx.app.android.qiangfang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.zx.app.android.qiangfang.activity.MainActivity;
import com.zx.app.android.qiangfang.activity.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its host does (README "Start the app"): the launcher intent opens WelcomeActivity
 * against the stand-in backend, the app settles on MainActivity, and the screen goes to a PNG under
 * target/. Not a test: surefire runs it only when asked with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// This is the intent the manifest declares for launching the package.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
		if (!Backend.waitFor(welcome::isFinishing)) {
			throw new AssertionError("the welcome screen did not finish");
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
		final ListView houses = (ListView) main.findViewById(R.id.fragment_houseresource_xlistview);
		// settled: the house list has rows; then three seconds of frames go by for the pictures and animations
		Backend.waitFor(() -> houses.getAdapter().getCount() > houses.getHeaderViewsCount() + houses.getFooterViewsCount());
		View decor = main.getWindow().getDecorView();
		// The size comes from the laid-out decor view. A zero width or height would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		long last = System.currentTimeMillis(), end = last + 3000;
		while (last < end) {
			Thread.sleep(10);
			long now = System.currentTimeMillis();
			// The looper is advanced by the real time elapsed, so animations and timers run at
			// real pace. Each frame is drawn as it goes.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
			last = now;
			decor.draw(new Canvas(bitmap));
		}
		// A final idle and draw capture the settled screen.
		shadowOf(Looper.getMainLooper()).idle();
		decor.draw(new Canvas(bitmap));
		File png = new File("target", "StartApp.png").getAbsoluteFile();
		// Creates target/ if it is not there.
		png.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality of 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + png);
	}
}
