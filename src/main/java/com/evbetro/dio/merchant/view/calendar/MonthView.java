/*
 * All child views are built once in the constructor and init only rebinds them, so a recycled
 * MonthView can show any month. Cells before the 1st and after the last day are blanked, and week
 * rows that hold no day of the month are hidden.
 */
package com.evbetro.dio.merchant.view.calendar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * A month of the picker: its title, the weekday names from Sunday, and up to six weeks of day
 * cells. A tapped day is handed to the picker.
 */
class MonthView extends LinearLayout implements View.OnClickListener {
	private static final String[] WEEKDAYS = {"日", "一", "二", "三", "四", "五", "六"};
	private static final int WEEKS = 6;

	private final CalendarPickerView picker;
	private final TextView title;
	private final LinearLayout[] weeks = new LinearLayout[WEEKS];
	private final CalendarCellView[] cells = new CalendarCellView[WEEKS * 7];

	MonthView(Context context, CalendarPickerView picker) {
		super(context);
		this.picker = picker;
		setOrientation(VERTICAL);
		// 40 dp converted to pixels, used for the title and for every row of cells.
		int cellHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
		title = new TextView(context);
		title.setGravity(Gravity.CENTER);
		title.setTextSize(16);
		title.setTextColor(0xFF785130);
		addView(title, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellHeight));
		LinearLayout header = new LinearLayout(context);
		for (String name : WEEKDAYS) {
			TextView label = new TextView(context);
			label.setGravity(Gravity.CENTER);
			label.setText(name);
			label.setTextColor(0xFF999999);
			// Zero width with equal weights splits the header evenly; the cell rows use the same
			// layout so the columns line up.
			header.addView(label, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		for (int w = 0; w < WEEKS; w++) {
			weeks[w] = new LinearLayout(context);
			for (int d = 0; d < 7; d++) {
				CalendarCellView cell = new CalendarCellView(context);
				cell.setOnClickListener(this);
				weeks[w].addView(cell, new LayoutParams(0, cellHeight, 1));
				cells[w * 7 + d] = cell;
			}
			addView(weeks[w], new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	void init(MonthDescriptor month, Date today, Date selected) {
		title.setText(month.getYear() + "年" + (month.getMonth() + 1) + "月");
		Calendar cal = Calendar.getInstance();
		// clear drops the time fields, so every date built from cal is at midnight and can equal
		// the picker's startOfDay dates.
		cal.clear();
		cal.set(month.getYear(), month.getMonth(), 1);
		// Number of blank cells before the 1st. For a month starting on a Wednesday this is 4 - 1
		// = 3, so day 1 sits in cell 3.
		int lead = cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		Logr.d("month %d-%d: %d days from weekday %d", month.getYear(), month.getMonth() + 1, days, lead);
		for (int i = 0; i < cells.length; i++) {
			// Cell i shows day i - lead + 1; with lead 3, cells 0 to 2 are blank and cell 3 is the
			// 1st.
			int day = i - lead + 1;
			if (day < 1 || day > days) {
				cells[i].setDay(null, 0, false, false, false);
			} else {
				// Changing only the day keeps the year and month fixed and the time at midnight.
				cal.set(Calendar.DAY_OF_MONTH, day);
				Date date = cal.getTime();
				cells[i].setDay(date, day, picker.isSelectable(date), date.equals(today), date.equals(selected));
			}
		}
		for (int w = 0; w < WEEKS; w++) {
			// A week row is shown when its first cell comes before the end of the month. Example:
			// lead 3 with 31 days ends at cell 33, so rows 0 to 4 (first cells 0 to 28) show and
			// row 5 (first cell 35) is hidden.
			weeks[w].setVisibility(w * 7 < lead + days ? VISIBLE : GONE);
		}
	}

	@Override
	public void onClick(View v) {
		Date date = ((CalendarCellView) v).getDate();
		// Blank cells are already disabled; this check also skips any click that still reaches a
		// cell without a date.
		if (date != null) {
			picker.selectDate(date);
		}
	}
}
