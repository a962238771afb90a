/*
 * Adds helpers for the card jobs on top of AppTestCase: access to the server's card and bank
 * modules, a logged-in payer tied to a bank card, lookup of seeded cards by number, and reading
 * and confirming the app's notice dialog.
 */
package com.evbetro.dio.card;

import android.widget.TextView;

import com.evbetro.dio.AppTestCase;
import com.evbetro.dio.R;
import com.evbetro.dio.server.BankApis;
import com.evbetro.dio.server.CardApis;
import com.evbetro.dio.server.State;
import com.evbetro.dio.utils.DioPreferences;

import org.robolectric.shadows.ShadowDialog;

/** The card server's state, a paying user, and the app's dialogs as the card jobs meet them. */
abstract class CardTestCase extends AppTestCase {

	CardApis cards() {
		return server.module(CardApis.class);
	}

	BankApis bank() {
		return server.module(BankApis.class);
	}

	/** A user with a trade password who paid before with this bank card (the app then keeps a user name). */
	State.User payer(String mobile, String bankCardNo) {
		// Adds the user unconditionally, unlike loggedIn, which then finds this user and logs in
		// as it.
		State.User user = server.state.addUser(mobile);
		user.tradePassword = "246810";
		loggedIn(mobile);
		// Ties the server's bank card of that number to this user.
		bank().byNo(bankCardNo).user = user;
		DioPreferences.saveUserName(app, "支付");
		return user;
	}

	/** The pre-issued Jeesca card of that number. */
	CardApis.Card jeesca(String no) {
		// Linear scan over the server's cards; returns null when no card has that number.
		for (CardApis.Card c : cards().cards)
			if (c.no.equals(no))
				return c;
		return null;
	}

	/** The text of the app's dialog (layout pop_latest_baidu_map), after waiting for it to show. */
	static String dialogText() throws Exception {
		// Waits until a dialog is showing and its window holds the notice text view, so other
		// dialogs don't match.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.tv_notify_map) != null);
		return ((TextView) ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.tv_notify_map)).getText()
				.toString();
	}

	static void confirmDialog() {
		// Clicks the confirm button of the latest dialog; call it after dialogText so that dialog
		// is the notice.
		ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.tv_notify_sure).performClick();
	}
}
