/*
 * Asks for the cart's item count without parameters and returns the quantity field of resultJson,
 * or 0 when that field is missing or not numeric.
 */
package com.evbetro.dio.net.proto.cart;

import android.content.Context;

import com.evbetro.dio.net.proto.base.BaseProto;

import org.json.JSONException;

/**
 * 查询商品数量
 */
public class SeekCartQuantityProto extends BaseProto<Integer> {

    public SeekCartQuantityProto(Context _ctx) {
        super(_ctx);
    }

    @Override
    protected String getApiName() {
        return "daqian.dio.product_quantity_shopping_cart";
    }

    @Override
    public Integer getResponse() throws JSONException {
        return resultJson.optInt("quantity", 0);
    }

}
