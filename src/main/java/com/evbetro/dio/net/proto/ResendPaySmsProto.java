/*
 * Asks the server to resend the payment SMS for a given token. The result type Void means no value
 * is parsed from the reply.
 */
package com.evbetro.dio.net.proto;

import android.content.Context;

import com.evbetro.dio.net.proto.base.BaseProto;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class ResendPaySmsProto extends BaseProto<Void> {
    /**
     * Sent as given under the key token, with no encryption step here.
     */
    private String token;

    public ResendPaySmsProto(Context _ctx,String _token) {
        super(_ctx);
        token = _token;
    }

    @Override
    protected String getApiName() {
        return "daqian.dio.resend_pay_sms_sec";
    }

    @Override
    protected void putApiParams(JSONObject paramsJson) throws JSONException, UnsupportedEncodingException {
        paramsJson.put("token",token);
    }
}
