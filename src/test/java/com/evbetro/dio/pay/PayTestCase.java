/*
 * Base for the pay tests. customer sets up one logged-in user with a known real name, trade
 * password and membership balance, and order adds a ready-made pickup order to the server. The
 * @After clears the saved user name the app holds statically. Tests call customer before order,
 * since order uses its user.
 */
package com.evbetro.dio.pay;

import com.evbetro.dio.AppTestCase;
import com.evbetro.dio.server.CardApis;
import com.evbetro.dio.server.OrderApis;
import com.evbetro.dio.server.State;
import com.evbetro.dio.utils.DioPreferences;

import org.junit.After;

/** The customer and his orders. */
abstract class PayTestCase extends AppTestCase {

	static final String MOBILE = "13800000001";

	State.User user;
	CardApis.Card membership;

	/** The app caches the saved user name statically, past a test's fresh install: leave none behind. */
	@After
	public void forgetUserName() {
		DioPreferences.saveUserName(app, null);
	}

	/** 张三 logged in (his real name known to the app), with a membership card of that balance. */
	void customer(String tradePassword, long membershipCents) {
		user = server.state.addUser(MOBILE);
		user.identityName = "张三";
		// Null means no trade password yet, so the app asks for one on the first payment.
		user.tradePassword = tradePassword;
		loggedIn(MOBILE);
		DioPreferences.saveUserName(app, user.identityName);
		membership = membershipCard(user, membershipCents);
	}

	/** An order of the user as place_order_sec leaves it: two 耶加雪菲 at 48 yuan, for pickup at that store. */
	OrderApis.Order order(String no, String storeNo) throws Exception {
		OrderApis.Order o = new OrderApis.Order(no, user);
		// 2 × 48 yuan = 96 yuan.
		o.amountCents = 9600;
		o.deliveryType = "store";
		o.storeNo = storeNo;
		o.items.put(new org.json.JSONObject().put("product_no", "P1001").put("product_name", "耶加雪菲滤挂咖啡")
				.put("quantity", 2).put("price", 48.0));
		server.module(OrderApis.class).orders.add(o);
		return o;
	}
}
