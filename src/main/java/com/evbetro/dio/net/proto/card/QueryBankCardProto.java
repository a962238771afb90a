/*
 * Lists the user's bound bank cards. Each card_list entry becomes a BankCard built with the
 * five-argument constructor from the bank code, card index, short bank name, the card_no_v number
 * and the type name.
 */
package com.evbetro.dio.net.proto.card;

import android.content.Context;

import com.evbetro.dio.model.BankCard;
import com.evbetro.dio.net.proto.base.BaseProto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银行卡列表请求
 */
public class QueryBankCardProto extends BaseProto<List<BankCard>> {

    public QueryBankCardProto(Context _ctx) {
        super(_ctx);
    }

    @Override
    protected String getApiName() {
        return "daqian.dio.bank_cards_sec";
    }

    @Override
    public List<BankCard> getResponse() throws JSONException {
        // Null here means there was no result at all, which callers can tell apart from an empty
        // list of cards.
        if (resultJson == null) {
            return null;
        }

        List<BankCard> bankCards = new ArrayList<>();
        // Unlike the opt calls, getJSONArray throws JSONException when card_list is absent or is
        // not an array, so such a reply fails instead of giving an empty list.
        JSONArray array = resultJson.getJSONArray("card_list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject option = array.getJSONObject(i);
                String bankCode = option.optString("bank_code");
                // Same key under which DeleteBankCardProto sends its id.
                String index = option.optString("card_index");
                String cardNo = option.optString("card_no_v");
                String typeName = option.optString("type_name");
                String shortName = option.optString("bank_short_name");

                bankCards.add(new BankCard(bankCode, index, shortName, cardNo, typeName));
            }
        }

        return bankCards;
    }
}
