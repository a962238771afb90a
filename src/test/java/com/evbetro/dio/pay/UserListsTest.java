/*
 * Checks the lists reached from the home menu: orders at entry 3, pickup codes at entry 1 and
 * coupons at entry 2. Each list is built from orders and coupons put on the server beforehand, and
 * one test follows a waiting order through the pay-type chooser to payment. Rows are read straight
 * from each list's adapter, shifted by one for the header, so the checks do not depend on which
 * rows are laid out. customer always comes first, then order or the coupon calls.
 */
package com.evbetro.dio.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.card.PayActivity;
import com.evbetro.dio.activity.pay.PaySucceedActivity;
import com.evbetro.dio.activity.pay.PayTypeActivity;
import com.evbetro.dio.activity.user.MyCouponDetailActivity;
import com.evbetro.dio.server.CouponApis;
import com.evbetro.dio.server.OrderApis;
import com.evbetro.dio.server.PayApis;

import org.junit.Test;

import java.util.concurrent.Callable;

/** The menu's lists (J36 orders, J37 pickup codes, J38 e-coupons) and paying a waiting order through the pay-type chooser (J35). */
public class UserListsTest extends PayTestCase {

	/** Row i as the list shows it (row 0 follows the header). */
	static View row(ListView list, int i) {
		// Position i + 1 skips the header; the view is built fresh, with no view to reuse.
		return list.getAdapter().getView(i + 1, null, list);
	}

	static void tap(ListView list, int i) {
		// The same header shift applies to the click, with the built row as the clicked view.
		list.performItemClick(row(list, i), i + 1, i + 1);
	}

	@Test
	public void myOrdersListNewestFirstAndWaitingOrderGoesOnToPay() throws Exception {
		customer("123456", 10000);
		OrderApis.Order closed = order("B201503010001", "SH001");
		// Created two hours earlier and left waiting, so it sorts last and counts as past its pay
		// window.
		closed.createdAt -= 2 * 3600 * 1000;
		OrderApis.Order paid = order("B201503010002", "SH001");
		// One hour earlier, so newest first gives waiting, paid, closed.
		paid.createdAt -= 3600 * 1000;
		paid.status = "waiting_picked_up";
		paid.deliveryCode = "20150301";
		OrderApis.Order waiting = order("B201503010003", "SH001");

		Activity orders = fromMenu(home(), 3, null);
		ListView list = rows(orders, R.id.lv_my_order, 3);
		assertEquals(waiting.no, text(row(list, 0), R.id.tv_order_no));
		assertEquals("耶加雪菲滤挂咖啡 ×2", text(row(list, 0), R.id.tv_order_content));
		assertEquals("￥96.0", text(row(list, 0), R.id.tv_order_amount));
		assertEquals("(点击支付)等待付款", text(row(list, 0), R.id.tv_order_status));
		assertEquals("等待自提", text(row(list, 1), R.id.tv_order_status));
		// Left unpaid past its pay window, an order closes.
		assertEquals(closed.no, text(row(list, 2), R.id.tv_order_no));
		assertEquals("支付关闭", text(row(list, 2), R.id.tv_order_status));
		// A closed order opens nothing.
		tap(list, 2);
		assertNull(shadowOf(orders).peekNextStartedActivity());

		tap(list, 0);
		Activity payType = next(orders, PayTypeActivity.class);
		ListView ways = (ListView) payType.findViewById(R.id.lv_pay_style);
		ways.performItemClick(null, 2, 2); // 网银支付
		payType.findViewById(R.id.btn_pay_submit).performClick();
		Intent toPay = shadowOf(payType).peekNextStartedActivity();
		// The chooser passes the waiting order's number on to the pay screen.
		assertEquals(waiting.no, toPay.getStringExtra("order_no"));
		Activity pay = next(payType, PayActivity.class);
		// 96.0 yuan, the 9600 cents set in order.
		assertEquals("96.0元", text(pay, R.id.tv_pay_card_pay_mount));
	}

	@Test
	public void orderRowScrolledOnFromAPaidOrderShowsItsOwnState() throws Exception {
		customer("123456", 10000);
		OrderApis.Order paid = order("B201503010001", "SH001");
		// Older than the second order, so it takes row 1 and the waiting order takes row 0.
		paid.createdAt -= 3600 * 1000;
		paid.status = "pay_success";
		order("B201503010002", "SH001");
		ListView list = rows(fromMenu(home(), 3, null), R.id.lv_my_order, 2);
		View paidRow = row(list, 1);
		assertEquals(View.VISIBLE, paidRow.findViewById(R.id.iv_order_status_icon).getVisibility());
		// Scrolling hands the paid order's row on to the waiting one.
		View reused = list.getAdapter().getView(1, paidRow, list);
		assertEquals("(点击支付)等待付款", text(reused, R.id.tv_order_status));
		assertEquals(View.GONE, reused.findViewById(R.id.iv_order_status_icon).getVisibility());
		assertEquals(0xff785130, ((TextView) reused.findViewById(R.id.tv_order_status)).getCurrentTextColor());
	}

