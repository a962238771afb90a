/*
 * Drives the membership and Jeesca card screens under Robolectric against the test server. Each
 * test logs a user in, seeds cards and records through cards() and jeesca(), then taps through the
 * home, card, consumption, binding, application and card-centre screens. It checks both the text
 * shown and the server's state afterwards. row lays a ListView out at a fixed size so its child
 * rows exist, and topUp runs the Jeesca fill popup and its result dialog. Amounts are seeded in
 * cents and shown in yuan, so 12345 appears as 123.45.
 */
package com.evbetro.dio.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.daqian.pay.DqPay;
import com.evbetro.dio.R;
import com.evbetro.dio.activity.card.CardCenterActivity;
import com.evbetro.dio.activity.card.CardConsumptionActivity;
import com.evbetro.dio.activity.card.JesscaCardBindActivity;
import com.evbetro.dio.activity.card.MembershipCardApplyActivity;
import com.evbetro.dio.activity.card.NumberShipCardActivity;
import com.evbetro.dio.activity.card.RechargeActivity;
import com.evbetro.dio.server.CardApis;
import com.evbetro.dio.server.PayApis;
import com.evbetro.dio.server.State;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J40 the membership card, J45 its consumption records, J44 binding a Jeesca card, J43 applying, J46 the card centre. */
public class MembershipCardTest extends CardTestCase {

