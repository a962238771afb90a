/*
 * Drives the merchant screens end to end under Robolectric against the test server in `server`,
 * one test per merchant job from M01 to M09. Most tests first call merchant(), which binds the
 * current customer session to dio_sh001 on the server side and sets the local open-merchant flag.
 * They then open MerChantMainActivity through merchantHome(), which waits until the first page of
 * the day's orders has loaded. Before a screen loads, tests add orders, cards and pay codes
 * straight into the server's state, and they read that state back afterwards to check what the app
 * sent. The static helpers read views, adapters and private fields, so assertions can check what
 * the screens actually drew.
 */
package com.evbetro.dio.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evbetro.dio.AppTestCase;
import com.evbetro.dio.R;
import com.evbetro.dio.activity.MainActivity;
import com.evbetro.dio.activity.pay.PaySucceedActivity;
import com.evbetro.dio.activity.qrcode.QrPayActivity;
import com.evbetro.dio.activity.user.SettingsActivity;
import com.evbetro.dio.merchant.activity.CaptureActivity;
import com.evbetro.dio.merchant.activity.GatherFailureActivity;
import com.evbetro.dio.merchant.activity.GatherSucceedActivity;
import com.evbetro.dio.merchant.activity.GatheringActivity;
import com.evbetro.dio.merchant.activity.MerChantMainActivity;
import com.evbetro.dio.merchant.activity.MerchantLoginActivity;
import com.evbetro.dio.merchant.activity.ModifyLoginPwdActivity;
import com.evbetro.dio.merchant.activity.SalesShowActivity;
import com.evbetro.dio.merchant.view.calendar.CalendarCellView;
import com.evbetro.dio.merchant.view.calendar.CalendarPickerView;
import com.evbetro.dio.merchant.view.calendar.MonthDescriptor;
import com.evbetro.dio.merchant.wheel.WheelView;
import com.evbetro.dio.server.CardApis;
import com.evbetro.dio.server.SellerApis;
import com.evbetro.dio.server.State;
import com.evbetro.dio.utils.DioPreferences;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;

/** The merchant side (M01-M09) against the stand-in server's merchant accounts (seed/sellers.json). */
public class MerchantTest extends AppTestCase {

	/** The merchant side's state after M01: a customer's session bound to the merchant account dio_sh001. */
	State.Session merchant(String mobile) {
		// loggedIn must run first, because the next line finds the server session by the session
		// id it saved. Setting seller directly binds the merchant without any log-in request, and
		// the preference is what makes the app treat the merchant side as open.
		loggedIn(mobile);
		State.Session s = server.state.sessions.get(DioPreferences.getSession(app));
		s.seller = "dio_sh001";
		DioPreferences.saveOpenMerchent(app, true);
		return s;
	}

