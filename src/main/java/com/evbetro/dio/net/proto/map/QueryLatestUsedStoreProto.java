/*
 * Fetches a single store from the latest-used-store API without parameters. It builds a
 * QueryStoreProto.CoffeeStore from the top-level fields of resultJson and returns null only when
 * resultJson is null.
 */
package com.evbetro.dio.net.proto.map;

import android.content.Context;

import com.evbetro.dio.net.proto.base.BaseProto;

import org.json.JSONException;

public class QueryLatestUsedStoreProto extends BaseProto<QueryStoreProto.CoffeeStore> {

    public QueryLatestUsedStoreProto(Context _ctx) {
        super(_ctx);
    }

    @Override
    protected String getApiName() {
        return "daqian.dio.latest_used_store";
    }

    @Override
    public QueryStoreProto.CoffeeStore getResponse() throws JSONException {
        QueryStoreProto.CoffeeStore coffeeStore;
        if (resultJson == null) {
            coffeeStore = null;
        } else {
            String storeNo = resultJson.optString("store_no");
            String storeName = resultJson.optString("store_name");
            boolean isVip = resultJson.optBoolean("is_vip");
            String address = resultJson.optString("address");
            String mobile = resultJson.optString("telephone_number");
            double longitude = resultJson.optDouble("longitude");
            double latitude = resultJson.optDouble("latitude");
            // Missing strings become empty, coordinates NaN, distance 0 and is_vip false, so a
            // reply with no store fields still yields a non-null object.
            long distance = resultJson.optLong("distance");
            // CoffeeStore takes isVip before address, unlike Store.
            coffeeStore = new QueryStoreProto.CoffeeStore(storeNo, storeName, isVip, address, mobile, longitude, latitude, distance);
        }
        return coffeeStore;
    }
}
