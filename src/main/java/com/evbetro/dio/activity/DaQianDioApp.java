/*
 * Starts the app-wide services once per process and keeps a static handle to itself, so code
 * without a context can reach the shared location client through getInstance.
 */
package com.evbetro.dio.activity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.evbetro.dio.utils.DioPreferences;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.litepal.LitePalApplication;

/**
 * The application. Through LitePalApplication it gives the local database its context; it sets up
 * the image loader and the shared location client, whose fixes it saves for the screens that read
 * them. MainActivity sets the client's options and starts and stops it.
 */
public class DaQianDioApp extends LitePalApplication {
	/**
	 * Set in onCreate; null until the application object has been created.
	 */
	private static DaQianDioApp instance;

	public LocationClient mLocationClient;

	public static DaQianDioApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// The image loader must be initialised before any screen or row holder displays an image,
		// so this runs before any activity starts.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Each fix overwrites the stored coordinates, which are saved as strings, so only
				// the latest fix is kept.
				DioPreferences.setLatitude(DaQianDioApp.this, String.valueOf(location.getLatitude()));
				DioPreferences.setLongtitude(DaQianDioApp.this, String.valueOf(location.getLongitude()));
			}
		});
	}
}