	/** The row at that data position of a list, laid out as the screen shows it. */
	static View row(ListView list, int position) {
		// A ListView creates its child rows only during layout, so it is first measured and laid
		// out at exactly 480 by 1600 pixels; without this, getChildAt would return null for every
		// row.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 1600);
		// Children are indexed from the first visible row and include headers: with one header and
		// the list at its top, data position 0 is child 1. A position outside the visible area
		// gives null.
		return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	/** J40: home grid "会员卡中心" shows the card's number and balance; its button opens the recharge. */
	@Test
	public void cardScreenShowsNumberAndBalance() throws Exception {
		// 12345 cents is what the balance line must show as 123.45 yuan.
		membershipCard(loggedIn("13900000001"), 12345);
		Activity home = home();
		// Grid position 1 is the entry that has to open NumberShipCardActivity.
		tapRow(home, R.id.gv_main, 1);
		Activity card = next(home, NumberShipCardActivity.class);
		waitForText(card, R.id.iv_numbership_card_blance_amount, "余额：123.45元");
		assertEquals("NO:6688000000000099", text(card, R.id.iv_numbership_card_number));

		// The recharge intent must carry the card number without the NO: prefix the card screen
		// shows.
		card.findViewById(R.id.btn_numbership_card_recharge).performClick();
		Intent recharge = nextIntent(card);
		assertEquals(RechargeActivity.class.getName(), recharge.getComponent().getClassName());
		assertEquals("6688000000000099", recharge.getStringExtra("card_no"));
	}

	/** J45: "我的消费" lists the card's records newest first; the Jeesca tab offers binding when none is bound. */
	@Test
	public void consumptionListsRecordsAndOffersJeescaBinding() throws Exception {
		State.User user = loggedIn("13900000002");
		CardApis.Card c = membershipCard(user, 8150);
		// Records are added oldest first, and the list shows newest first: the later qrpay charge
		// of 1850 cents is row 0 as -18.5, and the 10000-cent recharge is row 1 as +100.0.
		cards().record(c, "recharge", 10000, "会员卡充值");
		cards().record(c, "qrpay", 1850, "迪欧咖啡人民广场店");
		Activity card = start(new Intent(app, NumberShipCardActivity.class));
		card.findViewById(R.id.title_rightBtn).performClick();
		Activity consumption = next(card, CardConsumptionActivity.class);
		ListView list = rows(consumption, R.id.lv_my_consumption, 2);
		assertEquals("-18.5元", text(row(list, 0), R.id.tv_my_consumption_amount));
		assertEquals("迪欧咖啡人民广场店", text(row(list, 0), R.id.tv_my_consumption_store));
		assertEquals("+100.0元", text(row(list, 1), R.id.tv_my_consumption_amount));

		// With no Jeesca card bound to this user, the tab raises a dialog instead of loading
		// records, and confirming it starts the binding screen.
		consumption.findViewById(R.id.rb_jessca_card).performClick();
		assertEquals("您尚未绑定杰仕卡!", dialogText());
		confirmDialog();
		assertEquals(JesscaCardBindActivity.class.getName(), nextIntent(consumption).getComponent().getClassName());
	}

	/** J45: the Jeesca tab, tapped while the membership card's first page is on its way, lists the Jeesca records alone. */
	@Test
	public void switchingTabWhileLoadingListsOnlyTheNewCard() throws Exception {
		State.User user = loggedIn("13900000006");
		CardApis.Card c = membershipCard(user, 8150);
		cards().record(c, "recharge", 10000, "会员卡充值");
		cards().record(c, "qrpay", 1850, "迪欧咖啡人民广场店");
		// Only the Jeesca card gets a record here, so a single row proves that the membership
		// card's two records never reached the list.
		jeesca("880000000001").user = user;
		cards().record(jeesca("880000000001"), "buy", 2000, "迪欧咖啡徐家汇店");
		Activity consumption;
		synchronized (server.state) { // the server answers the first page only after the tap
			consumption = start(new Intent(app, CardConsumptionActivity.class));
			consumption.findViewById(R.id.rb_jessca_card).performClick();
		}
		// Waits for exactly one row: the late membership-card page, answered once the lock is
		// released, must neither join nor replace the Jeesca list.
		ListView list = rows(consumption, R.id.lv_my_consumption, 1);
		assertEquals("迪欧咖啡徐家汇店", text(row(list, 0), R.id.tv_my_consumption_store));
	}

	/** J44: binding from the consumption screen's dialog; a number that is no Jeesca card and a wrong password are refused. */
	@Test
	public void bindJeescaCard() throws Exception {
		State.User user = loggedIn("13900000003");
		Activity consumption = start(new Intent(app, CardConsumptionActivity.class));
		consumption.findViewById(R.id.rb_jessca_card).performClick();
		// The dialog text is read only so that the dialog is found; its confirm button then opens
		// the binding screen.
		dialogText();
		confirmDialog();
		Activity bind = next(consumption, JesscaCardBindActivity.class);
		EditText no = (EditText) bind.findViewById(R.id.et_bind_jessica_card_no);
		EditText pwd = (EditText) bind.findViewById(R.id.et_bind_jessica_card_pwd);
		// Each entry holds the card number, the password and the toast expected: an unknown
		// number, then a Jeesca number with the wrong password, then the right pair. Waiting for
		// each toast before the next submit keeps the answers in order.
		String[][] tries = { { "123456789012", "123456", "该卡不是杰仕卡" }, { "880000000001", "111111", "杰仕卡密码错误" },
				{ "880000000001", "123456", "杰仕卡已绑定成功" } };
		for (String[] t : tries) {
			no.setText(t[0]);
			pwd.setText(t[1]);
			bind.findViewById(R.id.bt_card_bind_submit).performClick();
			waitForToast(t[2]);
		}
		// Only the successful bind finishes the screen, and the server then holds that card as
		// this user's Jeesca card.
		assertTrue(bind.isFinishing());
		assertEquals("880000000001", cards().card(user, "jeesca").no);
	}

	/** J43: with no card, the home title's "申请" opens the card centre, whose empty row leads to the application. */
	@Test
	public void applyForMembershipCardFromHome() throws Exception {
		State.User user = loggedIn("13900000004");
		Activity home = home();
		// With no membership card, the home title button asks first instead of opening a card
		// screen.
		home.findViewById(R.id.ll_rightBtn_main).performClick();
		assertEquals("您还未申请会员卡", dialogText());
		confirmDialog();
		Activity centre = next(home, CardCenterActivity.class);
		ListView list = (ListView) centre.findViewById(R.id.lv_card);
		// The adapter fills after a server answer, so the test waits for its two entries before
		// reading row 0.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("免费申请", text(row(list, 0), R.id.btn_empty_card_add));
		row(list, 0).findViewById(R.id.btn_empty_card_add).performClick();
		Activity apply = next(centre, MembershipCardApplyActivity.class);
		type(apply, R.id.et_vip_apply_name, "赵六");
		type(apply, R.id.et_vip_apply_id_no, "110105198801014568");
		type(apply, R.id.et_vip_apply_pwd, "135790");
		type(apply, R.id.et_vip_apply_pwd_repeat, "135790");
		apply.findViewById(R.id.bt_vip_card_apply_submit).performClick();
		// The apply screen finishes only after the form is accepted, so the toast is read after
		// that.
		waitFor(apply::isFinishing);
		assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
		CardApis.Card card = cards().card(user, "membership");
		// A new card starts at zero, and the password and name typed in the form are stored on the
		// user.
		assertEquals(0, card.balanceCents);
		assertEquals("135790", user.tradePassword);
		assertEquals("赵六", user.identityName);
	}

	/**
	 * J46: the card centre lists the bound Jeesca card; its fill popup makes a recharge order of the chosen amount and
	 * pays it through the pay SDK: unpaid by default (the order waits), and when the SDK pays, the balance rises.
	 */
	@Test
	public void cardCentreTopsUpJeescaCard() throws Exception {
		State.User user = loggedIn("13900000005");
		// Binding is done directly on the server state, so the card centre finds the card on its
		// first query.
		CardApis.Card card = jeesca("880000000002");
		card.user = user;
		Activity home = home();
		home.findViewById(R.id.ll_rightBtn_main).performClick();
		dialogText();
		confirmDialog();
		// A controller is kept rather than a plain activity so that the centre can be paused and
		// resumed later to reload its rows.
		ActivityController<? extends Activity> centre = controller(nextIntent(home));
		ListView list = (ListView) centre.get().findViewById(R.id.lv_card);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("No.880000000002", text(row(list, 0), R.id.tv_jessca_card_no));
		// 5000 cents shows as 50.0.
		assertEquals("50.0", text(row(list, 0), R.id.tv_jessca_card_balance));

		// DqPay does not pay by default, so the first top-up ends in failure. Its order stays on
		// the server as waiting_payment, and the balance stays at 5000.
		assertEquals("充值失败!", topUp(list));
		CardApis.Recharge order = cards().recharges.get(0);
		assertEquals(2000, order.amountCents);
		assertEquals("880000000002", order.card.no);
		assertEquals("杰仕卡:880000000002 充值", order.title);
		assertEquals("waiting_payment", order.status);
		// The pay serial created for this payment refers to the very same recharge object, which
		// ties the pay module's record to the card module's order.
		assertSame(order, server.module(PayApis.class).serials.values().iterator().next().recharge);
		assertEquals(5000, card.balanceCents);

		// The paying switch is reset in finally so that a failed assertion cannot leave it on for
		// later tests.
		DqPay.setPaying(true);
		try {
			assertEquals("充值成功!", topUp(list));
		} finally {
			DqPay.setPaying(false);
		}
		// The second top-up makes a new order at index 1; once paid, it raises the balance to 5000
		// + 2000 = 7000 cents.
		assertEquals("pay_success", cards().recharges.get(1).status);
		assertEquals(5000 + 2000, card.balanceCents);
		// The row's balance is reloaded only when the screen returns to the front, where 7000
		// cents shows as 70.0.
		centre.pause().resume();
		waitFor(() -> text(row(list, 0), R.id.tv_jessca_card_balance).equals("70.0"));
	}

	/** Tops the first row's card up by the popup's 20.00 and returns the notice that ends it, closing it. */
	private String topUp(ListView list) throws Exception {
		// The fill button lives inside the card row, so the row must be laid out first through
		// row.
		row(list, 0).findViewById(R.id.btn_jessca_card_fill).performClick();
		PopupWindow fill = shadowOf(app).getLatestPopupWindow();
		// This choice must set the shown amount to 20.00, which is the 2000 cents the caller
		// checks on the order.
		fill.getContentView().findViewById(R.id.rdg_sales_one_thousand).performClick();
		assertEquals("20.00", text(fill.getContentView(), R.id.tv_jessca_fill_amount));
		fill.getContentView().findViewById(R.id.btn_filling_submit_sure).performClick();
		// Submitting closes the popup at once, before any result is shown.
		assertFalse(fill.isShowing());
		// The latest dialog is accepted only when it holds the notice text view, so a dialog shown
		// earlier in the test is not taken for the result.
		waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.tv_notify_play) != null);
		View notice = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// The text is read after the close button is pressed, because the closed dialog's views
		// keep their text.
		notice.findViewById(R.id.tv_notify_known).performClick();
		return text(notice, R.id.tv_notify_play);
	}
}
