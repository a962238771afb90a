package com.evbetro.dio.net.proto;

import android.content.Context;

import com.evbetro.dio.encrypt.Rsa;
import com.evbetro.dio.net.proto.base.BaseProto;

import org.json.JSONException;
import org.json.JSONObject;

//重置新的交易密码
public class ValidateTradeSMSCodeProto extends BaseProto<String> {

    /**
     * Sent under the key "identity_name", not "name".
     */
    private String name;

    private String identityNo;

    private String mobile;

    private String smsValidCode;

    public ValidateTradeSMSCodeProto(Context _ctx, String _name, String _identityNo, String _mobile, String _smsValidCode) {
        super(_ctx);
        name = _name;
        identityNo = _identityNo;
        mobile = _mobile;
        smsValidCode = _smsValidCode;
    }

    @Override
    protected String getApiName() {
        return "daqian.dio.reset_trade_password_sms_code_sec";
    }

    @Override
    protected void putApiParams(JSONObject paramsJson) throws JSONException {
        // name, mobile and identityNo are each encrypted separately with the same key literal used
        // in SendSMSCodeProto and ValidateSMSCodeProto, so a key change must update all of them.
        paramsJson.put("identity_name", Rsa.encrypt(name,"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAsDf0DuY+Z/gUOEMAyHSHNJPnC2ebwtm+aI5HvUV1EPeTrhniOUv1JITRjO0S3IK6wQz/M+ckXId6JpM6RWmFnUsGk7V23uW6eZhjFc3TzhmKMHLm6/XR8qenf8YNGJxnTUu77WzP2S197Qt0fc7b2gbSr06gw9ZHiixjn/XX1GBfjkY9Q4y2R/Zmz2jagS0GbZ+LCrfr44x98ia3As3U8PYG3mAGhIl6GierTYd/JVQWt6HKM6SbcsKWyZTg2TI45lJfTkHWkq7tAh2qyBZ5qZE1O9xqnWObjEcObHuS8FsYBUhY78UGQrOQU73MOpZqRiFXMwP4ndTrjZcOsVjN2QIDAQAB"));
        paramsJson.put("mobile", Rsa.encrypt(mobile,"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAsDf0DuY+Z/gUOEMAyHSHNJPnC2ebwtm+aI5HvUV1EPeTrhniOUv1JITRjO0S3IK6wQz/M+ckXId6JpM6RWmFnUsGk7V23uW6eZhjFc3TzhmKMHLm6/XR8qenf8YNGJxnTUu77WzP2S197Qt0fc7b2gbSr06gw9ZHiixjn/XX1GBfjkY9Q4y2R/Zmz2jagS0GbZ+LCrfr44x98ia3As3U8PYG3mAGhIl6GierTYd/JVQWt6HKM6SbcsKWyZTg2TI45lJfTkHWkq7tAh2qyBZ5qZE1O9xqnWObjEcObHuS8FsYBUhY78UGQrOQU73MOpZqRiFXMwP4ndTrjZcOsVjN2QIDAQAB"));
        paramsJson.put("identity_no", Rsa.encrypt(identityNo,"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAsDf0DuY+Z/gUOEMAyHSHNJPnC2ebwtm+aI5HvUV1EPeTrhniOUv1JITRjO0S3IK6wQz/M+ckXId6JpM6RWmFnUsGk7V23uW6eZhjFc3TzhmKMHLm6/XR8qenf8YNGJxnTUu77WzP2S197Qt0fc7b2gbSr06gw9ZHiixjn/XX1GBfjkY9Q4y2R/Zmz2jagS0GbZ+LCrfr44x98ia3As3U8PYG3mAGhIl6GierTYd/JVQWt6HKM6SbcsKWyZTg2TI45lJfTkHWkq7tAh2qyBZ5qZE1O9xqnWObjEcObHuS8FsYBUhY78UGQrOQU73MOpZqRiFXMwP4ndTrjZcOsVjN2QIDAQAB"));
        // Only the SMS code is sent unencrypted.
        paramsJson.put("sms_valid_code", smsValidCode);
    }

    @Override
    public String getResponse() throws JSONException {
        if(resultJson==null){
            return null;
        }
        // Returns null when there is no result, and "" when "token" is absent.
        return resultJson.optString("token","");
    }
}
