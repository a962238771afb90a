/*
 * Fetches the available payment ways from "daqian.dio.pay_ways_sec" and turns each entry of the
 * reply's "pay_ways" array into a PayWays object. It returns null without a result object and an
 * empty list when the array is missing. Otherwise it returns one element per entry, in array
 * order.
 */
package com.evbetro.dio.net.proto.pay;

import android.content.Context;

import com.evbetro.dio.model.Card;
import com.evbetro.dio.net.proto.base.BaseProto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 查询支付方式
 */
public class QueryPayWayProto extends BaseProto<List<QueryPayWayProto.PayWays>> {


    public static class PayWays {
        public int id; // 编号
        public String name; // 名称
        public Card.CardType type; // 卡类型
        public String typeName; // 卡类型名称
        public String cardNo;//安全卡号

        public PayWays(int id, String name, Card.CardType type, String typeName, String cardNo) {
            this.id = id;
            this.name = name;
            this.type = type;
            this.typeName = typeName;
            this.cardNo = cardNo;
        }

    }


    public QueryPayWayProto(Context _ctx) {
        super(_ctx);
    }

    @Override
    protected String getApiName() {
        return "daqian.dio.pay_ways_sec";
    }

    @Override
    public List<PayWays> getResponse() throws JSONException {
        List<PayWays> bankCards;
        if (resultJson == null) {
            bankCards = null;
        } else {
            bankCards = new ArrayList<PayWays>();
            JSONArray array = resultJson.optJSONArray("pay_ways");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject option = array.getJSONObject(i);
                    // These getters throw JSONException when a key is missing or has the wrong
                    // type. One malformed entry therefore aborts the whole list instead of being
                    // skipped.
                    int id = option.getInt("id");
                    String name = option.getString("name");
                    String type = option.getString("type");
                    String typeName = option.getString("type_name");
                    String cardNo = option.getString("card_no_v");
                    // valueOf throws IllegalArgumentException unless "type" exactly matches a
                    // Card.CardType constant name, case included.
                    bankCards.add(new PayWays(id, name, Card.CardType.valueOf(type), typeName, cardNo));
                }
            }

        }
        return bankCards;
    }

}
