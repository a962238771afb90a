package com.evbetro.dio.product;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.evbetro.dio.AppTestCase;
import com.evbetro.dio.model.Product;

/** Finding a product's cell in a grid, and a count badge. */
abstract class ProductTestCase extends AppTestCase {

	/** The position of the product in the grid's adapter, or -1. */
	static int position(AdapterView<?> grid, String productNo) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (((Product) grid.getAdapter().getItem(i)).no.equals(productNo))
				return i;
		return -1;
	}

	/** The cell showing that product (the grid lays out all its cells). */
	static View cell(GridView grid, String productNo) {
		return grid.getChildAt(position(grid, productNo) - grid.getFirstVisiblePosition());
	}

	/** The count badge laid over the target view (BadgeView puts it beside the target in a frame). */
	static android.widget.TextView badge(View target) {
		return (android.widget.TextView) ((android.view.ViewGroup) target.getParent()).getChildAt(1);
	}

	/** Taps the product's cell, as a user opens it. */
	static void tap(GridView grid, String productNo) {
		int p = position(grid, productNo);
		grid.performItemClick(cell(grid, productNo), p, p);
	}
}
