/*
 * Requests one page of card consumption records for a card type and parses the reply into
 * CardConsumption objects. The constructor fixes card_type and index, and putApiParams writes both
 * into the request parameters. getResponse then walks resultJson's consume_list array, building
 * one record per entry in array order. OrderType pairs order type names with display labels, but
 * parsed records keep order_type as the raw string.
 */
package com.evbetro.dio.net.proto.card;

import android.content.Context;

import com.evbetro.dio.net.proto.base.BaseProto;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardConsumptionListPtoto extends BaseProto<List<CardConsumptionListPtoto.CardConsumption>> {

    String cardType;
    /**
     * Sent unchanged as the index parameter; nothing here checks its range.
     */
    int index;

    public CardConsumptionListPtoto(Context _ctx, String _cardType, int _index) {
        super(_ctx);
        cardType = _cardType;
        index = _index;
    }

    @Override
    protected String getApiName() {
        return "daqian.dio.query_consume_list";
    }

    @Override
    protected void putApiParams(JSONObject paramsJson) throws JSONException, UnsupportedEncodingException {
        paramsJson.put("card_type", cardType);
        paramsJson.put("index", index);
    }

    @Override
    public List<CardConsumption> getResponse() throws JSONException {
        List<CardConsumption> list = new ArrayList<>();
        // optJSONArray yields null when consume_list is missing or is not an array, so such a
        // reply gives an empty list rather than an exception.
        JSONArray jsonArray = resultJson.optJSONArray("consume_list");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // getJSONObject throws JSONException if an element is not an object, which aborts
                // the whole parse with no partial list returned.
                JSONObject option = jsonArray.getJSONObject(i);
                String consume_time = option.optString("consume_time");
                String store_name = option.optString("store_name");
                // optDouble returns NaN when amount is missing or not numeric, so callers can
                // receive NaN rather than zero.
                double amount = option.optDouble("amount");
                // Stored as text; getResponse does not convert it to OrderType.
                String orderType = option.optString("order_type");

                list.add(new CardConsumption(consume_time, store_name, amount, orderType));
            }
        }

        return list;
    }

    /**
     * 卡片消费记录类
     */
    public static class CardConsumption {
        /**
         * 消费时间
         */
        public String consumeTime;
        /**
         * 商店名称
         */
        public String storeName;
        /**
         * 金额
         */
        public double amount;

        /**
         * 订单类型
         */
        public String orderType;

        /**
         * 构造方法
         *
         * @param _consumeTime 消费时间
         * @param _storeName   商店名称
         * @param _amount      金额
         * @param orderType    订单类型
         */
        public CardConsumption(String _consumeTime, String _storeName, double _amount, String orderType) {
            consumeTime = _consumeTime;
            storeName = _storeName;
            amount = _amount;
            this.orderType = orderType;
        }
    }

    /**
     * Constant names are lower-case. getDesc gives the Chinese display label. unknown stands for a
     * missing or unrecognised order_type.
     */
    public enum OrderType{
        recharge("充值"),buy("支付"),refund("退款"),qrpay("二维码支付"),unknown("");
        String desc;
        OrderType(String _desc) {
            desc = _desc;
        }

        public String getDesc() {
            return desc;
        }
    }
}
