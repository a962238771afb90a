package com.evbetro.dio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.mapapi.search.geocode.GeoCoder;
import com.evbetro.dio.activity.PromotionlistDetailActivity;
import com.evbetro.dio.net.proto.QueryDvertisementPtoto;
import com.evbetro.dio.server.DioServer;
import com.evbetro.dio.server.HomeApis;
import com.evbetro.dio.utils.DioPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Callable;

/** The home screen, started from the launcher intent, filled from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	private DioServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = DioServer.start();
		app = RuntimeEnvironment.getApplication();
		freshInstall(app);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** A device with the app just installed: the preference caches are static and outlive a test. */
	static void freshInstall(Application app) {
		// The device id the app derives its device token from; a real device always has one.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
		DioPreferences.userMobile = null;
		DioPreferences.userCity = null;
		DioPreferences.latitude = null;
		DioPreferences.longitude = null;
	}

	/** Starts the manifest's launcher activity as the launcher does. */
	static ActivityController<? extends Activity> launch(Context context) throws Exception {
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> main = Class.forName(launcher.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(main, launcher).setup();
	}

	/** Idles the main looper until the condition holds (requests run on background threads). */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 1000 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(condition.call());
	}

	@Test
	public void homeShowsServerPromotionsGridAndRegisterForNewUser() throws Exception {
		final Activity home = launch(app).get();
		final ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.banner_main_detail_img)).getChildAt(0);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return banner.getAdapter() != null && banner.getAdapter().getCount() > 0 && banner.getChildCount() > 0;
			}
		});

		HomeApis data = server.module(HomeApis.class);
		assertEquals(data.promotions.size(), banner.getAdapter().getCount());
		// A tap on the banner opens the promotion the server listed first, with the page it serves.
		banner.getChildAt(0).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(PromotionlistDetailActivity.class.getName(), next.getComponent().getClassName());
		QueryDvertisementPtoto.Promotion shown = (QueryDvertisementPtoto.Promotion) next.getSerializableExtra("protimtion");
		assertEquals(data.promotions.get(0).getString("title"), shown.title);
		assertEquals(server.url(data.promotions.get(0).getString("page")), shown.promotionUrl);

		GridView grid = (GridView) home.findViewById(R.id.gv_main);
		String[] titles = { "咖啡商城", "会员卡中心", "热门活动", "新品推荐", "加盟中心", "联系我们" };
		assertEquals(titles.length, grid.getChildCount());
		for (int i = 0; i < titles.length; i++)
			assertEquals(titles[i], ((TextView) grid.getChildAt(i).findViewById(R.id.tv_grid_main_title)).getText());

		TextView login = (TextView) home.findViewById(R.id.tv_main_my_login_content);
		assertTrue(login.isShown());
		assertEquals("注册", login.getText().toString());
	}

	@Test
	public void locatedHomeShowsNearestStore() throws Exception {
		placeDevice(app, 31.2310, 121.4740, "上海市");
		ActivityController<? extends Activity> controller = launch(app);
		shadowOf(Looper.getMainLooper()).idle();
		// The first fix is saved as it arrives; the home screen uses it when it is shown again.
		controller.pause().resume();
		final TextView nearest = (TextView) controller.get().findViewById(R.id.tv_main_my_location_city);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return nearest.getText().toString().equals("人民广场店");
			}
		});
		TextView distance = (TextView) controller.get().findViewById(R.id.tv_main_my_location_distance);
		assertEquals(View.VISIBLE, distance.getVisibility());
		assertEquals("73m", distance.getText().toString());
	}

	@Test
	public void homeFarFromStoresShowsCityStoreCount() throws Exception {
		// South of Beijing, more than 5 km from any store.
		placeDevice(app, 39.7900, 116.3900, "北京市");
		ActivityController<? extends Activity> controller = launch(app);
		shadowOf(Looper.getMainLooper()).idle();
		controller.pause().resume();
		final TextView distance = (TextView) controller.get().findViewById(R.id.tv_main_my_location_distance);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return distance.getText().toString().equals("2家");
			}
		});
		assertEquals("北京市", ((TextView) controller.get().findViewById(R.id.tv_main_my_location_city)).getText().toString());
	}

	/** Puts the device at a position whose city the geocoder knows. */
	static void placeDevice(Application app, double latitude, double longitude, String city) {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		Address address = new Address(Locale.CHINA);
		address.setLocality(city);
		shadowOf(GeoCoder.getGeocoder(app)).setFromLocation(Collections.singletonList(address));
	}
}
