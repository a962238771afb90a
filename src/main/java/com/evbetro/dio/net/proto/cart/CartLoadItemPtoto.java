/*
 * Fetches the whole cart and adds no request parameters. getResponse maps each entry of
 * product_list in resultJson to a CartItem and always returns a list, which is empty when the
 * array is absent.
 */
package com.evbetro.dio.net.proto.cart;

import android.content.Context;

import com.evbetro.dio.model.CartItem;
import com.evbetro.dio.net.proto.base.BaseProto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载购物车商品
 */
public class CartLoadItemPtoto extends BaseProto<List<CartItem>> {

    public CartLoadItemPtoto(Context _ctx) {
        super(_ctx);
    }

    @Override
    protected String getApiName() {
        return "daqian.dio.shopping_cart";
    }

    @Override
    public List<CartItem> getResponse() throws JSONException {
        List<CartItem> list = new ArrayList<>();
        // optJSONArray yields null when product_list is missing or not an array, which leaves the
        // result empty instead of failing.
        JSONArray jsonArray = resultJson.optJSONArray("product_list");
        if (jsonArray != null) {
            JSONObject option;
            for (int i = 0; i < jsonArray.length(); i++) {
                option = jsonArray.getJSONObject(i);
                String pNo = option .optString("product_no");
                String pName = option .optString("product_name");
                String pUrl = option .optString("image_url");
                int quantity = option .optInt("quantity");
                // unit_price becomes the CartItem price and sell_price its current price. Missing
                // numbers read as NaN, a missing quantity as 0 and a missing checked flag as
                // false.
                double price = option .optDouble("unit_price");
                double currentPrice = option .optDouble("sell_price");
                String desc = option.optString("description");
                boolean checked = option.optBoolean("checked");
                list.add(new CartItem(pNo, pName ,pUrl, quantity, price, currentPrice, desc, checked));
            }

            return list;
        }
        return list;
    }
}
