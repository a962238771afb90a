/*
 * Tests the delivery-address screens: adding an address with the area wheels, how the province,
 * city and district wheels follow each other, refreshing the chooser, validating the form, editing
 * and choosing an address for a delivery order, keeping addresses out of the log, and deleting by
 * swipe. logIn creates a user before each test. addresses() is the server's live list for that
 * user, so saved() adds to it directly and the tests read it back after the screens have acted.
 * Activities are driven through controllers, with pause and resume to mimic leaving a screen and
 * coming back. Results are passed between activities through Robolectric's shadows.
 */
package com.evbetro.dio.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.address.AddReviseAddressActivity;
import com.evbetro.dio.activity.address.ChangeAddressActivity;
import com.evbetro.dio.activity.address.ChooseAddressActivity;
import com.evbetro.dio.activity.pay.PayProductOrderAvtivity;
import com.evbetro.dio.merchant.wheel.WheelView;
import com.evbetro.dio.model.CartItem;
import com.evbetro.dio.net.proto.address.QueryReviseGoodsAddressPtoto;
import com.evbetro.dio.server.AddressApis;
import com.evbetro.dio.server.OrderApis;
import com.evbetro.dio.server.State;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

/** J30-J32: delivery addresses, reached from the order screen; J29 by delivery. */
public class AddressTest extends OrderTestCase {

	private State.User user;

	@Before
	public void logIn() {
		user = loggedIn("13800000031");
	}

	/** The order screen as "buy now" on a product's page opens it: two of P1001 at 48 yuan. */
	private ActivityController<? extends Activity> buyNow() throws Exception {
		// Two of the product at 48 each, so the order amount checked later is 2 × 48 = 96.
		return controller(new Intent(app, PayProductOrderAvtivity.class)
				.putExtra("CartItem", new CartItem("P1001", "耶加雪菲滤挂咖啡", null, 2, 58.0, 48.0, null)));
	}

	private List<JSONObject> addresses() {
		return server.module(AddressApis.class).addresses(user);
	}

	/** An address the user saved earlier. */
	private JSONObject saved(String name, String province, String city, String area, String detail, boolean isDefault)
			throws Exception {
		// Each address gets a fresh id from the server and a fixed mobile number, which the log
		// test searches for.
		JSONObject a = new JSONObject().put("address_id", "" + server.state.nextId()).put("name", name)
				.put("mobile", "13900000000").put("province", province).put("city", city).put("area", area)
				.put("street", "").put("detail_address", detail).put("is_default", isDefault);
		addresses().add(a);
		return a;
	}

