/*
 * Callback fired when an item of a wheel is clicked, given its index.
 */
package com.evbetro.dio.merchant.wheel;

public interface OnWheelClickedListener {
	void onItemClicked(WheelView wheel, int itemIndex);
}
