/*
 * Pushes a list of cart items to the sync API: putApiParams writes one object per item, with
 * product_no, quantity and checked, into product_list. It matches CartAddItemPtoto except for the
 * API name and the added checked flag.
 */
package com.evbetro.dio.net.proto.cart;

import android.content.Context;

import com.evbetro.dio.model.CartItem;
import com.evbetro.dio.net.proto.base.BaseProto;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同步购物车
 */
public class CartSyncProto extends BaseProto<Void> {

    protected List<CartItem> list;

    public CartSyncProto(Context _ctx, List<CartItem> _syncList) {
        super(_ctx);
        list = _syncList;
    }

    @Override
    protected String getApiName() {
        return "daqian.dio.syn_shopping_cart";
    }

    @Override
    protected void putApiParams(JSONObject paramsJson) throws JSONException, UnsupportedEncodingException {
        JSONArray ja = new JSONArray();
        // An empty list still sends an empty product_list array.
        for (CartItem item : list) {
            JSONObject jo = new JSONObject();
            jo.put("product_no", item.no);
            jo.put("quantity", item.quantity);
            jo.put("checked", item.checked);
            ja.put(jo);
        }
        paramsJson.put("product_list",ja);
    }
}
