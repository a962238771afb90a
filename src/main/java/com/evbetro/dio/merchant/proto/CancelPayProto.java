/*
 * Builds the request that cancels a QR payment, identified by its order number and pay code. It
 * overrides no getResponse and its result type is Void.
 */
package com.evbetro.dio.merchant.proto;

import android.content.Context;

import com.evbetro.dio.net.proto.base.BaseProto;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelPayProto extends BaseProto<Void> {
    private String orderNo;
    private String payCode;

    public CancelPayProto(Context _ctx, String orderNo, String payCode) {
        super(_ctx);
        this.orderNo = orderNo;
        this.payCode = payCode;
    }

    @Override
    protected String getApiName() {
        return "daqian.dio.seller.qrpay_cancel_sec";
    }

    @Override
    protected void putApiParams(JSONObject paramsJson) throws JSONException, UnsupportedEncodingException {
        // With org.json, putting a null value removes the key, so a null orderNo or payCode leaves
        // that field out of the request.
        paramsJson.put("order_no", orderNo);
        paramsJson.put("pay_code", payCode);
    }
}