	private static void waitForRows(final ListView list, final int rows) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Both the adapter count and the laid-out children must match, because tests read
				// rows with getChildAt.
				return list.getAdapter().getCount() == rows && list.getChildCount() >= rows;
			}
		});
	}

	@Test
	public void addAddressWithTheAreaWheelsAndOrderScreenShowsIt() throws Exception {
		ActivityController<? extends Activity> pay = buyNow();
		// "添加" (add) means the user has no address yet.
		waitForText(pay.get(), R.id.tv_song_goods_update_address, "添加");
		pay.get().findViewById(R.id.tv_song_goods_update_address).performClick();
		// The order screen is paused before the next screen opens, so resuming it later makes it
		// reload its address.
		pay.pause();
		final Activity add = next(pay.get(), null);
		assertEquals(AddReviseAddressActivity.class, add.getClass());

		type(add, R.id.et_add_revise_name, "李雷");
		type(add, R.id.et_add_revise_mobile, "13900000002");
		add.findViewById(R.id.et_add_revise_aera).performClick();
		// The picker opens on the middle province with its first city and that city's middle district.
		waitForText(add, R.id.et_add_revise_aera, "河南省 郑州市 金水区");
		turn((WheelView) add.findViewById(R.id.province), 18);
		waitForText(add, R.id.et_add_revise_aera, "广东省 广州市 天河区");
		turn((WheelView) add.findViewById(R.id.city), 1);
		waitForText(add, R.id.et_add_revise_aera, "广东省 深圳市 罗湖区");
		type(add, R.id.et_add_revise_detail_address, "深南大道1号");
		add.findViewById(R.id.btn_add_address_fsubmit).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return add.isFinishing();
			}
		});

		// The first address is saved as the default.
		assertEquals(1, addresses().size());
		JSONObject a = addresses().get(0);
		assertEquals("李雷 13900000002 广东省 深圳市 罗湖区 深南大道1号 true", a.getString("name") + " " + a.getString("mobile")
				+ " " + a.getString("province") + " " + a.getString("city") + " " + a.getString("area") + " "
				+ a.getString("detail_address") + " " + a.getBoolean("is_default"));

		// Resuming reloads, so the button changes to modify and the new address is listed.
		pay.resume();
		waitForText(pay.get(), R.id.tv_song_goods_update_address, "修改");
		ListView shown = (ListView) pay.get().findViewById(R.id.lv_revise_address_list);
		waitForRows(shown, 1);
		assertEquals("广东省 深圳市 罗湖区", text(shown.getChildAt(0), R.id.tv_revise_address_city));
	}

	/** 东莞市 has no districts, and the server knows no city of 海南省. */
	private void citiesWithoutDistrictsAndAProvinceWithoutCities() throws Exception {
		List<JSONObject> areas = server.module(AddressApis.class).areas;
		// A city-level entry (level "C") under province code 440000 that no district points to.
		areas.add(new JSONObject().put("area_id", "900").put("area_code", "441900").put("area_level", "C")
				.put("parent_code", "440000").put("area_name", "东莞市"));
		// Removes every area whose code starts with 46, that province and anything under it. The
		// loop walks backwards so a removal never skips the next entry.
		for (int i = areas.size() - 1; i >= 0; i--)
			if (areas.get(i).getString("area_code").startsWith("46"))
				areas.remove(i);
	}

	/** From 河南省 洛阳市 to 广东省, then each of its cities: another province's city row, and one without districts. */
	private static void pickCitiesOfGuangdong(Activity a) throws Exception {
		// Turning a city first and then the province checks that the city and district reset,
		// instead of keeping a row from the old province.
		a.findViewById(R.id.et_add_revise_aera).performClick();
		waitForText(a, R.id.et_add_revise_aera, "河南省 郑州市 金水区");
		turn((WheelView) a.findViewById(R.id.city), 1);
		waitForText(a, R.id.et_add_revise_aera, "河南省 洛阳市 西工区");
		turn((WheelView) a.findViewById(R.id.province), 18);
		waitForText(a, R.id.et_add_revise_aera, "广东省 广州市 天河区");
		turn((WheelView) a.findViewById(R.id.city), 1);
		waitForText(a, R.id.et_add_revise_aera, "广东省 深圳市 罗湖区");
		turn((WheelView) a.findViewById(R.id.city), 2);
		// A city without districts shows only the province and the city.
		waitForText(a, R.id.et_add_revise_aera, "广东省 东莞市");
	}

	@Test
	public void areaWheelsFollowEachProvinceAndCity() throws Exception {
		citiesWithoutDistrictsAndAProvinceWithoutCities();
		Activity add = controller(new Intent(app, AddReviseAddressActivity.class)).get();
		pickCitiesOfGuangdong(add);
		final WheelView cities = (WheelView) add.findViewById(R.id.city);
		// Item 20 is the province left without cities, so the city wheel empties and only the
		// province is shown.
		turn((WheelView) add.findViewById(R.id.province), 20);
		waitFor(() -> cities.getChildCount() == 0);
		assertEquals("海南省", text(add, R.id.et_add_revise_aera));
	}

	@Test
	public void changeAddressWheelsFollowEachCityAndTurnBeforeTheAnswers() throws Exception {
		citiesWithoutDistrictsAndAProvinceWithoutCities();
		Activity change = controller(new Intent(app, ChangeAddressActivity.class).putExtra("address",
				new QueryReviseGoodsAddressPtoto.Address("1", "李雷", "13900000002", "广东省", "深圳市", "罗湖区", null, "深南大道1号",
						false))).get();
		pickCitiesOfGuangdong(change);
		// Going back to the first city must bring its districts back after the district-less city.
		turn((WheelView) change.findViewById(R.id.city), 0);
		waitForText(change, R.id.et_add_revise_aera, "广东省 广州市 天河区");
		// The picker closed and opened again; its districts are turned while the server holds its answers.
		change.findViewById(R.id.et_add_revise_name).performClick();
		// Holding the server state's lock keeps the server's answers waiting, so the district
		// wheel is turned before the area data arrives.
		synchronized (server.state) {
			change.findViewById(R.id.et_add_revise_aera).performClick();
			turn((WheelView) change.findViewById(R.id.country), 0);
		}
		// Once the answers arrive, the text settles on the reopened picker's starting choice, not
		// a mix of old and new rows.
		waitForText(change, R.id.et_add_revise_aera, "河南省 郑州市 金水区");
	}

	@Test
	public void lastAddressDeletedElsewhereEmptiesTheChooser() throws Exception {
		saved("韩梅梅", "上海市", "上海市", "黄浦区", "南京东路1号", true);
		ActivityController<? extends Activity> choose = controller(new Intent(app, ChooseAddressActivity.class));
		final ListView list = (ListView) choose.get().findViewById(R.id.listView);
		waitForRows(list, 1);
		choose.pause();
		// Clearing the server list while the chooser is paused makes resume load an empty list.
		addresses().clear(); // on another device
		choose.resume();
		waitFor(() -> list.getChildCount() == 0);
	}

	@Test
	public void addressFormNamesTheFirstMistake() throws Exception {
		Activity add = controller(new Intent(app, AddReviseAddressActivity.class)).get();
		// An empty form names the name first; the mobile error only comes once a name is typed.
		add.findViewById(R.id.btn_add_address_fsubmit).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("请输入您的姓名", ShadowToast.getTextOfLatestToast());

		type(add, R.id.et_add_revise_name, "李雷");
		// A seven-digit number is refused as a wrong mobile number, and the form stays open.
		type(add, R.id.et_add_revise_mobile, "1390000");
		add.findViewById(R.id.btn_add_address_fsubmit).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("您输入的手机号码有误", ShadowToast.getTextOfLatestToast());
		assertTrue(!add.isFinishing());
	}

	@Test
	public void editAnAddressChooseItAndOrderDelivery() throws Exception {
		saved("韩梅梅", "上海市", "上海市", "黄浦区", "南京东路1号", true);
		JSONObject other = saved("李雷", "广东省", "深圳市", "罗湖区", "深南大道1号", false);
		ActivityController<? extends Activity> pay = buyNow();
		final ListView shown = (ListView) pay.get().findViewById(R.id.lv_revise_address_list);
		waitForRows(shown, 1); // only the default one
		assertEquals("南京东路1号", text(shown.getChildAt(0), R.id.tv_revise_address_area));

		pay.get().findViewById(R.id.tv_song_goods_update_address).performClick();
		// Captures the request for a result without running it, so the chooser can be built from
		// that intent.
		ShadowActivity.IntentForResult pick = shadowOf(pay.get()).getNextStartedActivityForResult();
		pay.pause();
		ActivityController<? extends Activity> choose = controller(pick.intent);
		ListView list = (ListView) choose.get().findViewById(R.id.listView);
		waitForRows(list, 2);
		// The edit icon on the second row opens the change screen for the non-default address.
		list.getChildAt(1).findViewById(R.id.im_edit_address).performClick();
		choose.pause();
		final Activity change = next(choose.get(), null);
		assertEquals(ChangeAddressActivity.class, change.getClass());
		assertEquals("李雷", text(change, R.id.et_add_revise_name));
		type(change, R.id.et_add_revise_detail_address, "深南大道2号");
		change.findViewById(R.id.btn_add_address_fsubmit).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return change.isFinishing();
			}
		});
		// The server updates the saved object in place.
		assertEquals("深南大道2号", other.getString("detail_address"));

		choose.resume();
		waitForRows(list, 2);
		assertEquals("深南大道2号", text(list.getChildAt(1), R.id.tv_update_address_area));
		// Picking a row sets the chooser's result and finishes it.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertTrue(choose.get().isFinishing());
		// Hands the chooser's result code and intent to the order screen, as the system would.
		shadowOf(pay.get()).receiveResult(pick.intent, shadowOf(choose.get()).getResultCode(),
				shadowOf(choose.get()).getResultIntent());
		pay.resume();
		waitForRows(shown, 1);
		assertEquals("深南大道2号", text(shown.getChildAt(0), R.id.tv_revise_address_area));

		// J29 by delivery to the chosen address.
		pay.get().findViewById(R.id.radioButton_fast_revise).performClick();
		pay.get().findViewById(R.id.tv_submit_order).performClick();
		final Activity order = pay.get();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return order.isFinishing();
			}
		});
		Intent payNext = shadowOf(order).getNextStartedActivity();
		OrderApis.Order placed = server.module(OrderApis.class).order(payNext.getStringExtra("order_no"));
		// 96 yuan is 9600 cents on the server, and the order waits for payment.
		assertEquals(96.0, payNext.getDoubleExtra("amount", 0), 0);
		assertEquals("delivery 深南大道2号 9600 waiting_payment", placed.deliveryType + " "
				+ placed.address.getString("detail_address") + " " + placed.amountCents + " " + placed.status);
	}

	@Test
	public void savedAddressesStayOutOfTheDeviceLog() throws Exception {
		saved("韩梅梅", "上海市", "上海市", "黄浦区", "南京东路1号", true);
		waitForRows((ListView) buyNow().get().findViewById(R.id.lv_revise_address_list), 1);
		// No log line written while the order screen loads the saved address may contain its
		// mobile number or its detail address.
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			assertFalse(item.msg, item.msg.contains("13900000000") || item.msg.contains("南京东路1号"));
	}

	@Test
	public void swipeDeletesAnAddressAndTheOtherBecomesDefault() throws Exception {
		saved("韩梅梅", "上海市", "上海市", "黄浦区", "南京东路1号", true);
		JSONObject other = saved("李雷", "广东省", "深圳市", "罗湖区", "深南大道1号", false);
		ActivityController<? extends Activity> pay = buyNow();
		waitForText(pay.get(), R.id.tv_song_goods_update_address, "修改");
		pay.get().findViewById(R.id.tv_song_goods_update_address).performClick();
		Activity choose = controller(shadowOf(pay.get()).getNextStartedActivityForResult().intent).get();
		final ListView list = (ListView) choose.findViewById(R.id.listView);
		waitForRows(list, 2);

		View row = list.getChildAt(0);
		// The gesture starts 10 pixels from the right edge, in the middle of the first row.
		float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() - 10;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Moves 300 pixels to the left in steps of 20, then lifts there.
		for (int dx = 20; dx <= 300; dx += 20)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + dx, MotionEvent.ACTION_MOVE, x - dx, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 320, MotionEvent.ACTION_UP, x - 300, y, 0));
		turnOver();
		// The row's second child, its content, slides left to uncover the delete item.
		assertTrue(((ViewGroup) row).getChildAt(1).getTranslationX() < 0); // the row slid aside
		((ViewGroup) ((ViewGroup) row).getChildAt(0)).getChildAt(0).performClick(); // the red delete item
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() == 1;
			}
		});
		assertEquals(1, addresses().size());
		// The remaining address is the same saved object, and it is now the default.
		assertTrue(addresses().get(0) == other && other.getBoolean("is_default"));
	}

	private static void turnOver() {
		// Idles 500 ms so the row's slide animation can finish.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
	}
}
