/*
 * Binds a card by its number and password. putApiParams sends card_no as given, but runs the
 * password through Rsa.encrypt with CryptUtil.DQ_PUBLIC_KEY first.
 */
package com.evbetro.dio.net.proto.card;

import android.content.Context;

import com.evbetro.dio.encrypt.CryptUtil;
import com.evbetro.dio.encrypt.Rsa;
import com.evbetro.dio.net.proto.base.BaseProto;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Jessca卡绑定
 */
public class JesscaCardBindPtoto extends BaseProto<Void> {

    String cardNo;
    /**
     * Held as given until putApiParams; only the Rsa.encrypt output of it is placed in the
     * parameters.
     */
    String pwd;

    public JesscaCardBindPtoto(Context _ctx, String _cardNo, String _pwd) {
        super(_ctx);
        cardNo = _cardNo;
        pwd = _pwd;
    }

    @Override
    protected String getApiName() {
        return "daqian.dio.bind_jeesca_sec";
    }

    @Override
    protected void putApiParams(JSONObject paramsJson) throws JSONException, UnsupportedEncodingException {
        // 卡号
        paramsJson.put("card_no", cardNo);
        // 密码
        paramsJson.put("password", Rsa.encrypt(pwd,
                CryptUtil.DQ_PUBLIC_KEY));
    }
}
