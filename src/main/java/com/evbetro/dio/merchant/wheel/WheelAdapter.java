/*
 * Supplies a wheel with its item count, item strings and maximum length.
 */
package com.evbetro.dio.merchant.wheel;

public interface WheelAdapter {
	int getItemsCount();

	String getItem(int index);

	int getMaximumLength();
}
