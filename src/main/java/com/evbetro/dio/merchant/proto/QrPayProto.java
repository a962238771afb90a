/*
 * Builds the request that charges a QR pay code for an order, with amount and description. It
 * sends four fields and overrides no getResponse, so its result type is Void.
 */
package com.evbetro.dio.merchant.proto;

import android.content.Context;

import com.evbetro.dio.net.proto.base.BaseProto;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class QrPayProto extends BaseProto<Void> {
    private String orderNo;
    private String payCode;
    private String amount;
    private String desc;

    /**
     * The order of the arguments here is payCode then orderNo, while CancelPayProto takes orderNo
     * then payCode.
     */
    public QrPayProto(Context _ctx, String payCode, String orderNo, String amount, String desc) {
        super(_ctx);
        this.payCode = payCode;
        this.orderNo = orderNo;
        this.amount = amount;
        this.desc = desc;
    }

    @Override
    protected String getApiName() {
        return "daqian.dio.seller.qrpay_sec";
    }

    @Override
    protected void putApiParams(JSONObject paramsJson) throws JSONException, UnsupportedEncodingException {
        paramsJson.put("pay_code", payCode);
        paramsJson.put("order_no", orderNo);
        // The amount goes in as the caller's string, with no numeric parsing or formatting, so
        // "12.50" is sent exactly as "12.50".
        paramsJson.put("amount", amount);
        paramsJson.put("desc", desc);
    }


    /**
     * Pairs an order number with an amount, both as strings. Nothing in this proto fills it.
     */
    public static class PayResult {
        public String orderNo;
        public String amount;

        public PayResult(String orderNo, String amount) {
            this.orderNo = orderNo;
            this.amount = amount;
        }
    }
}
