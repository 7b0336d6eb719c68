// Stand-in for Tencent QQ sharing: each request is answered later, on the main thread, as cancelled by the user unless a test called answerNext.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {

	private static Object nextResponse;
	private static UiError nextError;

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/** test hook: the next request completes with response, or fails with error when it is not null */
	public static synchronized void answerNext(Object response, UiError error) {
		nextResponse = response;
		nextError = error;
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		answer(listener);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		answer(listener);
	}

	private static synchronized void answer(final IUiListener listener) {
		final Object response = nextResponse;
		final UiError error = nextError;
		nextResponse = null;
		nextError = null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (error != null) {
					listener.onError(error);
				} else if (response != null) {
					listener.onComplete(response);
				} else {
					listener.onCancel();
				}
			}
		});
	}
}
