/*
 * Opens the new-product recommendation screen from the home grid's fourth cell. It checks that the
 * screen lists the six newest catalogue products, newest first. It then checks that tapping one
 * starts the detail screen with that product's number.
 */
package com.evbetro.dio.product;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.GridView;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.product.ProductDetailActivity;

import org.junit.Test;

import java.util.concurrent.Callable;

/** J23: the new-product recommendations from the home grid. */
public class ProductRecommendTest extends ProductTestCase {

	@Test
	public void recommendShowsNewestSixAndOpensOne() throws Exception {
		Activity home = home();
		// Index 3 is the fourth cell of the home grid.
		tapRow(home, R.id.gv_main, 3);
		Activity recommend = startNext(home);
		final GridView grid = (GridView) recommend.findViewById(R.id.gv_new_recommend);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits for both adapter items and laid-out children, because cell and tap read
				// child views.
				return grid.getAdapter().getCount() > 0 && grid.getChildCount() > 0;
			}
		});
		// The newest six of the catalogue, newest first.
		String[] newest = { "P4002", "P4001", "P3002", "P2003", "P2001", "P1001" };
		// Exactly six, not the whole catalogue.
		assertEquals(newest.length, grid.getAdapter().getCount());
		for (int i = 0; i < newest.length; i++)
			assertEquals(i, position(grid, newest[i]));
		assertEquals("下午茶咖啡礼盒",
				text(cell(grid, "P4002"), R.id.tv_collection_product_name));

		tap(grid, "P4001");
		Activity detail = startNext(recommend);
		// The started activity's class is checked exactly, not through instanceof.
		assertEquals(ProductDetailActivity.class, detail.getClass());
		assertEquals("P4001", detail.getIntent().getStringExtra("product_no"));
	}
}
