/*
 * Shared helpers for the product tests, built on AppTestCase's home, startNext, tapRow and
 * waitFor. openStore taps the first home-grid cell and waits for the store's six rows. openDetail
 * goes from there through the hot row to a product's detail screen and waits for its name.
 * position, cell and tap find a product in any grid through its adapter by product number. badge
 * finds the count label next to a title view.
 */
package com.evbetro.dio.product;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evbetro.dio.AppTestCase;
import com.evbetro.dio.R;
import com.evbetro.dio.model.Product;

import java.util.concurrent.Callable;

/** Opening the coffee store and a product in it, finding a product's cell in a grid, and a count badge. */
abstract class ProductTestCase extends AppTestCase {

	/** The position of the product in the grid's adapter, or -1. */
	static int position(AdapterView<?> grid, String productNo) {
		// A linear scan over the adapter's items, each cast to Product. An item of another type
		// would throw ClassCastException.
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (((Product) grid.getAdapter().getItem(i)).no.equals(productNo))
				return i;
		return -1;
	}

	/** The cell showing that product (the grid lays out all its cells). */
	static View cell(GridView grid, String productNo) {
		// Child indexes count only laid-out views, so the adapter position is shifted by the first
		// visible one. For example, position 5 with first visible 2 gives child 3. A missing
		// product gives -1, a negative index, and getChildAt returns null.
		return grid.getChildAt(position(grid, productNo) - grid.getFirstVisiblePosition());
	}

	/** The count badge laid over the target view (BadgeView puts it beside the target in a frame). */
	static TextView badge(View target) {
		// Child 1 of the target's parent is taken as the badge, so the target must be child 0 of
		// that frame.
		return (TextView) ((android.view.ViewGroup) target.getParent()).getChildAt(1);
	}

	/** Taps the product's cell, as a user opens it. */
	static void tap(GridView grid, String productNo) {
		int p = position(grid, productNo);
		// performItemClick calls the grid's item listener with the cell, its position and an id
		// equal to the position, as a user's tap would.
		grid.performItemClick(cell(grid, productNo), p, p);
	}

	/** Opens the coffee store from the home grid and waits for its rows. */
	Activity openStore() throws Exception {
		Activity home = home();
		// Index 0 of the home grid opens the store.
		tapRow(home, R.id.gv_main, 0);
		final Activity store = startNext(home);
		final ListView rows = (ListView) store.findViewById(R.id.lv_coffee_store_sort);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// 6 is the hot row plus five categories. At least one child means the list has
				// laid out, which hotRow needs.
				return rows.getAdapter().getCount() == 6 && rows.getChildCount() > 0;
			}
		});
		return store;
	}

	/** The product grid of the store's first (hot) row. */
	static GridView hotRow(Activity store) {
		ListView rows = (ListView) store.findViewById(R.id.lv_coffee_store_sort);
		// Reads child 0, so the list must already be laid out. openStore's wait ensures that.
		return (GridView) rows.getChildAt(0).findViewById(R.id.gv_store_plate_detail);
	}

	/** Opens the product from the store's hot row and waits for its details. */
	Activity openDetail(String productNo) throws Exception {
		Activity store = openStore();
		tap(hotRow(store), productNo);
		// The store must have started an activity from the tap, or startNext has nothing to
		// return.
		final Activity detail = startNext(store);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				TextView name = (TextView) detail.findViewById(R.id.tv_product_name_desc);
				// A missing or empty name means the details reply has not been shown yet.
				return name != null && name.getText().length() > 0;
			}
		});
		return detail;
	}
}
