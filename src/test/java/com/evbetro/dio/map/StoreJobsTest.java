/*
 * Exercises the store screens under Robolectric. The home location row and NearStoreActivity list
 * and map the nearby stores by distance from a saved fix. SeekStoreActivity lists every store from
 * a local table it keeps in step with the server's StoreApis module, and FixedCityActivity narrows
 * that list to one city. StoreAdressDetailActvity shows one store with call and route buttons. The
 * location comes from placeDevice or from a fix written into DioPreferences, and server changes
 * are made directly on StoreApis before the screens load.
 */
package com.evbetro.dio.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;
import com.evbetro.dio.AppTestCase;
import com.evbetro.dio.R;
import com.evbetro.dio.activity.map.FixedCityActivity;
import com.evbetro.dio.activity.map.NearStoreActivity;
import com.evbetro.dio.activity.map.SeekStoreActivity;
import com.evbetro.dio.activity.map.StoreAdressDetailActvity;
import com.evbetro.dio.db.service.StoreLocalServiceImpl;
import com.evbetro.dio.model.SortModel;
import com.evbetro.dio.model.Store;
import com.evbetro.dio.server.StoreApis;
import com.evbetro.dio.utils.DioPreferences;
import com.evbetro.dio.view.sortlist.SideBar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The store jobs: nearby stores (J14), the store finder (J15), a store's details (J16). */
public class StoreJobsTest extends AppTestCase {

	@Before
	public void noCityChosenYet() {
		// cityName is static, so a city picked in one test would otherwise stay chosen for the
		// next.
		SeekStoreActivity.cityName = null;
	}

	@Test
	public void nearbyStoresFromHomeOnMapAndList() throws Exception {
		placeDevice(app, 31.2310, 121.4740, "上海市");
		ActivityController<? extends Activity> home = launch(app);
		// Drains the main looper so that work posted during the launch runs before the home screen
		// is cycled.
		shadowOf(Looper.getMainLooper()).idle();
		// The first fix is saved as it arrives; the home screen uses it when it is shown again.
		home.pause().resume();
		waitForText(home.get(), R.id.tv_main_my_location_city, "人民广场店");
		// The nearest store is 73 m from the placed device, and the location row names that store.
		assertEquals("73m", text(home.get(), R.id.tv_main_my_location_distance));
		home.get().findViewById(R.id.ll_main_my_location).performClick();
		Activity near = startNext(home.get());
		// The count line fills in only after the server answers, so the test waits for it before
		// reading the list.
		waitForText(near, R.id.tv_dio_shop_amount, "”相关3个结果");

		ListView list = (ListView) near.findViewById(R.id.lv_shop_adress_desc);
		// Position 0 of the list is not a store, so the first store sits at position 1.
		assertEquals("人民广场店", ((Store) list.getItemAtPosition(1)).name);
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("(静安寺店)", text(row, R.id.tv_dio_shop_name));
		// Distances over a kilometre show one decimal and km, while shorter ones show whole
		// metres, as in the 73m above.
		assertEquals("2.9km", text(row, R.id.tv_dio_shop_distance));
		assertEquals("021-62480002", text(row, R.id.tv_dio_shop_phone));

		// The map: the user's marker, then one per store; a store's marker shows its name.
		MapView mapView = (MapView) near.findViewById(R.id.find_store_bmapView);
		BaiduMap map = mapView.getMap();
		List<Marker> markers = map.getMarkers();
		// 4 = the user's marker + 3 stores; index 2 is the second store, the one at latitude
		// 31.2235.
		assertEquals(4, markers.size());
		assertEquals(31.2235, markers.get(2).getPosition().latitude, 1e-9);
		// The click must be handled, and the map view then holds a tv_name view showing the
		// store's name.
		assertTrue(map.performMarkerClick(markers.get(2)));
		assertEquals("静安寺店", text(mapView, R.id.tv_name));

		// A search by name in the user's city.
		type(near, R.id.filter_find_store_address, "徐家汇");
		near.findViewById(R.id.im_serch_store_address).performClick();
		// The search stays within the user's city and narrows the list to one store.
		waitForText(near, R.id.tv_dio_shop_amount, "”相关1个结果");
		assertEquals("徐家汇", text(near, R.id.tv_serch_dio_name));
		list.performItemClick(null, 1, 1);
		// The started intent is only read, to check that it names the detail screen and the store
		// number.
		Intent detail = shadowOf(near).getNextStartedActivity();
		assertEquals(StoreAdressDetailActvity.class.getName(), detail.getComponent().getClassName());
		assertEquals("SH004", detail.getStringExtra("store_no"));
	}

