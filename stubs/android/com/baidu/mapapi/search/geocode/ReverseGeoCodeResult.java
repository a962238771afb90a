/* Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: the address of a point, from the
 * platform geocoder's first answer: its first address line and its city (locality). */
package com.baidu.mapapi.search.geocode;

import android.location.Address;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
	/**
	 * Only the city is kept here, while the real component also has province, district and street.
	 */
	public static class AddressComponent {
		public String city;
	}

	private final AddressComponent mDetail = new AddressComponent();
	private String mAddress;

	ReverseGeoCodeResult(Address address) {
		if (address == null) {
			error = ERRORNO.RESULT_NOT_FOUND;
			return;
		}
		error = ERRORNO.NO_ERROR;
		mAddress = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
		mDetail.city = address.getLocality();
	}

	public AddressComponent getAddressDetail() {
		return mDetail;
	}

	public String getAddress() {
		return mAddress;
	}
}
