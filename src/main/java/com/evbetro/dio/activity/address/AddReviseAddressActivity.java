/*
 * Lets the user enter a delivery address and pick its province, city and county from three linked
 * wheels, then submits it as a new address. Provinces come from a bundled JSON resource parsed
 * once at creation, while cities and counties are fetched by area code through ProtoRequestTask.
 * Opening the picker resets the shared position fields and the isFirstCity and isFirstCounty
 * flags, then a chain runs: the province wheel is filled, a city request follows, and its response
 * fills the city wheel and requests counties for the first city, whose response fills the county
 * wheel. Each selection rewrites the area text, which the save check later relies on.
 */
package com.evbetro.dio.activity.address;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.base.BaseFragmentActivity;
import com.evbetro.dio.merchant.wheel.OnWheelChangedListener;
import com.evbetro.dio.merchant.wheel.OnWheelScrollListener;
import com.evbetro.dio.merchant.wheel.WheelView;
import com.evbetro.dio.merchant.wheel.adapter.AbstractWheelTextAdapter;
import com.evbetro.dio.model.ProvinceModel;
import com.evbetro.dio.net.base.ProtoRequestTask;
import com.evbetro.dio.net.proto.address.QueryAddnewAddressPtoto;
import com.evbetro.dio.net.proto.address.QueryAreaPtoto;
import com.evbetro.dio.net.proto.address.QueryReviseGoodsAddressPtoto;
import com.evbetro.dio.utils.ValidatorUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the form views, the picker wheels and the selection state shared by the wheel listeners
 * and the network callbacks.
 */
public class AddReviseAddressActivity extends BaseFragmentActivity implements View.OnClickListener {
	private EditText addressName;
	private EditText addressMobile;
	private TextView addressArea;
	private EditText addressDetail;
	private Button btnSave;
	private CheckBox setDefault;
	private WheelView listProvince, listCounty;
	private WheelView listCity;
	private LinearLayout chooseAddress;

	/**
	 * Selected city name, null until a city response supplies one; save refuses to submit while it
	 * or area is null.
	 */
	private String city = null;
	private String area = null;
	/**
	 * Recreated empty on each opening; the city list is then refilled in place so the city
	 * adapter, which keeps a reference to it, sees the new rows.
	 */
	private List<QueryAreaPtoto.Area> cityList = null;
	/**
	 * Replaced by the latest county response in upCountyData, so the county listeners read
	 * whichever list is current.
	 */
	private List<QueryAreaPtoto.Area> countyList = null;
	private List<ProvinceModel> mProvinceModelList = new ArrayList<ProvinceModel>();
	private String province;
	private boolean isIntent = false;
	/**
	 * Picker phase flags: false means the next upCityData or upCountyData call only issues a
	 * request. Closing or reopening the picker resets both, and a province change resets the
	 * county one.
	 */
	private boolean isFirstCity = false;
	private boolean isFirstCounty = false;
	private ProvinceAdapter<ProvinceModel> mProvinceAdapter;
	private CityAdapter<QueryAreaPtoto.Area> mCityAdapter;
	private AreaAdapter<QueryAreaPtoto.Area> mAreaAdapter;

