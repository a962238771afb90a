/*
 * Paired callbacks marking when a wheel begins and when it ends scrolling.
 */
package com.evbetro.dio.merchant.wheel;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);
	void onScrollingFinished(WheelView wheel);
}
