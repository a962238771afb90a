package com.evbetro.dio.card;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evbetro.dio.AppTestCase;
import com.evbetro.dio.R;
import com.evbetro.dio.server.BankApis;
import com.evbetro.dio.server.CardApis;
import com.evbetro.dio.server.State;

import org.robolectric.shadows.ShadowDialog;

/** The card server's state, and the app's dialogs, keypad and next screens as the card jobs meet them. */
abstract class CardTestCase extends AppTestCase {

	private static final int[] KEYS = { R.id.num0, R.id.num1, R.id.num2, R.id.num3, R.id.num4, R.id.num5, R.id.num6,
			R.id.num7, R.id.num8, R.id.num9 };

	CardApis cards() {
		return server.module(CardApis.class);
	}

	BankApis bank() {
		return server.module(BankApis.class);
	}

	/** A membership card the user applied for earlier, holding this balance. */
	CardApis.Card membershipCard(State.User user, long cents) {
		synchronized (server.state) {
			CardApis.Card c = new CardApis.Card(server.state.nextId(), "6688000000000099", "membership");
			c.user = user;
			c.balanceCents = cents;
			cards().cards.add(c);
			return c;
		}
	}

	/** Waits until the activity starts another one and returns that intent. */
	static Intent nextIntent(final Activity from) throws Exception {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).getNextStartedActivity();
	}

	/** The text of the app's dialog (layout pop_latest_baidu_map), after waiting for it to show. */
	static String dialogText() throws Exception {
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.tv_notify_map) != null);
		return ((TextView) ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.tv_notify_map)).getText()
				.toString();
	}

	static void confirmDialog() {
		ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.tv_notify_sure).performClick();
	}

	/** Types digits on the trade password window's keypad (R.id.delete for a '<'). */
	PopupWindow typePassword(String keys) {
		PopupWindow window = shadowOf(app).getLatestPopupWindow();
		for (char k : keys.toCharArray())
			window.getContentView().findViewById(k == '<' ? R.id.delete : KEYS[k - '0']).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return window;
	}
}
