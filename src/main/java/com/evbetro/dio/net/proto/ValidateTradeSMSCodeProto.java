/*
 * Checks an SMS code for resetting the trade password. It sends the name, identity number and
 * mobile together with the code, and returns a token from the reply.
 */
package com.evbetro.dio.net.proto;

import android.content.Context;

import com.evbetro.dio.encrypt.CryptUtil;
import com.evbetro.dio.encrypt.Rsa;
import com.evbetro.dio.net.proto.base.BaseProto;

import org.json.JSONException;
import org.json.JSONObject;

//重置新的交易密码
public class ValidateTradeSMSCodeProto extends BaseProto<String> {

    /**
     * Sent under the key identity_name, not name.
     */
    private String name;

    private String identityNo;

    private String mobile;

    private String smsValidCode;

    /**
     * The constructor order is name, identityNo, mobile, code; in putApiParams, mobile is written
     * before identity_no.
     */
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
        // name, mobile and identityNo are each encrypted separately with CryptUtil.DQ_PUBLIC_KEY.
        paramsJson.put("identity_name", Rsa.encrypt(name,CryptUtil.DQ_PUBLIC_KEY));
        paramsJson.put("mobile", Rsa.encrypt(mobile,CryptUtil.DQ_PUBLIC_KEY));
        paramsJson.put("identity_no", Rsa.encrypt(identityNo,CryptUtil.DQ_PUBLIC_KEY));
        // The SMS code itself is sent in plain text.
        paramsJson.put("sms_valid_code", smsValidCode);
    }

    @Override
    public String getResponse() throws JSONException {
        // No result object gives null; a missing token gives an empty string.
        if(resultJson==null){
            return null;
        }
        return resultJson.optString("token","");
    }
}
