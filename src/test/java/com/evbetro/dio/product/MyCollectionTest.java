/*
 * Opens the collection screen from the user-centre menu in a hard state. The login is kept only in
 * preferences, and the home screen's message request fails. The screen must still load the user's
 * server collection. The test then adds one collected product to the server cart and un-collects
 * another, which removes its cell. Finally it taps the remaining product and checks that its
 * detail screen was requested. Every asynchronous step is awaited by polling server state and
 * views together.
 */
package com.evbetro.dio.product;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.GridView;
import android.widget.TextView;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.user.MyCollectionActivity;
import com.evbetro.dio.server.ApiError;
import com.evbetro.dio.server.CartApis;
import com.evbetro.dio.server.DioServer;
import com.evbetro.dio.server.ProductApis;
import com.evbetro.dio.server.State;
import com.evbetro.dio.utils.DioPreferences;

import org.junit.Test;

import java.util.Collections;
import java.util.concurrent.Callable;

/** J27: my collection from the user-centre menu: remove a product, add one to the cart, open one. */
public class MyCollectionTest extends ProductTestCase {

	@Test
	public void collectionListsServersProductsAfterRestartRemovesAndAddsToCart() throws Exception {
		final State.User user = loggedIn("13800000027");
		final ProductApis products = server.module(ProductApis.class);
		// Collected in this order, P1001 then P3001. The grid below lists the later one at
		// position 0.
		products.collection(user).add("P1001");
		products.collection(user).add("P3001");
		// The app starts again (the log-in is kept in the preferences only), and the home screen's
		// message request fails, so nothing has yet confirmed the log-in in this run.
		DioPreferences.isLogged = false;
		// Replaces the newest_message handler for user-authenticated calls so that every call
		// throws an ApiError with that code and message.
		server.api("newest_message", DioServer.Auth.USER, req -> {
			throw new ApiError(50000, "系统繁忙，请稍后再试！");
		});

		// Row 4 of the menu. The screen's class is checked on the next line instead.
		final Activity mine = fromMenu(home(), 4, null);
		assertEquals(MyCollectionActivity.class, mine.getClass());
		final GridView grid = (GridView) mine.findViewById(R.id.gv_single);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Both the adapter count and the laid-out child count must reach 2, because the
				// cell lookups below read child views.
				return grid.getAdapter().getCount() == 2 && grid.getChildCount() == 2;
			}
		});
		assertEquals(0, position(grid, "P3001"));
		// The footer reports that everything is loaded once both items are in.
		assertEquals("数据全部加载完毕", text(mine, R.id.tv_onload));
		assertEquals("耶加雪菲滤挂咖啡",
				text(cell(grid, "P1001"), R.id.tv_collection_product_name));

		final CartApis carts = server.module(CartApis.class);
		// The badge sits beside the title's right button on this screen.
		final TextView badge = badge(mine.findViewById(R.id.title_rightBtn));
		cell(grid, "P1001").findViewById(R.id.cb_product_added).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits for the server line and a badge of 1 together. The badge alone could not
				// show which product was added.
				return carts.line(user, "P1001") != null && badge.getText().toString().equals("1");
			}
		});
		cell(grid, "P3001").findViewById(R.id.cb_product_collected).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Un-collecting removes the item from the adapter, not just its check.
				return grid.getAdapter().getCount() == 1;
			}
		});
		// The server list keeps only the other product.
		assertEquals(Collections.singletonList("P1001"), products.collection(user));

		tap(grid, "P1001");
		// The started intent is read from the activity's shadow, since it is only recorded, not
		// launched.
		assertEquals("P1001", org.robolectric.Shadows.shadowOf(mine).getNextStartedActivity().getStringExtra("product_no"));
	}
}
