/*
 * Fetches one store's details by store number: putApiParams sends store_no, and getResponse copies
 * the top-level fields of resultJson into a StoreDetail, or returns null when resultJson is null.
 * Unlike the list queries, coordinates fall back to -1 rather than NaN, and the VIP flag is read
 * from vs_vip.
 */
package com.evbetro.dio.net.proto.map;

import android.content.Context;

import com.evbetro.dio.net.proto.base.BaseProto;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryStoreDetailPtoto extends BaseProto<QueryStoreDetailPtoto.StoreDetail> {

    /**
     * Sent as given; a null value leaves store_no out, because JSONObject.put removes the key for
     * null.
     */
    private String storeNo;

    public QueryStoreDetailPtoto(Context _ctx, String storeNo) {
        super(_ctx);
        this.storeNo = storeNo;
    }

    @Override
    protected String getApiName() {
        return "daqian.dio.store_detail";
    }

    @Override
    protected void putApiParams(JSONObject paramsJson) throws JSONException, UnsupportedEncodingException {
        paramsJson.put("store_no", storeNo);
    }

    @Override
    public StoreDetail getResponse() throws JSONException {
        StoreDetail storeDetail;
        if (resultJson == null) {
            storeDetail = null;
        } else {
            String code = resultJson.optString("store_no");
            String name = resultJson.optString("store_name");
            String address = resultJson.optString("address");
            String mobile = resultJson.optString("telephone_number");
            // -1 marks missing or non-numeric coordinates, so callers should test for it before
            // using them.
            double longitude = resultJson.optDouble("longitude", -1);
            double latitude = resultJson.optDouble("latitude", -1);
            String note = resultJson.optString("note");
            // The key here is vs_vip, while the store lists read is_vip; a missing key gives
            // false.
            boolean vsVip = resultJson.optBoolean("vs_vip");
            String businessHours = resultJson.optString("business_hours");
            storeDetail = new StoreDetail(code, name , vsVip, address, mobile, longitude, latitude, businessHours, note);
        }
        return storeDetail;
    }

    /**
     * Public mutable holder. The store name lives in the capitalised StoreName field, and
     * businessHours and note keep the raw strings returned.
     */
    public static class StoreDetail {
        public String storeNo;
        public String StoreName;
        public boolean vsVip;
        public String address;
        public String mobile;
        public double longitude;
        public double latitude;
        public String businessHours;
        public String note;

        public StoreDetail(String storeNo, String storeName, boolean vsVip, String address, String mobile, double longitude, double latitude, String businessHours, String note) {
            this.storeNo = storeNo;
            StoreName = storeName;
            this.vsVip = vsVip;
            this.address = address;
            this.mobile = mobile;
            this.longitude = longitude;
            this.latitude = latitude;
            this.businessHours = businessHours;
            this.note = note;
        }
    }
}
