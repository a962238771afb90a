package com.evbetro.dio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.evbetro.dio.activity.PromotionlistDetailActivity;
import com.evbetro.dio.activity.map.FixedCityActivity;
import com.evbetro.dio.activity.map.NearStoreActivity;
import com.evbetro.dio.model.SortModel;
import com.evbetro.dio.net.proto.QueryDvertisementPtoto;
import com.evbetro.dio.utils.DioPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

/** The screens behind the home grid (hot promotion, franchise, contact) and the city picker. */
public class HomeEntriesTest extends AppTestCase {

	/** Taps the home grid's entry at that position and starts the screen it opens. */
	private Activity openFromHome(int position) throws Exception {
		// Grid positions follow the title order that HomeScreenTest checks: 2 is the hot
		// promotion, 4 the franchise page, 5 contact.
		Activity home = home();
		tapRow(home, R.id.gv_main, position);
		// Unlike next, this does not wait, so the grid tap must start its activity at once.
		return start(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void hotPromotionShowsServersHotOneAndOpensItsPage() throws Exception {
		Activity hot = openFromHome(2);
		// The title comes from a server request, so the test waits for it instead of reading it
		// straight away.
		waitForText(hot, R.id.tv_hot_promotion_title, "会员卡充值满百送二十");

		hot.findViewById(R.id.ll_hot_promotion).performClick();
		Intent next = shadowOf(hot).getNextStartedActivity();
		assertEquals(PromotionlistDetailActivity.class.getName(), next.getComponent().getClassName());
		// The detail screen gets the promotion object as a serializable extra under the key
		// protimtion, and its page URL points at the server.
		assertEquals(server.url("page/promotion_2.html"),
				((QueryDvertisementPtoto.Promotion) next.getSerializableExtra("protimtion")).promotionUrl);
	}

	@Test
	public void joinAgentShowsServersPage() throws Exception {
		final Activity join = openFromHome(4);
		// The page URL also arrives from the server, so the test waits until the web view has
		// loaded something before comparing.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf((WebView) join.findViewById(R.id.join_agent_webview)).getLastLoadedUrl() != null;
			}
		});
		assertEquals(server.url("page/join_agent.html"),
				shadowOf((WebView) join.findViewById(R.id.join_agent_webview)).getLastLoadedUrl());
	}

	@Test
	public void contactUsShowsHeadquartersAndCallsIt() throws Exception {
		Activity contact = openFromHome(5);
		waitForText(contact, R.id.tv_contact_us_phone, "4008200800");
		assertEquals("迪欧咖啡总部", text(contact, R.id.tv_contact_us_name));
		assertEquals("上海市黄浦区南京西路2号", text(contact, R.id.tv_contact_us_address));

		// Tapping the phone button starts an ACTION_CALL intent whose tel URI holds the number
		// shown.
		contact.findViewById(R.id.ib_contact_us_tell).performClick();
		Intent call = shadowOf(contact).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4008200800", call.getDataString());
	}

	@Test
	public void cityPickedForNearbyStoresListsThatCitysStores() throws Exception {
		// A located device, as the app saves its fix and city.
		DioPreferences.setLatitude(app, "31.2310");
		DioPreferences.setLongtitude(app, "121.4740");
		DioPreferences.setUserCity(app, "上海市");
		Activity stores = Robolectric.buildActivity(NearStoreActivity.class,
				new Intent(app, NearStoreActivity.class).putExtra("is_show_location", -1)).setup().get();
		waitForText(stores, R.id.tv_dio_shop_amount, "”相关4个结果");
		stores.findViewById(R.id.ll_select_potion).performClick();
		// The picker is started for a result, so the request intent is kept for handing the result
		// back later.
		ShadowActivity.IntentForResult pick = shadowOf(stores).getNextStartedActivityForResult();
		assertEquals(FixedCityActivity.class.getName(), pick.intent.getComponent().getClassName());

		Activity picker = start(pick.intent);
		ListView cities = (ListView) picker.findViewById(R.id.lv_fixed_city);
		// Looks the row up by name because its position depends on the order in which the picker
		// sorts its cities.
		int beijing = -1;
		for (int i = 0; i < cities.getAdapter().getCount(); i++)
			if (((SortModel) cities.getAdapter().getItem(i)).getName().equals("北京市"))
				beijing = i;
		cities.performItemClick(null, beijing, beijing);
		// Picking a city finishes the picker with RESULT_OK.
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

		// Delivers the picker's result to the store list as the system would on return; the list
		// should then show Beijing and reload its 2 stores.
		shadowOf(stores).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("北京市", text(stores, R.id.tv_current_loaction));
		waitForText(stores, R.id.tv_dio_shop_amount, "”相关2个结果");
	}
}
