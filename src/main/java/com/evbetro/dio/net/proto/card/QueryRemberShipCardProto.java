/*
 * Fetches the user's membership cards. getResponse parses card_list the same way CardListPtoto
 * does, turning each entry into a Card with its id, number, balance, type and state; only the API
 * name differs.
 */
package com.evbetro.dio.net.proto.card;

import android.content.Context;

import com.evbetro.dio.model.Card;
import com.evbetro.dio.net.proto.base.BaseProto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询会员卡请求协议
 */
public class QueryRemberShipCardProto extends BaseProto<List<Card>> {

    public QueryRemberShipCardProto(Context _ctx) {
        super(_ctx);
    }

    @Override
    protected String getApiName() {
        return "daqian.dio.query_membership_card_sec";
    }

    @Override
    public List<Card> getResponse() throws JSONException {
        List<Card> list = new ArrayList<>();
        // A missing or non-array card_list gives an empty list.
        JSONArray jsonArray = resultJson.optJSONArray("card_list");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject option = jsonArray.getJSONObject(i);
                String cardId = option.optString("card_id");
                String cardNo = option.optString("card_no");
                // optDouble yields NaN when balance is missing or not numeric.
                double balance = option.optDouble("balance");
                String cardType = option.optString("card_type");
                // A missing card_state falls back to the name of CardState.unknown, so valueOf
                // maps it to that constant instead of throwing.
                String cardState = option.optString("card_state", Card.CardState.unknown.name());

                // valueOf throws IllegalArgumentException for any card_type, or any present
                // card_state, that names no constant, and the whole list is lost.
                list.add(new Card(cardId, cardNo, balance, Card.CardType.valueOf(cardType),
                        Card.CardState.valueOf(cardState)));
            }
        }
        return list;
    }
}
