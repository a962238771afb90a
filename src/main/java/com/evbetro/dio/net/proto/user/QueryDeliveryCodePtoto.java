/*
 * Fetches delivery codes for the given index and turns each entry of delivery_list into a
 * DeliveryCode. The index is the only parameter added. getResponse walks the array from first to
 * last, so the returned list keeps the server's order.
 */
package com.evbetro.dio.net.proto.user;

import android.content.Context;

import com.evbetro.dio.net.proto.base.BaseProto;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryDeliveryCodePtoto extends BaseProto<List<QueryDeliveryCodePtoto.DeliveryCode>> {
    private int index;

    public QueryDeliveryCodePtoto(Context _ctx, int _index) {
        super(_ctx);
        index = _index;
    }

    @Override
    protected String getApiName() {
        return "daqian.dio.query_delivery_code_list_sec";
    }

    @Override
    protected void putApiParams(JSONObject paramsJson) throws JSONException, UnsupportedEncodingException {
        paramsJson.put("index", index);
    }

    @Override
    public List<DeliveryCode> getResponse() throws JSONException {
        List<DeliveryCode> list = new ArrayList<DeliveryCode>();
        JSONArray orderArray = resultJson.optJSONArray("delivery_list");
        // A reply without delivery_list, or with a value there that is not an array, yields an
        // empty list rather than null, so callers can iterate without a null check.
        if (orderArray == null) {
            return list;
        }

        for (int i = 0; i < orderArray.length(); ++i) {
            // getJSONObject throws if an element is not an object, which aborts the whole parse
            // instead of skipping that entry. Missing fields inside an entry become empty strings.
            JSONObject option = orderArray.getJSONObject(i);
            String orderNo = option.optString("order_no");
            String deliveryCode = option.optString("delivery_code");
            String content = option.optString("content");
            String createTime = option.optString("create_time");
            list.add(new DeliveryCode(orderNo, deliveryCode, content, createTime));
        }

        return list;
    }

    public static class DeliveryCode {
        public String orderNo;
        public String deliveryCode;
        public String content;
        public String createTime;

        public DeliveryCode(String orderNo, String deliveryCode, String content, String createTime) {
            this.orderNo = orderNo;
            this.deliveryCode = deliveryCode;
            this.content = content;
            this.createTime = createTime;
        }
    }
}
