/*
 * Pays a placed order on the pay screen, with helpers that set the scene in order.
 * customerWithBankCard, or newCardForm for a user with no saved name, prepares the server's user
 * and cards. placeOrder adds a default address, orders two at 48 yuan for delivery from the
 * confirmation screen and returns the pay screen. Each test then picks a way to pay, types the
 * trade password through typePassword and checks the result screen against the balances and order
 * status kept by the server. Every order is 96 yuan, or 9600 cents.
 */
package com.evbetro.dio.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.card.PayActivity;
import com.evbetro.dio.activity.pay.PayFailureActivity;
import com.evbetro.dio.activity.pay.PayProductOrderAvtivity;
import com.evbetro.dio.activity.pay.PaySucceedActivity;
import com.evbetro.dio.model.CartItem;
import com.evbetro.dio.server.AddressApis;
import com.evbetro.dio.server.BankApis;
import com.evbetro.dio.server.OrderApis;
import com.evbetro.dio.utils.DioPreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Paying a placed order on the pay screen (J33, J34): stored cards with the trade password, or a new bank card. */
public class PayOrderTest extends PayTestCase {

	/** 张三 logged in with a membership card of that balance and his ICBC card saved. */
	private void customerWithBankCard(String tradePassword, long membershipCents) {
		customer(tradePassword, membershipCents);
		// Gives the stored bank card to this user so the pay screen lists it.
		server.module(BankApis.class).byNo("6222021000000000017").user = user;
	}

	/** Buys two 耶加雪菲 (48 yuan each) for delivery to the user's address and waits for the pay screen. */
	private Activity placeOrder() throws Exception {
		// A default address lets the confirmation screen show the "修改" link, which placeOrder
		// waits for.
		server.module(AddressApis.class).addresses(user).add(new JSONObject().put("address_id", "1").put("name", "张三")
				.put("mobile", MOBILE).put("province", "上海市").put("city", "上海市").put("area", "黄浦区")
				.put("street", "").put("detail_address", "南京东路1号").put("is_default", true));
		final Activity confirm = start(new Intent(app, PayProductOrderAvtivity.class)
				.putExtra("CartItem", new CartItem("P1001", "耶加雪菲滤挂咖啡", null, 2, 58, 48, null)));
		waitForText(confirm, R.id.tv_song_goods_update_address, "修改");
		// Delivery is chosen before submit so the order is placed for delivery to the stored
		// address.
		confirm.findViewById(R.id.radioButton_fast_revise).performClick();
		confirm.findViewById(R.id.tv_submit_order).performClick();
		return next(confirm, PayActivity.class);
	}

