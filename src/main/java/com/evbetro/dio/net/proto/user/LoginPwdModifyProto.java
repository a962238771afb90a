package com.evbetro.dio.net.proto.user;

import android.content.Context;

import com.evbetro.dio.encrypt.CryptUtil;
import com.evbetro.dio.encrypt.Rsa;
import com.evbetro.dio.net.proto.base.BaseProto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆密码修改接口
 */
public class LoginPwdModifyProto extends BaseProto<Void> {

    String oldPwd;
    String newPwd;

    public LoginPwdModifyProto(Context _ctx, String _oldPwd, String _newPwd) {
        super(_ctx);
        this.oldPwd = _oldPwd;
        this.newPwd = _newPwd;
    }

    @Override
    protected String getApiName() {
        return "daqian.dio.modify_login_password_sec";
    }

    @Override
    protected void putApiParams(JSONObject paramsJson) throws JSONException {
        // Both passwords are encrypted with the same key string before sending, so only ciphertext
        // goes out under old_password and password.
        String oldPassword = Rsa.encrypt(oldPwd,CryptUtil.DQ_PUBLIC_KEY);
        paramsJson.put("old_password", oldPassword);
        String newPassword = Rsa.encrypt(newPwd,CryptUtil.DQ_PUBLIC_KEY);
        paramsJson.put("password", newPassword);
    }
}
