/*
 * Uploads the given products to the collection sync call, sending only each product's number and
 * reading nothing back.
 */
package com.evbetro.dio.net.proto.user;

import android.content.Context;

import com.evbetro.dio.model.Product;
import com.evbetro.dio.net.proto.base.BaseProto;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncMyCollectionProto extends BaseProto<Void> {

    protected List<Product> list;

    public SyncMyCollectionProto(Context _ctx, List<Product> _syncList) {
        super(_ctx);
        list = _syncList;
    }

    @Override
    protected String getApiName() {
        return "daqian.dio.syn_collection";
    }

    @Override
    protected void putApiParams(JSONObject paramsJson) throws JSONException, UnsupportedEncodingException {

        JSONArray ja = new JSONArray();
        JSONObject jo;
        // Each product becomes an object holding only product_no, in list order. An empty list
        // sends an empty array. The list must not be null, because the for-each loop dereferences
        // it.
        for (Product product : list) {
            jo = new JSONObject();
            jo.put("product_no", product.no);
            ja.put(jo);
        }

        paramsJson.put("product_list", ja);
    }
}
