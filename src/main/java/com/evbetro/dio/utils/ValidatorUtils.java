/*
 * Static checks for form input, each returning false on null. The format checks match the whole
 * string against a regular expression, and the ID and card checks add a checksum on top.
 */
package com.evbetro.dio.utils;

/**
 * Checks of the values users type into forms.
 */
public class ValidatorUtils {

	/** Mainland mobile number: 11 digits starting with 1. */
	public static boolean isMobile(String s) {
		// The second digit must be 3 to 9: "13800000000" passes and "12000000000" fails.
		return s != null && s.matches("1[3-9]\\d{9}");
	}

	/** Amount of money: digits with at most two decimals. */
	public static boolean isMoney(String s) {
		// Accepts "12", "12.5" and ".50". Rejects "12." and "1.234".
		return s != null && s.matches("(\\d+(\\.\\d{1,2})?|\\.\\d{1,2})");
	}

	/** Exactly six digits (trade password, SMS code). */
	public static boolean is6Number(String s) {
		return s != null && s.matches("\\d{6}");
	}

	/** Login password: 6-18 letters and digits. */
	public static boolean isTextPassword(String s) {
		return s != null && s.matches("[0-9A-Za-z]{6,18}");
	}

	public static boolean lengthBetween(String s, int min, int max) {
		// Both bounds are inclusive.
		return s != null && s.length() >= min && s.length() <= max;
	}

	/** PRC resident ID number: 15 digits, or 18 with the ISO 7064 check character. */
	public static boolean isIDNO(String s) {
		if (s == null) {
			return false;
		}
		if (s.matches("\\d{15}")) {
			return true;
		}
		if (!s.matches("\\d{17}[0-9Xx]")) {
			return false;
		}
		int[] weights = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		int sum = 0;
		// Forms a weighted sum of the first 17 digits. The sum mod 11 picks the expected check
		// character from the string below, which is compared case-insensitively with the last
		// character.
		for (int i = 0; i < 17; i++) {
			sum += (s.charAt(i) - '0') * weights[i];
		}
		return "10X98765432".charAt(sum % 11) == Character.toUpperCase(s.charAt(17));
	}

	/** Bank card number: 16-20 digits passing the Luhn check. */
	public static boolean isBankCardNo(String s) {
		if (s == null || !s.matches("\\d{16,20}")) {
			return false;
		}
		int sum = 0;
		boolean dbl = false;
		// Walking from the rightmost digit, every second digit is doubled and 9 is subtracted from
		// results over 9, so 8 becomes 16 and then 7. The total must end in 0.
		for (int i = s.length() - 1; i >= 0; i--) {
			int d = s.charAt(i) - '0';
			if (dbl) {
				d *= 2;
				if (d > 9) {
					d -= 9;
				}
			}
			sum += d;
			dbl = !dbl;
		}
		return sum % 10 == 0;
	}
}
