package com.evbetro.dio.net.proto.user;

import android.content.Context;

import com.evbetro.dio.encrypt.CryptUtil;
import com.evbetro.dio.encrypt.Rsa;
import com.evbetro.dio.net.proto.base.BaseProto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易密码重置接口
 */
public class TradePwdResetProto extends BaseProto<Void> {

    String token;
    String mobile;
    String pwd;

    public TradePwdResetProto(Context _ctx, String _token, String _mobile, String _pwd) {
        super(_ctx);
        this.token = _token;
        this.mobile = _mobile;
        this.pwd = _pwd;
    }

    @Override
    protected String getApiName() {
        return "daqian.dio.reset_trade_password_sec";
    }

    @Override
    protected void putApiParams(JSONObject paramsJson) throws JSONException {
        // The token goes out as given, while mobile and the new password are each encrypted with
        // CryptUtil.DQ_PUBLIC_KEY, like the other password protos. The new password uses the same
        // field name, password, as the modify call.
        paramsJson.put("token", token);
        String mobileNo = Rsa.encrypt(mobile,CryptUtil.DQ_PUBLIC_KEY);
        paramsJson.put("mobile", mobileNo);
        String password = Rsa.encrypt(pwd,CryptUtil.DQ_PUBLIC_KEY);
        paramsJson.put("password", password);
    }
}
