package com.evbetro.dio.net.proto.card;

import android.content.Context;

import com.evbetro.dio.encrypt.Rsa;
import com.evbetro.dio.net.proto.base.BaseProto;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Jessca卡绑定
 */
public class JesscaCardBindPtoto extends BaseProto<Void> {

    /**
     * Sent as plain text, unlike pwd.
     */
    String cardNo;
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

    /**
     * Only the password goes through Rsa.encrypt, with the same key string the other card requests
     * use. The card number is sent as is.
     */
    @Override
    protected void putApiParams(JSONObject paramsJson) throws JSONException, UnsupportedEncodingException {
        // 卡号
        paramsJson.put("card_no", cardNo);
        // 密码
        paramsJson.put("password", Rsa.encrypt(pwd,
                "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAsDf0DuY+Z/gUOEMAyHSHNJPnC2ebwtm+aI5HvUV1EPeTrhniOUv1JITRjO0S3IK6wQz/M+ckXId6JpM6RWmFnUsGk7V23uW6eZhjFc3TzhmKMHLm6/XR8qenf8YNGJxnTUu77WzP2S197Qt0fc7b2gbSr06gw9ZHiixjn/XX1GBfjkY9Q4y2R/Zmz2jagS0GbZ+LCrfr44x98ia3As3U8PYG3mAGhIl6GierTYd/JVQWt6HKM6SbcsKWyZTg2TI45lJfTkHWkq7tAh2qyBZ5qZE1O9xqnWObjEcObHuS8FsYBUhY78UGQrOQU73MOpZqRiFXMwP4ndTrjZcOsVjN2QIDAQAB"));
    }
}
