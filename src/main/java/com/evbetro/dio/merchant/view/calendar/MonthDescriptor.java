/*
 * An immutable value: MonthView reads it to lay out a grid, and rowOf uses the first one as the
 * origin for row numbers.
 */
package com.evbetro.dio.merchant.view.calendar;

/**
 * One row of the calendar list: a month (0-based, as Calendar.MONTH) of a year.
 */
public class MonthDescriptor {
	private final int month;
	private final int year;

	MonthDescriptor(int month, int year) {
		this.month = month;
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public int getYear() {
		return year;
	}
}
