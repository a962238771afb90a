/*
 * Builds the rows from a string array resource, tags each city with the upper-case first letter of
 * its pinyin and sorts them, and the side bar then jumps to a letter's first row. Every way of
 * choosing, whether a list row, the located city or 全国, ends in returnCity, which sets the result
 * and closes the screen. The current city comes from the caller's "city" extra, and the located
 * city comes from preferences.
 */
package com.evbetro.dio.activity.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.base.BaseFragmentActivity;
import com.evbetro.dio.model.SortModel;
import com.evbetro.dio.utils.DioPreferences;
import com.evbetro.dio.view.sortlist.CharacterParser;
import com.evbetro.dio.view.sortlist.PinyinComparator;
import com.evbetro.dio.view.sortlist.SideBar;
import com.evbetro.dio.view.sortlist.SortAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * City picker, started for a result: an A-Z city list, the located city and, when not opened from
 * the nearby stores ("intent_store" false), "全国". The chosen name goes back as "cityName".
 */
public class FixedCityActivity extends BaseFragmentActivity {

	private SortAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fixed_city);
		setLeftBtnDefaultOnClickListener();
		setTitle("选择城市");
		initView(getIntent().getStringExtra("city"), getIntent().getBooleanExtra("intent_store", false));
	}

	private void initView(String currentCity, boolean fromNearStore) {
		TextView current = (TextView) findViewById(R.id.tv_fixed_city_current);
		// The current-city line is filled and shown only when the caller passed a city.
		if (currentCity != null) {
			current.setVisibility(View.VISIBLE);
			current.setText("当前城市：" + currentCity);
		}

		// Final so the click listener can capture it. When preferences hold no city, the located
		// line keeps its layout visibility and gets no listener.
		final String locatedCity = DioPreferences.getUserCity(mContext);
		TextView located = (TextView) findViewById(R.id.tv_fixed_city_location);
		if (locatedCity != null) {
			located.setVisibility(View.VISIBLE);
			located.setText("定位城市：" + locatedCity);
			located.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					returnCity(locatedCity);
				}
			});
		}

		// "全国" lists every store; the nearby-store search needs one city.
		TextView all = (TextView) findViewById(R.id.tv_fixed_city_all);
		if (!fromNearStore) {
			all.setVisibility(View.VISIBLE);
			all.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					returnCity("全国");
				}
			});
		}

		final ListView cityList = (ListView) findViewById(R.id.lv_fixed_city);
		// Kept in a field because the item listener and the side-bar listener both read rows back
		// through it.
		mAdapter = new SortAdapter(this, fillData(getResources().getStringArray(R.array.fixed_city_names)));
		cityList.setAdapter(mAdapter);
		cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				returnCity(((SortModel) mAdapter.getItem(position)).getName());
			}
		});

		SideBar sideBar = (SideBar) findViewById(R.id.sidebar_fixed_city);
		sideBar.setTextView((TextView) findViewById(R.id.sidebar_dialog_fixed_city));
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// A -1 position is skipped, which leaves the list where it is when the touched
				// letter has no row.
				int position = mAdapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					cityList.setSelection(position);
				}
			}
		});
	}

	private List<SortModel> fillData(String[] cities) {
		CharacterParser parser = CharacterParser.getInstance();
		List<SortModel> list = new ArrayList<SortModel>();
		for (String city : cities) {
			SortModel model = new SortModel();
			model.setName(city);
			// getSelling must return at least one character, or substring throws. Example: a
			// pinyin starting with "b" gives "B", and one starting with anything outside A-Z, such
			// as a digit, is filed under "#".
			String letter = parser.getSelling(city).substring(0, 1).toUpperCase();
			model.setSortLetters(letter.matches("[A-Z]") ? letter : "#");
			list.add(model);
		}
		// Sorting with PinyinComparator groups the rows by letter, which the side bar's jump to a
		// letter's first row depends on.
		Collections.sort(list, new PinyinComparator());
		return list;
	}

	private void returnCity(String cityName) {
		// The caller reads the chosen name from the "cityName" extra when the result comes back.
		setResult(RESULT_OK, new Intent().putExtra("cityName", cityName));
		animatFinish();
	}
}
