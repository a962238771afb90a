/*
 * Updates one cart item's selection by sending its product_no and its newChecked value, not
 * checked. The caller must therefore set newChecked before the request parameters are built.
 */
package com.evbetro.dio.net.proto.cart;

import android.content.Context;

import com.evbetro.dio.model.CartItem;
import com.evbetro.dio.net.proto.base.BaseProto;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改购物车商品的选中状态
 *
 * 将处于选中或非选中的商品进行选中或非选中状态的更新。
 */
public class CartUpdateCheckedPtoto extends BaseProto<Void> {

    /**
     * Package-private and held by reference; only no and newChecked are read from it.
     */
    CartItem cartItem;

    public CartUpdateCheckedPtoto(Context _ctx, CartItem _cartItem) {
        super(_ctx);
        cartItem = _cartItem;
    }

    @Override
    protected String getApiName() {
        return "daqian.dio.shopping_cart_checked_product";
    }

    @Override
    protected void putApiParams(JSONObject paramsJson) throws JSONException, UnsupportedEncodingException {
        paramsJson.put("product_no", cartItem.no);
        paramsJson.put("checked", cartItem.newChecked);
    }
}
