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
import android.widget.TextView;

import com.baidu.mapapi.search.geocode.GeoCoder;
import com.evbetro.dio.server.DioServer;
import com.evbetro.dio.server.State;
import com.evbetro.dio.utils.DioPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Callable;

/** What every job test shares: a fresh install, the stand-in server on loopback, and the ways a user moves on. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected DioServer server;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		server = DioServer.start();
		app = RuntimeEnvironment.getApplication();
		freshInstall(app);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** A device with the app just installed: the preference caches are static and outlive a test. */
	protected static void freshInstall(Application app) {
		// The device id the app derives its device token from; a real device always has one.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
		DioPreferences.userMobile = null;
		DioPreferences.saveUserName(app, null);
		DioPreferences.userCity = null;
		DioPreferences.latitude = null;
		DioPreferences.longitude = null;
		DioPreferences.sessionId = null;
		DioPreferences.isLogged = false;
		DioPreferences.merchantChannel = false;
		DioPreferences.isLocal = false;
		DioPreferences.tableStoreVersion = 0;
	}

	/** The state a log-in leaves (J02 logs in for real): a user on the server with a session the app keeps. */
	protected State.User loggedIn(String mobile) {
		State.User user = server.state.users.get(mobile);
		if (user == null)
			user = server.state.addUser(mobile);
		DioPreferences.saveUserMobile(app, mobile);
		DioPreferences.saveIsLogged(app, true);
		DioPreferences.saveTradePasswordEmpty(app, user.tradePassword != null);
		DioPreferences.saveSession(app, server.state.newSession(user).id);
		return user;
	}

	/** Starts the manifest's launcher activity as the launcher does. */
	protected static ActivityController<? extends Activity> launch(Context context) throws Exception {
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> main = Class.forName(launcher.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(main, launcher).setup();
	}

	/** Starts an activity from its intent, as the system does, and keeps its controller. */
	protected static ActivityController<? extends Activity> controller(Intent intent) throws Exception {
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
				intent).setup();
	}

	/** Starts an activity from its intent, as the system does. */
	protected static Activity start(Intent intent) throws Exception {
		return controller(intent).get();
	}

	/** Starts the activity that this one asked for last. */
	protected static Activity startNext(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started", next != null);
		return start(next);
	}

	/** Waits until the activity starts another one, checks its class (unless expected is null) and starts it. */
	protected static Activity next(final Activity from, Class<? extends Activity> expected) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(from).peekNextStartedActivity() != null;
			}
		});
		Intent next = shadowOf(from).getNextStartedActivity();
		if (expected != null)
			assertEquals(expected.getName(), next.getComponent().getClassName());
		return start(next);
	}

	/** Idles the main looper until the condition holds (requests run on background threads). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 1000 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(condition.call());
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Waits until the view with that id shows the text. */
	protected static void waitForText(final Activity activity, final int id, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(activity, id).equals(text);
			}
		});
	}

	/** Puts the device at a position whose city the geocoder knows. */
	protected static void placeDevice(Application app, double latitude, double longitude, String city) {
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
