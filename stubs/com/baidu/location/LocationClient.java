// Stand-in for Baidu location, a device: after start() it reports once, on the main thread, the position set by the system properties qiangfang.location.city/.latitude/.longitude (default 成都).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	/**
	 * Only isNeedAddress is read, and without it the city is null. The scan span is ignored, so
	 * one start gives one report, unlike the real client, which repeats at the scan span.
	 */
	private LocationClientOption option = new LocationClientOption();

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			BDLocation location = new BDLocation(option.isNeedAddress ? System.getProperty("qiangfang.location.city", "成都") : null,
					Double.parseDouble(System.getProperty("qiangfang.location.latitude", "30.66")),
					Double.parseDouble(System.getProperty("qiangfang.location.longitude", "104.06")));
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	/**
	 * The context is ignored.
	 */
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		// Removing first keeps repeated starts down to one pending report.
		handler.removeCallbacks(report);
		handler.post(report);
	}

	public void stop() {
		handler.removeCallbacks(report);
	}
}
