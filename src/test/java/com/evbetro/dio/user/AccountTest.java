/*
 * Runs the account jobs through the screens a user would use, against the test server. The jobs
 * are registration with an SMS code and its coupon dialog, and SMS log-in that moves a guest's
 * local cart and collection to the account. They also cover the agreement page, resetting and
 * changing the login and trade passwords, and setting a trade password after a first payment. The
 * rest are viewing and unbinding a saved bank card, clearing the image disk cache and logging out.
 * Helpers reach each screen from home or the user-centre menu and read SMS codes from the server's
 * log. Each test checks what the screens show and the server state they leave.
 */
package com.evbetro.dio.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evbetro.dio.AppTestCase;
import com.evbetro.dio.R;
import com.evbetro.dio.activity.MainActivity;
import com.evbetro.dio.activity.ServiceProtocolActivity;
import com.evbetro.dio.activity.card.BankCardManageActivity;
import com.evbetro.dio.activity.card.PayActivity;
import com.evbetro.dio.activity.pay.PaySucceedActivity;
import com.evbetro.dio.activity.user.ModifyLoginPwdActivity;
import com.evbetro.dio.activity.user.ModifyTradePwdActivity;
import com.evbetro.dio.activity.user.MyCouponActivity;
import com.evbetro.dio.activity.user.ResetTradeS1Avtivity;
import com.evbetro.dio.activity.user.ResetTradeS2Activity;
import com.evbetro.dio.activity.user.SettingsActivity;
import com.evbetro.dio.activity.user.UserLoginActivity;
import com.evbetro.dio.activity.user.UserRegisterActivity;
import com.evbetro.dio.activity.user.UserRegisterS1Activity;
import com.evbetro.dio.activity.user.UserRegisterS2Activity;
import com.evbetro.dio.db.service.CartLocalServiceImpl;
import com.evbetro.dio.db.service.CollectionLocalServiceImpl;
import com.evbetro.dio.dialog.CouponShowDialog;
import com.evbetro.dio.model.CartItem;
import com.evbetro.dio.model.Product;
import com.evbetro.dio.server.BankApis;
import com.evbetro.dio.server.CartApis;
import com.evbetro.dio.server.CouponApis;
import com.evbetro.dio.server.ProductApis;
import com.evbetro.dio.server.State;
import com.evbetro.dio.utils.DioPreferences;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.util.Scanner;

/** Register, log in, passwords, settings and log out (J01-J11), from the screens a user starts them on. */
public class AccountTest extends AppTestCase {

	/**
	 * One mobile number for every test. Tests that need an existing account add it on the server
	 * under this number first.
	 */
	private static final String MOBILE = "13812345678";

	/**
	 * CouponShowDialog.mCouponNum is static and lives across tests. Clearing it first keeps a
	 * coupon number left by one test from affecting another.
	 */
	@Before
	public void noCouponShown() {
		CouponShowDialog.mCouponNum = null;
	}

	// ---- the user's ways of moving on

	static void click(Activity a, int id) {
		// A plain click on the view with that id, with no wait for what follows.
		a.findViewById(id).performClick();
	}

	/** Asks for the SMS code with that button and reads it off the phone (the stand-in's log). */
	String smsCode(Activity a, int button, String mobile) throws Exception {
		// The toast confirms the request went through before the code is read from the server's
		// SMS log for that mobile.
		click(a, button);
		waitForToast("短信验证码已下发，请注意查收！");
		return server.smsCode(mobile);
	}

	/** Home, then the user-centre menu's row 6 "设置" (logged in). */
	Activity settings() throws Exception {
		// Row 6 needs a logged-in user, and the expected class makes fromMenu check where it
		// landed.
		return fromMenu(home(), 6, SettingsActivity.class);
	}

	/** A bank card the user saved earlier by paying with it (J34): the bank's holder becomes the user's identity. */
	BankApis.BankCard savedCard(State.User user) {
		// Holds the server state's lock while linking the card and user, so nothing synchronized
		// on that lock sees one change without the other.
		synchronized (server.state) {
			// Takes the first card in the bank module and binds it to the user. The user's
			// identity name becomes the card holder, which j08 types as the name.
			BankApis.BankCard card = server.module(BankApis.class).cards.get(0);
			card.user = user;
			user.identityName = card.holder;
			return card;
		}
	}

	/** Home's login row (no mobile stored) opens registration. */
	Activity registerScreen() throws Exception {
		Activity home = home();
		click(home, R.id.ll_main_login);
		// With no mobile stored, the same row opens registration rather than log-in.
		return next(home, UserRegisterActivity.class);
	}

