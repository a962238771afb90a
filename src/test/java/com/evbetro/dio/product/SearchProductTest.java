/*
 * Searches the catalogue by name from the coffee store's search box and checks paging. Extra
 * products are first added to the server catalogue so the matches fill more than one page. The
 * first search fills 20 results. Scrolling to the bottom and lifting the finger loads the rest,
 * and a further scroll shows the end-of-data footer. A search with no match then empties the grid
 * and shows the no-result message. The search activity is started by hand from the intent the
 * store asked to start for a result.
 */
package com.evbetro.dio.product;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.product.SearchProductActivity;
import com.evbetro.dio.model.Product;
import com.evbetro.dio.server.ProductApis;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** J22: searching products by name from the coffee store's search box, page by page. */
public class SearchProductTest extends ProductTestCase {

	/** Scrolls the result to its bottom and lifts the finger, which asks for the next page. */
	private static void scrollToBottom(Activity search) {
		ScrollView scroll = (ScrollView) search.findViewById(R.id.sv_search);
		// Scrolls to a y offset equal to the height of the line_view_search view. ScrollView
		// clamps the offset to its range.
		scroll.scrollTo(0, search.findViewById(R.id.line_view_search).getHeight());
		long t = SystemClock.uptimeMillis();
		// Dispatches a single ACTION_UP with the same down and event time. The coordinates play no
		// part in the scroll check.
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	@Test
	public void searchListsMatchesPageByPageAndOpensTheTappedOne() throws Exception {
		// Enough matches for two pages of 20.
		ProductApis products = server.module(ProductApis.class);
		// Adds 15 copies of P3001, numbered P9011 to P9025 and renamed 咖啡杯1 to 咖啡杯15. Each is
		// built from the original's string, so P3001 itself stays unchanged. With the catalogue's
		// own matches they give 26 results: 20 on page one and 6 on page two.
		for (int i = 1; i <= 15; i++)
			products.products.put("P90" + (10 + i), new JSONObject(products.products.get("P3001").toString())
					.put("product_no", "P90" + (10 + i)).put("product_name", "咖啡杯" + i));

		Activity store = openStore();
		store.findViewById(R.id.filter_edit_coffee).performClick();
		// Advances the main looper 200 ms, so a delayed start after the click has run before the
		// request is read.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		ShadowActivity.IntentForResult open = shadowOf(store).getNextStartedActivityForResult();
		assertEquals(SearchProductActivity.class.getName(), open.intent.getComponent().getClassName());
		// The store's request is only recorded, so the search activity is launched from its intent
		// here.
		final Activity search = start(open.intent);

		TextView button = (TextView) search.findViewById(R.id.tv_search_product_name);
		// The button's label differs while the box is empty.
		assertEquals("取消", button.getText().toString());
		type(search, R.id.filter_edit_product_name, "咖啡");
		// Typing changes the label, and a click then searches rather than cancels.
		assertEquals("搜索", button.getText().toString());
		button.performClick();
		final GridView grid = (GridView) search.findViewById(R.id.gv_seasrch_product);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The first reply fills exactly one page of 20.
				return grid.getAdapter().getCount() == 20;
			}
		});
		scrollToBottom(search);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// 20 + 6 = 26 after the second page is appended.
				return grid.getAdapter().getCount() == 26;
			}
		});
		// A product of the second page opens as itself.
		Product shown = (Product) grid.getAdapter().getItem(23);
		// A null view is enough here, because the listener is given the position and id.
		grid.performItemClick(null, 23, 23);
		assertEquals(shown.no, shadowOf(search).getNextStartedActivity().getStringExtra("product_no"));
		// Item 23 resolves to one of the added copies, so the second page's items map to the right
		// products.
		assertEquals("咖啡杯13", products.products.get(shown.no).getString("product_name"));

		scrollToBottom(search);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A scroll after the last page shows the all-loaded text instead of a further
				// page.
				return text(search, R.id.tv_load_result).equals("数据全部加载完毕");
			}
		});

		type(search, R.id.filter_edit_product_name, "奶茶");
		// A new search replaces the earlier results rather than appending to them.
		button.performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return search.findViewById(R.id.tv_load_end).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("很抱歉，未能搜索到“奶茶”相关内容", text(search, R.id.tv_load_end));
		// The no-match search leaves the grid with no items.
		assertEquals(0, grid.getAdapter().getCount());
	}
}