	/** A first payer's pay screen with 张三's card form filled in and its SMS code on the way. */
	private Activity newCardForm(String cardNo) throws Exception {
		// A fresh user with no real name, no trade password and no saved name, for whom the pay
		// screen shows the new-card form.
		user = server.state.addUser(MOBILE);
		loggedIn(MOBILE);
		DioPreferences.saveUserName(app, null);
		final Activity pay = placeOrder();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return pay.findViewById(R.id.ll_add_bank_info_pay).getVisibility() == View.VISIBLE;
			}
		});
		type(pay, R.id.et_bank_people_pay_name, "张三");
		type(pay, R.id.et_bank_people_pay_identify, "110101199003071233");
		type(pay, R.id.et_bank_people_pay_bankno, cardNo);
		type(pay, R.id.et_bank_people_pay_mobile, MOBILE);
		// Asking for the SMS code disables the button while the code is on its way.
		pay.findViewById(R.id.tv_bank_pay_give_code).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !pay.findViewById(R.id.tv_bank_pay_give_code).isEnabled(); // the code is on its way
			}
		});
		return pay;
	}

	private OrderApis.Order theOrder() {
		// Each test places just one order, so the first is it.
		return server.module(OrderApis.class).orders.get(0);
	}

	@Test
	public void storedBankCardPaysAfterTheTradePasswordIsSet() throws Exception {
		customerWithBankCard(null, 10000);
		final Activity pay = placeOrder();
		// The membership card is the default way until another is chosen.
		waitForText(pay, R.id.tv_pay_type_pay_name, "会员卡");
		pay.findViewById(R.id.ll_pay_selset_bank_card).performClick();
		ListView ways = (ListView) pay.findViewById(R.id.lv_pay_card_bank_list);
		// Position 1 is the stored bank card; its row shows the last four digits.
		assertEquals("尾号(0017)", text(ways.getAdapter().getView(1, null, ways), R.id.iv_item_pay_number));
		ways.performItemClick(null, 1, 1);
		assertEquals("工商银行尾号(0017)", text(pay, R.id.tv_pay_type_pay_name));

		// No trade password yet: the first submit sets one (entered twice).
		pay.findViewById(R.id.tv_pay_submit_order).performClick();
		typePassword("135790");
		typePassword("135790");
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The server stores the new password and the app records that one is set before
				// the real payment.
				return "135790".equals(user.tradePassword) && DioPreferences.getTradePasswordEmpty(app);
			}
		});

		pay.findViewById(R.id.tv_pay_submit_order).performClick();
		typePassword("135790");
		// Paid by the bank card: its balance drops by 9600 cents while the membership card stays
		// at 10000.
		Activity done = next(pay, PaySucceedActivity.class);
		assertEquals("96.0元", text(done, R.id.tv_pay_result_Amount_succeed));
		assertEquals(theOrder().no, text(done, R.id.tv_pay_result_order_succeed));
		assertEquals("in_processing", theOrder().status);
		assertEquals(500000 - 9600, server.module(BankApis.class).byNo("6222021000000000017").balanceCents);
		assertEquals(10000, membership.balanceCents);
	}

	@Test
	public void wrongTradePasswordIsShownInTheWindowAndMayBeRetyped() throws Exception {
		customerWithBankCard("123456", 10000);
		Activity pay = placeOrder();
		waitForText(pay, R.id.tv_pay_type_pay_name, "会员卡");
		pay.findViewById(R.id.tv_pay_submit_order).performClick();
		typePassword("654321");
		// The password pop-up stays open and shows the error in its own view.
		final View window = shadowOf(app).getLatestPopupWindow().getContentView();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(window, R.id.tv_window_error_notice).equals("交易密码错误");
			}
		});
		// Nothing is started and nothing is charged after the wrong password.
		assertNull(shadowOf(pay).peekNextStartedActivity());
		assertEquals("waiting_payment", theOrder().status);
		assertEquals(10000, membership.balanceCents);

		// Retyped in the same pop-up: 10000 − 9600 = 400 cents left.
		typePassword("123456");
		next(pay, PaySucceedActivity.class);
		assertEquals(400, membership.balanceCents);
		assertEquals("in_processing", theOrder().status);
	}

	@Test
	public void shortBalanceEndsOnTheFailureScreenAndLeavesTheOrderWaiting() throws Exception {
		// 5000 cents is less than the 9600 due.
		customerWithBankCard("123456", 5000);
		Activity pay = placeOrder();
		waitForText(pay, R.id.tv_pay_type_pay_name, "会员卡");
		pay.findViewById(R.id.tv_pay_submit_order).performClick();
		typePassword("123456");
		Activity failed = next(pay, PayFailureActivity.class);
		// The failure screen names the reason and the amount; the order stays waiting and nothing
		// is taken.
		assertEquals("余额不足", text(failed, R.id.tv_pay_result_reason));
		assertEquals("96.0元", text(failed, R.id.tv_pay_result_Amount));
		assertEquals("waiting_payment", theOrder().status);
		assertEquals(5000, membership.balanceCents);
	}

	/** The Jeesca entry with no card bound offers the binding on submit too, and asks for no password. */
	@Test
	public void unboundJeescaCardAsksForBindingOnSubmit() throws Exception {
		customerWithBankCard("123456", 10000);
		Activity pay = placeOrder();
		waitForText(pay, R.id.tv_pay_type_pay_name, "会员卡");
		pay.findViewById(R.id.ll_pay_selset_bank_card).performClick();
		((ListView) pay.findViewById(R.id.lv_pay_card_bank_list)).performItemClick(null, 2, 2); // after 工商银行
		// Picking the unbound entry offers binding at once; cancelling it leaves the entry chosen.
		Dialog offer = ShadowDialog.getLatestDialog();
		offer.getWindow().findViewById(R.id.tv_notify_cancel).performClick();
		pay.findViewById(R.id.tv_pay_submit_order).performClick();
		// No password pop-up opens; a new binding dialog appears instead.
		assertNull(shadowOf(app).getLatestPopupWindow());
		assertNotSame(offer, ShadowDialog.getLatestDialog());
		assertEquals("您尚未绑定杰仕卡，是否去绑定！",
				text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_notify_map));
	}

	/** A card number corrected after the SMS code was sent is verified anew, and the corrected card pays. */
	@Test
	public void correctedCardNumberIsVerifiedAgainAndPays() throws Exception {
		final Activity pay = newCardForm("6222021000000000017");
		// The number changes after the code for the first number was sent.
		type(pay, R.id.et_bank_people_pay_bankno, "62284800000000000056");
		// The button is enabled again only after its countdown, which this lets pass in fake time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60)); // the code button counts down first
		pay.findViewById(R.id.tv_bank_pay_give_code).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !pay.findViewById(R.id.tv_bank_pay_give_code).isEnabled(); // a new code is on its way
			}
		});
		// The server's latest SMS code for the mobile.
		type(pay, R.id.et_bank_people_mobile_pay_code, server.smsCode(MOBILE));
		pay.findViewById(R.id.tv_pay_submit_order).performClick();
		next(pay, PaySucceedActivity.class);
		// Only the corrected card pays: 80000 − 9600, while the first card keeps its 500000.
		assertEquals(80000 - 9600, server.module(BankApis.class).byNo("62284800000000000056").balanceCents);
		assertEquals(500000, server.module(BankApis.class).byNo("6222021000000000017").balanceCents);
	}

	@Test
	public void newBankCardPaysWithSmsCodeThenTheTradePasswordIsSet() throws Exception {
		Activity pay = newCardForm("6222021000000000017");
		type(pay, R.id.et_bank_people_mobile_pay_code, server.smsCode(MOBILE));
		pay.findViewById(R.id.tv_pay_submit_order).performClick();

		// Paid, but there is no trade password yet (96832): the success screen asks for one.
		Activity done = next(pay, PaySucceedActivity.class);
		assertEquals("in_processing", theOrder().status);
		assertEquals(500000 - 9600, server.module(BankApis.class).byNo("6222021000000000017").balanceCents);
		// Paying with the new card binds it to the user.
		assertEquals(user, server.module(BankApis.class).byNo("6222021000000000017").user);
		assertEquals("支付", DioPreferences.getUserName(app));
		// The success screen asks for the trade password once its window has focus, so the test
		// gives it focus itself.
		done.onWindowFocusChanged(true); // the screen's window gains focus, as it does on a device
		typePassword("246810");
		typePassword("246810");
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "246810".equals(user.tradePassword) && DioPreferences.getTradePasswordEmpty(app);
			}
		});
	}
}
