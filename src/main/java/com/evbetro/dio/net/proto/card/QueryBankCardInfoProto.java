/*
 * Looks up details for one bank card number. putApiParams sends the number through Rsa.encrypt
 * with CryptUtil.DQ_PUBLIC_KEY. getResponse builds a single BankCard from flat fields of
 * resultJson: card type, type and short bank names, bank code, expiry, holder name and ID, and two
 * flags for whether a CVV2 and an expiry date are needed.
 */
package com.evbetro.dio.net.proto.card;

import android.content.Context;

import com.evbetro.dio.encrypt.CryptUtil;
import com.evbetro.dio.encrypt.Rsa;
import com.evbetro.dio.model.BankCard;
import com.evbetro.dio.net.proto.base.BaseProto;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定银行卡_01
 */
public class QueryBankCardInfoProto extends BaseProto<BankCard> {

    private String cardNo;

    public QueryBankCardInfoProto(Context _ctx, String _cardNo) {
        super(_ctx);
        cardNo = _cardNo;
    }

    @Override
    protected String getApiName() {
        return "daqian.dio.query_bank_card_user_info_sec";
    }

    @Override
    protected void putApiParams(JSONObject paramsJson) throws JSONException, UnsupportedEncodingException {
        // 银行卡号
        paramsJson.put("bank_card_no", Rsa.encrypt(cardNo,
                CryptUtil.DQ_PUBLIC_KEY));
    }

    @Override
    public BankCard getResponse() throws JSONException {
        // A null resultJson gives null instead of a BankCard, so callers must check for it.
        if (resultJson == null) {
            return null;
        }

        String typeName = resultJson.optString("type_name");
        String cardtype = resultJson.optString("bank_card_type");
        String shortName = resultJson.optString("bank_short_name");
        String bankCode = resultJson.optString("bank_code");
        String expireDate = resultJson.optString("expire_date");
        String identityName = resultJson.optString("identity_name");
        String identityNo = resultJson.optString("identity_no");
        // Both flags default to false when absent or not boolean.
        boolean needCvv2 = resultJson.optBoolean("need_cvv_2", false);
        boolean needExpdate = resultJson.optBoolean("need_expdate", false);


        // valueOf throws IllegalArgumentException when bank_card_type names no BankCardType
        // constant, so such a reply produces no BankCard.
        return new BankCard(BankCard.BankCardType.valueOf(cardtype), typeName, shortName,
                bankCode, expireDate, identityName, identityNo, needCvv2, needExpdate);
    }

}