	@Test
	public void payTypeChooserPaysWaitingOrderWithMembershipCard() throws Exception {
		customer("123456", 10000);
		OrderApis.Order waiting = order("B201503010003", "SH001");
		Activity orders = fromMenu(home(), 3, null);
		tap(rows(orders, R.id.lv_my_order, 1), 0);
		final Activity payType = next(orders, PayTypeActivity.class);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// Read by reflection, since the screen shows nothing until the user's cards
				// arrive.
				java.lang.reflect.Field card = PayTypeActivity.class.getDeclaredField("memCard");
				card.setAccessible(true);
				return card.get(payType) != null; // the user's cards have arrived
			}
		});
		((ListView) payType.findViewById(R.id.lv_pay_style)).performItemClick(null, 0, 0); // 会员卡支付
		payType.findViewById(R.id.btn_pay_submit).performClick();
		typePassword("123456");

		Activity done = next(payType, PaySucceedActivity.class);
		assertEquals(waiting.no, text(done, R.id.tv_pay_result_order_succeed));
		assertEquals("96.0元", text(done, R.id.tv_pay_result_Amount_succeed));
		// 10000 − 9600 = 400 cents left on the membership card.
		assertEquals(400, membership.balanceCents);
		assertEquals("waiting_picked_up", waiting.status);
		// Paid pickup orders get an eight-digit pickup code.
		assertTrue(waiting.deliveryCode.matches("\\d{8}"));
		assertEquals("success", server.module(PayApis.class).serials.values().iterator().next().state);
	}

	@Test
	public void myOrdersListAnOrderInAStateNewToTheApp() throws Exception {
		customer("123456", 10000);
		// A status the app has no label for.
		order("B201503010001", "SH001").status = "refunded";

		Activity orders = fromMenu(home(), 3, null);
		ListView list = rows(orders, R.id.lv_my_order, 1);
		assertEquals("未知状态", text(row(list, 0), R.id.tv_order_status));
		tap(list, 0);
		assertNull(shadowOf(orders).peekNextStartedActivity());
	}

	@Test
	public void pickupCodesListPaidPickupOrders() throws Exception {
		customer("123456", 10000);
		OrderApis.Order paid = order("B201503010002", "SH001");
		paid.status = "waiting_picked_up";
		paid.deliveryCode = "20150301";
		// Left in the status order gives it, so it is not listed; only the paid order has a code.
		order("B201503010003", "SH002");

		ListView list = rows(fromMenu(home(), 1, null), R.id.lv_delivery_code, 1);
		assertEquals("订单号:" + paid.no, text(row(list, 0), R.id.tv_order_no));
		assertEquals("你的订单已付款，自提码：20150301", text(row(list, 0), R.id.tv_delivery_code));
		// The row shows the pickup store's name and address.
		assertEquals("人民广场店 上海市黄浦区南京西路2号", text(row(list, 0), R.id.tv_delivery_addr));
	}

	@Test
	public void couponsListTheRegistrationCouponAndItsRule() throws Exception {
		customer("123456", 10000);
		CouponApis coupons = server.module(CouponApis.class);
		CouponApis.Coupon register = coupons.issueRegister(user);
		// Issued after the registration coupon, so it heads the list and the registration coupon
		// is row 1.
		coupons.issue(user, "manual", "满百减十", "满100元可用", 1000, 30);

		Activity screen = fromMenu(home(), 2, null);
		ListView list = rows(screen, R.id.lv_my_coupon, 2);
		assertEquals(register.no, text(row(list, 1), R.id.tv_coupon_no));
		assertEquals("10", text(row(list, 1), R.id.tv_coupon_amount));
		assertEquals("未使用", text(row(list, 1), R.id.tv_coupon_status));
		// The manual coupon opens no detail; only the registration one does.
		tap(list, 0);
		assertNull(shadowOf(screen).peekNextStartedActivity());

		tap(list, 1);
		Activity detail = next(screen, MyCouponDetailActivity.class);
		waitForText(detail, R.id.tv_coupon_rule, "使用规则：" + register.rule);
	}

	@Test
	public void couponsListACouponOfNoType() throws Exception {
		customer("123456", 10000);
		// A coupon with no type is listed but opens nothing.
		CouponApis.Coupon coupon = server.module(CouponApis.class).issue(user, null, "到店礼券", "到店可用", 500, 30);

		Activity screen = fromMenu(home(), 2, null);
		ListView list = rows(screen, R.id.lv_my_coupon, 1);
		assertEquals(coupon.no, text(row(list, 0), R.id.tv_coupon_no));
		assertEquals("未使用", text(row(list, 0), R.id.tv_coupon_status));
		tap(list, 0);
		assertNull(shadowOf(screen).peekNextStartedActivity());
	}
}
