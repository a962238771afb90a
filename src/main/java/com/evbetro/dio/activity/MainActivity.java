/*
 * Runs the home screen: a promotion banner, a six-tile grid of feature shortcuts, a strip that
 * shows either a login prompt or the latest message, a location strip showing store information,
 * and a sliding left menu. onCreate builds the views, registers for location SDK status broadcasts
 * and requests banner promotions. Each onResume refreshes the login strip, restarts location work
 * while no location lookup has succeeded or no city is stored, and offers a pending coupon. Stored
 * coordinates go through reverse geocoding, which saves the city and then queries nearby stores;
 * an empty or failed result falls back to a city-wide store count. Server calls run as
 * ProtoRequestTask instances whose callbacks update views, while isLocal, isShowLocation and
 * toLogin carry state between those callbacks and the click handlers.
 */
package com.evbetro.dio.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.base.BaseFragmentActivity;
import com.evbetro.dio.activity.card.CardCenterActivity;
import com.evbetro.dio.activity.card.NumberShipCardActivity;
import com.evbetro.dio.activity.map.ContactUsActivity;
import com.evbetro.dio.activity.map.NearStoreActivity;
import com.evbetro.dio.activity.map.SeekStoreActivity;
import com.evbetro.dio.activity.product.CoffeeStoreActivity;
import com.evbetro.dio.activity.product.ProductRecommendActivity;
import com.evbetro.dio.activity.qrcode.QrPayActivity;
import com.evbetro.dio.activity.user.UserLoginActivity;
import com.evbetro.dio.activity.user.UserRegisterActivity;
import com.evbetro.dio.adapter.base.CommonAdapter;
import com.evbetro.dio.adapter.base.ViewHolder;
import com.evbetro.dio.dialog.CouponShowDialog;
import com.evbetro.dio.model.Card;
import com.evbetro.dio.model.PlateTitle;
import com.evbetro.dio.net.base.DaqianResponse;
import com.evbetro.dio.net.base.ProtoRequestTask;
import com.evbetro.dio.net.proto.QueryDvertisementPtoto;
import com.evbetro.dio.net.proto.QueryFindNoticeListPtoto;
import com.evbetro.dio.net.proto.QueryNewMessagePtoto;
import com.evbetro.dio.net.proto.card.QueryRemberShipCardProto;
import com.evbetro.dio.net.proto.map.QueryNearStoreProto;
import com.evbetro.dio.net.proto.map.QueryStoreProto;
import com.evbetro.dio.utils.DioPreferences;
import com.evbetro.dio.utils.Utils;
import com.evbetro.dio.view.ImageCycleView;
import com.evbetro.dio.view.ToastHelper;
import com.evbetro.dio.view.custom.SlidingMenu;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 定义主页面的流程
 * 
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OnGetGeoCoderResultListener {

	public static final String TAG = "MainActivity";
	private SlidingMenu mLeftMenu;
	private RelativeLayout mLocation;
	private RelativeLayout mMyNews;
	private GridView mGridView;
	private RelativeLayout leftHead;
	private RelativeLayout rightHead;
	private ImageCycleView mBanner;
	/**
	 * Time of the last back press that showed the exit toast; a second press within 2000 ms of it
	 * exits.
	 */
	private long exitTime;
	/**
	 * Passed as the index argument to the banner query and the city store query; nothing in this
	 * class changes it from 0.
	 */
	private int index = 0;
	private TextView locationCity;
	private TextView newsContent;
	private ImageView newsImage;
	private TextView loginText;
	private RelativeLayout loginView;
	/**
	 * Chooses where the login strip leads: true opens login, false opens registration.
	 */
	private boolean toLogin = false;
	/**
	 * Set true once reverse geocoding or a city store query succeeds; while false, onResume
	 * restarts location work and a tap on the location strip shows the "no city" dialog instead of
	 * opening the nearby-store list.
	 */
	private boolean isLocal = false;
	private List<QueryDvertisementPtoto.Promotion> mPromotionList;
	public static boolean isLogin = false;
	private TextView mDistance;
	private Card mCard = null;
	/**
	 * Coordinates loaded by initLocation from preferences; they are the ones used for the store
	 * queries after geocoding, not values taken from the geocode result.
	 */
	private double mLongtitude;
	private double mLatitude;
	/**
	 * Stays -1 until the nearby-store query finds a store, then becomes 1; the city-wide count is
	 * written only while it is still negative, and its value is passed to NearStoreActivity.
	 */
	private int isShowLocation = -1;
	CouponShowDialog mCouponDialog;

	private List<PlateTitle> mProductTitlesList;

	private LocationClient mLocClient;

	private GeoCoder mSearch;

	private SDKReceiver mReceiver;

	/**
	 * Handles the SDK broadcast actions registered in onCreate; the "permission check ok" action
	 * is registered but falls through both branches without any effect.
	 */
	public class SDKReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String s = intent.getAction();
			if (s.equals("permission check error")) {
				Log.i("MSG", "key 验证出错! 请在 AndroidManifest.xml 文件中检查 key 设置");
			} else if (s.equals("network error")) {
				ToastHelper.makeText(mContext, "当前网络连接不稳定，请检查您的网络设置!", 3000).show();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SDKInitializer.initialize(this);
		// Android requires requestWindowFeature before setContentView, so this call cannot move
		// below the next line.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("permission check ok");
		iFilter.addAction("permission check error");
		iFilter.addAction("network error");
		mReceiver = new SDKReceiver();
		// Paired with unregisterReceiver in onDestroy; registering anywhere else would break that
		// pairing.
		registerReceiver(mReceiver, iFilter);
		// initView must run before findAdvertisement, because the banner callback writes into
		// mBanner, which initView assigns.
		initView();
		initLeftSlidingMenu();
		findAdvertisement(index);
	}

	/**
	 * 给用户弹出激活码dialog
	 * 
	 * 
	 */
	public void showCouponDialog() {
		// Showing a dialog on a finishing activity can fail with a bad window token, so nothing is
		// shown then.
		if (!isFinishing()) {
			// Created lazily once and reused on later calls.
			if (mCouponDialog == null) {
				mCouponDialog = CouponShowDialog.createDialog(this);
			}
			mCouponDialog.show();

		}
	}

	/**
	 * 注册之后，检测是否有优惠券码存在，如果存在弹出对话框提示用户
	 * 
	 * 
	 */
	private void initRegisterCoupon() {

		// The check runs on every resume, so the dialog appears each time the static coupon code
		// is non-null.
		if (CouponShowDialog.mCouponNum != null) {
			showCouponDialog();
		}

	}

	private void initLocClient() {

		// Uses the app-wide LocationClient; its options are replaced each time this runs.
		mLocClient = DaQianDioApp.getInstance().mLocationClient;
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度,默认值gcj02
		// A 1000 ms span makes the client keep requesting fixes until onDestroy stops it.
		option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
		option.setIsNeedAddress(false);// 返回的定位结果不包含地址信息
		mLocClient.setLocOption(option);
		mLocClient.start();
		// Reads previously stored coordinates rather than the fixes from the start call above,
		// which arrive asynchronously.
		initLocation();
	}

	// 初始化当前位置信息
	public void initLocation() {
		// A stored "0" means no saved coordinate; if either latitude or longitude is "0", no
		// geocoding happens and the city text keeps its "please enable location" prompt.
		if (!DioPreferences.getLatitude(mContext).equals("0") && !DioPreferences.getLongtitude(mContext).equals("0")) {
			mLongtitude = Double.parseDouble(DioPreferences.getLongtitude(this));
			mLatitude = Double.parseDouble(DioPreferences.getLatitude(this));
			setUserLocation(mLatitude, mLongtitude);

		}
	}

	/**
	 * 1.先判断本地是否存有phone, 没有，显示注册 2.有 判断时候登录，没有登录，显示请先登录 3.已登录，查询推送消息
	 * 
	 * 
	 */
	private void showLoginOrNews() {

		// No stored mobile number means the user never registered, so the strip offers
		// registration and toLogin stays false.
		if (DioPreferences.getUserMobile(mContext) == null) {
			toLogin = false;
			mMyNews.setVisibility(View.GONE);
			loginView.setVisibility(View.VISIBLE);
			loginText.setText("注册");
		} else {
			if (!DioPreferences.isLogged(mContext)) {
				toLogin = true;
				mMyNews.setVisibility(View.GONE);
				loginView.setVisibility(View.VISIBLE);
				loginText.setText("请先登录");
			} else {
				// For a logged-in user the strip is switched to messages, or back to the login
				// prompt, inside the findNewMessage callbacks.
				toLogin = true;
				findNewMessage();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		showLoginOrNews();
		// For example, after a successful geocode (isLocal true) with a saved city, later resumes
		// skip restarting location work; if either condition fails, the client is reconfigured and
		// started again.
		if (!isLocal || DioPreferences.getUserCity(mContext) == null) {
			initLocClient();
		}
		initRegisterCoupon();

	}

	/**
	 * 初始化主界面控件
	 * 
	 * 
	 */
	private void initView() {

		// Starts empty so the banner has a list before the promotion query returns.
		mPromotionList = new ArrayList<QueryDvertisementPtoto.Promotion>();
		initGridView();

		leftHead = (RelativeLayout) findViewById(R.id.ll_leftBtn_main);
		leftHead.setOnClickListener(this);
		rightHead = (RelativeLayout) findViewById(R.id.ll_rightBtn_main);
		rightHead.setOnClickListener(this);

		mBanner = (ImageCycleView) findViewById(R.id.banner_main_detail_img);
		mLocation = (RelativeLayout) findViewById(R.id.ll_main_my_location);
		mLocation.setOnClickListener(this);
		locationCity = (TextView) findViewById(R.id.tv_main_my_location_city);
		locationCity.setText("请先开启定位功能");
		mDistance = (TextView) findViewById(R.id.tv_main_my_location_distance);

		mMyNews = (RelativeLayout) findViewById(R.id.ll_main_my_news);
		mMyNews.setOnClickListener(this);
		newsContent = (TextView) findViewById(R.id.tv_main_my_news_content);
		newsImage = (ImageView) findViewById(R.id.iv_main_news);

		loginView = (RelativeLayout) findViewById(R.id.ll_main_login);
		loginText = (TextView) findViewById(R.id.tv_main_my_login_content);
		loginView.setOnClickListener(this);

		mBanner.setImageResources(mPromotionList, mAdCycleViewListener);
	}

	/**
	 * Indexes mPromotionList by banner position, so that field must be the same list the banner
	 * displays; initBannerView replaces both together.
	 */
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		@Override
		public void onImageClick(int position, View imageView) {

			Intent intent = new Intent(mContext, PromotionlistDetailActivity.class);

			intent.putExtra("protimtion", mPromotionList.get(position));
			Utils.toActivity(mContext, intent);

		}
	};

	private void initLeftSlidingMenu() {
		// 初始化左侧用户中心菜单
		mLeftMenu = new SlidingMenu(this);
		mLeftMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		mLeftMenu.setMode(SlidingMenu.LEFT);
		mLeftMenu.setMenu(R.layout.sliding_menu_left);
		mLeftMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mLeftMenu.setFadeEnabled(true);
		mLeftMenu.setFadeDegree(0.8f);
		mLeftMenu.setBackgroundImage(R.drawable.bg_user_center);

		mLeftMenu.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				// Scales the menu behind from 0.75 when closed to 1.0 when open; at percentOpen
				// 0.5 the scale is 0.5 * 0.25 + 0.75 = 0.875.
				float scale = (float) (percentOpen * 0.25 + 0.75);
				canvas.scale(scale, scale, -canvas.getWidth() / 2, canvas.getHeight() / 2);
			}
		});

		mLeftMenu.setAboveCanvasTransformer(new SlidingMenu.CanvasTransformer() {
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				// Shrinks the content above from 1.0 to 0.75 as the menu opens, pivoting on the
				// middle of the left edge; at percentOpen 0.5 it is 0.875.
				float scale = (float) (1 - percentOpen * 0.25);
				canvas.scale(scale, scale, 0, canvas.getHeight() / 2);
			}
		});
	}

	private void initGridView() {
		mGridView = (GridView) findViewById(R.id.gv_main);

		mProductTitlesList = new ArrayList<PlateTitle>();
		// The order of these six tiles must match the positions 0 to 5 handled in onItemClick.
		mProductTitlesList.add(new PlateTitle("咖啡商城", R.drawable.icon_coffee_store));
		mProductTitlesList.add(new PlateTitle("会员卡中心", R.drawable.icon_numbership_card));
		mProductTitlesList.add(new PlateTitle("热门活动", R.drawable.icon_hot_activity));
		mProductTitlesList.add(new PlateTitle("新品推荐", R.drawable.icon_new_recommend));
		mProductTitlesList.add(new PlateTitle("加盟中心", R.drawable.icon_jion_center));
		mProductTitlesList.add(new PlateTitle("联系我们", R.drawable.icon_contant_us));

		mGridView.setAdapter(new CommonAdapter<PlateTitle>(this, mProductTitlesList, R.layout.item_gridview_main) {
			@Override
			public void convert(ViewHolder helper, PlateTitle item) {
				helper.setImageResource(R.id.iv_grid_main_picture, item.picture).setText(R.id.tv_grid_main_title, item.title);
			}
		});
		mGridView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent de;
		switch (v.getId()) {

		case R.id.ll_main_my_location:

			// Same condition that makes onResume restart location work; the dialog's confirm
			// button opens the store search.
			if (!isLocal || DioPreferences.getUserCity(mContext) == null) {
				showRemberDialog("无法定位到当前城市，请开启定位功能或保持网络畅通。", "查找门店", true);
			} else {
				de = new Intent(mContext, NearStoreActivity.class);
				// Sends -1 or 1, depending on whether the nearby-store query has found a store.
				de.putExtra("is_show_location", isShowLocation);
				Utils.toActivity(mContext, de);
			}

			break;
		case R.id.ll_main_my_news:

			Utils.toActivity(mContext, MessageCenterActivty.class);

			break;
		case R.id.ll_main_login:
			// toLogin is set in showLoginOrNews and onSessionExpired; it is false only when no
			// mobile number is stored.
			if (toLogin) {
				Utils.toActivity(mContext, UserLoginActivity.class);
			} else {

				Utils.toActivity(mContext, UserRegisterActivity.class);
			}
			break;
		case R.id.ll_leftBtn_main:
			toggle();
			break;

		case R.id.ll_rightBtn_main:
			// The right header checks for a membership card with a positive balance before opening
			// QR payment.
			seekCardList();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Positions follow the insertion order in initGridView, so reordering the tiles requires
		// reordering these cases.
		switch (position) {
		case 0:
			Utils.toActivity(mContext, CoffeeStoreActivity.class);
			break;
		case 1:

			Utils.toActivity(mContext, NumberShipCardActivity.class);
			break;
		case 2:

			Utils.toActivity(mContext, HotPromotionActivity.class);
			break;
		case 3:
			Utils.toActivity(mContext, ProductRecommendActivity.class);
			break;
		case 4:
			Utils.toActivity(mContext, JoinAgentActivity.class);
			break;
		case 5:

			Utils.toActivity(mContext, ContactUsActivity.class);
			break;
		default:
			break;
		}
	}

	public void toggle() {
		mLeftMenu.toggle();
	}

	/**
	 * 初始Banner
	 * 
	 * 
	 */
	private void initBannerView(List<QueryDvertisementPtoto.Promotion> activityslist) {

		// Replaces the list reference so that banner clicks index into the new list.
		mPromotionList = activityslist;
		mBanner.setImageResources(activityslist, mAdCycleViewListener);
	}

	/**
	 * 显示主界面活动信息返回
	 * 
	 */
	protected void findAdvertisement(final int index) {

		new ProtoRequestTask<List<QueryDvertisementPtoto.Promotion>>(new QueryDvertisementPtoto(mContext, index)) {

			public void onSuccess(List<QueryDvertisementPtoto.Promotion> activityslist) {

				// A null result leaves the banner showing the empty initial list.
				if (activityslist != null) {
					initBannerView(activityslist);
				}
			}
		}.execute();
	}

	/**
	 * 获取用户的最新推送消息
	 * 
	 */

	protected void findNewMessage() {
		new ProtoRequestTask<QueryFindNoticeListPtoto.Notice>(new QueryNewMessagePtoto(mContext)) {

			@Override
			protected void onCancelled() {
			}

			@Override
			protected void onPreExecute() {
			}

			@Override
			public void onSuccess(QueryFindNoticeListPtoto.Notice newMessage) {
				// The strip switches to messages on any success, even when no notice is returned.
				loginView.setVisibility(View.GONE);
				mMyNews.setVisibility(View.VISIBLE);
				if (newMessage != null) {
					newsContent.setText(Html.fromHtml(newMessage.content));
					// An empty type name shows the no-message icon; otherwise the read flag picks
					// between the two icons.
					if (newMessage.msgTypeName.isEmpty()) {
						newsImage.setBackgroundResource(R.drawable.icon_my_not_message);
					} else {
						if (newMessage.isRead) {
							newsImage.setBackgroundResource(R.drawable.icon_my_not_message);
						} else {
							newsImage.setBackgroundResource(R.drawable.icon_my_message);
						}

					}
				}
				isLogin = true;
				// Login is recorded both in the static flag and in preferences.
				DioPreferences.saveIsLogged(mContext, true);
			}

			@Override
			public void onSessionExpired(DaqianResponse daqianResponse) {
				// Shows the login strip but leaves whatever text it last had; with toLogin true, a
				// tap opens login.
				toLogin = true;
				DioPreferences.saveIsLogged(mContext, false);
				mMyNews.setVisibility(View.GONE);
				loginView.setVisibility(View.VISIBLE);
			}
		}.execute();
	}

	@Override
	public void onBackPressed() {
		// For example, a press at 10 000 ms toasts and records that time, a press at 11 500 ms
		// exits, but a press at 12 500 ms only toasts again.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			ToastHelper.makeText(mContext, "再按一次退出程序", 3000).show();
			exitTime = System.currentTimeMillis();
		} else {
			
			// Sends the user to the home screen before System.exit ends the process.
			Intent startMain = new Intent(Intent.ACTION_MAIN);
			startMain.addCategory(Intent.CATEGORY_HOME);
			startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(startMain);
			System.exit(0);
		}
	}

	private void seekCardList() {

		new ProtoRequestTask<List<Card>>(new QueryRemberShipCardProto(mContext)) {

			public void onSuccess(List<Card> cardList) {

				// An empty list offers to apply: "申请" opens the card centre, where the card is
				// applied for. saveCardList passes false as well.
				if (cardList.size() > 0) {
					saveCardList(cardList);
				} else {

					showRemberDialog("您还未申请会员卡", "申请", false);
				}
			}
		}.execute();
	}

	protected void saveCardList(List<Card> cardList) {
		// Keeps the last membership card in the list and skips other types; for membership A,
		// another type, then membership B, mCard becomes B.
		for (Card card : cardList) {
			if (card.cardType.equals(Card.CardType.membership)) {
				mCard = card;
			}
		}
		if (mCard != null) {
			// The balance must be strictly positive; a balance of 0.00 leads to the recharge
			// dialog, whose confirm opens NumberShipCardActivity.
			if (mCard.balance > 0.00) {
				Utils.toActivity(mContext, QrPayActivity.class);
			} else {

				showRemberDialog("您的会员卡余额不足", "充值", false);
			}

		} else {

			showRemberDialog("您还未申请会员卡", "申请", false);
		}
	}

	/**
	 * toSeekStore picks the confirm target: true opens SeekStoreActivity, false opens
	 * CardCenterActivity for "申请" and NumberShipCardActivity otherwise. Cancel closes the dialog
	 * without navigating.
	 */
	public void showRemberDialog(String notice, final String operate, final boolean toSeekStore) {
		// show() is called first so the dialog's window exists before its content is replaced with
		// the custom layout.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.pop_latest_baidu_map);
		TextView tvPrompt = (TextView) window.findViewById(R.id.tv_notify_map);
		tvPrompt.setText(notice);
		Button cancel = (Button) window.findViewById(R.id.tv_notify_cancel);
		Button sure = (Button) window.findViewById(R.id.tv_notify_sure);
		sure.setText(operate);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		sure.setOnClickListener(new View.OnClickListener() {
			Intent de;

			@Override
			public void onClick(View v) {
				dlg.dismiss();
				if (toSeekStore) {
					Utils.toActivity(mContext, SeekStoreActivity.class);

				} else {
					de = new Intent(mContext, "申请".equals(operate) ? CardCenterActivity.class
							: NumberShipCardActivity.class);
					Utils.toActivity(mContext, de);
				}
			}
		});

	}

	private void serachCityStore(final String sCity, final String storeName, final double sLongitude, final double sLatitude, final int mIndex) {

		new ProtoRequestTask<QueryStoreProto.Stores>(new QueryStoreProto(mContext, sCity, storeName, sLongitude, sLatitude, index)) {

			@Override
			public void onSuccess(QueryStoreProto.Stores stores) {

				// A city-wide result counts as a located state; the count, for example 12 stores
				// shown as "12家", is written only while isShowLocation is negative, so a nearby
				// store already shown is not overwritten.
				isLocal = true;
				if (isShowLocation < 0) {
					locationCity.setText(DioPreferences.getUserCity(mContext));
					mDistance.setVisibility(View.VISIBLE);
					mDistance.setText(stores.total + "家");
				}

			}
		}.execute();
	}

	private void serachNearStore(final double mylongitude, final double mylatitude) {
		new ProtoRequestTask<QueryStoreProto.Stores>(new QueryNearStoreProto(mContext, mylongitude, mylatitude)) {
			@Override
			protected void onCancelled() {
			}

			@Override
			public void onSuccess(QueryStoreProto.Stores stores) {
				// A null result, an empty list or a failed request each fall back to a city-wide
				// query using the stored city and the field coordinates.
				if (stores != null) {
					if (stores.storeList.size() > 0) {
						isLocal = true;
						isShowLocation = 1;
						// Shows the first returned store's name and its distance, converted for
						// display by Utils.reChangeMtoKm.
						locationCity.setText(stores.storeList.get(0).name);
						mDistance.setVisibility(View.VISIBLE);
						mDistance.setText(Utils.reChangeMtoKm(stores.storeList.get(0).distance));
					} else {
						serachCityStore(DioPreferences.getUserCity(mContext), null, mLongtitude, mLatitude, 0);
					}
				} else {
					serachCityStore(DioPreferences.getUserCity(mContext), null, mLongtitude, mLatitude, 0);

				}
			}

			@Override
			public void onFail(DaqianResponse daqianResponse) {
				serachCityStore(DioPreferences.getUserCity(mContext), null, mLongtitude, mLatitude, 0);
			}
		}.execute();
	}

	// 需要地址信息
	public void setUserLocation(double mylatitude, double mylongitude) {

		// 创建GeoCoder实例对象
		if (mSearch == null) {
			// Created once and reused across calls; onDestroy releases it.
			mSearch = GeoCoder.newInstance();
		}

		// One GeoCoder serves every call and is released at destroy; its result arrives in
		// onGetReverseGeoCodeResult on this activity.
		mSearch.setOnGetGeoCodeResultListener(this);
		LatLng ptCenter = new LatLng(mylatitude, mylongitude);
		// 发起反地理编码请求(经纬度->地址信息)
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));

	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

		// On success the city is saved and the store search starts; on failure isLocal stays
		// false, so the next onResume retries location work.
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			isLocal = true;
			 ReverseGeoCodeResult.AddressComponent address = result.getAddressDetail();
			 DioPreferences.setUserCity(this, address.city);
			 // Uses the fields loaded by initLocation, not coordinates from the geocode result.
			 serachNearStore(mLongtitude, mLatitude);
		} else {
			isLocal = false;
		}
	}

	@Override
	protected void onDestroy() {

		// Stops the client only if it was started, since initLocClient may never have run.
		if (mLocClient != null && mLocClient.isStarted()) {
			mLocClient.stop();
		}
	
		// Matches the registration in onCreate; the GeoCoder is then released if one was created.
		unregisterReceiver(mReceiver);
		if (mSearch != null) {
			mSearch.destroy();
		}
		super.onDestroy();
	}
}
