/* Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves: a fix, in the coordinates the device gives. */
package com.baidu.location;

import android.location.Location;

public class BDLocation {
	private final double mLatitude;
	private final double mLongitude;

	BDLocation(Location location) {
		mLatitude = location.getLatitude();
		mLongitude = location.getLongitude();
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}
}
