/*
 * Checks what the coffee store shows. The list holds a hot row followed by five categories. Each
 * category carries its products from the server catalogue. A hot product's cell shows its name and
 * a loaded image. Tapping that cell starts the detail screen for that product. openStore already
 * waits until all six rows exist and the list has laid out, so the adapter reads here need no
 * further wait.
 */
package com.evbetro.dio.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.product.ProductDetailActivity;
import com.evbetro.dio.net.proto.product.QueryFindProductTypePtoto.Category;
import com.evbetro.dio.server.ProductApis;

import org.junit.Test;

import java.util.concurrent.Callable;

/** J21: the coffee store from the home grid: hot products, then each category with its products. */
public class CoffeeStoreTest extends ProductTestCase {

	@Test
	public void storeListsHotAndEachCategoryAndOpensAProduct() throws Exception {
		Activity store = openStore();
		ListView rows = (ListView) store.findViewById(R.id.lv_coffee_store_sort);
		// Row order is fixed, with the hot row at index 0 and the categories after it in this
		// order.
		String[] names = { "热门推荐", "滤挂咖啡", "咖啡豆", "速溶咖啡", "咖啡礼盒", "咖啡伴侣" };
		for (int i = 0; i < names.length; i++)
			assertEquals(names[i], ((Category) rows.getAdapter().getItem(i)).categorName);
		// Index 2 is the second category, because the hot row takes index 0.
		Category beans = (Category) rows.getAdapter().getItem(2);
		assertEquals(3, beans.mProductList.size());
		assertEquals("蓝山咖啡豆", beans.mProductList.get(0).name);
		assertEquals(158.0, beans.mProductList.get(0).sellPrice, 0);
		// The first laid-out row view shows the hot row's heading, matching adapter item 0.
		assertEquals("热门推荐", text(rows.getChildAt(0), R.id.tv_store_plate_name));

		final GridView hot = hotRow(store);
		ProductApis products = server.module(ProductApis.class);
		// The hot row holds four products.
		assertEquals(4, hot.getAdapter().getCount());
		// cell maps the product number to its laid-out view through the adapter position.
		final View cell = cell(hot, "P2001");
		assertEquals("蓝山咖啡豆", text(cell, R.id.tv_collection_product_name));
		// The picture comes from the stand-in's URL through the image loader.
		assertEquals(server.url("img/product_dark.png"), products.product("P2001").getString("image_url"));
		// The image loader fills the view asynchronously, so the test polls until the ImageView
		// has a drawable.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((ImageView) cell.findViewById(R.id.iv_collection_product_img)).getDrawable() != null;
			}
		});

		tap(hot, "P2001");
		// startNext returns the activity the store started. Its intent must carry the tapped
		// product's number under product_no.
		Activity detail = startNext(store);
		assertTrue(detail instanceof ProductDetailActivity);
		assertEquals("P2001", detail.getIntent().getStringExtra("product_no"));
	}
}
