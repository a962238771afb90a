/*
 * Fetches the user's collected products for an index and maps each product_list entry to a
 * Product. Every Product built here gets a fixed true as its seventh constructor argument, while
 * the other arguments come from the entry.
 */
package com.evbetro.dio.net.proto.user;

import android.content.Context;

import com.evbetro.dio.model.Product;
import com.evbetro.dio.net.proto.base.BaseProto;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryMyCollectionPtoto extends BaseProto<List<Product>> {
    private int index;

    public QueryMyCollectionPtoto(Context _ctx, int _index) {
        super(_ctx);
        index = _index;
    }

    @Override
    protected String getApiName() {
        return "daqian.dio.query_collection_products";
    }

    @Override
    protected void putApiParams(JSONObject paramsJson) throws JSONException, UnsupportedEncodingException {
        paramsJson.put("index", index);
    }

    @Override
    public List<Product> getResponse() throws JSONException {
        List<Product> list = new ArrayList<Product>();
        JSONArray productArray = resultJson.optJSONArray("product_list");
        // A missing or non-array product_list returns the empty list.
        if (productArray == null)
            return list;
        for (int i = 0; i < productArray.length(); ++i) {
            JSONObject option = productArray.getJSONObject(i);
            String no = option.optString("product_no");
            String name = option.optString("product_name");
            // Both prices default to 0 when absent or not numeric, and in_shopping_cart defaults
            // to false. A sparse entry therefore still builds a Product instead of failing.
            double unitPrice = option.optDouble("unit_price", 0);
            double sellPrice = option.optDouble("sell_price", 0);
            String imageUrl = option.optString("image_url");
            boolean in_shopping_cart = option.optBoolean("in_shopping_cart");
            String content = option.optString("description");
            list.add(new Product(no, name, unitPrice, sellPrice, imageUrl, in_shopping_cart, true, content));
        }

        return list;
    }
}