	/** J14's list: "点击加载更多" brings the city's next stores by distance from the device. */
	@Test
	public void nearbyStoreListsNextPageByDistance() throws Exception {
		// The fix and city are written straight into DioPreferences, so no location provider is
		// involved.
		DioPreferences.setLatitude(app, "31.2310");
		DioPreferences.setLongtitude(app, "121.4740");
		DioPreferences.setUserCity(app, "上海市");
		StoreApis stores = server.module(StoreApis.class);
		// 20 more stores northwards, numbered against their distance.
		for (int i = 1; i <= 20; i++)
			stores.put(new JSONObject(stores.store("SH001").toString()).put("store_no", String.format("SH2%02d", 21 - i))
					.put("store_name", "分店" + i).put("latitude", 31.2310 + i * 0.01));
		Activity near = start(new Intent(app, NearStoreActivity.class).putExtra("is_show_location", -1));
		// The first page has to hold 20 stores.
		ListView list = rows(near, R.id.lv_shop_adress_desc, 20);
		// The adapter's last view is the load-more row, and clicking it asks for the next page.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		rows(near, R.id.lv_shop_adress_desc, 24);
		// 分店17 to 分店20 are the four farthest stores, so they are the last four of the 24 rows.
		// Counting the leading non-store entry, they sit at positions 21 to 24.
		for (int i = 17; i <= 20; i++)
			assertEquals("分店" + i, ((Store) list.getItemAtPosition(i + 4)).name);
	}

