/*
 * Asks "daqian.dio.request_order_seq_no_sec" for a serial number tied to an order number and
 * payment type, both sent as given. It returns the reply's "order_seq_no" string.
 */
package com.evbetro.dio.net.proto.pay;

import android.content.Context;

import com.evbetro.dio.net.proto.base.BaseProto;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 用户请求订单哪个流水号
 */

public class QequestOrderSeqNoPtoto extends BaseProto<String> {

    private String orderNo; // 计划支付表订单号
    private String payType; // 支付方式

    public QequestOrderSeqNoPtoto(Context _ctx, String _orderNo, String _payType) {
        super(_ctx);
        orderNo = _orderNo;
        payType = _payType;
    }

    @Override
    protected String getApiName() {
        return "daqian.dio.request_order_seq_no_sec";
    }

    @Override
    protected void putApiParams(JSONObject paramsJson) throws JSONException, UnsupportedEncodingException {
        paramsJson.put("order_no", orderNo);
        paramsJson.put("pay_type", payType);
    }

    @Override
    public String getResponse() throws JSONException {
        // Returns null when there is no result object, and an empty string when the result lacks
        // "order_seq_no".
        return resultJson == null ? null : resultJson.optString("order_seq_no");
    }

}
