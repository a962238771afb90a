/*
 * Keeps the entered password in a StringBuilder capped at six characters. Every change redraws all
 * cells through showCells and then notifies the listener. The type decides which characters are
 * accepted, and the visibility flag decides whether cells show real characters or the mask.
 */
package com.evbetro.dio.tvPassword;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.evbetro.dio.psw.PasswordType;

/**
 * A row of six password cells. Input arrives a character at a time through setPassword (the
 * keypad of TradePswEditWindow); each cell shows one character, masked unless the password is
 * visible. The listener hears of every change, and of the input that fills the last cell.
 */
public class GridTextPaswView extends LinearLayout implements TradePassword {
	private static final int PASSWORD_LENGTH = 6;
	private static final String MASK = "●";

	public interface OnTextPasswordChangedListener {
		void onChanged(String psw);

		void onMaxLength(String psw);
	}

	private final ImeDelFixedTextView[] cells = new ImeDelFixedTextView[PASSWORD_LENGTH];
	private final StringBuilder password = new StringBuilder();
	private PasswordType passwordType = PasswordType.NUMBER;
	private boolean passwordVisible = false;
	private OnTextPasswordChangedListener listener;

	public GridTextPaswView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// One dp in pixels, but at least 1, so low-density screens still draw a border.
		int line = Math.max(1, (int) context.getResources().getDisplayMetrics().density);
		for (int i = 0; i < PASSWORD_LENGTH; i++) {
			ImeDelFixedTextView cell = new ImeDelFixedTextView(context);
			cell.setGravity(Gravity.CENTER);
			cell.setTextSize(20);
			cell.setTextColor(Color.BLACK);
			GradientDrawable border = new GradientDrawable();
			border.setColor(Color.WHITE);
			border.setStroke(line, Color.GRAY);
			cell.setBackgroundDrawable(border);
			// Zero width with weight 1 splits the row into six equal cells.
			LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
			// The negative margin overlaps each cell's left border with its neighbour's right one,
			// so shared edges are not drawn twice as thick.
			params.leftMargin = i == 0 ? 0 : -line;
			addView(cell, params);
			cells[i] = cell;
		}
	}

	@Override
	public void setPassword(String input) {
		if (input == null) {
			return;
		}
		boolean changed = false;
		// Input is appended, not replaced, and stops at six. Example: with "1234" stored, NUMBER
		// type and input "5a67", 5 is added, a is skipped, 6 fills the last cell and 7 is dropped.
		for (int i = 0; i < input.length() && password.length() < PASSWORD_LENGTH; i++) {
			char c = input.charAt(i);
			if (passwordType == PasswordType.NUMBER && !Character.isDigit(c)) {
				continue;
			}
			password.append(c);
			changed = true;
		}
		// Input that adds nothing, because it was all filtered out or the password was already
		// full, notifies no one.
		if (changed) {
			onPasswordChanged();
		}
	}

	@Override
	public String getPassWord() {
		return password.toString();
	}

	@Override
	public void backPassword() {
		if (password.length() > 0) {
			password.deleteCharAt(password.length() - 1);
			onPasswordChanged();
		}
	}

	@Override
	public void clearPassword() {
		if (password.length() > 0) {
			password.setLength(0);
			onPasswordChanged();
		}
	}

	@Override
	public void setPasswordType(PasswordType pStyle) {
		passwordType = pStyle;
		// Only TEXTVISIBLE shows the characters; every other type hides them. Characters already
		// entered are not filtered again.
		setPasswordVisibility(pStyle == PasswordType.TEXTVISIBLE);
	}

	@Override
	public void setPasswordVisibility(boolean show) {
		passwordVisible = show;
		showCells();
	}

	@Override
	public void togglePasswordVisibility() {
		setPasswordVisibility(!passwordVisible);
	}

	@Override
	public void setOnTextPasswordChangedListener(OnTextPasswordChangedListener listener) {
		this.listener = listener;
	}

	private void onPasswordChanged() {
		showCells();
		String current = password.toString();
		if (listener != null) {
			listener.onChanged(current);
			// Fires on the change that brings the length to six. A full password accepts no more
			// input, so it fires again only after a deletion.
			if (current.length() == PASSWORD_LENGTH) {
				listener.onMaxLength(current);
			}
		}
	}

	private void showCells() {
		for (int i = 0; i < PASSWORD_LENGTH; i++) {
			if (i < password.length()) {
				// Every entered character shows as MASK unless the password is visible; cells past
				// the end are cleared.
				cells[i].setText(passwordVisible ? String.valueOf(password.charAt(i)) : MASK);
			} else {
				cells[i].setText("");
			}
		}
	}
}
