/*
 * Drives adding to the cart in two modes and checks the title badge each time. A logged-in user's
 * lines live in the server's CartApis module. A guest's adds go into the local cart database. The
 * test first seeds a server line. It then adds from the detail screen with a chosen quantity.
 * Finally it switches the login preference off and adds twice from the store's hot row. Each badge
 * check polls, because the count arrives after an asynchronous request.
 */
package com.evbetro.dio.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.evbetro.dio.R;
import com.evbetro.dio.db.service.CartLocalServiceImpl;
import com.evbetro.dio.server.CartApis;
import com.evbetro.dio.server.State;
import com.evbetro.dio.utils.DioPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** J25: adding a product to the cart: the server's cart when logged in, the local one for a guest. */
public class AddToCartTest extends ProductTestCase {

	/**
	 * Polls through waitFor until the view is shown and its text equals the given string exactly.
	 * A hidden badge still holding an old count never satisfies it.
	 */
	private static void waitForText(final TextView view, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return view.isShown() && view.getText().toString().equals(text);
			}
		});
	}

	@Test
	public void addsChosenQuantityToServerCartOrOneToLocalCartForGuest() throws Exception {
		final State.User user = loggedIn("13800000025");
		final CartApis carts = server.module(CartApis.class);
		// Seeds one checked line of another product, so the badge starts at 1 before anything is
		// added here.
		carts.add(user, "P2001", 1, true);

		Activity detail = openDetail("P1001");
		TextView badge = badge(detail.findViewById(R.id.title_rightimage));
		// The seeded line must be counted before the add, or the later total of 4 would be
		// ambiguous.
		waitForText(badge, "1");
		// Two taps on the plus button raise the chosen quantity from 1 to 3 before the add. The
		// badge then reads 1 + 3 = 4.
		detail.findViewById(R.id.btn_cart_add).performClick();
		detail.findViewById(R.id.btn_cart_add).performClick();
		detail.findViewById(R.id.btn_product_detail_car).performClick();
		waitForText(badge, "4");
		// The server line holds the chosen quantity, not one per tap.
		assertEquals(3, carts.line(user, "P1001").quantity);
		assertTrue(carts.line(user, "P1001").checked);
		assertEquals("该商品已成功加入购物车", ShadowToast.getTextOfLatestToast());
		// A logged-in add must not also write a line to the local cart.
		assertTrue(CartLocalServiceImpl.findAll().isEmpty());

		// A guest's add from the store's list goes to the local cart, one at a time.
		DioPreferences.saveIsLogged(app, false);
		Activity store = openStore();
		TextView storeBadge = badge(store.findViewById(R.id.title_rightimage));
		// Each tap on the cell's add box adds one unit. The cell is looked up again before the
		// second tap rather than reused.
		cell(hotRow(store), "P3001").findViewById(R.id.cb_product_added).performClick();
		cell(hotRow(store), "P3001").findViewById(R.id.cb_product_added).performClick();
		waitForText(storeBadge, "2");
		// Two taps give one local line with quantity 2, not two lines.
		assertEquals(2, CartLocalServiceImpl.find("P3001").get(0).quantity);
		assertEquals(29.9, CartLocalServiceImpl.find("P3001").get(0).sellPrice, 0);
		// The guest adds leave the server cart at its two lines from the logged-in part.
		assertEquals(2, carts.cart(user).size());
	}
}
