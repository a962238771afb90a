/*
 * Requests an SMS verification code for a mobile number in a given business scenario; no value is
 * parsed from the reply.
 */
package com.evbetro.dio.net.proto;

import android.content.Context;

import com.evbetro.dio.encrypt.CryptUtil;
import com.evbetro.dio.encrypt.Rsa;
import com.evbetro.dio.net.proto.base.BaseProto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送短信验证码
 */
public class SendSMSCodeProto extends BaseProto<Void> {

    private String mobile;

    /**
     * Sent in plain text under biz_scenario. The BizScenario constants give matching strings
     * through name(), for example reset_login_pwd.
     */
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
        // mobile goes through Rsa.encrypt with the server's public key, CryptUtil.DQ_PUBLIC_KEY.
        paramsJson.put("mobile",Rsa.encrypt(mobile,CryptUtil.DQ_PUBLIC_KEY));
        // Only mobile goes through encryption; the scenario string is sent unchanged.
        paramsJson.put("biz_scenario",bizScenario);
    }

    /**
     * Constants are named in lower case so that name() yields the exact strings used in the
     * request.
     */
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
