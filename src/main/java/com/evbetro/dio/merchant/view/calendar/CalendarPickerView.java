/*
 * The picker holds the month rows, the range and the single selected day. MonthAdapter binds each
 * month to a reused MonthView together with today and the selection, and every selection change
 * refreshes all rows through notifyDataSetChanged. Taps flow from a cell through MonthView to
 * selectDate, which checks the range before changing anything. init must run before
 * withSelectedDate, because rowOf reads the months that init fills.
 */
package com.evbetro.dio.merchant.view.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A list of months to pick one day from. init(minDate, maxDate) lists the months from January of
 * minDate's year to maxDate's month, so row 12 * (year - minYear) + month is that month, as the
 * merchant screen's year and month wheels count; the days from minDate up to, not including,
 * maxDate can be picked. The list items are MonthDescriptors.
 */
public class CalendarPickerView extends ListView {

	public interface OnDateSelectedListener {
		void onDateSelected(Date date);

		void onDateUnselected(Date date);
	}

	public class FluentInitializer {
		/** Selects the date, when it can be picked, and scrolls to its month. */
		public FluentInitializer withSelectedDate(Date date) {
			// Dates are compared at midnight, so any time on the wanted day selects it. The
			// listener is not told of a selection made here.
			if (date != null && isSelectable(startOfDay(date))) {
				selectedDate = startOfDay(date);
				adapter.notifyDataSetChanged();
				// Rows count from the first listed month. Example: with January 2015 first, a date
				// in March 2016 is row (2016 - 2015) * 12 + 2 - 0 = 14.
				setSelection(rowOf(selectedDate));
			}
			return this;
		}
	}

	private final List<MonthDescriptor> months = new ArrayList<MonthDescriptor>();
	private final MonthAdapter adapter = new MonthAdapter();
	private Date minDate;
	private Date maxDate;
	private Date selectedDate;
	private OnDateSelectedListener listener;

	public CalendarPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDivider(null);
		setDividerHeight(0);
		setAdapter(adapter);
	}

	public FluentInitializer init(Date minDate, Date maxDate) {
		Logr.d("init: minDate %s, maxDate %s", minDate, maxDate);
		this.minDate = startOfDay(minDate);
		// maxDate is kept as given, not cut to midnight, and it is an exclusive bound. With
		// maxDate at midnight on the 10th, the 9th is the last day that can be picked.
		this.maxDate = maxDate;
		// Re-initialising drops any previous selection.
		selectedDate = null;
		months.clear();
		Calendar month = Calendar.getInstance();
		month.setTime(this.minDate);
		month.set(Calendar.MONTH, Calendar.JANUARY);
		month.set(Calendar.DAY_OF_MONTH, 1);
		Calendar last = Calendar.getInstance();
		last.setTime(maxDate);
		// Months are compared as year * 12 + month. Example: minDate in 2015 and maxDate in
		// February 2016 give 2015 * 12 + 0 up to 2016 * 12 + 1, which is fourteen rows.
		while (month.get(Calendar.YEAR) * 12 + month.get(Calendar.MONTH)
				<= last.get(Calendar.YEAR) * 12 + last.get(Calendar.MONTH)) {
			months.add(new MonthDescriptor(month.get(Calendar.MONTH), month.get(Calendar.YEAR)));
			month.add(Calendar.MONTH, 1);
		}
		adapter.notifyDataSetChanged();
		return new FluentInitializer();
	}

	public void setOnDateSelectedListener(OnDateSelectedListener listener) {
		this.listener = listener;
	}

	boolean isSelectable(Date date) {
		// minDate is null until init, so nothing is selectable before then. The range includes
		// minDate and excludes maxDate.
		return minDate != null && !date.before(minDate) && date.before(maxDate);
	}

	/** A tapped day becomes the selection; the listener hears of the day left and the day taken. */
	void selectDate(Date date) {
		if (!isSelectable(date)) {
			return;
		}
		Date old = selectedDate;
		selectedDate = date;
		adapter.notifyDataSetChanged();
		if (listener != null) {
			// Tapping the day that is already selected announces it as selected again, with no
			// unselect first.
			if (old != null && !old.equals(date)) {
				listener.onDateUnselected(old);
			}
			listener.onDateSelected(date);
		}
	}

	private int rowOf(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		MonthDescriptor first = months.get(0);
		return (cal.get(Calendar.YEAR) - first.getYear()) * 12 + cal.get(Calendar.MONTH) - first.getMonth();
	}

	/**
	 * Midnight in the default time zone. Cell dates, today and the selection all take this form,
	 * which lets equals and before compare them by day.
	 */
	private static Date startOfDay(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	private class MonthAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return months.size();
		}

		@Override
		public MonthDescriptor getItem(int position) {
			return months.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are rebound rather than rebuilt, so a MonthView builds its cells only
			// once.
			MonthView view = convertView instanceof MonthView ? (MonthView) convertView
					: new MonthView(getContext(), CalendarPickerView.this);
			// Today is worked out on every bind, so rows bound after midnight mark the new day.
			view.init(months.get(position), startOfDay(new Date()), selectedDate);
			return view;
		}
	}
}