	/** The merchant home with its first page of the day's orders loaded. */
	Activity merchantHome() throws Exception {
		Activity main = start(new Intent(app, MerChantMainActivity.class));
		ListView list = (ListView) main.findViewById(R.id.lv_business_record);
		// Either condition means the first load has finished: the adapter holds at least one order
		// row beyond its headers and footers, or the empty-state view is shown for a day without
		// orders.
		waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()
				|| main.findViewById(R.id.lv_not_business_record).getVisibility() == View.VISIBLE);
		return main;
	}

	/** Row i of the day's orders, as the list shows it. */
	static View row(ListView list, int i) {
		// Builds a fresh row view with no convertView, at the position shifted past the header
		// views. Its content therefore comes from the adapter's data and does not depend on which
		// rows are laid out on screen.
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	static String rowText(ListView list, int i, int id) {
		return text(row(list, i), id);
	}

	SellerApis sellers() {
		return server.module(SellerApis.class);
	}

	static String dialogText(int id) {
		// Only valid after some dialog has been shown, because it reads the view from the window
		// of the most recent dialog.
		return ((TextView) ShadowDialog.getLatestDialog().getWindow().findViewById(id)).getText().toString();
	}

	// ---- the jobs ----

	@Test
	public void m01SwitchToMerchantSideFromSettings() throws Exception {
		loggedIn("13800000101");
		Activity settings = fromMenu(home(), 6, SettingsActivity.class);
		settings.findViewById(R.id.mTogBtn).performClick();
		final Activity login = next(settings, MerchantLoginActivity.class);

		type(login, R.id.et_login_name, "dio_nobody");
		type(login, R.id.et_login_pwd, "shop1234");
		login.findViewById(R.id.bt_login_submit).performClick();
		// An unknown merchant name is rejected with a toast, and the open-merchant flag stays
		// false.
		waitForToast("商户不存在");
		assertFalse(DioPreferences.isOpenMerchent(app));

		type(login, R.id.et_login_name, "dio_sh001");
		login.findViewById(R.id.bt_login_submit).performClick();
		next(login, MerChantMainActivity.class);
		assertTrue(DioPreferences.isOpenMerchent(app));
		// A successful log-in opens the merchant home and binds the seller on the customer's
		// server session.
		assertEquals("dio_sh001", server.state.sessions.get(DioPreferences.getSession(app)).seller);
	}

	@Test
	public void m02MerchantHomeFromMenuButton() throws Exception {
		// The returned session is kept so the test can later clear its seller, as a log-out on
		// another device would.
		State.Session session = merchant("13800000102");
		Activity home = home();
		TextView button = (TextView) home.findViewById(R.id.tv_go_to_merchant);
		assertEquals("收款", button.getText().toString());
		button.performClick();
		next(home, MerChantMainActivity.class);

		// The merchant account was logged out elsewhere: the button leads to the merchant log-in.
		session.seller = null;
		button.performClick();
		next(home, MerchantLoginActivity.class);
	}

	@Test
	public void m03TakingsOfADatePickedOnTheCalendarWithRemark() throws Exception {
		merchant("13800000103");
		Activity main = merchantHome();
		// Today has no orders for this account, so the total reads zero and the empty view shows.
		assertEquals("0.00元", text(main, R.id.tv_business_volume));
		assertEquals(View.VISIBLE, main.findViewById(R.id.lv_not_business_record).getVisibility());

		// Opens the date picker; the right title then reads as a close button until a day is
		// picked.
		main.findViewById(R.id.ll_rightBtn_home).performClick();
		assertEquals("关闭", text(main, R.id.iv_right_title));
		// Idles the main looper so the wheels and the calendar are laid out before they are
		// turned.
		shadowOf(Looper.getMainLooper()).idle();
		// The seeded orders of 40 days ago: 66.00 kept, 25.00 refunded.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -40);
		// The year wheel's item 10 is the current year. For example, when 40 days ago still falls
		// in the current year the index is 0 + 10 = 10; when it falls in the previous year it is
		// -1 + 10 = 9.
		int yearItem = day.get(Calendar.YEAR) - Calendar.getInstance().get(Calendar.YEAR) + 10;
		turn((WheelView) main.findViewById(R.id.year), yearItem);
		// The month wheel's items follow Calendar's zero-based months, so January is item 0.
		turn((WheelView) main.findViewById(R.id.month), day.get(Calendar.MONTH));

		CalendarPickerView calendar = (CalendarPickerView) main.findViewById(R.id.calendar_view);
		// Turning the wheels must scroll the calendar, so the first visible month has to be the
		// target month.
		MonthDescriptor shown = (MonthDescriptor) calendar.getItemAtPosition(calendar.getFirstVisiblePosition());
		assertEquals(day.get(Calendar.YEAR), shown.getYear());
		assertEquals(day.get(Calendar.MONTH), shown.getMonth());
		// The day cell is searched in the first child, which is the month scrolled to the top.
		cell((ViewGroup) calendar.getChildAt(0), String.valueOf(day.get(Calendar.DAY_OF_MONTH))).performClick();
		// Only the kept order counts toward the total; the refunded 25.00 is left out.
		waitFor(() -> "66.00元".equals(text(main, R.id.tv_business_volume)));
		// The title switching back shows that picking a day closed the picker.
		assertEquals("筛选", text(main, R.id.iv_right_title));

		ListView list = (ListView) main.findViewById(R.id.lv_business_record);
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// The refunded order comes first and offers no action ("----"); the kept one offers a
		// refund.
		assertEquals("退款成功", rowText(list, 0, R.id.tv_business_state));
		assertEquals("----", rowText(list, 0, R.id.tv_business_antion));
		assertEquals("收款成功", rowText(list, 1, R.id.tv_business_state));
		assertEquals("退款", rowText(list, 1, R.id.tv_business_antion));
		// Tapping a row opens a dialog that shows the order's remark.
		list.performItemClick(row(list, 0), 1, 1);
		assertEquals("卡布奇诺", dialogText(R.id.tv_notify_play));
	}

	@Test
	public void m03YearWheelFollowsTheCalendarScrolledIntoTheYearBefore() throws Exception {
		merchant("13800000113");
		Activity main = merchantHome();
		main.findViewById(R.id.ll_rightBtn_home).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		WheelView year = (WheelView) main.findViewById(R.id.year);
		// Year item 1 with January puts the calendar at the start of the second year on the wheel.
		turn(year, 1);
		turn((WheelView) main.findViewById(R.id.month), Calendar.JANUARY);

		// A drag down by most of a month shows December of the first year.
		CalendarPickerView calendar = (CalendarPickerView) main.findViewById(R.id.calendar_view);
		float x = calendar.getWidth() / 2f;
		long t = SystemClock.uptimeMillis();
		// A downward drag of 200 pixels, in 20 moves of 10 pixels spaced 50 ms apart, scrolls the
		// calendar back by most of a month.
		calendar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		for (int i = 1; i <= 20; i++)
			calendar.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, 10 + i * 10, 0));
		calendar.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, 210, 0));
		// Idling one second lets the scroll settle before the first visible month is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		MonthDescriptor shown = (MonthDescriptor) calendar.getItemAtPosition(calendar.getFirstVisiblePosition());
		assertEquals(Calendar.DECEMBER, shown.getMonth());
		// The year wheel must follow the calendar back to item 0 without being turned.
		assertEquals(0, year.getCurrentItem());
	}

	/** The day cell of that text in a month of the calendar. */
	static View cell(ViewGroup month, String dayText) {
		// Searches depth first through nested groups and returns the first CalendarCellView whose
		// text matches. A CalendarCellView is cast to TextView, so it must be one.
		for (int i = 0; i < month.getChildCount(); i++) {
			View v = month.getChildAt(i);
			if (v instanceof CalendarCellView && ((TextView) v).getText().toString().equals(dayText))
				return v;
			if (v instanceof ViewGroup) {
				View found = cell((ViewGroup) v, dayText);
				if (found != null)
					return found;
			}
		}
		// Returns null when no cell has that text, so the caller's performClick then throws.
		return null;
	}

	@Test
	public void m04RefundAQrOrder() throws Exception {
		merchant("13800000104");
		// A second user pays the order, so the refund can be seen arriving on that user's card.
		State.User customer = server.state.addUser("13900000104");
		CardApis.Card card = membershipCard(customer, 1000);
		// A paid QR order stamped now, so it appears in today's list and counts toward today's
		// total.
		SellerApis.SellerOrder paid = new SellerApis.SellerOrder("QR20990101000000104", sellers().seller("dio_sh001"));
		paid.state = "qrpay_pay_success";
		paid.amountCents = 2350;
		paid.user = customer;
		paid.remark = "榛果拿铁";
		paid.tradeTime = System.currentTimeMillis();
		sellers().orders.add(paid);

		Activity main = merchantHome();
		assertEquals("23.50元", text(main, R.id.tv_business_volume));
		ListView list = (ListView) main.findViewById(R.id.lv_business_record);
		// The action cell of the only row starts the refund, and a confirmation dialog asks first.
		row(list, 0).findViewById(R.id.tv_business_antion).performClick();
		assertEquals("您确定要退款？", dialogText(R.id.tv_notify_map));
		ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.tv_notify_sure).performClick();

		// After the refund the list reloads, so the wait needs both a row to be present and that
		// row to show the refunded state.
		waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()
				&& "退款成功".equals(rowText(list, 0, R.id.tv_business_state)));
		assertEquals("refund_pay_success", paid.state);
		// The card started at 1000 cents and gets the 2350 back: 1000 + 2350 = 3350.
		assertEquals(3350, card.balanceCents);
		// The refunded order no longer counts, so the total returns to zero.
		assertEquals("0.00元", text(main, R.id.tv_business_volume));
		assertEquals("----", rowText(list, 0, R.id.tv_business_antion));
	}

	@Test
	public void m04AnOrderInAStateTheAppDoesNotKnowKeepsTheOthers() throws Exception {
		merchant("13800000110");
		SellerApis.SellerOrder closed = new SellerApis.SellerOrder("QR20990101000000110", sellers().seller("dio_sh001"));
		closed.state = "qrpay_closed"; // a state of a later server version
		closed.amountCents = 900;
		closed.tradeTime = System.currentTimeMillis();
		sellers().orders.add(closed);
		SellerApis.SellerOrder paid = new SellerApis.SellerOrder("QR20990101000000111", sellers().seller("dio_sh001"));
		paid.state = "qrpay_pay_success";
		paid.amountCents = 1500;
		// One second older, so the list, which puts newer orders first, shows the closed order at
		// row 0 and the paid one at row 1.
		paid.tradeTime = closed.tradeTime - 1000;
		sellers().orders.add(paid);

		Activity main = merchantHome();
		// Only the paid 15.00 counts; the 9.00 order in the unknown state does not.
		assertEquals("15.00元", text(main, R.id.tv_business_volume));
		ListView list = (ListView) main.findViewById(R.id.lv_business_record);
		// The unknown state shows a placeholder label and no action, and the rows after it still
		// render.
		assertEquals("未知状态", rowText(list, 0, R.id.tv_business_state));
		assertEquals("----", rowText(list, 0, R.id.tv_business_antion));
		assertEquals("收款成功", rowText(list, 1, R.id.tv_business_state));
	}

	@Test
	public void m05GatherPaymentFromTheCustomersPayCode() throws Exception {
		// The customer's phone shows its pay code (J39).
		State.User customer = loggedIn("13900000105");
		// Kept because merchant() below saves another session, and the customer's polling needs
		// this one restored later.
		String customerSession = DioPreferences.getSession(app);
		CardApis.Card card = membershipCard(customer, 5000);
		// setup() runs the pay-code screen through its lifecycle so it fetches and draws its code.
		ActivityController<QrPayActivity> customerPhone = Robolectric.buildActivity(QrPayActivity.class).setup();
		ImageView qr = (ImageView) customerPhone.get().findViewById(R.id.iv_qr_image);
		waitFor(() -> qr.getDrawable() instanceof BitmapDrawable);
		// Reads the code back out of the bitmap, exactly as the screen drew it.
		String payCode = decode(((BitmapDrawable) qr.getDrawable()).getBitmap());

		// The cashier's phone: amount 12.5 on the keypad, a note, scan.
		merchant("13800000105");
		Activity main = merchantHome();
		main.findViewById(R.id.btn_gathering).performClick();
		Activity gathering = next(main, GatheringActivity.class);
		// Touching the amount field opens the app's own keypad instead of the soft keyboard.
		gathering.findViewById(R.id.edit_amount).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals(View.VISIBLE, gathering.findViewById(R.id.ll_keybow_cander).getVisibility());
		// The keys 1, 2, point and 5 build the amount "12.5".
		for (int key : new int[] { R.id.num1, R.id.num2, R.id.potion, R.id.num5 })
			gathering.findViewById(key).performClick();
		assertEquals("12.5", text(gathering, R.id.edit_amount));
		type(gathering, R.id.ed_gathering_explain, "拿铁一杯");
		gathering.findViewById(R.id.btn_gathering_sure).performClick();
		Activity capture = next(gathering, CaptureActivity.class);
		assertEquals("收款金额：12.5元", text(capture, R.id.tv_capture_amount));

		// Reads the private camera field by reflection; the capture activity has opened it by the
		// time it is shown.
		Camera camera = ReflectionHelpers.getField(capture, "mCamera");
		// A blank frame with no code in it must leave the capture screen waiting, without starting
		// any payment.
		shadowOf(camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]); // nothing in sight yet
		shadowOf(camera).invokePreviewCallback(frame(payCode));
		Activity done = next(capture, GatherSucceedActivity.class);
		assertEquals("12.5元", text(done, R.id.tv_pay_result_Amount_succeed));
		String orderNo = text(done, R.id.tv_pay_result_order_succeed);
		assertEquals("qrpay_pay_success", sellers().order(orderNo).state);
		// 12.5 yuan is 1250 cents, taken from the 5000 on the card: 5000 - 1250 = 3750.
		assertEquals(3750, card.balanceCents);

		// Back on the customer's phone, the poll sees the payment.
		DioPreferences.saveSession(app, customerSession);
		Activity paid = next(customerPhone.get(), PaySucceedActivity.class);
		assertEquals(orderNo, paid.getIntent().getStringExtra("orderNo"));
		// Stops the customer screen before the second part of the test reuses the app.
		customerPhone.pause().stop();

		// A code whose card cannot cover the amount: the failure screen, and the order is failed.
		card.balanceCents = 500;
		CardApis.PayCode code = new CardApis.PayCode("880000000000000105", customer);
		code.card = card;
		// The code stays valid for one minute, so it is not rejected for expiry before the balance
		// check.
		code.expiresAt = System.currentTimeMillis() + 60000;
		server.module(CardApis.class).payCodes.put(code.code, code);
		// Binds the merchant again, because the session was switched back to the customer's.
		merchant("13800000105");
		gathering = start(new Intent(app, GatheringActivity.class));
		gathering.findViewById(R.id.num9).performClick();
		type(gathering, R.id.ed_gathering_explain, "摩卡");
		gathering.findViewById(R.id.btn_gathering_sure).performClick();
		capture = next(gathering, CaptureActivity.class);
		camera = ReflectionHelpers.getField(capture, "mCamera");
		shadowOf(camera).invokePreviewCallback(frame(code.code));
		Activity failed = next(capture, GatherFailureActivity.class);
		// The failure reason is passed in the extra under the key "resaon", as the app names it.
		assertEquals("余额不足", failed.getIntent().getStringExtra("resaon"));
		assertEquals("qrpay_pay_failed", sellers().order(failed.getIntent().getStringExtra("orderNo")).state);
		// A failed payment leaves the balance untouched.
		assertEquals(500, card.balanceCents);
	}

	/** A 640x480 preview frame (NV21) with the QR code of the text in it. */
	static byte[] frame(String text) throws Exception {
		// The code is drawn 400 by 400 so it fits inside the 480-pixel frame height.
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
		// NV21 holds 640 × 480 = 307200 luma bytes followed by half as many chroma bytes, 460800
		// bytes in all.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		// Only the luma plane is filled, with white; the chroma bytes after it keep their default
		// value.
		Arrays.fill(frame, 0, 640 * 480, (byte) 255);
		// Dark modules are drawn as luma 0 at offset x 120, y 40, which centres the code: (640 -
		// 400) / 2 = 120 and (480 - 400) / 2 = 40.
		for (int y = 0; y < 400; y++)
			for (int x = 0; x < 400; x++)
				if (qr.get(x, y))
					frame[(y + 40) * 640 + x + 120] = 0;
		return frame;
	}

	@Test
	public void m05PercentKeyWhileTheKeypadShowsAnError() throws Exception {
		merchant("13800000111");
		Activity gathering = start(new Intent(app, GatheringActivity.class));
		// The keys give 1 ÷ 0 =, which shows an error, and a percent key is then pressed while
		// that error is still displayed.
		for (int key : new int[] { R.id.num1, R.id.div, R.id.num0, R.id.equal, R.id.remainder })
			gathering.findViewById(key).performClick();
		// The error text must survive the percent key instead of being turned into a number.
		assertEquals("除数为零", text(gathering, R.id.edit_amount));
	}

	@Test
	public void m06SalesChartsByDayMonthAndYear() throws Exception {
		merchant("13800000106");
		Activity main = merchantHome();
		// Tapping the takings total opens the sales charts.
		main.findViewById(R.id.ll_business_volume).performClick();
		Activity sales = next(main, SalesShowActivity.class);
		ViewPager pager = (ViewPager) sales.findViewById(R.id.chart);
		waitFor(() -> pager.getAdapter() != null);
		// The seeded orders of dio_sh001's store: 32.00 (1 day ago), 18.50 (3), 66.00 (40), 120.00 (400), kept.
		XYSeries days = series(pager, 0);
		// The day chart has seven points with today last: index 6 - n is n days ago, so 32.00 is
		// at 5 and 18.50 at 3. Today has no orders, so index 6 is 0.
		assertEquals(7, days.getItemCount());
		assertEquals(32.0, days.getY(5), 0.001);
		assertEquals(18.5, days.getY(3), 0.001);
		assertEquals(0.0, days.getY(6), 0.001);

		sales.findViewById(R.id.rdg_sales_month).performClick();
		// Picking the month tab adds a second page to the pager and moves to it.
		waitFor(() -> pager.getAdapter().getCount() == 2 && pager.getCurrentItem() == 1);
		assertEquals(12, series(pager, 1).getItemCount());
		// The twelve months sum to 32 + 18.5 + 66 = 116.5; the order of 400 days ago falls outside
		// them.
		assertEquals(116.5, sum(series(pager, 1)), 0.001);

		sales.findViewById(R.id.rdg_sales_year).performClick();
		waitFor(() -> pager.getAdapter().getCount() == 3 && pager.getCurrentItem() == 2);
		assertEquals(5, series(pager, 2).getItemCount());
		// The five years include all four orders: 116.5 + 120 = 236.5.
		assertEquals(236.5, sum(series(pager, 2)), 0.001);
	}

	@Test
	public void m06SalesChartsWhenTheDayChartFailedToLoad() throws Exception {
		merchant("13800000112");
		Activity main = merchantHome();
		ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = network.getActiveNetworkInfo();
		// With no active network the app shows the disconnect toast, and the day chart never
		// loads.
		shadowOf(network).setActiveNetworkInfo(null);
		main.findViewById(R.id.ll_business_volume).performClick();
		Activity sales = next(main, SalesShowActivity.class);
		waitForToast("网络连接断开，请检查网络设置！");
		// The network is restored before any other tab is picked, so the month and year charts can
		// load.
		shadowOf(network).setActiveNetworkInfo(online);
		ViewPager pager = (ViewPager) sales.findViewById(R.id.chart);

		sales.findViewById(R.id.rdg_sales_month).performClick();
		// With the day chart missing, the month chart becomes the pager's first page.
		waitFor(() -> pager.getAdapter() != null);
		assertEquals(12, series(pager, pager.getCurrentItem()).getItemCount());
		sales.findViewById(R.id.rdg_sales_year).performClick();
		waitFor(() -> pager.getAdapter().getCount() == 2);
		assertEquals(5, series(pager, pager.getCurrentItem()).getItemCount());
		sales.findViewById(R.id.rdg_sales_month).performClick();
		// Going back to the month tab shows its already loaded page, without waiting for another
		// load.
		assertEquals(12, series(pager, pager.getCurrentItem()).getItemCount());

		// A swipe to the year page checks the year tab.
		pager.beginFakeDrag();
		// A drag of 80% of the width to the left turns to the next page, the year chart, and the
		// radio group must follow.
		pager.fakeDragBy(-pager.getWidth() * 0.8f);
		pager.endFakeDrag();
		assertTrue(((RadioButton) sales.findViewById(R.id.rdg_sales_year)).isChecked());
		assertEquals(5, series(pager, pager.getCurrentItem()).getItemCount());

		sales.findViewById(R.id.rdg_sales_day).performClick();
		// Picking the day tab rebuilds the pager with all three charts in day, month, year order
		// and shows the day page.
		waitFor(() -> pager.getAdapter().getCount() == 3);
		assertEquals(0, pager.getCurrentItem());
		assertEquals(Arrays.asList(7, 12, 5), Arrays.asList(series(pager, 0).getItemCount(),
				series(pager, 1).getItemCount(), series(pager, 2).getItemCount()));
	}

	/** The series drawn on a page of the sales pager. */
	static XYSeries series(ViewPager pager, int page) {
		// Reads the adapter's private page list and the chart's private dataset by reflection, so
		// it depends on those field names. Each page is a LinearLayout whose first child is the
		// chart.
		java.util.List<LinearLayout> pages = ReflectionHelpers.getField(pager.getAdapter(), "mListViews");
		View chart = pages.get(page).getChildAt(0);
		return ((XYMultipleSeriesDataset) ReflectionHelpers.getField(chart, "mDataset")).getSeriesAt(0);
	}

	static double sum(XYSeries s) {
		double sum = 0;
		for (int i = 0; i < s.getItemCount(); i++)
			sum += s.getY(i);
		return sum;
	}

	@Test
	public void m07ChangeMerchantPassword() throws Exception {
		merchant("13800000107");
		Activity main = merchantHome();
		main.findViewById(R.id.header).performClick();
		Activity modify = next(main, ModifyLoginPwdActivity.class);
		// A wrong old password is refused with a toast, and the stored password stays unchanged.
		type(modify, R.id.et_old_login_pwd, "shop0000");
		type(modify, R.id.et_new_login_pwd, "brew2024");
		type(modify, R.id.et_new_login_pwd_repeat, "brew2024");
		modify.findViewById(R.id.bt_modify_login_pwd_submit).performClick();
		waitForToast("原密码错误");
		assertEquals("shop1234", sellers().seller("dio_sh001").password);

		type(modify, R.id.et_old_login_pwd, "shop1234");
		modify.findViewById(R.id.bt_modify_login_pwd_submit).performClick();
		// The right old password saves the new one on the server and closes the screen.
		waitForToast("密码修改成功");
		assertTrue(modify.isFinishing());
		assertEquals("brew2024", sellers().seller("dio_sh001").password);
	}

	@Test
	public void m08LogOutOfTheMerchantAccount() throws Exception {
		State.Session session = merchant("13800000108");
		Activity main = merchantHome();
		main.findViewById(R.id.header).performClick();
		Activity modify = next(main, ModifyLoginPwdActivity.class);
		// The right button on the password screen is the log-out button.
		assertEquals("退出", text(modify, R.id.title_rightBtn));
		modify.findViewById(R.id.ll_rightBtn).performClick();
		next(modify, MerchantLoginActivity.class);
		// Logging out clears the seller from the server session and returns to the merchant
		// log-in.
		assertNull(session.seller);
		assertTrue(modify.isFinishing());
	}

	@Test
	public void m09LeaveTheMerchantSide() throws Exception {
		merchant("13800000109");
		Activity main = merchantHome();
		// The left button returns to the customer home, while the merchant side stays on.
		main.findViewById(R.id.ll_leftBtn_home).performClick();
		Activity home = next(main, MainActivity.class);
		assertEquals("收款", text(home, R.id.tv_go_to_merchant));

		// Switching the Settings toggle off leaves the merchant side for good.
		Activity settings = fromMenu(home, 6, SettingsActivity.class);
		// Turning the toggle off clears the flag, and a newly opened home hides the merchant
		// button.
		settings.findViewById(R.id.mTogBtn).performClick();
		assertFalse(DioPreferences.isOpenMerchent(app));
		assertEquals(View.GONE, home().findViewById(R.id.tv_go_to_merchant).getVisibility());
	}
}
