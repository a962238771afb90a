/*
 * Toggles a product's collected state on and off in two modes. For a logged-in user the detail
 * screen's checkbox updates the server's per-user collection list, which the test polls because
 * the request is asynchronous. For a guest, the store's hot-row cell updates the local collection
 * database. The guest checks run right after each click, so that path must be done by the time the
 * click returns.
 */
package com.evbetro.dio.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;

import com.evbetro.dio.R;
import com.evbetro.dio.db.service.CollectionLocalServiceImpl;
import com.evbetro.dio.server.ProductApis;
import com.evbetro.dio.server.State;
import com.evbetro.dio.utils.DioPreferences;

import org.junit.Test;

import java.util.Collections;
import java.util.concurrent.Callable;

/** J26: collecting and un-collecting a product: on the server when logged in, locally for a guest. */
public class CollectTest extends ProductTestCase {

	@Test
	public void collectsAndUncollectsOnServerOrLocallyForGuest() throws Exception {
		final State.User user = loggedIn("13800000026");
		final ProductApis products = server.module(ProductApis.class);
		// Detail is opened only after login, so its collect box acts on the server.
		Activity detail = openDetail("P2001");
		final CheckBox collect = (CheckBox) detail.findViewById(R.id.chechbox_collect);
		collect.performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Equality with a one-element list also proves the click added no duplicate entry.
				return products.collection(user).equals(Collections.singletonList("P2001"));
			}
		});
		// The label changes only after the server has the product.
		assertEquals("已收藏", collect.getText().toString());
		assertTrue(collect.isChecked());
		collect.performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A second click removes it from the server list.
				return products.collection(user).isEmpty();
			}
		});
		assertEquals("收藏", collect.getText().toString());

		// A guest toggles the product in the local collection from the store's list.
		DioPreferences.saveIsLogged(app, false);
		Activity store = openStore();
		// The collect box in the guest's hot-row cell, not the one on the detail screen.
		CheckBox cell = (CheckBox) cell(hotRow(store), "P3001").findViewById(R.id.cb_product_collected);
		cell.performClick();
		assertTrue(CollectionLocalServiceImpl.isCollected("P3001"));
		// The local record keeps the product's name from the catalogue.
		assertEquals("经典速溶咖啡", CollectionLocalServiceImpl.find("P3001").get(0).name);
		// Looked up again after the click rather than reusing the earlier reference.
		cell = (CheckBox) cell(hotRow(store), "P3001").findViewById(R.id.cb_product_collected);
		assertTrue(cell.isChecked());
		cell.performClick();
		assertFalse(CollectionLocalServiceImpl.isCollected("P3001"));
		// The guest toggles never reach the logged-in user's server collection.
		assertTrue(products.collection(user).isEmpty());
	}
}
