package com.evbetro.dio.pay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.TextView;

import com.evbetro.dio.AppTestCase;
import com.evbetro.dio.R;
import com.evbetro.dio.server.CardApis;
import com.evbetro.dio.server.OrderApis;
import com.evbetro.dio.server.State;
import com.evbetro.dio.utils.DioPreferences;

import org.junit.After;

/** The menu, the password keypad and the customer. */
abstract class PayTestCase extends AppTestCase {

	static final String MOBILE = "13800000001";
	static final int[] DIGITS = { R.id.num0, R.id.num1, R.id.num2, R.id.num3, R.id.num4, R.id.num5, R.id.num6,
			R.id.num7, R.id.num8, R.id.num9 };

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
		user.tradePassword = tradePassword;
		loggedIn(MOBILE);
		DioPreferences.saveUserName(app, user.identityName);
		membership = new CardApis.Card(server.state.nextId(), "8800000000000001", "membership");
		membership.user = user;
		membership.balanceCents = membershipCents;
		server.module(CardApis.class).cards.add(membership);
	}

	/** An order of the user as place_order_sec leaves it: two 耶加雪菲 at 48 yuan, for pickup at that store. */
	OrderApis.Order order(String no, String storeNo) throws Exception {
		OrderApis.Order o = new OrderApis.Order(no, user);
		o.amountCents = 9600;
		o.deliveryType = "store";
		o.storeNo = storeNo;
		o.items.put(new org.json.JSONObject().put("product_no", "P1001").put("product_name", "耶加雪菲滤挂咖啡")
				.put("quantity", 2).put("price", 48.0));
		server.module(OrderApis.class).orders.add(o);
		return o;
	}

	/** Opens the home screen, then that row of its side menu. */
	Activity menu(int row) throws Exception {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		FragmentActivity home = (FragmentActivity) start(launcher);
		ListFragment list = (ListFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_user_center);
		list.getListView().performItemClick(null, row, row);
		return next(home, null);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Taps the digits on the password keypad that popped up last. */
	void type(String digits) {
		View pad = shadowOf(app).getLatestPopupWindow().getContentView();
		for (char c : digits.toCharArray())
			pad.findViewById(DIGITS[c - '0']).performClick();
	}
}
