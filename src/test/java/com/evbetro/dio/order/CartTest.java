/*
 * Drives the cart screen through Robolectric against the in-process server. Each test fills a
 * cart: the server's for a logged-in user, or the local database for a guest. It then opens the
 * screen through openCart, clicks a row's controls and waits for the quantity and amount labels to
 * settle before checking the stored cart. Rows are found by list position, so each step assumes
 * the order in which the items were added.
 */
package com.evbetro.dio.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.pay.PayProductOrderAvtivity;
import com.evbetro.dio.db.service.CartLocalServiceImpl;
import com.evbetro.dio.model.CartItem;
import com.evbetro.dio.server.CartApis;
import com.evbetro.dio.server.State;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** J28: the cart, from the menu's "购物车" row; the server's cart for a logged-in user, the local one for a guest. */
public class CartTest extends OrderTestCase {

	/**
	 * Returns the laid-out child view, so it relies on openCart having waited for the child count;
	 * it is null past the last laid-out row.
	 */
	private static View row(Activity cart, int i) {
		return ((ListView) cart.findViewById(R.id.lv_cart)).getChildAt(i);
	}

	/**
	 * Quantity is waited for first, then amount; each wait fails the test if its time runs out.
	 */
	private static void waitForTotals(Activity cart, String quantity, String amount) throws Exception {
		waitForText(cart, R.id.tv_cart_quantity, quantity);
		waitForText(cart, R.id.tv_cart_amount, amount);
	}

	@Test
	public void selectChangeRemoveAndCheckOut() throws Exception {
		State.User user = loggedIn("13800000028");
		CartApis carts = server.module(CartApis.class);
		carts.add(user, "P1001", 2, true); // 48 yuan each
		carts.add(user, "P1002", 1, true); // 52 yuan
		// Read once before the screen opens and asserted after each click, so these checks rely on
		// it showing the server's current cart lines.
		List<CartApis.Line> lines = carts.cart(user);
		Activity cart = openCart(2);
		// 2 × 48 + 1 × 52 = 148 yuan over 3 pieces.
		waitForTotals(cart, "共3件，总金额：", "￥148.0元");

		// Unchecking the second row drops it from the totals: 3 − 1 = 2 pieces, 148 − 52 = 96
		// yuan.
		row(cart, 1).findViewById(R.id.cb_item_select).performClick();
		waitForTotals(cart, "共2件，总金额：", "￥96.0元");
		assertFalse(lines.get(1).checked);

		// Plus on the first row: 3 × 48 = 144 yuan, and the server's line goes to 3.
		row(cart, 0).findViewById(R.id.btn_cart_add).performClick();
		waitForTotals(cart, "共3件，总金额：", "￥144.0元");
		assertEquals(3, lines.get(0).quantity);

		// Removing the unchecked row leaves the totals alone, so the test waits on the adapter
		// count instead.
		row(cart, 1).findViewById(R.id.ib_item_remove).performClick();
		final ListView list = (ListView) cart.findViewById(R.id.lv_cart);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() == 1;
			}
		});
		assertEquals(1, lines.size());
		assertEquals("P1001", lines.get(0).productNo);

		// Checkout with the remaining checked line must start the order confirmation screen.
		cart.findViewById(R.id.tv_cart_checkout).performClick();
		assertEquals(PayProductOrderAvtivity.class.getName(),
				shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
	}

	/** A second row removed before the first removal's reply: both go. */
	@Test
	public void twoQuickRemovalsRemoveBothRows() throws Exception {
		State.User user = loggedIn("13800000028");
		CartApis carts = server.module(CartApis.class);
		for (String no : new String[] { "P1001", "P1002", "P1003" })
			carts.add(user, no, 1, true);
		Activity cart = openCart(3);
		// The second click comes before the first removal is answered, while row 1 is still P1002.
		row(cart, 0).findViewById(R.id.ib_item_remove).performClick();
		row(cart, 1).findViewById(R.id.ib_item_remove).performClick();
		// Only P1003 is left, so its price alone gives the amount.
		waitForTotals(cart, "共1件，总金额：", "￥39.9元");
		assertEquals(1, carts.cart(user).size());
		assertEquals("P1003", carts.cart(user).get(0).productNo);
	}

	@Test
	public void guestCartKeepsItsChangesOnTheDevice() throws Exception {
		// Local rows: the first is 1 × 48 and the second 2 × 52, giving 3 pieces and 152 yuan.
		CartLocalServiceImpl.saveOrUpdate(new CartItem("P1001", "耶加雪菲滤挂咖啡", null, 1, 58.0, 48.0, null));
		CartLocalServiceImpl.saveOrUpdate(new CartItem("P1002", "曼特宁滤挂咖啡", null, 2, 52.0, 52.0, null));
		Activity cart = openCart(2);
		waitForTotals(cart, "共3件，总金额：", "￥152.0元");

		// Unchecking row 0 leaves 2 × 52 = 104 yuan.
		row(cart, 0).findViewById(R.id.cb_item_select).performClick();
		waitForTotals(cart, "共2件，总金额：", "￥104.0元");
		// Minus on row 1: 1 × 52 = 52 yuan.
		row(cart, 1).findViewById(R.id.btn_cart_sub).performClick();
		waitForTotals(cart, "共1件，总金额：", "￥52.0元");
		// Removing the unchecked row 0 changes no totals; the check is on what the local store
		// keeps.
		row(cart, 0).findViewById(R.id.ib_item_remove).performClick();
		waitForTotals(cart, "共1件，总金额：", "￥52.0元");

		List<CartItem> stored = CartLocalServiceImpl.findAll();
		assertEquals(1, stored.size());
		// One string, so a failure shows all three fields at once.
		assertEquals("P1002 1 true", stored.get(0).no + " " + stored.get(0).quantity + " " + stored.get(0).checked);
	}
}
