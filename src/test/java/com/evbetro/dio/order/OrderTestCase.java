/*
 * Shared helpers for the order tests. A @Before empties the static in-memory cart, and openCart
 * walks from the home menu to the cart and waits for its rows. The polling waits advance
 * Robolectric's main looper in fake time while giving real threads a moment to answer. notice
 * reads the latest dialog's text.
 */
package com.evbetro.dio.order;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.evbetro.dio.AppTestCase;
import com.evbetro.dio.R;
import com.evbetro.dio.activity.cart.CartActivity;
import com.evbetro.dio.model.Cart;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

/** What the cart, order and address screens share. */
abstract class OrderTestCase extends AppTestCase {

	@Before
	public void emptyCartInMemory() {
		Cart.clear(); // the app's in-memory cart is static and outlives a test
	}

	/** Opens the cart from the home screen's menu and waits for its rows. */
	Activity openCart(final int rows) throws Exception {
		// Menu entry 5 is the cart.
		final Activity cart = fromMenu(home(), 5, CartActivity.class);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ListView list = (ListView) cart.findViewById(R.id.lv_cart);
				// Both counts are checked because the adapter may report rows before the ListView
				// has laid out children for them.
				return list.getAdapter().getCount() == rows && list.getChildCount() == rows;
			}
		});
		return cart;
	}

	/** Like AppTestCase.waitFor, but lets time pass: the order screens post delayed work. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// At most 1000 rounds of 20 ms fake time (20 s in all), each with a 5 ms real sleep, so
		// replies from other threads can reach the looper.
		for (int i = 0; i < 1000 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(5);
		}
		// A last idle runs work already due; the assert then fails the test if the condition never
		// held.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(condition.call());
	}

	/** AppTestCase.waitForText, letting time pass as this waitFor does. */
	protected static void waitForText(final Activity a, final int id, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(a, id).equals(text);
			}
		});
	}

	/** The notice dialog's text (showAlertDialog). */
	static String notice() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Null when no dialog has been shown.
		return d == null ? null : ((TextView) d.getWindow().findViewById(R.id.tv_notify_play)).getText().toString();
	}
}
