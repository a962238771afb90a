/*
 * Lists stores in an alphabetical index with a letter sidebar and a text filter. It shows either
 * the stores of the chosen city or, when no city or "全国" is set, every store. With no city, a
 * remote incremental update is fetched and its actions are written to the local store table in a
 * background task, and then all local stores are read back; if the remote call fails, the local
 * table is read as it is. With a city, stores come from a remote query that uses the saved
 * longitude and latitude. Every load ends in initAdapter, which turns the shared mCoffeeStore list
 * into pinyin-sorted SortModel rows, and tapping a row opens StoreAdressDetailActvity with that
 * row's code.
 */
package com.evbetro.dio.activity.map;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.base.BaseFragmentActivity;
import com.evbetro.dio.db.service.StoreLocalServiceImpl;
import com.evbetro.dio.model.SortModel;
import com.evbetro.dio.model.Store;
import com.evbetro.dio.net.base.DaqianResponse;
import com.evbetro.dio.net.base.ProtoRequestTask;
import com.evbetro.dio.net.proto.map.QueryIncrementalUpdateProto;
import com.evbetro.dio.net.proto.map.QueryStoreProto;
import com.evbetro.dio.utils.DioPreferences;
import com.evbetro.dio.utils.Utils;
import com.evbetro.dio.view.ClearableEditText;
import com.evbetro.dio.view.ToastHelper;
import com.evbetro.dio.view.sortlist.CharacterParser;
import com.evbetro.dio.view.sortlist.PinyinComparator;
import com.evbetro.dio.view.sortlist.SideBar;
import com.evbetro.dio.view.sortlist.SortAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.maxwin.view.XListView;

public class SeekStoreActivity extends BaseFragmentActivity {
    /**
     * Request code passed to startActivityForResult for the city picker and matched again in
     * onActivityResult.
     */
    protected static final int SELECT_CITY = 1;

    /**
     * Static, so the chosen city outlives this activity and is read again by initView on the next
     * launch; null and "全国" both mean every store.
     */
    public static String cityName = null;
    private SortAdapter adapter;
    private ClearableEditText mClearEditText;

    private XListView sortListView;
    private SideBar sideBar;
    private TextView dialog;

    private CharacterParser characterParser;
    /**
     * Full sorted row list built by the last initAdapter call; filterData always filters from this
     * list, so each keystroke filters the whole set again and never a previous result.
     */
    private List<SortModel> mSrcDataList;
    private PinyinComparator pinyinComparator;
    private TextView tvCityName;
    private LinearLayout selectCity;
    /**
     * Shared accumulator for loaded stores; every load path appends with addAll, so a path that
     * must replace the data has to clear it first.
     */
    private List<Store> mCoffeeStore = new ArrayList<Store>();

