/*
 * Requests the headquarters record once on create and fills three text views from it. It then
 * geocodes the address with the Baidu geocoder, whose callback drops a marker there and centres
 * the map on it. The call button dials whatever number the phone view holds. The map view's
 * lifecycle is forwarded from the activity's own pause, resume and destroy, and the geocoder is
 * released on destroy.
 */
package com.evbetro.dio.activity.map;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.base.BaseFragmentActivity;
import com.evbetro.dio.net.base.ProtoRequestTask;
import com.evbetro.dio.net.proto.map.QueryDioCoffeeHeadPtoto;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

/**
 * 联系我们: the headquarters' name, address and phone (a tap calls it), and its place on the map,
 * found by geocoding the address.
 */
public class ContactUsActivity extends BaseFragmentActivity implements OnGetGeoCoderResultListener {

	private TextView mName;
	private TextView mAddress;
	private TextView mPhone;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private GeoCoder mSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The map SDK must be initialised before setContentView inflates the layout that contains
		// the MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_contact_us);
		setLeftBtnDefaultOnClickListener();
		setTitle("联系我们");
		mName = (TextView) findViewById(R.id.tv_contact_us_name);
		mAddress = (TextView) findViewById(R.id.tv_contact_us_address);
		mPhone = (TextView) findViewById(R.id.tv_contact_us_phone);
		ImageButton tell = (ImageButton) findViewById(R.id.ib_contact_us_tell);
		tell.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_CALL dials at once, without the dialer's confirmation, and needs the
				// call-phone permission. The number is read from the view at the moment of the tap
				// rather than stored.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mPhone.getText().toString()));
				startActivity(intent);
			}
		});
		mMapView = (MapView) findViewById(R.id.contact_us_map);
		mBaiduMap = mMapView.getMap();
		mSearch = GeoCoder.newInstance();
		// Geocoding results come back to this activity's onGetGeoCodeResult.
		mSearch.setOnGetGeoCodeResultListener(this);
		findHeadquarters();
	}

	private void findHeadquarters() {
		new ProtoRequestTask<QueryDioCoffeeHeadPtoto.HeadQuarters>(new QueryDioCoffeeHeadPtoto(mContext)) {

			@Override
			public void onSuccess(QueryDioCoffeeHeadPtoto.HeadQuarters head) {
				if (head != null) {
					mName.setText(head.name);
					mAddress.setText(head.address);
					mPhone.setText(head.telephoneNumber);
					// An empty address is not geocoded, so the map then stays without a marker.
					if (!head.address.isEmpty()) {
						mSearch.geocode(new GeoCodeOption().city("").address(head.address));
					}
				}
			}
		}.execute();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// Without a place the map simply stays without a marker.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || mMapView == null) {
			return;
		}
		LatLng point = new LatLng(result.getLocation().latitude, result.getLocation().longitude);
		// The same geocoded point places the marker and becomes the new centre, animated from the
		// current view.
		mBaiduMap.addOverlay(new MarkerOptions().position(point)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_store_navigation)));
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(point));
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mSearch.destroy();
		mMapView.onDestroy();
		// Nulled after destroy, so a geocode result that arrives later hits the null check in
		// onGetGeoCodeResult and is ignored.
		mMapView = null;
		super.onDestroy();
	}
}
