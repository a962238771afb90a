/*
 * Runs the app for a person to look at rather than to check: with the server up and the device
 * placed in Shanghai, it launches home and waits for the banner image and the distance field. It
 * then prints every visible text and writes a PNG of the whole window. It uses AppTestCase's
 * static helpers without extending that class, so it starts and stops the server itself, in a
 * try/finally.
 */
package com.evbetro.dio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbetro.dio.server.DioServer;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * The start: runs the app in its host. Starts the stand-in server, launches the launcher activity
 * under Robolectric with the device in Shanghai, lets the home screen load, prints the texts it shows
 * and saves a screenshot to target/home-screen.png. Skipped unless the system property dio.start is
 * true: mvn -B test -Dtest=StartApp -Ddio.start=true
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

	@Test
	public void start() throws Exception {
		// Assume turns a false property into a skipped test, not a failure.
		Assume.assumeTrue(Boolean.getBoolean("dio.start"));
		DioServer server = DioServer.start();
		try {
			Application app = RuntimeEnvironment.getApplication();
			AppTestCase.freshInstall(app);
			AppTestCase.placeDevice(app, 31.2310, 121.4740, "上海市");

			ActivityController<? extends Activity> controller = AppTestCase.launch(app);
			final Activity home = controller.get();
			final ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.banner_main_detail_img))
					.getChildAt(0);
			AppTestCase.waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					// Also waits for the first banner page's image to load, so the screenshot
					// shows it.
					return banner.getChildCount() > 0 && ((ImageView) banner.getChildAt(0)).getDrawable() != null;
				}
			});
			// The first location fix is saved as it arrives; the home screen uses it when shown again.
			controller.pause().resume();
			final TextView distance = (TextView) home.findViewById(R.id.tv_main_my_location_distance);
			AppTestCase.waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return distance.isShown();
				}
			});

			View root = home.getWindow().getDecorView();
			System.out.println("== The home screen shows:");
			printTexts(root);
			// Native graphics mode and the 360x640 dp qualifier let the window draw real pixels at
			// a fixed size.
			Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(shot));
			File file = new File("target/home-screen.png");
			// Creates the target directory if it is missing; the path is relative to the working
			// directory.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("== Screenshot: " + file.getAbsolutePath());
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			server.stop();
		}
	}

	/**
	 * Walks the view tree depth first, skipping hidden views and everything below them, and prints
	 * the non-empty text of each TextView, including subclasses such as buttons.
	 */
	private static void printTexts(View view) {
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
