/*
 * Checks that ThreadExecutorUtil runs a method, named by a string, on another thread and hands its
 * result to the callback on the main thread.
 */
package com.zx.app.android.qiangfang.util.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThreadExecutorUtilTest {

	static class Target {
		Thread ranOn;

		/**
		 * The method is protected and looked up by name, so the executor must reach non-public
		 * methods; ranOn records the running thread.
		 */
		protected String work(String name, Class<?> cls, int mark) {
			ranOn = Thread.currentThread();
			// For the call below, "req" + null + 3 gives "reqnull3".
			return name + cls + mark;
		}
	}

	@Test
	public void aProtectedMethodRunsInTheBackgroundAndItsResultArrivesOnTheMainThread() throws Exception {
		final Target target = new Target();
		final Object[] got = new Object[2];
		ThreadExecutorUtil.getInstance().executorMethod(new ThreadExecutorMethodCallBack() {
			@Override
			public void callBack(String methodName, Object object) {
				got[0] = object;
				got[1] = Thread.currentThread();
			}
		}, target, "work", new Object[]{"req", null, 3});
		for (int i = 0; i < 500 && got[1] == null; i++) {
			Thread.sleep(10);
			// The main looper is idled after each sleep so the posted callback can run, for up to
			// 500 tries of 10 ms.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("reqnull3", got[0]);
		assertSame(Looper.getMainLooper().getThread(), got[1]);
		// The work and the callback ran on different threads.
		assertNotSame(target.ranOn, got[1]);
	}
}
