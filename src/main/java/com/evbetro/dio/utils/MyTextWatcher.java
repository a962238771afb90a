/*
 * Attaches a watcher that regroups an edit box's text into blocks of four characters separated by
 * spaces after each edit. It then puts the cursor back after the same number of non-space
 * characters it followed before.
 */
package com.evbetro.dio.utils;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Input helpers for edit boxes.
 */
public class MyTextWatcher {

	/** Shows a bank card number in groups of four digits ("6222 0212 ..."), keeping the cursor. */
	public static void bankCardNumAddSpace(final EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = s.toString();
				int cursor = Selection.getSelectionEnd(s);
				if (cursor < 0) {
					cursor = text.length();
				}
				int digitsBefore = 0;
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < text.length(); i++) {
					char c = text.charAt(i);
					if (c == ' ') {
						continue;
					}
					if (i < cursor) {
						digitsBefore++;
					}
					// A space is added before a new character when the built length mod 5 is 4,
					// that is, after every fourth character. Lengths 4, 9 and 14 give "1234 5678
					// 9012 3".
					if (sb.length() > 0 && sb.length() % 5 == 4) {
						sb.append(' ');
					}
					sb.append(c);
				}
				String formatted = sb.toString();
				// Replacing the text below fires this watcher again. This equality check ends that
				// second pass.
				if (formatted.equals(text)) {
					return;
				}
				// Cursor after the same number of digits as before.
				int pos = 0;
				int seen = 0;
				// Walks the new text until it has passed digitsBefore non-space characters. For
				// example, a cursor after 5 digits lands after "1234 5", at position 6.
				while (pos < formatted.length() && seen < digitsBefore) {
					if (formatted.charAt(pos) != ' ') {
						seen++;
					}
					pos++;
				}
				s.replace(0, s.length(), formatted);
				Selection.setSelection(s, Math.min(pos, s.length()));
			}
		});
	}
}
