/*
 * Provides a process-wide cached thread pool for background work and a reflective runner.
 * executorMethod finds a method on target by name and argument count, invokes it on a pool thread,
 * and posts the return value to callBack on the main looper.
 */
package com.zx.app.android.qiangfang.util.thread;

import android.os.Handler;
import android.os.Looper;

import com.zx.app.android.qiangfang.util.Logger;

import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池工具: 后台执行任务, 按方法名调用对象方法并在主线程回调结果
 */
public class ThreadExecutorUtil {

	private static ThreadExecutorUtil instance;
	// 轮播、倒计时等长任务也在此执行, 线程数不设上限
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized ThreadExecutorUtil getInstance() {
		if (instance == null) {
			instance = new ThreadExecutorUtil();
		}
		return instance;
	}

	public void execute(Runnable runnable) {
		executor.execute(runnable);
	}

	public void executorMethod(ThreadExecutorMethodCallBack callBack, Object target, String methodName) {
		executorMethod(callBack, target, methodName, new Object[0]);
	}

	/**
	 * 在后台线程调用target的methodName方法(可为protected), 返回值在主线程交给callBack
	 */
	public void executorMethod(final ThreadExecutorMethodCallBack callBack, final Object target,
			final String methodName, final Object[] args) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Object result = null;
				try {
					// Matches only the name and parameter count, walking up the class chain; with
					// two overloads of equal count, whichever getDeclaredMethods lists first is
					// used.
					Method method = findMethod(target.getClass(), methodName, args.length);
					// setAccessible allows protected and private methods to be called.
					method.setAccessible(true);
					result = method.invoke(target, args);
				} catch (Exception e) {
					// Failures are only logged; callBack still runs with null, so null may mean
					// failure or a void method.
					Logger.e(ThreadExecutorUtil.this, methodName + ": " + e);
				}
				final Object value = result;
				if (callBack != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.callBack(methodName, value);
						}
					});
				}
			}
		});
	}

	private static Method findMethod(Class<?> cls, String name, int argCount) throws NoSuchMethodException {
		for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equals(name) && m.getParameterTypes().length == argCount) {
					return m;
				}
			}
		}
		throw new NoSuchMethodException(name);
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// 调用方均在循环中等待, 中断时直接返回
		}
	}
}
