/*
 * A centred text cell that keeps the Date it shows. setDay restyles every attribute on each call,
 * because MonthView reuses the same cells for every month it binds.
 */
package com.evbetro.dio.merchant.view.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Date;

/**
 * One day of a month grid. Days outside the picker's range are grey and cannot be tapped; the
 * selected day is white on brown, and today is bold.
 */
public class CalendarCellView extends TextView {
	private Date date;

	public CalendarCellView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setTextSize(15);
	}

	Date getDate() {
		return date;
	}

	/** A null date leaves the cell blank, for the places before the 1st and after the last day. */
	void setDay(Date date, int dayOfMonth, boolean selectable, boolean today, boolean selected) {
		this.date = date;
		setText(date == null ? "" : Integer.toString(dayOfMonth));
		// A disabled cell receives no clicks, so blank and out-of-range cells never reach the
		// picker.
		setEnabled(date != null && selectable);
		setTypeface(today ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
		setBackgroundColor(selected ? 0xFF785130 : Color.TRANSPARENT);
		// For the text colour, selected takes precedence over selectable. Today only changes the
		// weight, so it can combine with either.
		setTextColor(selected ? Color.WHITE : selectable ? 0xFF333333 : 0xFFCCCCCC);
	}
}
