package com.evbetro.dio.merchant.view.calendar;

final class Logr {
	// Logging is disabled: messages are discarded.
	public static void d(String string) {
	}

	/**
	 * String.format still runs even though the result is discarded, so a bad format or argument
	 * mismatch throws.
	 */
	public static void d(String format, Object... args) {
		d(String.format(format, args));
	}
}