	/** Home's login row, once a mobile is stored, opens the log-in. */
	Activity loginScreen() throws Exception {
		Activity home = home();
		click(home, R.id.ll_main_login);
		// Needs a stored mobile, which the caller saves first.
		return next(home, UserLoginActivity.class);
	}

	// ---- the jobs

	@Test
	public void j01RegisterWithSmsCodeShowsRegistrationCoupon() throws Exception {
		Activity reg = registerScreen();
		type(reg, R.id.et_register_mobile, MOBILE);
		// smsCode runs before type, because the argument is evaluated first. The code is therefore
		// typed only after the server has sent it.
		type(reg, R.id.et_register_code, smsCode(reg, R.id.tv_register_give_code, MOBILE));
		((CheckBox) reg.findViewById(R.id.cb_resigter_agreement)).setChecked(true);
		// The agreement box must be checked before submitting.
		click(reg, R.id.bt_register_submit);
		waitForToast("注册成功");

		State.User user = server.state.users.get(MOBILE);
		CouponApis.Coupon coupon = server.module(CouponApis.class).coupons.get(0);
		// Registration created the user and gave them a register coupon.
		assertTrue(user != null && coupon.user == user && coupon.type.equals("register"));
		// The session saved in preferences belongs to the new user on the server.
		assertEquals(user, server.state.sessions.get(DioPreferences.getSession(app)).user);
		assertTrue(DioPreferences.isLogged(app));
		// The static coupon number is what makes home show the coupon dialog.
		assertEquals(coupon.no, CouponShowDialog.mCouponNum);

		Activity main = next(reg, MainActivity.class);
		// Registration finishes itself after opening home.
		assertTrue(reg.isFinishing());
		// The coupon dialog is showing on the home screen that registration opened.
		assertTrue(ShadowDialog.getLatestDialog() instanceof CouponShowDialog && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_coupon_detail).performClick();
		Activity coupons = next(main, MyCouponActivity.class);
		ListView list = (ListView) coupons.findViewById(R.id.lv_my_coupon);
		// More items than the headers and footers means at least one coupon row has loaded.
		waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
	}

	@Test
	public void j02LoginWithSmsCodePushesGuestCartAndCollection() throws Exception {
		State.User user = server.state.addUser(MOBILE);
		DioPreferences.saveUserMobile(app, MOBILE); // this phone was used before
		// A guest's line with quantity 2 and a collected product are stored locally before logging
		// in.
		CartLocalServiceImpl.saveOrUpdate(new CartItem("P1001", "耶加雪菲滤挂咖啡", "u", 2, 58, 48, "d", true));
		CollectionLocalServiceImpl.save(new Product("P1002", "曼特宁滤挂咖啡", 52, 52, "u", true));

		Activity login = loginScreen();
		// The stored mobile is filled into the log-in form.
		assertEquals(MOBILE, text(login, R.id.et_login_mobile));
		type(login, R.id.et_login_code, smsCode(login, R.id.tv_login_give_code, MOBILE));
		click(login, R.id.bt_login_code_submit);
		waitForToast("登录成功");
		// Log-in finishes after the toast. Polling waits for that, because it comes after the
		// request returns.
		waitFor(login::isFinishing);

		assertTrue(DioPreferences.isLogged(app));
		assertEquals(user, server.state.sessions.get(DioPreferences.getSession(app)).user);
		// The guest's cart and collection are now the account's, and gone from the phone.
		waitFor(() -> CartLocalServiceImpl.findAll().isEmpty());
		CartApis.Line line = server.module(CartApis.class).line(user, "P1001");
		// The guest's quantity moves over unchanged.
		assertEquals(2, line.quantity);
		// The collection arrives as a one-item list, and the local one is emptied too.
		assertEquals("[P1002]", server.module(ProductApis.class).collection(user).toString());
		assertTrue(CollectionLocalServiceImpl.findAll().isEmpty());
	}

	@Test
	public void j03AgreementPageIsServed() throws Exception {
		Activity reg = registerScreen();
		click(reg, R.id.tv_resigter_protocol);
		Activity protocol = next(reg, ServiceProtocolActivity.class);
		WebView web = (WebView) protocol.findViewById(R.id.protocol_webview);
		// Waits until the WebView has been asked to load a URL.
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals(server.url("page/protocol.html"), url);
		// Fetches the page over HTTP from the server. The \A delimiter makes Scanner return the
		// whole stream as one token.
		try (Scanner page = new Scanner(new URL(url).openStream(), "UTF-8")) {
			assertTrue(page.useDelimiter("\\A").next().contains("迪欧用户服务条款"));
		}
	}

