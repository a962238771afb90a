/*
 * Searches stores by name, city and reference point, with an index value, and parses the reply
 * into Stores, a total plus a list of Store. It also holds the shared Stores and CoffeeStore
 * holders that QueryAllStoreProto, QueryNearStoreProto and QueryLatestUsedStoreProto return. The
 * constructor only keeps its arguments, putApiParams sends them, and getResponse requires total
 * and store_list to be present.
 */
package com.evbetro.dio.net.proto.map;

import android.content.Context;

import com.evbetro.dio.model.Store;
import com.evbetro.dio.net.proto.base.BaseProto;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryStoreProto extends BaseProto<QueryStoreProto.Stores> {

    private String CityName;
    private String storeName;
    private double longitude;
    private double latitude;
    /**
     * Sent unchanged under the key index; no range is checked here.
     */
    private int index;

    public QueryStoreProto(Context _ctx, String CityName, String storeName, double longitude, double latitude, int index) {
        super(_ctx);
        this.storeName = storeName;
        this.longitude = longitude;
        this.latitude = latitude;
        // Stored in CityName and sent under the key city.
        this.CityName = CityName;
        this.index = index;
    }

    @Override
    protected String getApiName() {
        return "daqian.dio.query_stores";
    }

    @Override
    protected void putApiParams(JSONObject paramsJson) throws JSONException, UnsupportedEncodingException {
        // A null storeName or CityName drops that key from the request, because JSONObject.put
        // removes the mapping for null.
        paramsJson.put("store_name", storeName);
        paramsJson.put("longitude", longitude);
        paramsJson.put("latitude", latitude);
        paramsJson.put("index", index);
        paramsJson.put("city", CityName);
    }

    @Override
    public Stores getResponse() throws JSONException {
        Stores stores;
        if (resultJson == null) {
            stores = null;
        } else {
            // A missing or mistyped total or store_list throws JSONException rather than producing
            // an empty result, so callers must handle that exception.
            int total = resultJson.getInt("total");
            JSONArray jsonArray = resultJson.getJSONArray("store_list");
            List<Store> coffeeStoreList = new ArrayList<>();
            if (jsonArray != null) {
                JSONObject option;
                for (int i = 0; i < jsonArray.length(); i++) {
                    option = jsonArray.getJSONObject(i);
                    String code = option.optString("store_no");
                    String storeName = option.optString("store_name");
                    boolean isVip = option.optBoolean("is_vip");
                    String address = option.optString("address");
                    String mobile = option.optString("telephone_number");
                    // Per-store coordinates shadow the search fields; absent values read as NaN,
                    // and an absent distance as 0.
                    double longitude = option.optDouble("longitude");
                    double latitude = option.optDouble("latitude");
                    long distance = option.optLong("distance");
                    coffeeStoreList.add(new Store(code, storeName, address, mobile, isVip, longitude, latitude, distance));
                }
            }
            stores = new Stores(total, coffeeStoreList);
        }
        return stores;
    }

    /**
     * total is taken from the reply as is and is not checked against the size of storeList.
     */
    public static class Stores {
        public int total;
        public List<Store> storeList;

        public Stores(int total, List<Store> storeList) {
            this.total = total;
            this.storeList = storeList;
        }
    }

    /**
     * Single-store holder returned by QueryLatestUsedStoreProto; its constructor puts isVip before
     * address, unlike Store.
     */
    public static class CoffeeStore {
        public String storeNo;
        public String storeName;
        public boolean isVip;
        public String address;
        public String mobile;
        public double longitude;
        public double latitude;
        public long distance;

        public CoffeeStore(String storeNo, String storeName, boolean isVip, String address, String mobile, double longitude, double latitude, long distance) {
            this.storeNo = storeNo;
            this.storeName = storeName;
            this.isVip = isVip;
            this.address = address;
            this.mobile = mobile;
            this.longitude = longitude;
            this.latitude = latitude;
            this.distance = distance;
        }
    }
}
