/*
 * Checks the QR payment screen from both sides. The app shows a code for the logged-in user's
 * membership card; the test decodes it and charges it through CardApis.pay as the merchant would.
 * The screen must then start the success or the failure screen. payAtCounter does the shared steps
 * and leaves the seeded card in the card field for each test's balance checks.
 */
package com.evbetro.dio.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.pay.PayFailureActivity;
import com.evbetro.dio.activity.pay.PaySucceedActivity;
import com.evbetro.dio.activity.qrcode.QrPayActivity;
import com.evbetro.dio.server.ApiError;
import com.evbetro.dio.server.CardApis;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** J39: the customer shows the membership card's QR code at the counter, and the screen follows the merchant's charge. */
public class QrPayTest extends CardTestCase {

	/**
	 * Set by payAtCounter, and read afterwards by each test for the card's final balance.
	 */
	private CardApis.Card card;

	/** Home title right opens the code screen (balance > 0); the cashier scans the code and charges it. */
	private Intent payAtCounter(long balanceCents, long chargeCents) throws Exception {
		card = membershipCard(loggedIn("13900000021"), balanceCents);
		Activity home = home();
		home.findViewById(R.id.ll_rightBtn_main).performClick();
		Intent qr = nextIntent(home);
		assertEquals(QrPayActivity.class.getName(), qr.getComponent().getClassName());
		ActivityController<? extends Activity> screen = controller(qr);
		ImageView image = (ImageView) screen.get().findViewById(R.id.iv_qr_image);
		// The code image arrives asynchronously, so it is decoded only once a bitmap is in place.
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
		String scanned = decode(((BitmapDrawable) image.getDrawable()).getBitmap());
		// The merchant's device charges the scanned code: CardApis.pay, the call seller.qrpay_sec makes.
		synchronized (server.state) {
			CardApis.PayCode code = cards().payCodes.get(scanned);
			assertEquals(card, code.card);
			try {
				cards().pay(code, "S000123", chargeCents, "迪欧咖啡人民广场店");
			} catch (ApiError refused) {
				assertEquals(balanceCents, card.balanceCents);
			}
		}
		Intent result = nextIntent(screen.get());
		assertTrue(result.getBooleanExtra("QrPay", false));
		assertEquals("S000123", result.getStringExtra("orderNo"));
		screen.pause().stop().destroy();
		return result;
	}

	@Test
	public void counterChargesTheShownCode() throws Exception {
		// 5000 - 1850 = 3150 cents remain, and the 1850 cents charged is passed on as 18.50.
		Intent result = payAtCounter(5000, 1850);
		assertEquals(PaySucceedActivity.class.getName(), result.getComponent().getClassName());
		assertEquals("18.50", result.getStringExtra("amount"));
		assertEquals(3150, card.balanceCents);
	}

	/** A charge above the balance (66091) ends the polling on the failure screen with the reason. */
	@Test
	public void chargeAboveBalanceShowsFailure() throws Exception {
		// 1000 cents cannot cover a charge of 1850 cents, so CardApis.pay refuses it.
		Intent result = payAtCounter(1000, 1850);
		assertEquals(PayFailureActivity.class.getName(), result.getComponent().getClassName());
		// The reason is read under the key resaon, spelled exactly as it stands.
		assertEquals("会员卡余额不足", result.getStringExtra("resaon"));
		assertEquals("18.50", result.getStringExtra("amount"));
	}
}
