package com.evbetro.dio.net.proto;

import android.content.Context;

import com.evbetro.dio.encrypt.Rsa;
import com.evbetro.dio.net.proto.base.BaseProto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Confirms an SMS code for a scenario and returns the token from the result.
 */
public class ValidateSMSCodeProto extends BaseProto<String>{

    private String mobile;

    private String bizScenario;

    private String smsValidCode;

    public ValidateSMSCodeProto(Context _ctx, String _mobile, String _bizScenario, String _smsValidCode) {
        super(_ctx);
        mobile = _mobile;
        bizScenario = _bizScenario;
        smsValidCode = _smsValidCode;
    }

    @Override
    protected String getApiName() {
        return "daqian.dio.confirm_sms_code_sec";
    }

    @Override
    protected void putApiParams(JSONObject paramsJson) throws JSONException {
        // Uses the same encryption and key as SendSMSCodeProto. Only mobile is encrypted.
        paramsJson.put("mobile",Rsa.encrypt(mobile,"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAsDf0DuY+Z/gUOEMAyHSHNJPnC2ebwtm+aI5HvUV1EPeTrhniOUv1JITRjO0S3IK6wQz/M+ckXId6JpM6RWmFnUsGk7V23uW6eZhjFc3TzhmKMHLm6/XR8qenf8YNGJxnTUu77WzP2S197Qt0fc7b2gbSr06gw9ZHiixjn/XX1GBfjkY9Q4y2R/Zmz2jagS0GbZ+LCrfr44x98ia3As3U8PYG3mAGhIl6GierTYd/JVQWt6HKM6SbcsKWyZTg2TI45lJfTkHWkq7tAh2qyBZ5qZE1O9xqnWObjEcObHuS8FsYBUhY78UGQrOQU73MOpZqRiFXMwP4ndTrjZcOsVjN2QIDAQAB"));
        paramsJson.put("biz_scenario",bizScenario);
        // The SMS code is sent in plain form.
        paramsJson.put("sms_valid_code",smsValidCode);
    }

    @Override
    public String getResponse() throws JSONException {
        if(resultJson == null){
            return null;
        }
        // Returns null when there is no result, and "" when "token" is missing.
        return resultJson.optString("token","");
    }
}
