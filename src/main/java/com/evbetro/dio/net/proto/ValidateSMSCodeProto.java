/*
 * Confirms an SMS code for a mobile number and scenario and returns the token from the reply. The
 * mobile passes through Rsa.encrypt with CryptUtil.DQ_PUBLIC_KEY, as in SendSMSCodeProto, while
 * the scenario and code are sent as plain strings.
 */
package com.evbetro.dio.net.proto;

import android.content.Context;

import com.evbetro.dio.encrypt.CryptUtil;
import com.evbetro.dio.encrypt.Rsa;
import com.evbetro.dio.net.proto.base.BaseProto;

import org.json.JSONException;
import org.json.JSONObject;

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
        paramsJson.put("mobile",Rsa.encrypt(mobile,CryptUtil.DQ_PUBLIC_KEY));
        paramsJson.put("biz_scenario",bizScenario);
        paramsJson.put("sms_valid_code",smsValidCode);
    }

    @Override
    public String getResponse() throws JSONException {
        // No result object gives null; a reply without token gives an empty string, so the two
        // cases stay distinct.
        if(resultJson == null){
            return null;
        }
        return resultJson.optString("token","");
    }
}
