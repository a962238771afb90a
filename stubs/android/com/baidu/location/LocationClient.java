/* Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves: hands on to
 * Android's LocationManager. While started it delivers the newest last known fix of any provider,
 * then each GPS and network update, to every registered listener on the main thread. The fixes keep
 * the device's coordinates. A Robolectric run sets the position with
 * shadowOf(application's LocationManager).simulateLocation(location). */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private static final String TAG = "LocationClient";
	private final LocationManager mManager;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private final List<LocationListener> mUpdates = new ArrayList<LocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	public LocationClient(Context context) {
		mManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	/** Takes effect at the next start. */
	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public boolean isStarted() {
		return mStarted;
	}

	public void start() {
		if (mStarted) {
			return;
		}
		mStarted = true;
		List<String> providers = mManager.getAllProviders();
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			if (!providers.contains(provider)) {
				continue;
			}
			LocationListener update = new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					deliver(location);
				}
			};
			try {
				// The span goes to the platform as the minimum time between updates in
				// milliseconds, so 0 here means updates without pause, whereas the real client
				// locates only once when the span is 0.
				mManager.requestLocationUpdates(provider, mOption.scanSpan, 0, update, Looper.getMainLooper());
				mUpdates.add(update);
			} catch (SecurityException e) {
				Log.w(TAG, "no permission for " + provider, e);
			}
		}
		requestLocation();
	}

	public void stop() {
		for (LocationListener update : mUpdates) {
			mManager.removeUpdates(update);
		}
		mUpdates.clear();
		mStarted = false;
	}

	/** Delivers the newest last known fix, if there is one. */
	public void requestLocation() {
		if (!mStarted) {
			return;
		}
		Location newest = null;
		try {
			for (String provider : mManager.getAllProviders()) {
				Location location = mManager.getLastKnownLocation(provider);
				if (location != null && (newest == null || location.getTime() > newest.getTime())) {
					newest = location;
				}
			}
		} catch (SecurityException e) {
			Log.w(TAG, "no permission for the last known location", e);
		}
		if (newest != null) {
			final Location fix = newest;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					deliver(fix);
				}
			});
		}
	}

	private void deliver(Location location) {
		if (!mStarted) {
			return;
		}
		BDLocation fix = new BDLocation(location);
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
			listener.onReceiveLocation(fix);
		}
	}
}
