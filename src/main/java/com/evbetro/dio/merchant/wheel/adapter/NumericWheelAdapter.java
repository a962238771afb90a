/*
 * Maps item index i to the number minValue + i, shown in plain TextView rows built by the base
 * class.
 */
package com.evbetro.dio.merchant.wheel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel of the whole numbers minValue..maxValue. getItemText gives the number alone (formatted
 * when a format is given); the item views show it followed by the label.
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {
	private int minValue;
	private int maxValue;
	private String format;
	private String label;

	public NumericWheelAdapter(Context context, int minValue, int maxValue, int currentItem) {
		this(context, minValue, maxValue, null, currentItem);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format, int currentItem) {
		super(context, TEXT_VIEW_ITEM_RESOURCE, 0, currentItem);
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public CharSequence getItemText(int index) {
		// Out-of-range indexes give null, which the base class shows as an empty text.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		int value = minValue + index;
		// Example: format "%02d" with value 5 gives "05".
		return format != null ? String.format(format, value) : Integer.toString(value);
	}

	@Override
	public int getItemsCount() {
		// Example: minValue 1 and maxValue 12 give 12 items.
		return maxValue - minValue + 1;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		View view = super.getItem(index, convertView, parent);
		// The label is appended after the base class has set the number, so the row reads as the
		// number followed by the label. This works because the rows are plain TextViews.
		if (label != null && view instanceof TextView) {
			((TextView) view).append(label);
		}
		return view;
	}
}
