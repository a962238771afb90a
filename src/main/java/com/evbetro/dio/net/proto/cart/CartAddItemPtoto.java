/*
 * Sends a batch of cart items to the add-products API. The constructor keeps the caller's list,
 * and putApiParams turns each item into a product_no/quantity object under product_list.
 * CartRemoveItemPtoto reuses this body and changes only the API name.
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
 * 增加购物车商品
 */
public class CartAddItemPtoto extends BaseProto<Void> {

    /**
     * Protected so CartRemoveItemPtoto inherits it; this is the same list object the caller
     * passed, not a copy.
     */
    protected List<CartItem> list;

    public CartAddItemPtoto(Context _ctx, List<CartItem> _addList) {
        super(_ctx);
        list = _addList;
    }

    @Override
    protected String getApiName() {
        return "daqian.dio.shopping_cart_add_products";
    }

    @Override
    protected void putApiParams(JSONObject paramsJson) throws JSONException, UnsupportedEncodingException {
        JSONArray ja = new JSONArray();
        for (CartItem item : list) {
            JSONObject jo = new JSONObject();
            jo.put("product_no", item.no);
            jo.put("quantity", item.quantity);
            ja.put(jo);
        }
        paramsJson.put("product_list",ja);
    }
}
