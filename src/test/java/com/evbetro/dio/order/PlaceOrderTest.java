/*
 * Places a store-pickup order from the cart. The @Before gives the server a cart of two checked
 * products and one unchecked one, and checkout goes from the cart to the order screen. pickStore
 * chooses a store in the pop-up, and the test then follows the submit to the pay screen and checks
 * the order the server recorded. pickStore and waitForFinish poll through OrderTestCase.waitFor.
 */
package com.evbetro.dio.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.card.PayActivity;
import com.evbetro.dio.model.SortModel;
import com.evbetro.dio.server.CartApis;
import com.evbetro.dio.server.OrderApis;
import com.evbetro.dio.server.State;
import com.evbetro.dio.server.StoreApis;

import org.junit.Before;
import org.junit.Test;

import java.util.concurrent.Callable;

/** J29: an order of the cart's checked items, for pickup at a store (delivery: AddressTest). */
public class PlaceOrderTest extends OrderTestCase {

	/**
	 * Set per test in cartWithTwoProducts.
	 */
	private State.User user;
	private CartApis carts;

	@Before
	public void cartWithTwoProducts() {
		user = loggedIn("13800000029");
		carts = server.module(CartApis.class);
		carts.add(user, "P1001", 2, true); // 48 yuan each
		carts.add(user, "P1002", 1, true); // 52 yuan
		// Unchecked, so it stays out of the totals and out of the order.
		carts.add(user, "P1003", 1, false);
	}

	/** The cart's checkout opens the order screen. */
	private Activity checkout() throws Exception {
		Activity cart = openCart(3);
		// The three pieces are the two checked lines: 2 + 1.
		waitForText(cart, R.id.tv_cart_quantity, "共3件，总金额：");
		cart.findViewById(R.id.tv_cart_checkout).performClick();
		// next with null accepts whatever screen the cart starts.
		return next(cart, null);
	}

	/** Picks the store of that name in the store pop-up, and returns the pop-up's list. */
	private static ListView pickStore(Activity order, final String name) throws Exception {
		order.findViewById(R.id.tv_song_goods_store_name).performClick();
		View popup = shadowOf(order.getApplication()).getLatestPopupWindow().getContentView();
		final ListView stores = (ListView) popup.findViewById(R.id.lv_dio_name);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits for more than one entry, so the store list has come in rather than only a
				// single entry.
				return stores.getAdapter() != null && stores.getAdapter().getCount() > 1;
			}
		});
		// Every matching entry is clicked; with unique names that is one.
		for (int i = 0; i < stores.getAdapter().getCount(); i++) {
			Object item = stores.getAdapter().getItem(i);
			if (item instanceof SortModel && ((SortModel) item).getName().equals(name))
				stores.performItemClick(null, i, i);
		}
		return stores;
	}

	private static void waitForFinish(final Activity a) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}

	@Test
	public void orderCheckedItemsForStorePickup() throws Exception {
		Activity order = checkout();
		// 2 × 48 + 52 = 148 yuan; the unchecked P1003 adds nothing.
		assertEquals("共3件，总金额：", text(order, R.id.tv_pay_product_units));
		assertEquals("148.0元", text(order, R.id.tv_pay_product_amount));
		// Submitting before a way of buying is chosen only shows a notice.
		order.findViewById(R.id.tv_submit_order).performClick();
		assertEquals("请选择购买方式", notice());

		pickStore(order, "静安寺店");
		// Opened again, the pop-up lists each store once.
		ListView stores = pickStore(order, "人民广场店");
		// Headers and footers are taken off the adapter count, which must equal the server's store
		// list with no repeats.
		assertEquals(server.module(StoreApis.class).stores.size(),
				stores.getAdapter().getCount() - stores.getHeaderViewsCount() - stores.getFooterViewsCount());
		assertEquals("迪欧咖啡(人民广场店)", text(order, R.id.tv_song_goods_store_name));
		assertTrue(((CheckBox) order.findViewById(R.id.radioButton_auto_store)).isChecked());
		order.findViewById(R.id.tv_submit_order).performClick();
		// The order screen finishes once the order is placed.
		waitForFinish(order);

		Intent pay = shadowOf(order).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		// 148.0 yuan arrives as the amount extra; the server holds 14800 cents for the two ordered
		// lines.
		assertEquals(148.0, pay.getDoubleExtra("amount", 0), 0);
		OrderApis.Order placed = server.module(OrderApis.class).order(pay.getStringExtra("order_no"));
		assertEquals("store SH001 14800 waiting_payment 2", placed.deliveryType + " " + placed.storeNo + " "
				+ placed.amountCents + " " + placed.status + " " + placed.items.length());
		// The ordered products leave the cart; the unchecked one stays.
		assertEquals(1, carts.cart(user).size());
		assertEquals("P1003", carts.cart(user).get(0).productNo);
	}
}
