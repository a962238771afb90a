/*
 * Builds a recharge request for the "daqian.dio.recharge_sec" method from a NumberShipRechange
 * holder. The constructor stores the holder, putApiParams copies its fields into the JSON
 * parameters, and getResponse reads back the order number. Only a reference to the holder is kept,
 * so changes made to its public fields after construction still reach the request.
 */
package com.evbetro.dio.net.proto.pay;

import android.content.Context;

import com.evbetro.dio.encrypt.CryptUtil;
import com.evbetro.dio.encrypt.Rsa;
import com.evbetro.dio.net.proto.base.BaseProto;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已认证用户充值号码包
 */
public class NumberShipRechangeProto extends BaseProto<String> {

    /**
     * Plain value holder whose public fields map one-to-one onto request keys. amount stays a
     * string, so its text goes into the JSON as given rather than as a number.
     */
    public static class NumberShipRechange {
        public String orderNo;
        public String cardNo;
        public String amount;
        public int cardId;
        public String tradePassword;
        public String token;
        public String smsCode;
        public String title;

        public NumberShipRechange(String orderNo, String cardNo, String amount, int cardId, String tradePassword,
                                  String token, String smsCode, String title) {
            this.orderNo = orderNo;
            this.cardNo = cardNo;
            this.amount = amount;
            this.cardId = cardId;
            this.tradePassword = tradePassword;
            this.token = token;
            this.smsCode = smsCode;
            this.title = title;
        }
    }
    
    
    private NumberShipRechange mNumberShipRechange;

    public NumberShipRechangeProto(Context _ctx, NumberShipRechange _mNumberShipRechange) {
        super(_ctx);
        mNumberShipRechange = _mNumberShipRechange;
    }

    @Override
    protected String getApiName() {
        return "daqian.dio.recharge_sec";
    }

    @Override
    protected void putApiParams(JSONObject paramsJson) throws JSONException, UnsupportedEncodingException {
        paramsJson.put("order_no", mNumberShipRechange.orderNo);
        paramsJson.put("card_no", mNumberShipRechange.cardNo);
        paramsJson.put("amount", mNumberShipRechange.amount);
        // The card id is sent only when it is positive. For example, cardId 0 leaves the "id" key
        // out, while cardId 7 sends "id": 7.
        if (mNumberShipRechange.cardId > 0) {
            paramsJson.put("id", mNumberShipRechange.cardId);
        }
        // The password is encrypted before it enters the JSON.
        paramsJson.put("trade_password", Rsa.encrypt(mNumberShipRechange.tradePassword, CryptUtil.DQ_PUBLIC_KEY));
        paramsJson.put("token", mNumberShipRechange.token);
        paramsJson.put("sms_valid_code", mNumberShipRechange.smsCode);
        paramsJson.put("title", mNumberShipRechange.title);
    }

    @Override
    public String getResponse() throws JSONException {
        // optString returns an empty string rather than throwing when the result has no
        // "order_no".
        return resultJson.optString("order_no");
    }

}
