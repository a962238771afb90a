/*
 * Supplies wheel item views, an empty-item view and an item count, and takes DataSetObserver
 * registrations for changes to its data.
 */
package com.evbetro.dio.merchant.wheel.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

	View getEmptyItem(View convertView, ViewGroup parent);

	View getItem(int index, View convertView, ViewGroup parent);

	int getItemsCount();

	void registerDataSetObserver(DataSetObserver observer);

	void unregisterDataSetObserver(DataSetObserver observer);
}
