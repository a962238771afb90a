/*
 * Asks the server for a new order number and returns it as a string. It adds no request parameters
 * of its own.
 */
package com.evbetro.dio.merchant.proto;

import android.content.Context;

import com.evbetro.dio.net.proto.base.BaseProto;

import org.json.JSONException;

public class CreateOrderNoProto extends BaseProto<String> {

    public CreateOrderNoProto(Context _ctx) {
        super(_ctx);
    }

    @Override
    protected String getApiName() {
        return "daqian.dio.seller.request_order_no_sec";
    }


    @Override
    public String getResponse() throws JSONException {
        // optString with no fallback returns an empty string when order_no is missing.
        return resultJson.optString("order_no");
    }
}
