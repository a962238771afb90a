/*
 * Sends one pay code to the server and reads the reply into a QrPayResult. The constructor stores
 * the code, putApiParams writes it as pay_code, and getResponse reads order_no and amount from
 * resultJson, which the base class holds. getResponse is therefore only meaningful after a reply
 * has been received.
 */
package com.evbetro.dio.net.proto.qr;

import android.content.Context;

import com.evbetro.dio.net.proto.base.BaseProto;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class GivePayResultProto extends BaseProto<GivePayResultProto.QrPayResult> {
    private String payCode;

    public GivePayResultProto(Context _ctx, String _payCode) {
        super(_ctx);
        payCode = _payCode;
    }

    @Override
    protected String getApiName() {
        return "daqian.dio.pay_code_result_sec";
    }

    @Override
    protected void putApiParams(JSONObject paramsJson) throws JSONException, UnsupportedEncodingException {
        paramsJson.put("pay_code", payCode);
    }

    @Override
    public QrPayResult getResponse() throws JSONException {
        // optString gives an empty string rather than null for an absent key, so neither field of
        // the result is ever null.
        String orderNo = resultJson.optString("order_no");
        String amount = resultJson.optString("amount");
        return new QrPayResult(orderNo, amount);
    }

    public static class QrPayResult {
        public String orderNo;
        public String amount;

        public QrPayResult(String orderNo, String amount) {
            this.orderNo = orderNo;
            this.amount = amount;
        }
    }
}
