/*
 * Callback that lets a calendar cell view be customised for a given date.
 */
package com.evbetro.dio.merchant.view.calendar;

import java.util.Date;

public interface CalendarCellDecorator {
  void decorate(CalendarCellView cellView, Date date);
}
