/*
 * Fetches the user's orders for an index and maps each order_list entry into an Order. state_code
 * is resolved to Order.OrderState and order_type to the OrderType enum declared in
 * CardConsumptionListPtoto.
 */
package com.evbetro.dio.net.proto.user;

import android.content.Context;

import com.evbetro.dio.model.Order;
import com.evbetro.dio.net.proto.base.BaseProto;
import com.evbetro.dio.net.proto.card.CardConsumptionListPtoto;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryMyOrderPtoto extends BaseProto<List<Order>> {
    private int index;

    public QueryMyOrderPtoto(Context _ctx, int _index) {
        super(_ctx);
        index = _index;
    }

    @Override
    protected String getApiName() {
        return "daqian.dio.query_orders_sec";
    }

    @Override
    protected void putApiParams(JSONObject paramsJson) throws JSONException, UnsupportedEncodingException {
        paramsJson.put("index", index);
    }

    @Override
    public List<Order> getResponse() throws JSONException {
        List<Order> list = new ArrayList<Order>();
        JSONArray orderArray = resultJson.optJSONArray("order_list");
        // A reply without order_list yields an empty list.
        if (orderArray == null) {
            return list;
        }

        for (int i = 0; i < orderArray.length(); ++i) {
            // getJSONObject throws on an element that is not an object, which aborts the whole
            // list.
            JSONObject option = orderArray.getJSONObject(i);
            String no = option.optString("order_no");
            String content = option.optString("content");
            // With no default given, amount is NaN when absent or not numeric. delivery_code and
            // expire_time become empty strings when missing.
            double amount = option.optDouble("amount");
            String createTime = option.optString("create_time");
            String stateCode = option.optString("state_code");
            String orderType = option.optString("order_type");
            String deliveryCode = option.optString("delivery_code");
            String expireTime = option.optString("expire_time");

            // Both lookups are by name, so state_code and order_type must match constant names
            // exactly. An empty or unknown value gives the unknown constant. order_type is
            // resolved against the enum in CardConsumptionListPtoto.
            list.add(new Order(no, content, amount, createTime, valueOf(Order.OrderState.class, stateCode, Order.OrderState.unknown), valueOf(CardConsumptionListPtoto.OrderType.class, orderType, CardConsumptionListPtoto.OrderType.unknown), deliveryCode, expireTime));
        }

        return list;
    }
}
