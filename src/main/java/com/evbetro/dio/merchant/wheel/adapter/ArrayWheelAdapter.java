/*
 * Exposes an array as wheel item text. An element that is a CharSequence is returned as is, and
 * any other element is turned into text with toString.
 */
package com.evbetro.dio.merchant.wheel.adapter;

import android.content.Context;

public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
	private T items[];

	public ArrayWheelAdapter(Context context, T items[]) {
		super(context);

		setEmptyItemResource(-1);
		this.items = items;
	}

	@Override
	public CharSequence getItemText(int index) {
		// An index outside the array yields null instead of throwing.
		if (index >= 0 && index < items.length) {
			T item = items[index];
			if (item instanceof CharSequence) {
				return (CharSequence) item;
			}
			return item.toString();
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}
}