	/**
	 * -1 means no wheel position has settled yet, so the next scroll end always counts as a
	 * change, even one that stops on item 0.
	 */
	private int provincePosition = -1;
	private int cityPosition = -1;
	private boolean isDefault;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_revise_address);
		setLeftBtnDefaultOnClickListener();
		setTitle("新建收货地址");
		isIntent = getIntent().getBooleanExtra("add_address", false);
		initView();
		// Provinces must be loaded before the picker opens, since setUpData indexes into this
		// list.
		parseProvinces();
	}
	
	private void initView() {
		addressName = (EditText) findViewById(R.id.et_add_revise_name);
		addressName.setOnClickListener(this);
		addressMobile = (EditText) findViewById(R.id.et_add_revise_mobile);
		addressMobile.setOnClickListener(this);
		addressArea = (TextView) findViewById(R.id.et_add_revise_aera);
		addressArea.setOnClickListener(this);
		addressDetail = (EditText) findViewById(R.id.et_add_revise_detail_address);
		addressDetail.setOnClickListener(this);
		btnSave = (Button) findViewById(R.id.btn_add_address_fsubmit);
		btnSave.setOnClickListener(this);
		setDefault = (CheckBox) findViewById(R.id.cb_set_default_address);
		chooseAddress = (LinearLayout) findViewById(R.id.ll_find_aera);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_add_revise_name:
			closeView();
			break;
		case R.id.et_add_revise_mobile:
			closeView();
			break;
		case R.id.et_add_revise_aera:
			closeKeyboard();
			addAddInfo();
			break;
		case R.id.et_add_revise_detail_address:
			closeView();
			break;
			
		case R.id.btn_add_address_fsubmit:
			closeView();
			saveNewAddress();
			break;
		default:
			break;
		}
	}

	/**
	 * Hides the picker without animation and resets flags and positions so the next opening
	 * fetches cities and counties again; does nothing if it is already hidden.
	 */
	private void closeView() {
		if (chooseAddress.getVisibility() == View.VISIBLE) {
			provincePosition = -1;
			cityPosition = -1;
			isFirstCity = false;
			isFirstCounty = false;
			chooseAddress.setVisibility(View.GONE);
		}
	}

	/**
	 * The visibility guard means a second tap while the picker is open neither refetches nor
	 * resets the current choice.
	 */
	private void addAddInfo() {
		if (chooseAddress.getVisibility() != View.VISIBLE) {
			closeKeyboard();
			isFirstCity = false;
			isFirstCounty = false;
			provincePosition = -1;
			cityPosition = -1;
			chooseAddress.setAnimation(AnimationUtils.loadAnimation(this,
					R.anim.in));
			chooseAddress.setVisibility(View.VISIBLE);
			initPopWindowForCitys();
		}
	}

	/**
	 * Hides the soft keyboard through the decor view's window token; skipped while no decor view
	 * exists yet.
	 */
	private void closeKeyboard() {
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Checks fields in a fixed order and toasts only the first failure, so an empty name plus a
	 * bad mobile number reports just the name. The area text check runs before province is read,
	 * and city and county must have been set by a response.
	 */
	private void saveNewAddress(){
		String name = addressName.getText().toString();
		String mobile = addressMobile.getText().toString();
		String detailAddress = addressDetail.getText().toString();
		if(name.isEmpty()){
			makeToast("请输入您的姓名");
		}else if(mobile.isEmpty()){
			makeToast("请输入您的手机号码");
		}else if(!ValidatorUtils.isMobile(mobile)){
			makeToast("您输入的手机号码有误");
		}else if(addressArea.getText().toString().isEmpty()){
			makeToast("请选择您所在的区域");
		}else if(province.isEmpty()){
			makeToast("请选择区域的城市");
		}else if(city ==null){
			makeToast("请选择区域的城市");
		}else if(area == null){
			makeToast("请选择区域的区县");
		}else if(detailAddress.isEmpty()){
			makeToast("请输入您的详细地址");
		}else{
			if(setDefault.isChecked()){
				isDefault = true;
			}else{
				isDefault = false;
			}
			// The first and seventh Address arguments are passed as null.
			addReviseAddress(new QueryReviseGoodsAddressPtoto.Address(null, name, mobile, province, city, area, null, detailAddress, isDefault));
		}
		
	}
	
	/**
	 * Only a successful response closes the screen; nothing here reacts to any other outcome.
	 */
	protected void addReviseAddress(QueryReviseGoodsAddressPtoto.Address address){
		new ProtoRequestTask<Void>(new QueryAddnewAddressPtoto(mContext, address)) {
			@Override
			public void onSuccess(Void v) {
				AddReviseAddressActivity.this.finish();
			}
		}.execute();
	}
	/**
	 * 初始化地址数据
	 */
	private void initPopWindowForCitys() {
		// Fresh empty lists per opening, so no rows from an earlier opening survive when the
		// wheels are rebuilt.
		cityList = new ArrayList<QueryAreaPtoto.Area>();
		countyList = new ArrayList<QueryAreaPtoto.Area>();
		listProvince = (WheelView) findViewById(R.id.province);
		listCity = (WheelView) findViewById(R.id.city);
		listCounty = (WheelView) findViewById(R.id.country);
		setUpData();
	}

	/**
	 * 设置选区信息
	 */
	private void setUpData() {
		// The wheel opens on the middle province, e.g. 34 provinces gives index 34 / 2 = 17; an
		// empty list throws here. The wheels keep their listeners, so each is added only once.
		boolean isFirstOpen = mProvinceAdapter == null;
		// A new adapter is built each time the picker opens, with the middle province preselected.
		listProvince.setViewAdapter(mProvinceAdapter = new ProvinceAdapter<ProvinceModel>(
				this, mProvinceModelList, (mProvinceModelList.size()) / 2));
		listProvince.setCurrentItem((mProvinceModelList.size()) / 2);
		province = mProvinceModelList.get((mProvinceModelList.size()) / 2).areaName;
		addressArea.setText(province);

		if (isFirstOpen) listProvince.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Acts only when the settled item differs from the last handled one; because
				// positions reset to -1 on each opening, the first scroll end always triggers a
				// city request.
				if (provincePosition != listProvince.getCurrentItem()) {
					provincePosition = listProvince.getCurrentItem();
					// Old counties are dropped and isFirstCounty reset so the coming city response
					// will request counties for its first city.
					countyList.clear();
					isFirstCounty = false;
					listProvince.setCurrentItem(provincePosition);
					province = mProvinceModelList.get(provincePosition).areaName;
					setTextviewColor(province, mProvinceAdapter);
					addressArea.setText(province);
					seekAreaCity(mProvinceModelList.get(provincePosition)
							.getAreaCode(), QueryAreaPtoto.AreaLevel.C.name());
				}
			}
		});
		// cityList is empty here; with isFirstCity false this call only requests cities for the
		// middle province.
		upCityData(cityList);
	}

	private void upCityData(List<QueryAreaPtoto.Area> mArea) {
		if (!isFirstCity) {
			seekAreaCity(mProvinceModelList.get((mProvinceModelList.size()) / 2)
					.getAreaCode(), QueryAreaPtoto.AreaLevel.C.name());
		} else {
			// Refilled in place rather than reassigned, since the adapter and the scroll listener
			// read this list.
			cityList.clear();
			cityList.addAll(mArea);
			boolean isFirstCityAdapter = mCityAdapter == null;
			mCityAdapter = new CityAdapter<QueryAreaPtoto.Area>(this,
					cityList, 0);
			mCityAdapter.setTextSize(20);
			listCity.setViewAdapter(mCityAdapter);
			listCity.setVisibleItems(8);
			listCity.setCurrentItem(0);
			// Reset so any later scroll end on the city wheel, including one back on item 0,
			// fetches counties.
			cityPosition = -1;
			// Item 0 becomes the selected city; a province without cities leaves none.
			city = cityList.isEmpty() ? null : cityList.get(0).areaName;
			// A city whose name equals the province name is not repeated; province P with city Q
			// shows "P Q".
			if (city != null && !city.equals(province)) {
				addressArea.setText(province + " " + city);
			}
			if (city != null) {
				// With isFirstCounty false this requests counties of the first city, and the
				// passed list is not used.
				upCountyData(countyList);
			}
			// Listeners are added once, with the first adapter; later rebuilds reuse them, and
			// they read the fields afresh on each event.
			if (isFirstCityAdapter) listCity.addScrollingListener(new OnWheelScrollListener() {
				public void onScrollingStarted(WheelView wheel) {
				}

				public void onScrollingFinished(WheelView wheel) {
					// Guards against a wheel position outside the current list, such as after a
					// province whose city list is empty.
					if (cityList.size() > 0
							&& listCity.getCurrentItem() < cityList.size()) {
						if (cityPosition != listCity.getCurrentItem()) {
							cityPosition = listCity.getCurrentItem();
							listCity.setCurrentItem(listCity.getCurrentItem());
							city = cityList.get(cityPosition).areaName;
							setTextviewColor(city, mCityAdapter);
							seekAreaCounty(cityList
									.get(listCity.getCurrentItem()).areaCode,
									QueryAreaPtoto.AreaLevel.D.name());
						}
					}
				}
			});
		}

	}

	/**
	 * Same two-phase pattern as upCityData, keyed on isFirstCounty and always seeded from the
	 * first city. An empty response means the city has no counties.
	 */
	private void upCountyData(List<QueryAreaPtoto.Area> mArea) {
		if (!isFirstCounty) {
			seekAreaCounty(cityList.get(0).areaCode, QueryAreaPtoto.AreaLevel.D.name());
		} else {
			// An empty county response clears the wheel and the chosen county.
			if (mArea.size() < 1) {
				area = null;
				listCounty.setViewAdapter(null);
				// Falls back to province and city, again without repeating an equal city name.
				addressArea.setText(city.equals(province) ? province : province + " " + city);
			} else {
				// The field now refers to the response list itself, which the next seekAreaCounty
				// clears and refills.
				countyList = mArea;
				boolean isFirstAreaAdapter = mAreaAdapter == null;
				mAreaAdapter = new AreaAdapter<QueryAreaPtoto.Area>(this,
						countyList, countyList.size() / 2);
				mAreaAdapter.setTextSize(20);
				listCounty.setViewAdapter(mAreaAdapter);
				listCounty.setVisibleItems(8);
				listCounty.setCurrentItem(countyList.size() / 2);
				area = mArea.get(countyList.size() / 2).areaName;
				if (!city.equals(province)) {
					addressArea.setText(province + " " + city + " " + area);
				} else {
					addressArea.setText(province + " " + area);
				}
				if (isFirstAreaAdapter) listCounty.addChangingListener(new OnWheelChangedListener() {

					@Override
					public void onChanged(WheelView wheel, int oldValue,
							int newValue) {
						// The county name changes only for an index inside the list, but the area
						// text is rewritten either way.
						if (countyList.size() > 0
								&& newValue < countyList.size()) {
							area = countyList.get(newValue).areaName;
						}
						if (!city.equals(province)) {
							addressArea.setText(province + " " + city + " "
								+ area);
						} else {
							addressArea.setText(province + " " + area);
						}
					}
				});

				if (isFirstAreaAdapter) listCounty.addScrollingListener(new OnWheelScrollListener() {

					@Override
					public void onScrollingStarted(WheelView wheel) {

					}

					@Override
					public void onScrollingFinished(WheelView wheel) {
						// Re-applies the settled item, then highlights its name among the county
						// views.
						listCounty.setCurrentItem(wheel.getCurrentItem());
						if (wheel.getCurrentItem() < countyList.size()) {
							setTextviewColor(
									countyList.get(wheel.getCurrentItem()).areaName,
									mAreaAdapter);
						}
					}
				});

			}
		}

	}

	/**
	 * 当前item字体变色
	 * 
	 * @param currentItemText
	 * @param wheelAdapter
	 */
	protected void setTextviewColor(String currentItemText,
			AbstractWheelTextAdapter wheelAdapter) {
		// Colours every text view whose text equals the given name with R.color.brown and all
		// others with R.color.brown_weight; matching is by text, so two items sharing a name are
		// both highlighted.
		ArrayList<View> arrayList = wheelAdapter.getTextViews();
		int size = arrayList.size();
		String currentText = null;
		for (int i = 0; i < size; i++) {
			TextView textView = (TextView) arrayList.get(i);
			currentText = textView.getText().toString();
			if (currentItemText.equals(currentText)) {
				textView.setTextColor(getResources().getColor(R.color.brown));
			} else {
				textView.setTextColor(getResources().getColor(R.color.brown_weight));
			}
		}
	}

	/**
	 * Each adapter keeps the list it is given rather than a copy, so counts and texts follow later
	 * changes to that list; the int argument is passed to the base class as the current item.
	 */
	public static class ProvinceAdapter<T> extends
			AbstractWheelTextAdapter {
		private List<ProvinceModel> mProvinceList;

		/**
		 * Constructor
		 * 
		 * @param context
		 *            the current context
		 */
		public ProvinceAdapter(Context context, List<ProvinceModel> mProvinceModelList,
				int current) {
			super(context, R.layout.country_layout, 0, current);
			setItemTextResource(R.id.country_name);
			this.mProvinceList = mProvinceModelList;
		}

		@Override
		public int getItemsCount() {
			return mProvinceList.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return mProvinceList.get(index).areaName;
		}
	}

	/**
	 * Same layout and text view as ProvinceAdapter, reading names from a QueryAreaPtoto.Area list.
	 */
	public static class CityAdapter<T> extends
			AbstractWheelTextAdapter {
		private List<QueryAreaPtoto.Area> mCityList;

		/**
		 * Constructor
		 */
		public CityAdapter(Context context, List<QueryAreaPtoto.Area> mCityList,
				int currentItem) {
			super(context, R.layout.country_layout, 0, currentItem);
			setItemTextResource(R.id.country_name);
			this.mCityList = mCityList;
		}

		@Override
		public int getItemsCount() {
			return mCityList.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return mCityList.get(index).areaName;
		}
	}

	/**
	 * Same pattern for the county wheel, reading the list upCountyData hands it.
	 */
	public static class AreaAdapter<T> extends
			AbstractWheelTextAdapter {
		private List<QueryAreaPtoto.Area> mAreaList;

		/**
		 * Constructor
		 */
		public AreaAdapter(Context context, List<QueryAreaPtoto.Area> mAreaList,
				int currentIndex) {
			super(context, R.layout.country_layout, 0, currentIndex);
			setItemTextResource(R.id.country_name);
			this.mAreaList = mAreaList;

		}

		@Override
		public int getItemsCount() {
			return mAreaList.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return mAreaList.get(index).areaName;
		}
	}

	/**
	 * Back hides an open picker with the out animation, else finishes the activity; unlike
	 * closeView it leaves flags untouched, which addAddInfo resets on the next opening. It returns
	 * false for every key and never calls super.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (chooseAddress.getVisibility() == View.VISIBLE) {
				chooseAddress.setAnimation(AnimationUtils.loadAnimation(this,
						R.anim.out));
				chooseAddress.setVisibility(View.GONE);
			} else {
				finish();
			}
			break;
		default:
			break;
		}

		return false;
	}

	/**
	 * 解析省市区数据
	 */
	private void parseProvinces() {
		ProvinceModel provinceModel = null;
		// The whole resource is read into a buffer sized by available(), then decoded with the
		// platform default charset.
		try (InputStream is = getResources().openRawResource(R.raw.province)) {
			String result = null;
			byte[] buffer = new byte[is.available()];
			is.read(buffer);
			result = new String(buffer);
			JSONArray array = new JSONObject(result)
					.getJSONArray("province_info");
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				provinceModel = new ProvinceModel();
				// optString yields an empty string for a missing key rather than throwing.
				String areaCode = item.optString("area_code");
				String areaName = item.optString("area_name");
				provinceModel.setAreaCode(areaCode);
				provinceModel.setAreaName(areaName);
				mProvinceModelList.add(provinceModel);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests level D areas under the given city code; the response replaces countyList's rows
	 * before the county wheel is built.
	 */
	protected void seekAreaCounty(String areaCode, String areaLevel) {
		new ProtoRequestTask<List<QueryAreaPtoto.Area>>(new QueryAreaPtoto(mContext, areaCode,
				areaLevel)) {

			@Override
			public void onSuccess(List<QueryAreaPtoto.Area> mArea) {
				// Setting the flag before upCountyData makes that call build the county wheel
				// instead of requesting again.
				isFirstCounty = true;
				countyList.clear();
				countyList.addAll(mArea);
				upCountyData(mArea);
			}
		}.execute();
	}

	/**
	 * Requests level C areas under the given province code.
	 */
	protected void seekAreaCity(String areaCode, String areaLevel) {
		new ProtoRequestTask<List<QueryAreaPtoto.Area>>(new QueryAreaPtoto(mContext, areaCode,
				areaLevel)) {

			@Override
			public void onSuccess(List<QueryAreaPtoto.Area> mArea) {
				// Setting the flag before upCityData makes that call build the city wheel instead
				// of requesting again.
				isFirstCity = true;
				upCityData(mArea);
			}
		}.execute();
	}
}
