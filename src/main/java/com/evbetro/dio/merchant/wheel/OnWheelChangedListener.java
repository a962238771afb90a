/*
 * Callback fired when a wheel's value changes, receiving old and new values.
 */
package com.evbetro.dio.merchant.wheel;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
