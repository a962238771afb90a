/*
 * Shows one store's details and map position, and starts external navigation or a phone call.
 * onCreate reads the saved own coordinates and initializes the Baidu map SDK before inflating the
 * layout that holds the MapView. It then builds the views and the map and requests the store
 * detail for the "store_no" extra. When the detail arrives, the texts are filled and a marker is
 * placed at the store's coordinates; when the latitude is negative, the address is geocoded
 * instead and the marker is placed in onGetGeoCodeResult. mStoreDetail is shared by the marker and
 * navigation click handlers and stays null until the request succeeds.
 */
package com.evbetro.dio.activity.map;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.base.BaseFragmentActivity;
import com.evbetro.dio.net.base.ProtoRequestTask;
import com.evbetro.dio.net.proto.map.QueryStoreDetailPtoto;
import com.evbetro.dio.utils.DioPreferences;
import com.evbetro.dio.utils.Utils;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.OpenClientUtil;

/**
 * Implementing the listener lets mSearch deliver geocode results straight to this activity.
 */
public class StoreAdressDetailActvity extends BaseFragmentActivity implements
        OnGetGeoCoderResultListener {
    private LinearLayout mNavigation;// 到这儿去
    private MapView mMapView;
    private BaiduMap mBaiduMap;

    private String mStoreNo;
    private Polyline mPolyline;
    /**
     * Own position read in onCreate, used only as the navigation start point.
     */
    private double mlongitude;//自身位置经度
    private double mLatitude;
    
    private TextView mStoreName;// 门店名字
    private TextView mStoreAdress;// 门店地址
    private TextView mStorePhone;// 门店电话
    private TextView mDioVip;// 门店vip
    private TextView mBusinessHours;
    private ImageButton mIconTell;
    private ImageView mIconVip;
    private RelativeLayout viewPhone;

    /**
     * Null until the detail request succeeds; the navigation handler returns early while it is
     * null.
     */
    private QueryStoreDetailPtoto.StoreDetail mStoreDetail;
    private GeoCoder mSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // parseDouble throws NumberFormatException if a saved coordinate is not a number.
        mlongitude = Double.parseDouble(DioPreferences.getLongtitude(this));
        mLatitude = Double.parseDouble(DioPreferences.getLatitude(this));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 在使用SDK各组件之前初始化context信息，传入ApplicationContext
        SDKInitializer.initialize(getApplicationContext());
        // Inflated only after SDK initialization because the layout contains the MapView.
        setContentView(R.layout.activity_shop_adress_detail);
        setLeftBtnDefaultOnClickListener();
        setTitle("门店信息");
        mStoreNo = getIntent().getStringExtra("store_no");
        initViews();
        initBaidu();
        // Runs after initBaidu, so mSearch and mBaiduMap exist when the response calls
        // initStoreDetail.
        searchStoreDetail(mStoreNo);
    }

    private void searchStoreDetail(String storeNo) {
        new ProtoRequestTask<QueryStoreDetailPtoto.StoreDetail>(
                new QueryStoreDetailPtoto(mContext, storeNo)) {

            @Override
            public void onSuccess(QueryStoreDetailPtoto.StoreDetail storeDetail) {
                // A null response is ignored, leaving the screen empty and navigation disabled.
                if (storeDetail != null) {
                    mStoreDetail = storeDetail;
                    initStoreDetail(mStoreDetail);
                }

            }
        }.execute();

    }

    private void initBaidu() {
        // 初始化搜索模块，注册事件监听
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);

        mMapView = (MapView) findViewById(R.id.store_detail_map);
        mBaiduMap = mMapView.getMap();
        // 显示我的位置
        mBaiduMap.setMyLocationEnabled(true);
        // Limits zoom to between level 13 and level 18.
        mBaiduMap.setMaxAndMinZoomLevel(18, 13);
        Utils.hideZoomControls(mMapView);
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {

                // Markers are only added after mStoreDetail has been assigned, so the store name
                // is available here; the Utils result is returned as the consumed flag.
                return Utils.setInfoWindowClick(StoreAdressDetailActvity.this,
                        marker, mStoreDetail.StoreName, mBaiduMap);
            }
        });
        // 设置地图事件的监听

        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            /**
             * 地图单击事件回调函数
             *
             * @param point
             *            点击的地理坐标
             */
            @Override
            public void onMapClick(LatLng point) {
                // Tapping empty map closes any open info window.
                mBaiduMap.hideInfoWindow();
            }

            /**
             * 地图内 Poi 单击事件回调函数
             *
             * @param poi
             *            点击的 poi 信息
             */
            @Override
            public boolean onMapPoiClick(MapPoi poi) {
                return false;
            }
        });

    }

    /**
     * Adds a store marker and centers the map on it; each call adds another marker and removes
     * none.
     */
    private void setLoaction(double latitude, double longitude) {
        Log.d(TAG, latitude + "=...........latitude");
        // 定义Maker坐标点
        LatLng point = new LatLng(latitude, longitude);
        // 构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_store_navigation);
        // 构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions().position(point)
                .icon(bitmap).zIndex(9).alpha(14).period(10).draggable(true);
        // 在地图上添加Marker，并显示
        mBaiduMap.addOverlay(option);

        // Builds an update that only moves the map center, then animates the map to it.
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
        mBaiduMap.animateMapStatus(u);

    }

    /**
     * 页面所有 View 调用 onPause()
     *
     * @see android.app.Activity#onPause()
     */

    @Override
    protected void onPause() {
        // The MapView has to follow the activity lifecycle, so pause and resume are forwarded to
        // it.
        mMapView.onPause();
        super.onPause();
    }

    /**
     * 页面所有 View 调用onResume()
     *
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // 退出时销毁定位
        mBaiduMap.setMyLocationEnabled(false);
        // 活动结束时，也应调用MapView.onDestroy()
        mMapView.onDestroy();
        // The MapView reference is dropped after its destroy, and the geocoder is released next.
        mMapView=null;
        mSearch.destroy();
        super.onDestroy();
    }
    private void initViews() {
        viewPhone = (RelativeLayout) findViewById(R.id.ll_store_phone);
      //显示的状态
        mNavigation = (LinearLayout) findViewById(R.id.view_navigation);
        // Alpha 180 of 255 makes the navigation bar background partly transparent.
        mNavigation.getBackground().setAlpha(180);
        mStoreName = (TextView)findViewById(R.id.tv_shop_detail_name);
        mDioVip = (TextView) findViewById(R.id.tv_store_support_vip);
        mStoreAdress = (TextView)findViewById(R.id.tv_dio_adress_detail);
        mBusinessHours = (TextView) findViewById(R.id.tv_store_business);
        
        mStorePhone = (TextView) findViewById(R.id.tv_shop_detail_phone);
        mIconVip = (ImageView) findViewById(R.id.iv_dio_coffee_vip);
        mIconTell = (ImageButton)  findViewById(R.id.ib_tell_coffee);
        mNavigation.setOnClickListener(new View.OnClickListener() {

                      @Override
                      public void onClick(View v) {
                          // Does nothing until the store detail has loaded.
                          if (mStoreDetail == null)
                              return;
                          // 设置起终点信息
                          LatLng pt1 = new LatLng(mLatitude,mlongitude);
                          // Navigation runs from the saved own position to the coordinates in the
                          // store detail.
                          LatLng pt2 = new LatLng(mStoreDetail.latitude,
                                  mStoreDetail.longitude);
                          NaviParaOption para = new NaviParaOption()
                                  .startPoint(pt1).endPoint(pt2);

                          try {
                              BaiduMapNavigation.openBaiduMapNavi(para,
                                      StoreAdressDetailActvity.this);
                          } catch (BaiduMapAppNotSupportNaviException e) {
                              // Raised when navigation cannot be opened in the map app; the dialog
                              // then offers to install or update it.
                              e.printStackTrace();
                              showDialog();
                          }
                      }
                  });
        mIconTell.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // ACTION_CALL dials the shown number directly instead of opening the dialer, which
                // Android allows only with the CALL_PHONE permission.
                Intent intent = new Intent();
                /* 发送 */
                intent.setAction(Intent.ACTION_CALL);//"android.intent.action.CALL"
                /* 设置URI */
                intent.setData(Uri.parse("tel:"
                        + mStorePhone.getText().toString()));
                startActivity(intent);
            }
        });
    }

    // 初始化门店详情
    private void initStoreDetail(QueryStoreDetailPtoto.StoreDetail storeDetail) {
        // A negative latitude is taken to mean the detail has no usable coordinates, so the
        // address is geocoded with an empty city instead.
        if (storeDetail.latitude < 0) {
            mSearch.geocode(new GeoCodeOption().city("").address(
                    storeDetail.address));
        } else {
            setLoaction(storeDetail.latitude, storeDetail.longitude);
        }
        // The store name is shown wrapped in parentheses.
        mStoreName.setText("("+storeDetail.StoreName+")");
        mStoreAdress.setText(storeDetail.address);
        // An empty mobile hides the whole phone row, so the call button cannot dial an empty
        // number; mobile must not be null here.
        if (!storeDetail.mobile.isEmpty()) {
            viewPhone.setVisibility(View.VISIBLE);
            mStorePhone.setText(storeDetail.mobile);
        } else {
            viewPhone.setVisibility(View.GONE);
        }
        mBusinessHours.setText(storeDetail.businessHours);
        // INVISIBLE keeps the space of the hidden VIP views, so the layout does not shift between
        // stores.
        if (storeDetail.vsVip) {// 是vip的话
            mDioVip.setVisibility(View.VISIBLE);
            mIconVip.setVisibility(View.VISIBLE);
        } else {
            mDioVip.setVisibility(View.INVISIBLE);
            mIconVip.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 提示安装或更新百度地图
     */
    public void showDialog() {
        // The dialog is shown first, and only then is its window content replaced by the custom
        // layout.
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.pop_latest_baidu_map);
        TextView textView = (TextView) window.findViewById(R.id.tv_notify_map);
        textView.setText("您尚未安装百度地图app或app版本过低，点击确认安装？");
        Button cancel = (Button) window.findViewById(R.id.tv_notify_cancel);
        Button sure = (Button) window.findViewById(R.id.tv_notify_sure);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
                // Dismisses the dialog, then hands off to the SDK helper that leads to the latest
                // map app.
                OpenClientUtil.getLatestBaiduMapApp(StoreAdressDetailActvity.this);

            }
        });
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // A null or failed result shows a toast and places no marker.
        if (result == null
                || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG)
                    .show();
            return;
        }
        // Places the marker at the geocoded point of the store address.
        setLoaction(result.getLocation().latitude,
                result.getLocation().longitude);
    }

    /**
     * Reverse geocoding is never requested, so this callback is left empty.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

    }

}
