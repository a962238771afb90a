/*
 * Asks the server to remove one bound bank card, identified by the value given to the constructor.
 */
package com.evbetro.dio.net.proto.card;

import android.content.Context;
import android.util.Log;

import com.evbetro.dio.net.proto.base.BaseProto;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/** 删除银行卡
 */
public class DeleteBankCardProto extends BaseProto<Void> {

    /**
     * Sent as card_index, the same key QueryBankCardProto reads for each card.
     */
    private String cardId;

    public DeleteBankCardProto(Context _ctx, String _cardId) {
        super(_ctx);
        cardId = _cardId;
    }

    @Override
    protected String getApiName() {
        return "daqian.dio.del_bank_card_sec";
    }

    @Override
    protected void putApiParams(JSONObject paramsJson) throws JSONException, UnsupportedEncodingException {
        // Writes the id to the debug log under the tag BaseProto.
        Log.d("BaseProto", "cardId=========" + cardId);
        // 银行卡索引
        paramsJson.put("card_index", cardId);
    }
}
