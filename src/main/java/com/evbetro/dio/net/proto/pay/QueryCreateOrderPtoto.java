/*
 * Requests a new order number from "daqian.dio.request_order_no_sec" without overriding
 * putApiParams, so it adds no parameters of its own. It returns "order_no", or null when there is
 * no result object.
 */
package com.evbetro.dio.net.proto.pay;

import android.content.Context;

import com.evbetro.dio.net.proto.base.BaseProto;

import org.json.JSONException;

/**
 * @Description 创建订单号
 */
public class QueryCreateOrderPtoto extends BaseProto<String> {


    public QueryCreateOrderPtoto(Context _ctx) {
        super(_ctx);
    }

    @Override
    protected String getApiName() {
        return "daqian.dio.request_order_no_sec";
    }

    @Override
    public String getResponse() throws JSONException {
        return resultJson == null ? null : resultJson.optString("order_no");
    }

}
