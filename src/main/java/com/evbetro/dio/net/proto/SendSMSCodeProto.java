package com.evbetro.dio.net.proto;

import android.content.Context;

import com.evbetro.dio.encrypt.Rsa;
import com.evbetro.dio.net.proto.base.BaseProto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送短信验证码
 */
public class SendSMSCodeProto extends BaseProto<Void> {

    private String mobile;

    private String bizScenario;

    public SendSMSCodeProto(Context _ctx, String _mobile, String _bizScenario) {
        super(_ctx);
        mobile = _mobile;
        bizScenario = _bizScenario;
    }

    @Override
    protected String getApiName() {
        return "daqian.dio.send_sms_sec";
    }

    @Override
    protected void putApiParams(JSONObject paramsJson) throws JSONException {
        // mobile goes through Rsa.encrypt with a key literal repeated in ValidateSMSCodeProto and
        // ValidateTradeSMSCodeProto. Changing the key means updating every copy.
        paramsJson.put("mobile",Rsa.encrypt(mobile,"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAsDf0DuY+Z/gUOEMAyHSHNJPnC2ebwtm+aI5HvUV1EPeTrhniOUv1JITRjO0S3IK6wQz/M+ckXId6JpM6RWmFnUsGk7V23uW6eZhjFc3TzhmKMHLm6/XR8qenf8YNGJxnTUu77WzP2S197Qt0fc7b2gbSr06gw9ZHiixjn/XX1GBfjkY9Q4y2R/Zmz2jagS0GbZ+LCrfr44x98ia3As3U8PYG3mAGhIl6GierTYd/JVQWt6HKM6SbcsKWyZTg2TI45lJfTkHWkq7tAh2qyBZ5qZE1O9xqnWObjEcObHuS8FsYBUhY78UGQrOQU73MOpZqRiFXMwP4ndTrjZcOsVjN2QIDAQAB"));
        // bizScenario is a plain String, sent unencrypted and not checked against BizScenario.
        paramsJson.put("biz_scenario",bizScenario);
    }

    public enum  BizScenario{
        //登录
        login,
        //注册
        register,
        //重置登录密码
        reset_login_pwd,
        //重置交易密码
        reset_trade_pwd
    }
}
