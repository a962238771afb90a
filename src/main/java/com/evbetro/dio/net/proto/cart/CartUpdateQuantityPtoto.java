/*
 * Changes one cart item's quantity by sending product_no with newQuantity, not quantity. The
 * caller must set newQuantity before the parameters are built, and quantity itself is left
 * untouched here.
 */
package com.evbetro.dio.net.proto.cart;

import android.content.Context;

import com.evbetro.dio.model.CartItem;
import com.evbetro.dio.net.proto.base.BaseProto;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改购物车商品的数量
 *
 * 将已在购物车中的商品进行数量的更新。
 */
public class CartUpdateQuantityPtoto extends BaseProto<Void> {

    /**
     * Held by reference; only no and newQuantity are read from it.
     */
    CartItem cartItem;

    public CartUpdateQuantityPtoto(Context _ctx, CartItem _cartItem) {
        super(_ctx);
        cartItem = _cartItem;
    }

    @Override
    protected String getApiName() {
        return "daqian.dio.shopping_cart_update_product";
    }

    @Override
    protected void putApiParams(JSONObject paramsJson) throws JSONException, UnsupportedEncodingException {
        paramsJson.put("product_no", cartItem.no);
        paramsJson.put("quantity", cartItem.newQuantity);
    }
}
