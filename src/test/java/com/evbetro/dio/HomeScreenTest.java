/*
 * Exercises the home screen started from the launcher intent: the banner, grid and guest prompt,
 * filling without an Android id, the store count far from any store, a banner promotion's register
 * link, and read marks in the message centre. Each test launches home, waits while background
 * requests finish and the main looper is idled, then checks views or server state. The message
 * test also drives pause, resume and destroy, because the read state is checked on the server
 * after a pause and on the home screen after a resume.
 */
package com.evbetro.dio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evbetro.dio.activity.MessageCenterActivty;
import com.evbetro.dio.activity.user.UserRegisterActivity;
import com.evbetro.dio.net.proto.QueryFindNoticeListPtoto;
import com.evbetro.dio.server.HomeApis;
import com.evbetro.dio.server.State;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The home screen, started from the launcher intent, filled from the stand-in server. */
public class HomeScreenTest extends AppTestCase {

	@Test
	public void homeShowsServerPromotionsGridAndRegisterForNewUser() throws Exception {
		final Activity home = home();
		// The banner id names a container; its first child is the ViewPager that holds the pages.
		final ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.banner_main_detail_img)).getChildAt(0);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits for pages to be laid out as well as for the adapter, so the count check
				// below sees the server's data.
				return banner.getAdapter() != null && banner.getAdapter().getCount() > 0 && banner.getChildCount() > 0;
			}
		});

		// One page for each promotion held by the server module.
		assertEquals(server.module(HomeApis.class).promotions.size(), banner.getAdapter().getCount());

		GridView grid = (GridView) home.findViewById(R.id.gv_main);
		String[] titles = { "咖啡商城", "会员卡中心", "热门活动", "新品推荐", "加盟中心", "联系我们" };
		// All six grid entries must be laid out as children, in this order.
		assertEquals(titles.length, grid.getChildCount());
		for (int i = 0; i < titles.length; i++)
			assertEquals(titles[i], ((TextView) grid.getChildAt(i).findViewById(R.id.tv_grid_main_title)).getText());

		TextView login = (TextView) home.findViewById(R.id.tv_main_my_login_content);
		assertTrue(login.isShown());
		assertEquals("注册", login.getText().toString());
	}

	/** A device that gives no Android id: the phone's device id stands in (null too, at target SDK 22). */
	@Test
	public void homeFillsOnADeviceWithNoAndroidId() throws Exception {
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE); // granted at install
		final ViewPager banner = (ViewPager) ((ViewGroup) home().findViewById(R.id.banner_main_detail_img)).getChildAt(0);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Passing only needs the banner to fill, which shows the home requests still went
				// out without an Android id.
				return banner.getAdapter() != null && banner.getAdapter().getCount() > 0;
			}
		});
	}

	@Test
	public void homeFarFromStoresShowsCityStoreCount() throws Exception {
		// South of Beijing, more than 5 km from any store.
		placeDevice(app, 39.7900, 116.3900, "北京市");
		ActivityController<? extends Activity> controller = launch(app);
		// Idles so the fix and geocoding posted at launch arrive before the screen is shown again.
		shadowOf(Looper.getMainLooper()).idle();
		// The saved fix is read when home is shown again, so a pause and resume is needed before
		// the distance can appear.
		controller.pause().resume();
		final TextView distance = (TextView) controller.get().findViewById(R.id.tv_main_my_location_distance);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// With no store within reach, the distance field shows the city's store count
				// instead: 2 for Beijing.
				return distance.getText().toString().equals("2家");
			}
		});
		assertEquals("北京市", text(controller.get(), R.id.tv_main_my_location_city));
	}

	/** J12: the banner's promotion page, whose register link opens registration for a guest. */
	@Test
	public void promotionFromBannerShowsPageAndItsRegisterLink() throws Exception {
		final Activity home = home();
		final ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.banner_main_detail_img)).getChildAt(0);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return banner.getChildCount() > 0;
			}
		});
		// Tapping the first banner page opens its promotion, promotion_1 on the server.
		banner.getChildAt(0).performClick();
		Intent promotion = shadowOf(home).getNextStartedActivity();
		Activity page = start(promotion);
		WebView web = (WebView) page.findViewById(R.id.promition_detail_webview);
		assertEquals(server.url("page/promotion_1.html"), shadowOf(web).getLastLoadedUrl());

		// The page's "立即注册" link.
		String register = server.url("page/gotoRegister");
		// Calls the web view client's override directly, as the page's link would; true means the
		// app handled the URL itself.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, register));
		assertEquals(UserRegisterActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		// The promotion page finishes itself when it sends a guest to registration.
		assertTrue(page.isFinishing());

		// A registered user is told so instead.
		loggedIn("13800000001");
		// The same intent is started again so the new page sees the logged-in state.
		page = start(promotion);
		web = (WebView) page.findViewById(R.id.promition_detail_webview);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, register);
		assertEquals(app.getString(R.string.register_repeat_notify), ShadowToast.getTextOfLatestToast());
		// For a logged-in user the link shows only the toast and starts no activity.
		assertTrue(shadowOf(page).getNextStartedActivity() == null);
	}

	/** J13: the newest message on the home screen, the message centre, and reading marks it read. */
	@Test
	public void messagesFromHomeAreListedAndReadOnesMarked() throws Exception {
		// Logging in first makes the home screen fetch this user's messages.
		final State.User user = loggedIn("13800000002");
		ActivityController<? extends Activity> controller = launch(app);
		final Activity home = controller.get();
		final TextView news = (TextView) home.findViewById(R.id.tv_main_my_news_content);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Compares only the start of the text, which is the newest notice's title.
				return news.getText().toString().startsWith("夏季新品冰摇拿铁");
			}
		});
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_main_my_news).getVisibility());
		ImageView icon = (ImageView) home.findViewById(R.id.iv_main_news);
		// icon_my_message marks an unread newest message; once it is read, the icon becomes
		// icon_my_not_message, which the end of the test waits for.
		assertEquals(R.drawable.icon_my_message, shadowOf(icon.getBackground()).getCreatedFromResId());

		home.findViewById(R.id.ll_main_my_news).performClick();
		ActivityController<? extends Activity> centre = Robolectric.buildActivity(MessageCenterActivty.class,
				shadowOf(home).getNextStartedActivity()).setup();
		final ListView list = (ListView) centre.get().findViewById(R.id.lv_message_center);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// getCount counts header and footer views too, unlike rows(), which is why the
				// notices start at position 1.
				return list.getCount() == 5;
			}
		});
		// A frame lays the rows out.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Newest first; the two one-line notices count as read once shown, the long one when expanded.
		QueryFindNoticeListPtoto.Notice newest = (QueryFindNoticeListPtoto.Notice) list.getItemAtPosition(1);
		assertEquals("1003", newest.msgId);
		assertEquals("1001", ((QueryFindNoticeListPtoto.Notice) list.getItemAtPosition(3)).msgId);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The short notice at position 3 becomes read just by being shown, so the test
				// waits for that.
				return ((QueryFindNoticeListPtoto.Notice) list.getItemAtPosition(3)).isRead;
			}
		});
		assertTrue(!newest.isRead);
		// Turns adapter position 1 into an index among the visible child views.
		View row = list.getChildAt(1 - list.getFirstVisiblePosition());
		assertEquals("未读", ((CheckBox) row.findViewById(R.id.cb_meaasge_readed_state)).getText().toString());
		// The read mark is set as part of the click, so the assert after it needs no wait.
		row.findViewById(R.id.tv_expand_text_view).performClick();
		assertTrue(newest.isRead);

		// The server's read set is checked only after the centre is paused; it records each mark
		// as the user id, a colon and the message id.
		centre.pause();
		final HomeApis data = server.module(HomeApis.class);
		final String[] ids = { "1001", "1002", "1003" };
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (String id : ids)
					if (!data.read.contains(user.id + ":" + id))
						return false;
				return true;
			}
		});

		// Back home, the newest message shows as read.
		centre.stop().destroy();
		// Resuming home makes it fetch the newest message again and redraw its icon as read.
		controller.pause().resume();
		final ImageView read = (ImageView) home.findViewById(R.id.iv_main_news);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(read.getBackground()).getCreatedFromResId() == R.drawable.icon_my_not_message;
			}
		});
	}
}
