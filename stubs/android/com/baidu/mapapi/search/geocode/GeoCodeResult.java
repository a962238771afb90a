/* Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: the point of an address, from the
 * platform geocoder's first answer. */
package com.baidu.mapapi.search.geocode;

import android.location.Address;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
	private LatLng mLocation;

	GeoCodeResult(Address address) {
		if (address != null && address.hasLatitude() && address.hasLongitude()) {
			mLocation = new LatLng(address.getLatitude(), address.getLongitude());
			error = ERRORNO.NO_ERROR;
		} else {
			error = ERRORNO.RESULT_NOT_FOUND;
		}
	}

	public LatLng getLocation() {
		return mLocation;
	}
}