	@Test
	public void storeFinderListsAllStoresByLetterNameAndCity() throws Exception {
		// Not located: the location row offers the store finder.
		Activity home = home();
		// With no location, the row asks through a dialog, and the dialog's confirm button opens
		// the finder.
		home.findViewById(R.id.ll_main_my_location).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getWindow().findViewById(R.id.tv_notify_sure).performClick();
		final Activity finder = startNext(home);
		final ListView list = (ListView) finder.findViewById(R.id.lv_dio_name);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The adapter may still be null while the stores load; the 2 extra entries are not
				// stores.
				return list.getAdapter() != null && list.getCount() == 16 + 2;
			}
		});
		// The stores were written to the local table, and the saved table version now matches the
		// server's.
		assertEquals(16, StoreLocalServiceImpl.findAll().size());
		assertEquals(server.module(StoreApis.class).version, DioPreferences.getTableStoreVersion(app));
		// The first store in letter order sits at position 1.
		assertEquals("春熙路店", name(list, 1));

		// The side bar's "L" brings the first L store to the top.
		SideBar sideBar = (SideBar) finder.findViewById(R.id.sidebar_seek_dio);
		// The bar is divided into 27 equal slots, and L is the 12th, index 11. Touching the middle
		// of that slot selects it: for a 540-pixel bar, y = 540 × 11.5 / 27 = 230.
		float y = sideBar.getHeight() * (11 + 0.5f) / 27;
		sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
		// Lets the list's scroll to the chosen letter finish before the first visible row is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("陆家嘴店", name(list, list.getFirstVisiblePosition()));

		// The name or its pinyin.
		type(finder, R.id.filter_edit_dio_name, "jing");
		// Typing the pinyin of one store's name leaves that store plus the 2 extra entries, and
		// that store is SH002.
		assertEquals(1 + 2, list.getCount());
		list.performItemClick(null, 1, 1);
		assertEquals("SH002", shadowOf(finder).getNextStartedActivity().getStringExtra("store_no"));
		// The filter is cleared so that the city picks below start from the full list.
		type(finder, R.id.filter_edit_dio_name, "");

		// One city, then all again.
		pickCity(finder, "北京市", 2);
		assertEquals("王府井店", name(list, 1));
		// 全国 removes the city filter and brings all 16 stores back.
		pickCity(finder, "全国", 16);
	}

	@Test
	public void storeTableFollowsServerChanges() throws Exception {
		// The first visit fills the local table, so the second visit has only the changes to pick
		// up.
		seekAllStores();
		StoreApis stores = server.module(StoreApis.class);
		// A renamed copy replaces SH003, a further copy is added as SH005, and GZ001 is removed:
		// 16 - 1 + 1 stores, with the old names gone.
		JSONObject renamed = new JSONObject(stores.store("SH003").toString()).put("store_name", "陆家嘴中心店");
		stores.put(renamed);
		stores.put(new JSONObject(renamed.toString()).put("store_no", "SH005").put("store_name", "外滩店"));
		stores.remove("GZ001");

		List<String> names = new ArrayList<String>();
		for (Store s : seekAllStores())
			names.add(s.name);
		assertEquals(16, names.size());
		assertTrue(names.contains("陆家嘴中心店") && names.contains("外滩店"));
		assertTrue(!names.contains("陆家嘴店") && !names.contains("天河城店"));
		assertEquals(stores.version, DioPreferences.getTableStoreVersion(app));
	}

	@Test
	public void storeDetailsCallAndNavigation() throws Exception {
		// A located device, as the app saves its fix and city.
		DioPreferences.setLatitude(app, "31.2310");
		DioPreferences.setLongtitude(app, "121.4740");
		DioPreferences.setUserCity(app, "上海市");
		Activity near = start(new Intent(app, NearStoreActivity.class).putExtra("is_show_location", -1));
		// With the same fix and city, the list here shows four results.
		waitForText(near, R.id.tv_dio_shop_amount, "”相关4个结果");
		((ListView) near.findViewById(R.id.lv_shop_adress_desc)).performItemClick(null, 2, 2);
		// Item 2 is the second store, and its detail intent is kept to start the screen again
		// later.
		Intent intent = shadowOf(near).getNextStartedActivity();
		Activity detail = start(intent);
		waitForText(detail, R.id.tv_shop_detail_name, "(静安寺店)");
		assertEquals("上海市静安区南京西路1618号", text(detail, R.id.tv_dio_adress_detail));
		assertEquals("08:00-22:00", text(detail, R.id.tv_store_business));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_store_support_vip).getVisibility());
		List<Marker> markers = ((MapView) detail.findViewById(R.id.store_detail_map)).getMap().getMarkers();
		// The store's marker sits at the store's own longitude.
		assertEquals(121.4453, markers.get(0).getPosition().longitude, 1e-9);

		detail.findViewById(R.id.ib_tell_coffee).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		// The call button dials the store's number directly with ACTION_CALL.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:021-62480002", call.getDataString());

		// Without the Baidu Maps app the user is offered it; with it, the route starts where the user is.
		detail.findViewById(R.id.view_navigation).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getWindow().findViewById(R.id.tv_notify_sure).performClick();
		// With no app answering baidumap intents, the dialog's confirm opens the market page of
		// the Baidu Maps app.
		assertEquals("market://details?id=com.baidu.BaiduMap", shadowOf(detail).getNextStartedActivity().getDataString());
		ComponentName baidu = new ComponentName("com.baidu.BaiduMap", "com.baidu.BaiduMap.Navi");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("baidumap");
		// Registering an activity with a VIEW filter for the baidumap scheme lets the package
		// manager resolve the route intent.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(baidu);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(baidu, filter);
		detail.findViewById(R.id.view_navigation).performClick();
		// The origin is the saved fix, printed as doubles so that 31.2310 becomes 31.231; the
		// destination is the store's coordinates.
		assertEquals("baidumap://map/direction?origin=31.231,121.474&destination=31.2235,121.4453&mode=driving",
				shadowOf(detail).getNextStartedActivity().getDataString());

		// Brought back in a new process (the saved fix not read yet), the screens show the stores again.
		DioPreferences.latitude = null;
		DioPreferences.longitude = null;
		// setup with a Bundle passes through state restore; the screen must still load its store
		// with no fix in memory.
		detail = Robolectric.buildActivity(StoreAdressDetailActvity.class, intent).setup(new Bundle()).get();
		waitForText(detail, R.id.tv_shop_detail_name, "(静安寺店)");
		// The fix is cleared again so that the list screen also starts with it unread.
		DioPreferences.latitude = null;
		DioPreferences.longitude = null;
		near = Robolectric.buildActivity(NearStoreActivity.class, near.getIntent()).setup(new Bundle()).get();
		waitForText(near, R.id.tv_dio_shop_amount, "”相关4个结果");
	}

	/** A store closed after the list showed it: its details fail, and the route button does nothing. */
	@Test
	public void closedStoreOffersNoRoute() throws Exception {
		DioPreferences.setLatitude(app, "31.2310");
		DioPreferences.setLongtitude(app, "121.4740");
		// The store is removed from the server before the detail screen asks for it.
		server.module(StoreApis.class).remove("SH002");
		Activity detail = start(new Intent(app, StoreAdressDetailActvity.class).putExtra("store_no", "SH002"));
		waitForToast("门店不存在");
		detail.findViewById(R.id.view_navigation).performClick();
		// With no store loaded, the route button starts nothing.
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	/** Picks the city in the finder's city picker and waits for the finder to list that many stores. */
	private static void pickCity(Activity finder, String city, final int stores) throws Exception {
		finder.findViewById(R.id.ll_select_potion).performClick();
		// The finder opens the picker for a result, so the picker's result is handed back by hand
		// below.
		ShadowActivity.IntentForResult pick = shadowOf(finder).getNextStartedActivityForResult();
		assertEquals(FixedCityActivity.class.getName(), pick.intent.getComponent().getClassName());
		Activity picker = start(pick.intent);
		if (city.equals("全国")) {
			picker.findViewById(R.id.tv_fixed_city_all).performClick();
		} else {
			ListView cities = (ListView) picker.findViewById(R.id.lv_fixed_city);
			// Clicks every row with the wanted name; with no match, the finder's city stays
			// unchanged and the assertion that follows fails.
			for (int i = 0; i < cities.getCount(); i++)
				if (((SortModel) cities.getItemAtPosition(i)).getName().equals(city))
					cities.performItemClick(null, i, i);
		}
		// Delivers the picker's result code and intent to the finder, as the system would when the
		// picker finishes.
		shadowOf(finder).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals(city, text(finder, R.id.tv_current_loaction));
		final ListView list = (ListView) finder.findViewById(R.id.lv_dio_name);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Two list entries are not stores, so the count is stores + 2.
				return list.getCount() == stores + 2;
			}
		});
	}

	/** Opens the nationwide store finder and returns what it lists, read from the local table. */
	private List<Store> seekAllStores() throws Exception {
		final ListView list = (ListView) start(new Intent(app, SeekStoreActivity.class)).findViewById(R.id.lv_dio_name);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A set adapter means the table has been read; the stores are then taken from the
				// table itself, not from the list.
				return list.getAdapter() != null;
			}
		});
		return StoreLocalServiceImpl.findAll();
	}

	private static String name(ListView list, int position) {
		// In the finder, the list's items are SortModel rather than Store.
		return ((SortModel) list.getItemAtPosition(position)).getName();
	}
}
