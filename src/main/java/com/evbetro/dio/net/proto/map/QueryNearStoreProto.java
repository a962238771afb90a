/*
 * Looks up stores near a given point. The constructor keeps the coordinates, putApiParams sends
 * them as longitude and latitude, and getResponse builds a QueryStoreProto.Stores from total and
 * store_list. Its parsing matches QueryStoreProto, and unlike QueryAllStoreProto it is strict
 * about the top-level fields.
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

public class QueryNearStoreProto extends BaseProto<QueryStoreProto.Stores> {

    /**
     * Boxed from the double constructor arguments, so they are never null here.
     */
    private Double longitude;
    private Double latitude;

    public QueryNearStoreProto(Context _ctx, double longitude, double latitude) {
        super(_ctx);
        this.longitude = longitude;
        this.latitude = latitude;
    }

    @Override
    protected String getApiName() {
        return "daqian.dio.query_nearby_stores";
    }

    @Override
    protected void putApiParams(JSONObject paramsJson) throws JSONException, UnsupportedEncodingException {
        paramsJson.put("longitude", longitude);
        paramsJson.put("latitude", latitude);
    }

    @Override
    public QueryStoreProto.Stores getResponse() throws JSONException {
        QueryStoreProto.Stores stores;
        if (resultJson == null) {
            stores = null;
        } else {
            // getInt and getJSONArray throw JSONException when total or store_list is missing or
            // has the wrong type, so a partial reply fails instead of yielding an empty list.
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
                    // These locals shadow the query fields and hold each store's own position, NaN
                    // when absent; distance defaults to 0.
                    double longitude = option.optDouble("longitude");
                    double latitude = option.optDouble("latitude");
                    long distance = option.optLong("distance");
                    coffeeStoreList.add(new Store(code, storeName, address, mobile, isVip, longitude, latitude, distance));
                }
            }
            stores = new QueryStoreProto.Stores(total, coffeeStoreList);
        }
        return stores;
    }
}
