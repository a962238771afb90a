/*
 * Edits a delivery address passed in through the intent and sends the changed address to the
 * server. The form is prefilled from that address, and tapping the area field opens a panel with
 * three wheels for province, city and county. Provinces come from a bundled JSON resource, while
 * cities and counties are fetched by area code through request tasks whose callbacks re-enter
 * upCityData and upCountyData. The isFirstCity and isFirstCounty flags decide whether those
 * methods send a request or show a result. The province, city and area fields hold the current
 * choice, which both the area label and the saved address use.
 */
package com.evbetro.dio.activity.address;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.address.AddReviseAddressActivity.AreaAdapter;
import com.evbetro.dio.activity.address.AddReviseAddressActivity.CityAdapter;
import com.evbetro.dio.activity.address.AddReviseAddressActivity.ProvinceAdapter;
import com.evbetro.dio.activity.base.BaseFragmentActivity;
import com.evbetro.dio.merchant.wheel.OnWheelChangedListener;
import com.evbetro.dio.merchant.wheel.OnWheelScrollListener;
import com.evbetro.dio.merchant.wheel.WheelView;
import com.evbetro.dio.merchant.wheel.adapter.AbstractWheelTextAdapter;
import com.evbetro.dio.model.ProvinceModel;
import com.evbetro.dio.net.base.ProtoRequestTask;
import com.evbetro.dio.net.proto.address.QueryAreaPtoto;
import com.evbetro.dio.net.proto.address.QueryAreaPtoto.Area;
import com.evbetro.dio.net.proto.address.QueryReviseGoodsAddressPtoto;
import com.evbetro.dio.net.proto.address.QueryReviseGoodsAddressPtoto.Address;
import com.evbetro.dio.net.proto.address.QueryUpdateAddressPtoto;
import com.evbetro.dio.utils.ValidatorUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChangeAddressActivity extends BaseFragmentActivity implements
		OnClickListener {

	private EditText addressName, addressMobile, addressDetail;

	private TextView addressArea;

	private Button btnSave;

	private CheckBox setDefault;

	/**
	 * Cities of the chosen province as shown on the city wheel; replaced by a new empty list each
	 * time the panel opens.
	 */
	private List<QueryAreaPtoto.Area> cityList = null;

	/**
	 * Counties of the chosen city; upCountyData may replace it with the list received from the
	 * server.
	 */
	private List<QueryAreaPtoto.Area> countyList = null;

	private List<ProvinceModel> mProvinceModelList = new ArrayList<ProvinceModel>();

	/**
	 * province, city and area start with the stored address values and are overwritten by wheel
	 * choices; city and area become null when the server returns no cities or counties.
	 */
	private String city = null;

	private String province = null;

	private String area = null;

	private boolean isDefault;

	/**
	 * False means upCityData or upCountyData must send a request; the request callbacks set them
	 * true before re-entering. Both are reset whenever the panel opens or closes.
	 */
	private boolean isFirstCity = false, isFirstCounty = false;

	private AddReviseAddressActivity.CityAdapter<QueryAreaPtoto.Area> mCityAdapter;

	private AreaAdapter<QueryAreaPtoto.Area> mAreaAdapter;

	private ProvinceAdapter<ProvinceModel> mProvinceAdapter;

	/**
	 * Index last handled by the scroll listeners; -1 means none, so the next scroll end always
	 * counts as a change.
	 */
	private int provincePosition = -1, cityPosition = -1;

	private Address mAddress;

	private WheelView listProvince;

	private WheelView listCity;

	private WheelView listCounty;

	private LinearLayout chooseAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_revise_address);

		setLeftBtnDefaultOnClickListener();
		setTitle("修改收货地址");

		// The extra must be present, since initView reads its fields directly and save reuses its
		// addressId.
		mAddress = (Address) getIntent().getSerializableExtra("address");

		initView();

		parseProvinces();

	}

	private void initView() {

		province = mAddress.province;
		city = mAddress.city;
		area = mAddress.area;
		this.addressName = (EditText) findViewById(R.id.et_add_revise_name);
		addressName.setText(mAddress.name);
		addressName.setOnClickListener(this);
		this.addressMobile = (EditText) findViewById(R.id.et_add_revise_mobile);
		addressMobile.setText(mAddress.mobile);
		addressMobile.setOnClickListener(this);
		this.addressArea = (TextView) findViewById(R.id.et_add_revise_aera);
		// When province and city names are equal, the name is shown once, so "P P A" becomes "P
		// A".
		if (province.equals(city)) {
			addressArea.setText(city + " " + area);
		} else {
			addressArea.setText(province + " " + city + " " + area);
		}
		addressArea.setOnClickListener(this);
		this.addressDetail = (EditText) findViewById(R.id.et_add_revise_detail_address);
		addressDetail.setText(mAddress.detailAddess);
		addressDetail.setOnClickListener(this);
		this.btnSave = (Button) findViewById(R.id.btn_add_address_fsubmit);
		btnSave.setOnClickListener(this);
		this.setDefault = (CheckBox) findViewById(R.id.cb_set_default_address);
		if (mAddress.isDefault) {
			setDefault.setChecked(true);
		}
		chooseAddress = (LinearLayout) findViewById(R.id.ll_find_aera);
	}

	@Override
	public void onClick(View v) {
		// Tapping any other field hides the picker panel; the area field opens it instead, and
		// save hides it before validating.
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
			saveUpdateAddress();
			break;
		default:
			break;
		}
	}

	private void closeView() {
		// Resetting positions and flags here makes the next opening start with fresh requests.
		if (chooseAddress.getVisibility() != View.GONE) {
			provincePosition = -1;
			cityPosition = -1;
			isFirstCity = false;
			isFirstCounty = false;
			chooseAddress.setVisibility(View.GONE);
		}
	}

	private void addAddInfo() {
		// An already visible panel is left alone, so repeated taps neither refetch nor reset the
		// choice.
		if (chooseAddress.getVisibility() != View.VISIBLE) {
			closeKeyboard();
			provincePosition = -1;
			cityPosition = -1;
			isFirstCity = false;
			isFirstCounty = false;
			chooseAddress.setAnimation(AnimationUtils.loadAnimation(this,
					R.anim.in));
			chooseAddress.setVisibility(View.VISIBLE);
			// Opening replaces the shown address with the middle province from setUpData.
			initPopWindowForCitys();
		}
	}

	private void saveUpdateAddress() {
		String name = addressName.getText().toString();
		String mobile = addressMobile.getText().toString();
		String detailAddress = addressDetail.getText().toString();
		// Checks run in order and only the first failure is toasted; an empty name with a bad
		// mobile reports only the name. Province is checked with isEmpty and so must not be null,
		// while city and area are checked for null because the pickers null them when the server
		// returns nothing.
		if (name.isEmpty()) {
			makeToast("请输入您的姓名");
		} else if (mobile.isEmpty()) {
			makeToast("请输入您的手机号码");
		} else if (!ValidatorUtils.isMobile(mobile)) {
			makeToast("您输入的手机号码有误");
		} else if (addressArea.getText().toString().isEmpty()) {
			makeToast("请选择您所在的区域");
		} else if (province.isEmpty()) {
			makeToast("请选择区域的城市");
		} else if (city == null) {
			makeToast("请选择区域的城市");
		} else if (area == null) {
			makeToast("请选择区域的区县");
		} else if (detailAddress.isEmpty()) {
			makeToast("请输入您的详细地址");
		} else {
			if (setDefault.isChecked()) {
				isDefault = true;
			} else {
				isDefault = false;
			}
			// The existing addressId is kept, and the seventh constructor argument is passed as
			// null.
			updateReviseAddress(new Address(mAddress.addressId, name, mobile,
					province, city, area, null, detailAddress, isDefault));
		}
	}

	private void initPopWindowForCitys() {

		// Fresh lists on each opening; the listeners read these fields, so they see the new lists.
		cityList = new ArrayList<QueryAreaPtoto.Area>();
		countyList = new ArrayList<QueryAreaPtoto.Area>();
		listProvince = (WheelView) findViewById(R.id.province);
		listCity = (WheelView) findViewById(R.id.city);
		listCounty = (WheelView) findViewById(R.id.country);
		setUpData();
	}

	private void setUpData() {

		// The middle province is preselected. For example, 34 provinces give index 17. This needs
		// at least one parsed province. The wheels keep their listeners, so each is added only once.
		boolean isFirstOpen = mProvinceAdapter == null;
		// The adapter is rebuilt on every opening, while the listener added the first time stays
		// attached and reads the mProvinceAdapter field, so it uses the current adapter.
		listProvince.setViewAdapter(mProvinceAdapter = new ProvinceAdapter<ProvinceModel>(
				this, mProvinceModelList, mProvinceModelList.size() / 2));

		listProvince.setCurrentItem(mProvinceModelList.size() / 2);

		province = mProvinceModelList.get(mProvinceModelList.size() / 2).areaName;

		addressArea.setText(province);
		if (isFirstOpen) listProvince.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// A scroll ending on the same province does nothing; only a changed index reloads
				// cities.
				if (provincePosition != listProvince.getCurrentItem()) {

					provincePosition = listProvince.getCurrentItem();
					// The old counties belong to the previous province. With the flag cleared,
					// upCountyData fetches counties for the new first city.
					countyList.clear();
					isFirstCounty = false;
					listProvince.setCurrentItem(provincePosition);

					province = mProvinceModelList.get(provincePosition).areaName;

					setTextviewColor(province, mProvinceAdapter);

					addressArea.setText(province);

					seekAreaCity(
							mProvinceModelList.get(provincePosition)
									.getAreaCode(),
							QueryAreaPtoto.AreaLevel.C.name());
				}
			}
		});

		// isFirstCity is false here, so this requests cities for the middle province rather than
		// showing cityList.
		upCityData(cityList);

	}

	protected void setTextviewColor(String currentItemText,
			AbstractWheelTextAdapter wheelAdapter) {
		// Every text view held by the adapter is compared by text with the chosen name; matches
		// turn brown and the rest brown_weight, so two entries with the same name are both
		// highlighted.
		ArrayList<View> arrayList = wheelAdapter.getTextViews();
		int size = arrayList.size();
		for (int i = 0; i < size; i++) {
			TextView textView = (TextView) arrayList.get(i);
			String currentText = textView.getText().toString();
			if (currentItemText.equals(currentText)) {
				textView.setTextColor(getResources().getColor(R.color.brown));
			} else {
				textView.setTextColor(getResources().getColor(
						R.color.brown_weight));
			}
		}
	}

	private void upCityData(List<QueryAreaPtoto.Area> mArea) {
		// First phase: request cities of the middle province; seekAreaCity's callback re-enters
		// with the flag set and lands in the else branch.
		if (!isFirstCity) {
			seekAreaCity(
					mProvinceModelList.get(mProvinceModelList.size() / 2)
							.getAreaCode(),
					QueryAreaPtoto.AreaLevel.C.name());
		} else {
			// The field list is refilled before the adapter is built, because the scroll listener
			// and the county lookup read cityList.
			cityList.clear();
			cityList.addAll(mArea);
			boolean isFirstCityAdapter = mCityAdapter == null;
			mCityAdapter = new CityAdapter<QueryAreaPtoto.Area>(this, cityList, 0);
			mCityAdapter.setTextSize(16);
			listCity.setViewAdapter(mCityAdapter);

			listCity.setVisibleItems(8);

			listCity.setCurrentItem(0);
			// Set to -1 so that the next scroll end, even one on item 0, fetches counties.
			cityPosition = -1;

			// The first city is selected; a province without cities leaves none.
			city = cityList.isEmpty() ? null : cityList.get(0).areaName;
			if (city != null && !city.equals(province)) {
				addressArea.setText(province + " " + city);
			}
			if (city != null) {
				// With isFirstCounty cleared, this requests counties for the first city.
				upCountyData(countyList);
			}
			if (isFirstCityAdapter) listCity.addScrollingListener(new OnWheelScrollListener() {

				@Override
				public void onScrollingStarted(WheelView wheel) {

				}

				@Override
				public void onScrollingFinished(WheelView wheel) {
					// Guards against a wheel index beyond the current list.
					if (cityList.size() > 0
							&& listCity.getCurrentItem() < cityList.size()) {
						if (cityPosition != listCity.getCurrentItem()) {
							cityPosition = listCity.getCurrentItem();
							listCity.setCurrentItem(listCity.getCurrentItem());
							city = cityList.get(cityPosition).areaName;
							setTextviewColor(city, mCityAdapter);
							seekAreaCounty(
									cityList.get(listCity.getCurrentItem()).areaCode,
									QueryAreaPtoto.AreaLevel.D.name());
						}
					}
				}
			});
		}
	}

	/**
	 * Same two-phase pattern for counties. An empty reply means the city has no counties, so the
	 * wheel and the chosen county are cleared.
	 */
	private void upCountyData(List<QueryAreaPtoto.Area> mArea) {
		if (!isFirstCounty) {
			// Requests counties of the first city in cityList; upCityData only gets here when a
			// city exists, so the list is not empty.
			seekAreaCounty(cityList.get(0).areaCode,
					QueryAreaPtoto.AreaLevel.D.name());
		} else {
			if (mArea.size() < 1) {
				area = null;
				listCounty.setViewAdapter(null);
				addressArea.setText(city.equals(province) ? province : province + " " + city);
			} else {
				// From here the wheel uses the received list itself.
				countyList = mArea;
				boolean isFirstAreaAdapter = mAreaAdapter == null;
				// The middle county is preselected: 5 counties give index 2.
				mAreaAdapter = new AreaAdapter<QueryAreaPtoto.Area>(this, countyList,
						countyList.size() / 2);
				mAreaAdapter.setTextSize(16);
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
						// The changing listener updates area on every step, not only at scroll
						// end, so the label follows the wheel as it moves.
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
						// The scroll listener only recolours; area is already set by the changing
						// listener.
						listCounty.setCurrentItem(wheel.getCurrentItem());
						if (wheel.getCurrentItem() < countyList.size()) {
							setTextviewColor(countyList.get(wheel.getCurrentItem()).areaName,
									mAreaAdapter);
						}
					}
				});
			}
		}
	}

	// 保存地址信息
	protected void updateReviseAddress(QueryReviseGoodsAddressPtoto.Address address) {
		// Only a successful reply closes the screen.
		new ProtoRequestTask<Void>(new QueryUpdateAddressPtoto(mContext,
				address)) {
			@Override
			public void onSuccess(Void v) {
				ChangeAddressActivity.this.finish();
			}

		}.execute();
	}

	public void closeKeyboard() {
		// peekDecorView returns null before the window's decor exists, and then there is no
		// keyboard to hide.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	private void parseProvinces() {
		try (InputStream is = getResources().openRawResource(R.raw.province)) {

			// available() is taken as the whole size of the raw resource, which is read in one
			// call and decoded with the platform default charset.
			int length = is.available();

			byte[] buffer = new byte[length];

			is.read(buffer);

			String result = new String(buffer);

			JSONObject jb = new JSONObject(result);

			JSONArray jsonArray = jb.getJSONArray("province_info");

			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject jobj = jsonArray.getJSONObject(i);

				ProvinceModel provinceModel = new ProvinceModel();
				// optString gives an empty string for a missing field, so such an entry is still
				// added.
				String areaCode = jobj.optString("area_code");
				String areaName = jobj.optString("area_name");

				provinceModel.setAreaCode(areaCode);
				provinceModel.setAreaName(areaName);

				mProvinceModelList.add(provinceModel);
			}

		} catch (Exception e) {
			// Any failure is printed and parsing stops, keeping the provinces read so far.
			e.printStackTrace();
		}
	}

	protected void seekAreaCounty(String areaCode, String areaLevel) {
		new ProtoRequestTask<List<QueryAreaPtoto.Area>>(new QueryAreaPtoto(mContext,
				areaCode, areaLevel)) {
			@Override
			public void onSuccess(List<Area> mArea) {
				// The flag must be set before upCountyData, or the call would send another request
				// instead of showing the result.
				isFirstCounty = true;
				// countyList is filled before upCountyData, which then replaces it with the same
				// list when the reply is not empty.
				countyList.clear();
				countyList.addAll(mArea);
				upCountyData(mArea);
			}

		}.execute();

	}

	protected void seekAreaCity(String areaCode, String areaLevel) {
		new ProtoRequestTask<List<QueryAreaPtoto.Area>>(new QueryAreaPtoto(mContext,
				areaCode, areaLevel)) {
			@Override
			public void onSuccess(List<QueryAreaPtoto.Area> mArea) {
				// The flag must be set before upCityData, or the call would send another request
				// instead of showing the result.
				isFirstCity = true;
				upCityData(mArea);
			}
		}.execute();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back first closes the panel without resetting positions or flags; addAddInfo resets
			// them on the next opening.
			if (chooseAddress.getVisibility() == View.VISIBLE) {
				chooseAddress.setVisibility(View.GONE);
			} else {
				finish();
			}
			break;
		default:
			break;
		}
		// false is returned for every key, including back.
		return false;
	}
}
