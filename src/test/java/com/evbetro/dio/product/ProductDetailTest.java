/*
 * Covers the product detail screen. For a loaded product it checks the name, current and old
 * price, monthly sales, offer, collect label and the description page in the WebView. It then taps
 * a banner photo, which starts the full-screen photo activity, and closes that with a tap. The
 * second test holds the server's state lock while tapping, so the details reply cannot arrive
 * before the taps. It checks that add-to-cart, collect and buy changed nothing and started
 * nothing.
 */
package com.evbetro.dio.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.product.PhotoShowActicity;
import com.evbetro.dio.db.service.CartLocalServiceImpl;
import com.evbetro.dio.db.service.CollectionLocalServiceImpl;

import org.junit.Test;

import java.util.Arrays;
import java.util.concurrent.Callable;

/** J24: a product's details from the coffee store, with its photos full screen. */
public class ProductDetailTest extends ProductTestCase {

	@Test
	public void detailShowsPricesSalesOfferPageAndPhotoFullScreen() throws Exception {
		Activity detail = openDetail("P1001");
		assertEquals("耶加雪菲滤挂咖啡", text(detail, R.id.tv_product_name_desc));
		// The current price shows without a currency sign. The old price below carries one.
		assertEquals("48.0", text(detail, R.id.tv_price));
		// The old-price row is shown for P1001, whose before price 58.0 is above its price 48.0.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_product_old_price).getVisibility());
		assertEquals("￥58.0", text(detail, R.id.tv_before_price));
		assertEquals("月售销量： 35件", text(detail, R.id.tv_month_seller_sum));
		assertEquals("(买二送一)", text(detail, R.id.tv_coupon));
		assertEquals("收藏", text(detail, R.id.chechbox_collect));
		// The description page URL comes from the server's product data and is loaded into the
		// WebView.
		assertEquals(server.url("page/product_coffee.html"),
				shadowOf((WebView) detail.findViewById(R.id.product_deatil_webview)).getLastLoadedUrl());

		// A tap on a photo shows it full screen; a tap closes it.
		ViewPager photos = (ViewPager) detail.findViewById(R.id.vp_banner_content);
		// The check below accepts either product image, so it does not depend on which photo child
		// 0 holds.
		photos.getChildAt(0).performClick();
		Intent show = shadowOf(detail).getNextStartedActivity();
		assertEquals(PhotoShowActicity.class.getName(), show.getComponent().getClassName());
		assertTrue(Arrays.asList(server.url("img/product_dark.png"), server.url("img/product_light.png"))
				.contains(show.getStringExtra("image_url")));
		// start launches the recorded intent, because Robolectric only records started activities.
		final Activity photo = start(show);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The full-screen image loads asynchronously, so the test polls for a drawable.
				return ((ImageView) photo.findViewById(R.id.div_image)).getDrawable() != null;
			}
		});
		// Any tap on the photo view finishes the activity.
		photo.findViewById(R.id.view_photo).performClick();
		assertTrue(photo.isFinishing());
	}

	/** A guest's taps on add-to-cart, collect and buy before the details arrive do nothing. */
	@Test
	public void tapsBeforeTheDetailsArriveDoNothing() throws Exception {
		Activity store = openStore();
		// Declared outside the block so the activity can be checked after the lock is released.
		Activity detail;
		synchronized (server.state) { // holds the server's reply to the details request
			// Tapping and starting the detail happen under the lock, so its details request is
			// sent but not answered.
			tap(hotRow(store), "P2001");
			detail = startNext(store);
			detail.findViewById(R.id.btn_product_detail_car).performClick();
			detail.findViewById(R.id.chechbox_collect).performClick();
			detail.findViewById(R.id.btn_product_detail_pay).performClick();
		}
		// The reply can arrive only after the block ends. Waiting for the name proves the details
		// loaded after all three taps.
		waitForText(detail, R.id.tv_product_name_desc, "蓝山咖啡豆");
		// Neither the add nor the collect tap wrote to the guest's local stores.
		assertTrue(CartLocalServiceImpl.findAll().isEmpty());
		assertTrue(CollectionLocalServiceImpl.findAll().isEmpty());
		assertFalse(((CheckBox) detail.findViewById(R.id.chechbox_collect)).isChecked());
		// The buy tap started no activity.
		assertNull(shadowOf(detail).getNextStartedActivity());
	}
}