	@Test
	public void j04ResetForgottenLoginPassword() throws Exception {
		State.User user = server.state.addUser(MOBILE);
		DioPreferences.saveUserMobile(app, MOBILE);
		Activity login = loginScreen();
		click(login, R.id.tv_login_forget_pwd);

		Activity s1 = next(login, UserRegisterS1Activity.class);
		type(s1, R.id.et_reg_mobile, MOBILE);
		type(s1, R.id.et_reg_code, smsCode(s1, R.id.bt_get_code, MOBILE));
		// The code was sent for the reset scenario, not for registration.
		assertEquals("reset_login_pwd", server.state.sms.get(MOBILE).scenario);
		click(s1, R.id.bt_reg_next);

		Activity s2 = next(s1, UserRegisterS2Activity.class);
		type(s2, R.id.et_reg_pwd1, "abc12345");
		type(s2, R.id.et_reg_pwd2, "abc12345");
		click(s2, R.id.bt_reg_submit);
		waitForToast("重置密码成功");
		next(s2, UserLoginActivity.class);
		// The new password is stored on the server's user record.
		assertEquals("abc12345", user.password);
	}

	@Test
	public void j05ChangeLoginPassword() throws Exception {
		State.User user = loggedIn(MOBILE);
		user.password = "abc12345";
		Activity settings = settings();
		// Row 3 of settings opens the login-password change.
		tapRow(settings, R.id.lv_settings_list, 3);
		Activity modify = next(settings, ModifyLoginPwdActivity.class);
		type(modify, R.id.et_old_login_pwd, "abc12345");
		type(modify, R.id.et_new_login_pwd, "xyz67890");
		type(modify, R.id.et_new_login_pwd_repeat, "xyz67890");
		click(modify, R.id.bt_modify_login_pwd_submit);
		waitForToast("修改成功");
		// A successful change returns to settings.
		next(modify, SettingsActivity.class);
		assertEquals("xyz67890", user.password);
	}

	@Test
	public void j06SetTradePasswordAfterFirstPayment() throws Exception {
		State.User user = loggedIn(MOBILE);
		// PayActivity's success: a payment by a new card, and no trade password yet.
		ActivityController<PaySucceedActivity> paid = Robolectric.buildActivity(PaySucceedActivity.class,
				new Intent(app, PaySucceedActivity.class).putExtra("QrPay", false).putExtra("amount", "48.0")
						.putExtra("orderNo", "O1")).setup();
		// The screen is given window focus before its password window is typed into.
		paid.windowFocusChanged(true);
		typePassword("123456");
		PopupWindow window = typePassword("654321");
		// A second entry that differs from the first leaves the window open with the mismatch
		// message.
		assertEquals("两次密码输入不一致，请重新输入", text(window.getContentView(), R.id.tv_window_psw_repeat));
		// This call ends by re-entering the first password after the mismatch.
		typePassword("<<<<<<123456");
		waitForToast("交易密码设置成功!");
		// Only the matching entry is stored on the server.
		assertEquals("123456", user.tradePassword);
		assertTrue(DioPreferences.getTradePasswordEmpty(app));
		// The window closes once the password is set.
		assertFalse(window.isShowing());
	}

	@Test
	public void j07ChangeTradePassword() throws Exception {
		State.User user = loggedIn(MOBILE);
		user.tradePassword = "123456";
		Activity settings = settings();
		// Row 0 of settings opens the trade-password change.
		tapRow(settings, R.id.lv_settings_list, 0);
		Activity modify = next(settings, ModifyTradePwdActivity.class);
		// A wrong old password is rejected by the server, and the stored password stays unchanged.
		type(modify, R.id.et_old_trade_pwd, "111111");
		type(modify, R.id.et_new_trade_pwd, "654321");
		type(modify, R.id.et_new_trade_pwd_repeat, "654321");
		click(modify, R.id.bt_modify_trade_pwd_submit);
		waitForToast("原交易密码错误");
		assertEquals("123456", user.tradePassword);

		// Only the old field is retyped. The new entries stay from the first try.
		type(modify, R.id.et_old_trade_pwd, "123456");
		click(modify, R.id.bt_modify_trade_pwd_submit);
		waitForToast("修改成功");
		next(modify, SettingsActivity.class);
		assertEquals("654321", user.tradePassword);
	}

