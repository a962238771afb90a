/*
 * Lists stores for the user's city and position, and in map mode also pins the nearby ones on a
 * map. The start coordinates are read from preferences in onCreate, and the "is_show_location"
 * extra picks the mode. In map mode, initBaidu places the user's marker, asks for the address of
 * that point and loads nearby stores once as markers and rows. In list mode, serachAllStore loads
 * pages into mCoffeeStoreList, the list the adapter shows. Pull-to-load, the search button and the
 * city picker all feed the shared fields sCity, storeName, sLongitude, sLatitude and index back
 * into that query.
 */
package com.evbetro.dio.activity.map;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.base.BaseFragmentActivity;
import com.evbetro.dio.adapter.base.CommonAdapter;
import com.evbetro.dio.adapter.base.ViewHolder;
import com.evbetro.dio.model.Store;
import com.evbetro.dio.net.base.ProtoRequestTask;
import com.evbetro.dio.net.proto.map.QueryNearStoreProto;
import com.evbetro.dio.net.proto.map.QueryStoreProto;
import com.evbetro.dio.utils.DioPreferences;
import com.evbetro.dio.utils.Utils;
import com.evbetro.dio.view.ToastHelper;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

/**
 * 附近门店
 */
public class NearStoreActivity extends BaseFragmentActivity implements View.OnClickListener,
		OnGetGeoCoderResultListener {
	// 定位计算
	private String storeName = null,ovinfo,myLoction;
	/**
	 * Both coordinates are parsed once, when the activity is created. Text that is not a
	 * number makes parseDouble throw, and the activity is never created.
	 */
	private double mylongitude, mylatitude;
	/**
	 * Only onActivityResult overwrites this; searches take the city from tvCity, not from this
	 * field.
	 */
	private String cityName = "上海市";
	/**
	 * Request code for the city picker, matched again in onActivityResult.
	 */
	protected static final int	FIXED_CITY 		= 0;				//固定城市

	private TextView				tvCity,serchName,mShopamount;	//城市
	private EditText 				editStore;				//模糊搜索编辑框
	private ImageView				selectIcon,searchStore;					//选择城市按钮
	private LinearLayout			selectCity,mResult;					//城市选择
	//地图
	private LatLng 					latLng;//地图操作
	private MarkerOptions 		 	option;
	private MapView					mMapView;
	private BaiduMap 				mBaiduMap;

	private RelativeLayout viewMap;
	private CommonAdapter<Store> mAdapter;
	private XListView mListView;
	private List<Store> mCoffeeStoreList = null;
	/**
	 * Offset of the next page. After each page it becomes the adapter's row count, and it goes
	 * back to 0 before any new search.
	 */
	private int index = 0;
	private GeoCoder mSearch;
	/**
	 * Centre of the map after the last pan or zoom; used only to build the reverse-geocode
	 * request.
	 */
	private double myCentureLongitude,myCentureLatitude;
	boolean isFirstLoc=true;
	private String sCity = null;
	private double sLongitude, sLatitude;
	/**
	 * MyMarker is the user's own pin; the marker click listener compares against it to choose
	 * which text to show.
	 */
	private Marker MyMarker,marker = null;
	PopupWindow centerPopWindow;
	private BitmapDescriptor mIconMaker;
	View centerPopView;
	/**
	 * Stays -1 when the extra is absent; only a value above 0 turns on map mode.
	 */
	private int isShowMap = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The search coordinates start equal to the user's position; onLoadCoffeeStore later reads
		// them again from preferences.
		sLongitude = mylongitude = Double.parseDouble(DioPreferences.getLongtitude(this));
		sLatitude = mylatitude = Double.parseDouble(DioPreferences.getLatitude(this));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Runs before setContentView so that the map view in the layout can be inflated.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_dio_shop);
		setLeftBtnDefaultOnClickListener();
		setTitle("门店");
		isShowMap = getIntent().getIntExtra("is_show_location", -1);
		
		initView();
		
	}

	private void initView() {
		viewMap = (RelativeLayout) findViewById(R.id.ll_map);
		if(isShowMap > 0){
			viewMap.setVisibility(View.VISIBLE);
		}else{
			viewMap.setVisibility(View.GONE);
		}
		mResult = (LinearLayout) findViewById(R.id.view_result);
		// Alpha 180 out of 255 leaves the result bar about 70% opaque.
		mResult.getBackground().setAlpha(180);//0~255透明度值
		selectCity = (LinearLayout) findViewById(R.id.ll_select_potion);//切换城市布局
		tvCity = (TextView) findViewById(R.id.tv_current_loaction);//显示当前搜索的城市
		sCity = DioPreferences.getUserCity(mContext);
		tvCity.setText(sCity);//sCity
		selectIcon =(ImageView) findViewById(R.id.iv_select_city_icon);//切换城市图标
		selectCity.setOnClickListener(this);
		editStore = (EditText) findViewById(R.id.filter_find_store_address);//搜索提示语
		searchStore = (ImageView) findViewById(R.id.im_serch_store_address);//搜索
		searchStore.setOnClickListener(this);
		mShopamount = (TextView) findViewById(R.id.tv_dio_shop_amount);//列表上方相关结果
		serchName = (TextView) findViewById(R.id.tv_serch_dio_name);//搜索门店名字
		mListView = (XListView) findViewById(R.id.lv_shop_adress_desc);
		mCoffeeStoreList = new ArrayList<Store>();
		mListView.setAdapter(mAdapter = new CommonAdapter<Store>(this, mCoffeeStoreList,
				R.layout.row_listview_shop_adress_desc) {

			@Override
			public void convert(ViewHolder helper, Store store) {
				TextView number = (TextView) helper.getView(R.id.tv_dress_number); // 序号
				TextView notice = (TextView) helper.getView(R.id.tv_phone);
				TextView tellnumber = (TextView) helper.getView(R.id.tv_dio_shop_phone);

				// Positions start at 0, so the first row shows "1.".
				number.setText(helper.getPosition() + 1 + "."); // 序号
				helper.setText(R.id.tv_dio_adress, store.address); // 门店地址
				helper.setText(R.id.tv_dio_shop_name, "(" + store.name + ")");
				// A mobile holding the text "null" hides the phone label. INVISIBLE keeps the
				// label's space, so rows stay aligned.
				if (!store.mobile.equals("null")) {
					notice.setVisibility(View.VISIBLE);
					tellnumber.setText(store.mobile);
				} else {
					notice.setVisibility(View.INVISIBLE);
				}

				helper.setText(R.id.tv_dio_shop_distance,
						Utils.reChangeMtoKm(store.distance));

				// VIP
				TextView supportVip = (TextView) helper.getView(R.id.tv_support_vip);
				ImageView ivVip = (ImageView) helper.getView(R.id.iv_dio_vip);
				if (store.isVip) {
					supportVip.setVisibility(View.VISIBLE);
					ivVip.setVisibility(View.VISIBLE);
				} else {
					supportVip.setVisibility(View.INVISIBLE);
					ivVip.setVisibility(View.INVISIBLE);
				}
			}

		});
		// The activity is the load-more listener, so scrolling to the footer calls onLoadMore.
		mListView.setPullLoadEnable(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

					Intent deIntent = new Intent(NearStoreActivity.this,
							StoreAdressDetailActvity.class);
					// Offset by one for the header row the list view keeps at position 0, so
					// tapping position 1 opens store 0.
					deIntent.putExtra("store_no",
							mCoffeeStoreList.get(position - 1).code);
					Utils.toActivity(NearStoreActivity.this, deIntent);
			}
		});
		if(isShowMap > 0){	
			initBaidu();
		}else{
			// List mode loads the first page: no name filter, the starting coordinates and offset
			// 0.
			serachAllStore(sCity, storeName, mylongitude, mylatitude, index);
		}
	}
	
	
	// 搜索门店
	protected void onLoadCoffeeStore(String name) {

		// The list is cleared before onLoadMore, so the new results replace the old ones instead
		// of being appended to them.
		index = 0;
		mCoffeeStoreList.clear();
		mAdapter.notifyDataSetChanged();
		sCity = tvCity.getText().toString();
		storeName = name;

		// Reads the saved position again, so a search always uses the stored coordinates and not
		// the map centre.
		sLongitude = Double.parseDouble(DioPreferences.getLongtitude(mContext));
		sLatitude = Double.parseDouble(DioPreferences.getLatitude(mContext));
		onLoadMore();

	}

	@Override
	public void onLoadMore() {
		serachAllStore(sCity, storeName, sLongitude, sLatitude, index);
	}

	// 查询全国门店
	public void serachAllStore(String sCity, String storeName,
			double sLongitude, double sLatitude, int mIndex) {

		new ProtoRequestTask<QueryStoreProto.Stores>(
				new QueryStoreProto(mContext, sCity, storeName, sLongitude,
						sLatitude, index)) {

			@Override
			public void onSuccess(QueryStoreProto.Stores stores) {

				// A null name means an unfiltered search, and the header then shows the fixed
				// brand label instead.
				if(storeName != null){
					serchName.setText(storeName);
	                mShopamount.setText("”相关" + stores.total + "个结果");
				}else{
					serchName.setText("样例品牌");
	                mShopamount.setText("”相关" + stores.total + "个结果");
				}
				if (stores.storeList != null) {
					mCoffeeStoreList.addAll(stores.storeList);
					mAdapter.notifyDataSetChanged();
					// With 10 rows per page, two full pages leave 20 rows, so the next request
					// asks for offset 20.
					index = mAdapter.getCount();
					// A short page is the last one. For example, 7 rows when the page size is 10
					// puts the "all loaded" text in the footer.
					if (stores.storeList.size() < proto.getPageSize()) {
						mListView.stopLoadMore("数据全部加载完毕", Color.parseColor("#785130"));
					} else {
						mListView.stopLoadMore();
					}
				} else {
					mListView.stopLoadMore("数据全部加载完毕", Color.parseColor("#785130"));
				}
			}
		}.execute();

	}

	private void initBaidu() {
		// Created before setLoaction, which calls reverseGeoCode on it straight away.
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		// 地图初始化
		mMapView = (MapView) findViewById(R.id.find_store_bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

		mBaiduMap.showMapPoi(true);
		mBaiduMap.setMyLocationEnabled(true);
		// 设置初始位置
		setLoaction(mylatitude, mylongitude);
		Utils.hideZoomControls(mMapView);
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {	
			@Override
			public boolean onMarkerClick(Marker marker) {
				// The user's pin shows the reverse-geocoded address, and store pins show the name
				// stored under "address". If that text is still null, the click is not consumed.
				if(marker.equals(MyMarker)){
					ovinfo = myLoction;
				}else{
					Bundle infoB = marker.getExtraInfo();
					ovinfo = infoB.getString("address");
				}
						
    		    if(ovinfo != null) {
                   return Utils.setInfoWindowClick(NearStoreActivity.this,marker,ovinfo,mBaiduMap);
    		    }else {
				    return false;
    		    }
			}
		});
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			public void onMapStatusChangeStart(MapStatus status) {
			}

			// Each finished pan or zoom reverse-geocodes the new centre, so myLoction, and with it
			// the text on the user's pin, follows the map centre.
			public void onMapStatusChangeFinish(MapStatus status) {
				updateMapState(status);

			}

			public void onMapStatusChange(MapStatus status) {

			}
		});
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			
			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}
			
			@Override
			public void onMapClick(LatLng arg0) {
				// A tap on empty map closes any open info window.
				mBaiduMap.hideInfoWindow();	
			}
		});
		index = 0;
		serachNearStore(mylongitude, mylatitude);
	}
	
	private void serachNearStore(double mylongitude, double mylatitude) {
		new ProtoRequestTask<QueryStoreProto.Stores>(
				new QueryNearStoreProto(mContext, mylongitude, mylatitude)) {
			@Override
			public void onSuccess(QueryStoreProto.Stores stores) {
				// One response with no paging: the list is replaced rather than appended to, and
				// markers are added for the same stores.
				if (stores != null) {
                    mShopamount.setText("”相关" + stores.total + "个结果");
					mListView.stopLoadMore();
					mCoffeeStoreList.clear();
					mCoffeeStoreList.addAll(stores.storeList);
					mAdapter.replaceData(mCoffeeStoreList);
					addInfosOverlay(stores.storeList);
				} else {
					mListView.stopLoadMore("数据全部加载完毕");
				}
			}

		}.execute();
	}
	/**
	 * Only starts a reverse geocode; the answer comes back in onGetReverseGeoCodeResult.
	 */
	private void updateMapState(MapStatus status) {
		LatLng mCenterLatLng = status.target;
		myCentureLatitude = mCenterLatLng.latitude;
		myCentureLongitude = mCenterLatLng.longitude;
		LatLng ptCenter; 
		
		ptCenter = (new LatLng(myCentureLatitude,myCentureLongitude)); 
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
	}

	public void addInfosOverlay(List<Store> storeList) {
		for (Store info : storeList) {
			latLng = new LatLng(info.latitude, info.longitude);
			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromResource(R.drawable.icon_gcoding);
			// Reuses the option built in setLoaction, so only the position and icon change for
			// each store, while z-index, alpha and period carry over from the user's pin.
			option.position(latLng).icon(bitmap).draggable(true);
			 marker = (Marker)mBaiduMap.addOverlay(option);
			 Bundle bundle = new Bundle();

			 // Stored under the key the marker click listener reads.
			 bundle.putString("address", info.name);
			 marker.setExtraInfo(bundle);	 
		}
	}

	@Override
	protected void onPause() {
		// MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
		if (mMapView != null) {
			mMapView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		// MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
		if (mMapView != null) {
			mMapView.onResume();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// MapView的生命周期与Activity同步，当activity销毁时需调用MapView.destroy()
		if (mMapView != null) {
			// mMapView is set only in map mode, so mSearch, created there too, is destroyed only
			// then.
			mBaiduMap.setMyLocationEnabled(false);
			mMapView.onDestroy();
			mMapView = null;
			mSearch.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// 跳转到城市列表选择
		switch (v.getId()) {
		case R.id.im_serch_store_address:
			storeName = editStore.getText().toString();
			// Empty text becomes a null name, which onLoadCoffeeStore sends as an unfiltered
			// search.
			if (storeName.isEmpty()) {
				mCoffeeStoreList.clear();
				mAdapter.notifyDataSetChanged();
				onLoadCoffeeStore(null);
			} else {
				onLoadCoffeeStore(storeName);
			}
			break;
		case R.id.ll_select_potion://修改搜索城市
			Intent deIntent = new Intent(this, FixedCityActivity.class);
			deIntent.putExtra("city", tvCity.getText().toString());
			deIntent.putExtra("intent_store", true);
			// The chosen city comes back through onActivityResult under FIXED_CITY.
			startActivityForResult(deIntent, FIXED_CITY);
			// 跳转动画
			overridePendingTransition(R.anim.in, R.anim.out);
			break;
		}
	}
	// 提供返回选择的城市
	@Override
	protected void onActivityResult(int RequestCode, int ResultCode, Intent data) {
		if (ResultCode == RESULT_OK) {
			switch (RequestCode) {
			case FIXED_CITY: // 固定城市
				// The city is written to tvCity first, because onLoadCoffeeStore reads the search
				// city from tvCity.
				cityName = data.getStringExtra("cityName");
				if (cityName != null) {
					editStore.setText("");
					mCoffeeStoreList.clear();
					mAdapter.notifyDataSetChanged();
					tvCity.setText(cityName);
					onLoadCoffeeStore(null);
				}
				break;
			}
		}
	}

	private void setLoaction(double latitude, double longitude) {
		
		LatLng ll = new LatLng(latitude, longitude);
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_store_navigation);
		// 构建MarkerOption，用于在地图上添加Marker
		option = new MarkerOptions().position(ll).icon(bitmap).zIndex(9)
				.alpha(14).period(10).draggable(true);

		// 在地图上添加Marker，并显示
		MyMarker = (Marker)mBaiduMap.addOverlay(option);
		// The answer to this reverse geocode fills myLoction, the text shown when the user's pin
		// is tapped.
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.animateMapStatus(u);
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {

		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			// 详情请查看GeoCodeResult类
			ToastHelper.makeText(mContext, "抱歉，未能找到结果!",3000).show();
		} else {
			// A successful forward geocode adds another pin at the found point and moves the map
			// there.
			setLoaction(result.getLocation().latitude,
					result.getLocation().longitude);
		}

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			ToastHelper.makeText(mContext, "抱歉，未能找到结果!",3000).show();
		} else {
			// Overwrites the address on every answer, whether it came from setLoaction or from a
			// map move.
			myLoction = result.getAddress();
		}
	}
}
