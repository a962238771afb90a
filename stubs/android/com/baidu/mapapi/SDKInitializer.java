/* Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves:
 * initialising keeps the application context for the geocoder. There is no key to check. */
package com.baidu.mapapi;

import android.content.Context;

import com.baidu.mapapi.search.geocode.GeoCoder;

public class SDKInitializer {
	public static void initialize(Context context) {
		GeoCoder.getGeocoder(context);
	}
}