	@Test
	public void j08ResetForgottenTradePasswordFromPayment() throws Exception {
		server.state.addUser(MOBILE).tradePassword = "123456";
		State.User user = loggedIn(MOBILE);
		BankApis.BankCard card = savedCard(user);
		DioPreferences.saveUserName(app, card.holder);
		// PayActivity is started directly with an amount and an order number.
		Activity pay = controller(new Intent(app, PayActivity.class).putExtra("amount", 48.0).putExtra("order_no", "O1")).get();
		// The saved-card row shows once the card list has loaded.
		waitFor(() -> pay.findViewById(R.id.ll_pay_selset_bank_card).isShown());
		click(pay, R.id.tv_pay_submit_order);
		// The password window returned here holds the forgot-password link.
		PopupWindow window = typePassword("");
		window.getContentView().findViewById(R.id.tv_window_forget_psw).performClick();

		Activity s1 = next(pay, ResetTradeS1Avtivity.class);
		// The name, identity number and mobile typed are the saved card's, which savedCard tied to
		// the user.
		type(s1, R.id.et_trade_name, card.holder);
		type(s1, R.id.et_trade_identityNo, card.idNo);
		type(s1, R.id.et_trade_mobile, MOBILE);
		type(s1, R.id.et_trade_code, smsCode(s1, R.id.bt_trade_get_code, MOBILE));
		click(s1, R.id.bt_trade_next);
		Activity s2 = next(s1, ResetTradeS2Activity.class);
		// Step one finishes once step two starts, so back does not return to it.
		assertTrue(s1.isFinishing());
		type(s2, R.id.et_reset_trade_pwd, "246810");
		type(s2, R.id.et_reset_trade_pwd_repeat, "246810");
		click(s2, R.id.bt_reset_trade_pwd_submit);
		waitForToast("交易密码重置成功");
		// Step two finishes after a successful reset.
		assertTrue(s2.isFinishing());
		assertEquals("246810", user.tradePassword);
	}

	@Test
	public void j09ViewAndUnbindSavedBankCard() throws Exception {
		BankApis.BankCard card = savedCard(loggedIn(MOBILE));
		Activity settings = settings();
		tapRow(settings, R.id.lv_settings_list, 1);
		Activity manage = next(settings, BankCardManageActivity.class);
		ListView list = (ListView) manage.findViewById(R.id.lv_bank_card_list);
		// Exactly one row, the card bound by savedCard.
		waitFor(() -> list.getChildCount() == 1);
		// The row shows only the card number's last four digits inside that label.
		String tail = card.cardNo.substring(card.cardNo.length() - 4);
		assertEquals("--尾号(" + tail + ")", text(list.getChildAt(0), R.id.tv_item_bank_number));
		assertEquals(card.bankName, text(list.getChildAt(0), R.id.tv_item_bank_bank));

		// The row is tapped before its delete control is used.
		tapRow(manage, R.id.lv_bank_card_list, 0);
		list.getChildAt(0).findViewById(R.id.tv_item_bank_bank_delete).performClick();
		// Unbinding removes the row and clears the card's user on the server.
		waitFor(() -> list.getAdapter().getCount() == 0);
		assertNull(card.user);
	}

	@Test
	public void j10ClearImageCache() throws Exception {
		loggedIn(MOBILE);
		Activity settings = settings();
		String url = server.url("img/product_dark.png");
		// Writes three bytes into the loader's disk cache under the image URL, so there is a file
		// to clear.
		ImageLoader.getInstance().getDiskCache().save(url, new ByteArrayInputStream(new byte[] { 1, 2, 3 }), null);
		assertTrue(ImageLoader.getInstance().getDiskCache().get(url).exists());
		// Row 2 of settings clears the cache.
		tapRow(settings, R.id.lv_settings_list, 2);
		waitForToast("缓存清除成功");
		// Passes when the cache has no entry for the URL or its file no longer exists.
		assertFalse(ImageLoader.getInstance().getDiskCache().get(url) != null
				&& ImageLoader.getInstance().getDiskCache().get(url).exists());
	}

	@Test
	public void j11LogOut() throws Exception {
		loggedIn(MOBILE);
		// The session is read before logging out, so its server record can be checked afterwards.
		String session = DioPreferences.getSession(app);
		Activity settings = settings();
		// The logout button is enabled only while logged in.
		assertTrue(settings.findViewById(R.id.bt_settings_logout).isEnabled());
		click(settings, R.id.bt_settings_logout);
		waitForToast("注销成功");
		next(settings, MainActivity.class);
		assertTrue(settings.isFinishing());
		assertFalse(DioPreferences.isLogged(app));
		// The server keeps the session record but unlinks its user.
		assertNull(server.state.sessions.get(session).user);
		// The mobile stays stored, so the home login row now opens log-in rather than
		// registration.
		assertEquals(MOBILE, DioPreferences.getUserMobile(app));
	}
}
