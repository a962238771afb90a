/*
 * Runs the membership-card recharge flow against the test server. openRecharge goes from the card
 * screen to the recharge screen and waits until it is ready. payWithSavedCard picks the saved bank
 * card and answers the password window. The tests check the result screens, the recharge orders,
 * the membership balance and the bank account. Paying the ￥95 amount takes 9500 cents from the
 * bank and credits 10000 cents to the card.
 */
package com.evbetro.dio.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.card.NumberShipCardActivity;
import com.evbetro.dio.activity.card.RechargeActivity;
import com.evbetro.dio.activity.pay.PayFailureActivity;
import com.evbetro.dio.activity.pay.PaySucceedActivity;
import com.evbetro.dio.activity.user.MyOrderActivity;
import com.evbetro.dio.server.BankApis;
import com.evbetro.dio.server.CardApis;
import com.evbetro.dio.server.State;
import com.evbetro.dio.utils.DioPreferences;

import org.junit.Test;

/** J41 recharging with a saved card and the trade password, J42 with a new bank card and its SMS code. */
public class RechargeTest extends CardTestCase {

	/** From the card screen to the recharge screen, once its amounts and pay ways (or, with none, the card form) show. */
	private Activity openRecharge(int payWays) throws Exception {
		Activity card = start(new Intent(app, NumberShipCardActivity.class));
		// The recharge button is pressed only after the card number has loaded, since the recharge
		// screen is handed that number.
		waitFor(() -> ((TextView) card.findViewById(R.id.iv_numbership_card_number)).length() > 0);
		card.findViewById(R.id.btn_numbership_card_recharge).performClick();
		Activity recharge = next(card, RechargeActivity.class);
		// ￥95 is the preset amount, and seeing it means the screen has its amounts.
		waitForText(recharge, R.id.tv_pay_current_amount, "￥95");
		ListView ways = (ListView) recharge.findViewById(R.id.lv_pay_card_bank_list);
		View form = recharge.findViewById(R.id.ll_add_bank_info);
		// payWays is the exact number of pay-way rows expected; 0 means no saved card is expected,
		// and the add-card form must become visible instead.
		waitFor(() -> payWays > 0 ? ways.getAdapter().getCount() == payWays : form.getVisibility() == View.VISIBLE);
		return recharge;
	}

	/** Chooses the saved bank card (row 1, after the Jeesca entry), submits and types the password. */
	private PopupWindow payWithSavedCard(Activity recharge, String password) {
		recharge.findViewById(R.id.ll_selset_bank_card).performClick();
		((ListView) recharge.findViewById(R.id.lv_pay_card_bank_list)).performItemClick(null, 1, 1);
		recharge.findViewById(R.id.tv_recharge_submit_order).performClick();
		return typePassword(password);
	}

	/** J41, then J40: a wrong password is shown in the window; the right one recharges, and the card screen shows it. */
	@Test
	public void rechargeWithSavedCardRaisesBalanceTheCardScreenShows() throws Exception {
		// 111111 is refused and 246810 is accepted below, so 246810 is this payer's trade
		// password.
		State.User user = payer("13900000011", "6222021000000000017");
		CardApis.Card card = membershipCard(user, 500);
		Activity recharge = openRecharge(3);
		PopupWindow password = payWithSavedCard(recharge, "111111");
		View window = password.getContentView();
		// The error is shown inside the password window, which stays open for the second try.
		waitFor(() -> text(window, R.id.tv_window_error_notice).equals("交易密码错误"));
		// The chosen pay way is shown as the bank's name followed by the card's last four digits.
		assertEquals("工商银行尾号(0017)", text(recharge, R.id.tv_pay_type_name));
		typePassword("<<<<<<246810");

		Activity succeed = next(recharge, PaySucceedActivity.class);
		assertEquals("95元", text(succeed, R.id.tv_pay_result_Amount_succeed));
		assertEquals(cards().recharges.get(0).no, text(succeed, R.id.tv_pay_result_order_succeed));
		// 500 + 10000 = 10500 cents end up on the card, shown later as 105.0, while the bank
		// account goes from 500000 to 490500.
		assertEquals(10500, card.balanceCents);
		assertEquals(500000 - 9500, bank().byNo("6222021000000000017").balanceCents);
		// The success screen's button opens a fresh card screen, which loads the new balance.
		succeed.findViewById(R.id.btn_payresult_submit_succeed).performClick();
		Activity again = next(succeed, NumberShipCardActivity.class);
		waitForText(again, R.id.iv_numbership_card_blance_amount, "余额：105.0元");
	}

	/** Choosing the bank card, then the bound Jeesca card again, names the Jeesca card as the pay way. */
	@Test
	public void choosingTheJeescaCardAgainNamesIt() throws Exception {
		State.User user = payer("13900000014", "6222021000000000017");
		membershipCard(user, 0);
		jeesca("880000000001").user = user;
		Activity recharge = openRecharge(3);
		ListView ways = (ListView) recharge.findViewById(R.id.lv_pay_card_bank_list);
		recharge.findViewById(R.id.ll_selset_bank_card).performClick();
		ways.performItemClick(null, 1, 1);
		assertEquals("工商银行尾号(0017)", text(recharge, R.id.tv_pay_type_name));
		recharge.findViewById(R.id.ll_selset_bank_card).performClick();
		// Choosing item 0 after item 1 must replace the shown name rather than keep the bank
		// card's name.
		ways.performItemClick(null, 0, 0);
		assertEquals("杰仕卡", text(recharge, R.id.tv_pay_type_name));
	}

