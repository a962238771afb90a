/*
 * Fetches the user's card list and turns each card_list entry in resultJson into a Card with its
 * id, number, balance, type and state. putApiParams is not overridden here, so this class writes
 * no request parameters of its own.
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
 * 查询卡列表请求
 */
public class CardListPtoto extends BaseProto<List<Card>> {

    public CardListPtoto(Context _ctx) {
        super(_ctx);
    }

    @Override
    protected String getApiName() {
        return "daqian.dio.query_card_list_sec";
    }

    @Override
    public List<Card> getResponse() throws JSONException {
        List<Card> list = new ArrayList<>();
        JSONArray jsonArray = resultJson.optJSONArray("card_list");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject option = jsonArray.getJSONObject(i);
                String cardId = option.optString("card_id");
                String cardNo = option.optString("card_no");
                double balance = option.optDouble("balance");
                String cardType = option.optString("card_type");
                // A missing card_state falls back to the name of CardState.unknown, so valueOf
                // below maps it to that constant instead of failing.
                String cardState = option.optString("card_state", Card.CardState.unknown.name());

                // Enum valueOf throws IllegalArgumentException when card_type, or a card_state
                // that is present, names no constant, and that ends the parse of the whole list.
                list.add(new Card(cardId, cardNo, balance, Card.CardType.valueOf(cardType),
                        Card.CardState.valueOf(cardState)));
            }
        }
        return list;
    }
}
