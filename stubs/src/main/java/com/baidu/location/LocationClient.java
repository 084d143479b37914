package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's LocationClient. There is no location service: the
 * device's position is whatever the run or test sets with setTestLocation. start() and
 * requestLocation() hand a copy of it to the registered listeners on the main thread;
 * with a scan span of 1000 ms or more a started client repeats that every span. Without a set
 * position the result has locType TypeCriteriaException (nothing to locate from).
 */
public class LocationClient {
	private static BDLocation testLocation;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	private final Runnable periodic = new Runnable() {
		@Override
		public void run() {
			deliver();
			if (started && option.getScanSpan() >= 1000) {
				handler.postDelayed(this, option.getScanSpan());
			}
		}
	};

	/** The context is not needed: no service is bound. */
	public LocationClient(Context context) {
	}

	/** The position reported from now on; null means the device cannot be located. */
	public static void setTestLocation(BDLocation location) {
		testLocation = location;
	}

	/** The position set by setTestLocation, or null. */
	public static BDLocation getTestLocation() {
		return testLocation;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(periodic);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(periodic);
	}

	public boolean isStarted() {
		return started;
	}

	/** @return 0 when a result will follow, 1 when the client is not started, 2 without listeners */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		if (listeners.isEmpty()) {
			return 2;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				deliver();
			}
		});
		return 0;
	}

	private void deliver() {
		if (!started) {
			return;
		}
		BDLocation location;
		if (testLocation != null) {
			location = new BDLocation(testLocation);
		} else {
			location = new BDLocation();
			location.setLocType(BDLocation.TypeCriteriaException);
		}
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(location);
		}
	}
}
