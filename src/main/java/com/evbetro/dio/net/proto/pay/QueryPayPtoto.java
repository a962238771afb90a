/*
 * Submits a payment against a service serial number to "daqian.dio.pay_sec". The amount, title and
 * card id are sent as strings and the trade password as RSA ciphertext. All values are set once in
 * the constructor and read by putApiParams, and the result type is Void.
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
 * @Description 手持设备支付
 */

public class QueryPayPtoto extends BaseProto<Void> {

    private String bporderId; // 服务流水号
    private String amount; // 金额
    private String title; // 标题
    /**
     * This is always put under "card_id". When the value is null, org.json's put removes the key
     * instead of storing a null, so a caller skipping the card can pass null.
     */
    private String cardId; // 银行卡编号,如果使用第三方支付可以忽略
    private String tradePassword; // 交易密码

    public QueryPayPtoto(Context _ctx, String _bporderId, String _amount, String _title, String _cardId,
                         String _tradePassword) {
        super(_ctx);
        bporderId = _bporderId;
        amount = _amount;
        title = _title;
        cardId = _cardId;
        tradePassword = _tradePassword;
    }

    @Override
    protected String getApiName() {
        return "daqian.dio.pay_sec";
    }

    @Override
    protected void putApiParams(JSONObject paramsJson) throws JSONException, UnsupportedEncodingException {
        // The serial number is sent under "order_seq_no", the same key the seq-no request reads
        // back from its reply.
        paramsJson.put("order_seq_no", bporderId);
        paramsJson.put("amount", amount);
        paramsJson.put("tiltle", title);
        paramsJson.put("card_id", cardId);
        // Same encryption call and key as the other password-carrying protos.
        paramsJson.put("trade_password", Rsa.encrypt(tradePassword, CryptUtil.DQ_PUBLIC_KEY));
    }
}
