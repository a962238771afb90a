package com.evbetro.dio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.evbetro.dio.activity.PromotionlistDetailActivity;
import com.evbetro.dio.net.proto.QueryDvertisementPtoto;
import com.evbetro.dio.server.HomeApis;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/** The home screen, started from the launcher intent, filled from the stand-in server. */
public class HomeScreenTest extends AppTestCase {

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
}