    private int index = 0;
    private int Index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_seek_dio_store);
        setLeftBtnDefaultOnClickListener();
        setTitle("查找门店");
        initView();
    }

    private void initView() {
        tvCityName = (TextView) findViewById(R.id.tv_current_loaction);
        // Null and "全国" both show "全国", so the label agrees with the load path chosen at the end
        // of initView.
        if (cityName == null || cityName.equals("全国")) {
            tvCityName.setText("全国");
        } else {
            tvCityName.setText(cityName);
        }
        selectCity = (LinearLayout) findViewById(R.id.ll_select_potion);
        selectCity.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent deIntent = new Intent(SeekStoreActivity.this, FixedCityActivity.class);
                deIntent.putExtra("intent_store", false);// 是不是从门店信息那边出来的
                startActivityForResult(deIntent, SELECT_CITY);
                overridePendingTransition(R.anim.in, R.anim.out);
            }
        });

        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();

        sideBar = (SideBar) findViewById(R.id.sidebar_seek_dio);
        dialog = (TextView) findViewById(R.id.sidebar_dialog);
        // Alpha 180 of 255 makes the popup letter bubble partly transparent.
        dialog.getBackground().setAlpha(180);
        sideBar.setTextView(dialog);

        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                if (mSrcDataList != null) {
                    // Guarded by mSrcDataList because adapter is only created in initAdapter, so
                    // before the first load a sidebar touch does nothing.
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        // The header view count is added because XListView positions include its
                        // headers; without it the jump would land that many rows too early.
                        sortListView.setSelection(position + sortListView.getHeaderViewsCount());
                    }
                }
            }
        });

        sortListView = (XListView) findViewById(R.id.lv_dio_name);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent detent = new Intent(SeekStoreActivity.this, StoreAdressDetailActvity.class);
                // Subtracting one maps list positions past the header row to adapter items, so
                // tapping list position 1 opens adapter item 0.
                detent.putExtra("store_no", ((SortModel) adapter.getItem(position - 1)).getSortNo());
                Utils.toActivity(SeekStoreActivity.this, detent);
            }
        });
        if (cityName == null || cityName.equals("全国")) {

            onLoadMoreSotore();
        } else {
            findCityStore();
        }
    }

    private void findCityStore() {
        // Binding an empty list first blanks the screen, so the previous city's stores are not
        // shown while the new query runs.
        mCoffeeStore.clear();
        initAdapter(mCoffeeStore);
        // parseDouble throws NumberFormatException if a saved coordinate is not a number.
        double sLongitude = Double.parseDouble(DioPreferences.getLongtitude(mContext));
        double sLatitude = Double.parseDouble(DioPreferences.getLatitude(mContext));
        serachAllStore(cityName, null, sLongitude, sLatitude, Index);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick changes neither the city nor the list.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case SELECT_CITY:
                cityName = data.getStringExtra("cityName");
                if (cityName != null) {
                    tvCityName.setText(cityName);
                    if (cityName.equals("全国")) {
                        // Cleared here because the all-stores path only appends to mCoffeeStore.
                        mCoffeeStore.clear();
                        onLoadMoreSotore();
                    } else {
                        findCityStore();
                    }
                }
                break;

            default:
                break;
            }
        }
    }

    private void serachAllStore(final String sCity, String storeName, double sLongitude, double sLatitude,
            int mIndex) {
        // The store name is passed as null, so the query is by city and position only.
        new ProtoRequestTask<QueryStoreProto.Stores>(new QueryStoreProto(mContext, sCity, storeName, sLongitude,
                sLatitude, index)) {

            @Override
            public void onSuccess(QueryStoreProto.Stores stores) {
                // A city with no stores leaves the list empty, because findCityStore already
                // cleared it, and shows a three second toast naming the city.
                if (stores.storeList.size() > 0) {
                    mCoffeeStore.addAll(stores.storeList);
                    initAdapter(mCoffeeStore);
                } else {
                    ToastHelper.makeText(mContext, sCity + "暂无迪欧咖啡门店", 3000).show();
                }

            }
        }.execute();
    }

    protected void onLoadMoreSotore() {
        syncRemoteStoreData();
    }

    /**
     * The progress dialog is shown by casting the task's context to BaseFragmentActivity; success
     * hands the result to the local write task, and failure goes straight to reading the local
     * table.
     */
    private void syncRemoteStoreData() {
        new ProtoRequestTask<QueryIncrementalUpdateProto.IncrementalUpdateResult>(
                new QueryIncrementalUpdateProto(mContext)) {

            @Override
            protected void onPreExecute() {
                ((BaseFragmentActivity) context).startProgressDialog(mContext.getResources().getString(
                        R.string.sync_store_data));
            }

            @Override
            public void onSuccess(
                    QueryIncrementalUpdateProto.IncrementalUpdateResult result) {
                syncLocalStoreData(result);
            }

            @Override
            public void onFail(DaqianResponse daqianResponse) {
                loadLocalStoreData();
            }
        }.execute();
    }

    private void syncLocalStoreData(
            QueryIncrementalUpdateProto.IncrementalUpdateResult result) {
        new SyncLocalStoreDataTask().execute(result);
    }

    private void loadLocalStoreData() {
        new LoadLocalStoreDataTask().execute();
    }

    /**
     * Rebuilds every row from the full store list, sorts the rows and creates a new adapter each
     * time, then attaches a watcher to the filter box that filters on every text change.
     */
    private void initAdapter(List<Store> coffeeStoreList) {
        mSrcDataList = fillData(coffeeStoreList);
        Collections.sort(mSrcDataList, pinyinComparator);
        adapter = new SortAdapter(this, mSrcDataList);
        sortListView.setAdapter(adapter);
        mClearEditText = (ClearableEditText) findViewById(R.id.filter_edit_dio_name);
        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 根据输入框输入值的改变来过滤搜索
                filterData(s.toString());

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The section letter is the first pinyin character, upper-cased; A to Z is kept and anything
     * else becomes "#". For example, pinyin "kafei" files the row under "K", while a name starting
     * with "3" goes under "#".
     */
    private List<SortModel> fillData(List<Store> mCoffeeStoreList) {
        List<SortModel> sortList = new ArrayList<SortModel>();
        for (int i = 0; i < mCoffeeStoreList.size(); i++) {
            Store merchant = mCoffeeStoreList.get(i);
            SortModel sortModel = new SortModel();
            sortModel.setName(merchant.name);
            sortModel.setSortNo(merchant.code);
            String pinyin = characterParser.getSelling(merchant.name);
            String sortString = pinyin.substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            sortList.add(sortModel);
        }
        return sortList;
    }

    /**
     * Empty text restores the full list. Otherwise a row is kept when its name contains the text,
     * or when its pinyin starts with the text ignoring case; for example, "ka" keeps a name whose
     * pinyin begins "KA". The result is then sorted and pushed into the existing adapter.
     */
    private void filterData(String filterStr) {
        List<SortModel> filterDataList = new ArrayList<SortModel>();
        if (TextUtils.isEmpty(filterStr)) {
            // This shares the mSrcDataList reference, so the sort below reorders the source list
            // in place; the list is already sorted, so its order stays the same.
            filterDataList = mSrcDataList;
        } else {
            filterDataList.clear();
            for (SortModel sortModel : mSrcDataList) {
                String name = sortModel.getName();
                if (name.indexOf(filterStr.toString()) != -1
                        || characterParser.getSelling(name).toUpperCase()
                                .startsWith(filterStr.toString().toUpperCase())) {
                    filterDataList.add(sortModel);
                }
            }
        }
        Collections.sort(filterDataList, pinyinComparator);
        adapter.updateListView(filterDataList);
    }

    /**
     * Reads every stored store off the main thread and appends the stores to mCoffeeStore before
     * rebuilding the list.
     */
    class LoadLocalStoreDataTask extends AsyncTask<Void, Integer, List<Store>> {

        @Override
        protected void onPreExecute() {
            startProgressDialog(mContext.getResources().getString(R.string.load_store_data));
        }

        @Override
        protected List<Store> doInBackground(Void... params) {
            List<Store> list = new ArrayList<Store>();
            try {
                // On any exception the empty list is returned, so the screen shows no stores and
                // the error only reaches the log.
                list = StoreLocalServiceImpl.findAll();
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<Store> storeList) {
            stopProgressDialog();
            mCoffeeStore.addAll(storeList);
            initAdapter(mCoffeeStore);
        }
    }

    /**
     * Applies the remote update to the local table, then always reloads from that table.
     */
    class SyncLocalStoreDataTask
            extends
            AsyncTask<QueryIncrementalUpdateProto.IncrementalUpdateResult, Integer, Void> {

        @Override
        protected void onPreExecute() {
            startProgressDialog(mContext.getResources().getString(R.string.write_store_data));
        }

        @Override
        protected Void doInBackground(
                QueryIncrementalUpdateProto.IncrementalUpdateResult... params) {
            try {
                StoreLocalServiceImpl.execSQL(params[0].actionList);
                // The version is saved only after execSQL returns without throwing, so a failed
                // write leaves the stored version unchanged.
                DioPreferences.setTableStoreVersion(mContext, params[0].latestVersion);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            stopProgressDialog();
            // Runs whether or not the write succeeded, so the screen always ends up showing the
            // local table.
            loadLocalStoreData();
        }
    }

}
