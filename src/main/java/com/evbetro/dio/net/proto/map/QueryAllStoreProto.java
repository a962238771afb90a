/*
 * Loads every store without parameters and returns a QueryStoreProto.Stores holding the reported
 * total and one Store per entry of store_list. Missing fields fall back instead of failing: total
 * becomes 0 and an absent list yields an empty one, so the result is never null.
 */
package com.evbetro.dio.net.proto.map;

import android.content.Context;

import com.evbetro.dio.model.Store;
import com.evbetro.dio.net.proto.base.BaseProto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryAllStoreProto extends BaseProto<QueryStoreProto.Stores> {

    public QueryAllStoreProto(Context _ctx) {
        super(_ctx);
    }

    @Override
    protected String getApiName() {
        return "daqian.dio.query_all_stores";
    }

    @Override
    public QueryStoreProto.Stores getResponse() throws JSONException {
        int total = resultJson.optInt("total", 0);
        List<Store> coffeeStoreList = new ArrayList<>();
        JSONArray jsonArray = resultJson.optJSONArray("store_list");
        if (jsonArray != null) {
            JSONObject option;
            for (int i = 0; i < jsonArray.length(); i++) {
                option = jsonArray.getJSONObject(i);
                String code = option.optString("store_no");
                String storeName = option.optString("store_name");
                boolean isVip = option.optBoolean("is_vip");
                String address = option.optString("address");
                String mobile = option.optString("telephone_number");
                double longitude = option.optDouble("longitude");
                double latitude = option.optDouble("latitude");
                // A missing longitude or latitude reads as NaN, and a missing distance as 0.
                long distance = option.optLong("distance");
                // Store takes address and mobile before isVip, unlike CoffeeStore, so keep this
                // argument order when editing.
                coffeeStoreList.add(new Store(code, storeName, address, mobile, isVip, longitude, latitude, distance));
            }
        }

        return new QueryStoreProto.Stores(total, coffeeStoreList);
    }
}
