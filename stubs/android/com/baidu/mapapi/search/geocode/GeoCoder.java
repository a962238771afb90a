/* Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: geocoding, handed on
 * to android.location.Geocoder. Each answer reaches the listener later, on the main thread. All
 * GeoCoders share one platform Geocoder per application; a Robolectric run sets its answers with
 * shadowOf(GeoCoder.getGeocoder(application)).setFromLocation(addresses). */
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GeoCoder {
	private static Context sContext;
	private static Geocoder sGeocoder;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener mListener;

	/** The platform geocoder for this context's application; SDKInitializer.initialize makes it. */
	public static synchronized Geocoder getGeocoder(Context context) {
		Context app = context.getApplicationContext();
		if (sGeocoder == null || sContext != app) {
			sContext = app;
			sGeocoder = new Geocoder(app, Locale.CHINA);
		}
		return sGeocoder;
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		mListener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		lookUp(true, option.location.latitude, option.location.longitude, null);
		return true;
	}

	public boolean geocode(GeoCodeOption option) {
		// The real search sends city and address apart; here they are joined into one query for
		// the platform geocoder.
		lookUp(false, 0, 0, option.city + option.address);
		return true;
	}

	/** Answers that arrive after this are dropped. */
	public void destroy() {
		mListener = null;
	}

	private void lookUp(final boolean reverse, final double latitude, final double longitude, final String name) {
		final Geocoder geocoder;
		synchronized (GeoCoder.class) {
			geocoder = sGeocoder;
		}
		if (Build.VERSION.SDK_INT >= 33) {
			Geocoder.GeocodeListener listener = new Geocoder.GeocodeListener() {
				@Override
				public void onGeocode(List<Address> addresses) {
					deliver(reverse, addresses);
				}

				@Override
				public void onError(String message) {
					deliver(reverse, null);
				}
			};
			try {
				if (reverse) {
					geocoder.getFromLocation(latitude, longitude, 1, listener);
				} else {
					geocoder.getFromLocationName(name, 1, listener);
				}
			} catch (IllegalArgumentException e) {
				deliver(reverse, null);
			}
			return;
		}
		new Thread() {
			@Override
			public void run() {
				List<Address> addresses = null;
				try {
					addresses = reverse ? geocoder.getFromLocation(latitude, longitude, 1)
							: geocoder.getFromLocationName(name, 1);
				} catch (IOException e) {
				} catch (IllegalArgumentException e) {
				}
				deliver(reverse, addresses);
			}
		}.start();
	}

	private void deliver(final boolean reverse, List<Address> addresses) {
		final Address address = addresses == null || addresses.isEmpty() ? null : addresses.get(0);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener == null) {
					return;
				}
				if (reverse) {
					mListener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(address));
				} else {
					mListener.onGetGeoCodeResult(new GeoCodeResult(address));
				}
			}
		});
	}
}
