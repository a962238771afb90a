package com.evbetro.dio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.search.geocode.GeoCoder;
import com.evbetro.dio.merchant.wheel.WheelView;
import com.evbetro.dio.server.CardApis;
import com.evbetro.dio.server.DioServer;
import com.evbetro.dio.server.State;
import com.evbetro.dio.utils.DioPreferences;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Callable;

/** What every job test shares: a fresh install, the stand-in server on loopback, and the ways a user moves on. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	/**
	 * Keypad button ids indexed by digit, so KEYS[k - '0'] maps a character '0' to '9' to its
	 * button; typePassword handles '<' separately.
	 */
	private static final int[] KEYS = { R.id.num0, R.id.num1, R.id.num2, R.id.num3, R.id.num4, R.id.num5, R.id.num6,
			R.id.num7, R.id.num8, R.id.num9 };

	/**
	 * Created anew for every test in startServer and stopped in stopServer; helpers read its state
	 * and modules directly.
	 */
	protected DioServer server;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		server = DioServer.start();
		app = RuntimeEnvironment.getApplication();
		// Runs after the application is fetched because it writes into that application's content
		// resolver and preferences.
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
		// These static fields survive from one test to the next in the same JVM, so each is set
		// back to its empty value; the user name alone is cleared through its save method.
		DioPreferences.uuid = null;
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
		// Reuses the server's user for that mobile if there is one, so two calls with one number
		// give the same user rather than a second one.
		State.User user = server.state.users.get(mobile);
		if (user == null)
			user = server.state.addUser(mobile);
		DioPreferences.saveUserMobile(app, mobile);
		DioPreferences.saveIsLogged(app, true);
		DioPreferences.saveTradePasswordEmpty(app, user.tradePassword != null);
		// A new session is made on every call, and its id is what the app keeps for its requests.
		DioPreferences.saveSession(app, server.state.newSession(user).id);
		return user;
	}

	/** A membership card the user applied for earlier, holding this balance. */
	protected CardApis.Card membershipCard(State.User user, long cents) {
		// Locks the shared server state so drawing the id and adding the card happen as one step
		// relative to other code that locks the same object.
		synchronized (server.state) {
			// Every card made here carries the same number; only the id from nextId tells them
			// apart.
			CardApis.Card c = new CardApis.Card(server.state.nextId(), "6688000000000099", "membership");
			c.user = user;
			c.balanceCents = cents;
			server.module(CardApis.class).cards.add(c);
			return c;
		}
	}

	/** Starts the manifest's launcher activity as the launcher does. */
	protected static ActivityController<? extends Activity> launch(Context context) throws Exception {
		// Reads the launcher intent from the package manager, so the test starts whatever activity
		// the manifest declares for launch rather than a fixed class.
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> main = Class.forName(launcher.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup drives create, start, post-create, resume and visible, so the returned activity is
		// laid out and shown.
		return Robolectric.buildActivity(main, launcher).setup();
	}

	/** The home screen, launched. */
	protected Activity home() throws Exception {
		return launch(app).get();
	}

	/** Taps the row at that position of the list or grid with that id, as a user does. */
	protected static void tapRow(Activity a, int listId, int position) {
		AdapterView<?> list = (AdapterView<?>) a.findViewById(listId);
		// getChildAt takes an index among the views on screen, so the adapter position is shifted
		// by the first visible one: position 5 with first visible 3 passes child 2. A row scrolled
		// off screen gives a null view.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
	}

	/** Taps that row of the home screen's side menu and starts the screen it opens (checked unless expected is null). */
	protected static Activity fromMenu(Activity home, int row, Class<? extends Activity> expected) throws Exception {
		// The side menu's list uses the framework id android.R.id.list.
		tapRow(home, android.R.id.list, row);
		return next(home, expected);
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
		// getNextStartedActivity takes the intent off the queue, so a second call sees the one
		// after it, or null.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started", next != null);
		return start(next);
	}

	/** Waits until the activity starts another one and returns that intent. */
	protected static Intent nextIntent(final Activity from) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// peek only looks, leaving the intent for the getNextStartedActivity call below to
				// take.
				return shadowOf(from).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(from).getNextStartedActivity();
	}

	/** Waits until the activity starts another one, checks its class (unless expected is null) and starts it. */
	protected static Activity next(Activity from, Class<? extends Activity> expected) throws Exception {
		Intent next = nextIntent(from);
		if (expected != null)
			assertEquals(expected.getName(), next.getComponent().getClassName());
		return start(next);
	}

	/** Idles the main looper until the condition holds (requests run on background threads). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// At most 1000 rounds of idling plus a 10 ms sleep, roughly ten seconds, before giving up;
		// the sleep gives background threads time to post their results.
		for (int i = 0; i < 1000 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// One last idle runs anything posted after the condition turned true; the assert then
		// fails the test if it never did.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(condition.call());
	}

	/**
	 * Fails with a ClassCastException if the id names a view that is not a TextView.
	 */
	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Same lookup within one view, for list rows and popup content.
	 */
	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Waits until the latest toast shows the text. */
	protected static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Only the latest toast counts, so a matching toast followed by another one does
				// not satisfy the wait.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Waits until the list shows that many rows besides its header and footer. */
	protected static ListView rows(Activity a, int id, final int count) throws Exception {
		final ListView list = (ListView) a.findViewById(id);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A ListView's adapter count includes added headers and footers, so they are
				// subtracted: an adapter of 7 with one header and one footer counts as 5 rows.
				return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == count;
			}
		});
		return list;
	}

	/** Types digits on the trade password window's keypad (R.id.delete for a '<'). */
	protected PopupWindow typePassword(String keys) {
		// Takes the popup window the application showed most recently, so the password window must
		// be the latest one when this is called.
		PopupWindow window = shadowOf(app).getLatestPopupWindow();
		for (char k : keys.toCharArray())
			window.getContentView().findViewById(k == '<' ? R.id.delete : KEYS[k - '0']).performClick();
		// Idles once after all the keys so that work posted by the clicks runs before the caller
		// checks the result.
		shadowOf(Looper.getMainLooper()).idle();
		return window;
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

	/** The text of the QR code the bitmap shows, as a scanner reads it. */
	protected static String decode(Bitmap bitmap) throws Exception {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		// Copies the ARGB pixels row by row with a stride of w, the layout RGBLuminanceSource
		// expects; decode throws if no QR code is found.
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))))
				.getText();
	}

	/** Turns the wheel to that row as a user does: a drag by whole rows (scrolling started and finished). */
	protected static void turn(WheelView wheel, int row) {
		float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
		// The drag starts at the wheel's centre and moves up one child height per row to advance:
		// going from item 2 to 5 with 40 px rows ends 120 px above the centre.
		float to = y - (row - wheel.getCurrentItem()) * wheel.getChildAt(0).getHeight();
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The move and the up share one position, so the drag ends exactly at the computed row
		// offset.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, to, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, to, 0));
		// Advances the looper clock by a second so that delayed or animated scrolling finishes
		// before the caller reads the wheel.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Puts the device at a position whose city the geocoder knows. */
	protected static void placeDevice(Application app, double latitude, double longitude, String city) {
		// Grants the location permission first so the app may read the simulated fix.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		// Feeds the fix to the location manager's shadow, as if the GPS provider had reported it.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		Address address = new Address(Locale.CHINA);
		address.setLocality(city);
		// Any reverse lookup through this geocoder's shadow now returns this single address, whose
		// locality is the city.
		shadowOf(GeoCoder.getGeocoder(app)).setFromLocation(Collections.singletonList(address));
	}
}