	/**
	 * A bank refusal (balance too low) shows the failure screen and keeps a waiting recharge order; once the account
	 * holds enough, "我的订单" (J36) pays that order at its fixed amount.
	 */
	@Test
	public void refusedRechargeKeepsWaitingOrder() throws Exception {
		// This bank card's account cannot cover 9500 cents, so the bank refuses the payment.
		State.User user = payer("13900000013", "6217000000000000020");
		CardApis.Card card = membershipCard(user, 0);
		Activity recharge = openRecharge(3);
		payWithSavedCard(recharge, "246810");
		Intent failure = nextIntent(recharge);
		assertEquals(PayFailureActivity.class.getName(), failure.getComponent().getClassName());
		assertEquals("银行卡余额不足", failure.getStringExtra("resaon"));
		// The refused payment leaves its order on the server, and the failure screen carries that
		// order's number.
		CardApis.Recharge order = cards().recharges.get(0);
		assertEquals(order.no, failure.getStringExtra("orderNo"));
		assertEquals("waiting_payment", order.status);
		assertEquals(0, card.balanceCents);

		// Adding 10000 cents lets the same account pay, and the existing order is retried rather
		// than a new one made.
		bank().byNo("6217000000000000020").balanceCents += 10000;
		// Menu item 3 has to open the order list.
		Activity orders = fromMenu(home(), 3, MyOrderActivity.class);
		ListView rows = rows(orders, R.id.lv_my_order, 1);
		// Adapter position 1 holds the recharge order, whose status reads as waiting with a hint
		// to tap and recharge.
		View row = rows.getAdapter().getView(1, null, rows);
		assertEquals("(点击充值)等待付款", text(row, R.id.tv_order_status));
		rows.performItemClick(row, 1, 1);
		Activity again = next(orders, RechargeActivity.class);
		waitForText(again, R.id.tv_pay_current_amount, "￥95元");
		again.findViewById(R.id.ll_amount).performClick(); // the order's amount is fixed: no amounts to choose from
		assertEquals(View.GONE, again.findViewById(R.id.ll_selsect_recharge_amount).getVisibility());
		waitFor(() -> ((ListView) again.findViewById(R.id.lv_pay_card_bank_list)).getAdapter().getCount() == 3);
		payWithSavedCard(again, "246810");
		Activity succeed = next(again, PaySucceedActivity.class);
		// The success screen names the old order; its status is now pay_success, and the card went
		// from 0 to 10000 cents.
		assertEquals(order.no, text(succeed, R.id.tv_pay_result_order_succeed));
		assertEquals("pay_success", order.status);
		assertEquals(10000, card.balanceCents);
	}

	/** J42: a first recharge with a new bank card: the card is verified, the SMS code entered, the card saved. */
	@Test
	public void rechargeWithNewBankCardAndSmsCode() throws Exception {
		State.User user = loggedIn("13900000012");
		CardApis.Card card = membershipCard(user, 0);
		Activity recharge = openRecharge(0);
		type(recharge, R.id.et_bank_people_name, "张三");
		type(recharge, R.id.et_bank_people_identify, "110101199003071233");
		type(recharge, R.id.et_bank_people_bankno, "6225880000000000036"); // first a credit card, then corrected
		View cvv2 = recharge.findViewById(R.id.ll_add_bank_ccv2);
		// The CVV2 row appears for the first number and must hide again once the number is
		// corrected.
		waitFor(() -> cvv2.getVisibility() == View.VISIBLE);
		type(recharge, R.id.et_bank_people_bankno, "6222021000000000017");
		waitFor(() -> cvv2.getVisibility() == View.GONE);
		type(recharge, R.id.et_bank_people_mobile, "13800000001");
		// The code request needs the mobile number typed above; the toast confirms the code was
		// sent, and the test reads the code back from the server.
		recharge.findViewById(R.id.tv_bank_rechange_give_code).performClick();
		waitForToast("短信验证码已下发，请注意查收！");
		type(recharge, R.id.et_bank_people_mobile_code, server.smsCode("13800000001"));
		recharge.findViewById(R.id.tv_recharge_submit_order).performClick();

		Activity succeed = next(recharge, PaySucceedActivity.class);
		assertEquals("95元", text(succeed, R.id.tv_pay_result_Amount_succeed));
		// Submitting with a new card stores it on the server under this user, and it pays 9500
		// cents just as a saved card would.
		BankApis.BankCard saved = bank().byNo("6222021000000000017");
		assertSame(user, saved.user);
		assertEquals(500000 - 9500, saved.balanceCents);
		assertEquals(10000, card.balanceCents);
		// Paid with no trade password yet (96832): the app now asks for one, and offers saved cards next time.
		assertFalse(DioPreferences.getTradePasswordEmpty(app));
		assertEquals("充值", DioPreferences.getUserName(app));
	}
}
