/*
 * Builds the request that refunds an order, identified only by its order number. It overrides no
 * getResponse, so its result type is Void.
 */
package com.evbetro.dio.merchant.proto;

import android.content.Context;

import com.evbetro.dio.net.proto.base.BaseProto;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class RefundAmountProto extends BaseProto<Void> {

    private String orderNo;

    public RefundAmountProto(Context _ctx, String orderNo) {
        super(_ctx);
        this.orderNo = orderNo;
    }

    @Override
    protected String getApiName() {
        return "daqian.dio.seller.refund_sec";
    }

    @Override
    protected void putApiParams(JSONObject paramsJson) throws JSONException, UnsupportedEncodingException {
        // A null orderNo removes the key under org.json's put, so the request would carry no order
        // number.
        paramsJson.put("order_no", orderNo);
    }
}
