/*
 * Builds the request that changes the login password. The constructor takes the old and new
 * passwords in plain text, and putApiParams encrypts both before they go into the JSON.
 */
package com.evbetro.dio.merchant.proto;

import android.content.Context;

import com.evbetro.dio.encrypt.CryptUtil;
import com.evbetro.dio.encrypt.Rsa;
import com.evbetro.dio.net.proto.base.BaseProto;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyLofinPswProto extends BaseProto<Void> {

    private String oldPwd;
    private String newPwd;

    public ModifyLofinPswProto(Context _ctx, String oldPwd, String newPwd) {
        super(_ctx);
        this.oldPwd = oldPwd;
        this.newPwd = newPwd;
    }

    @Override
    protected String getApiName() {
        return "daqian.dio.seller.change_password_sec";
    }

    @Override
    protected void putApiParams(JSONObject paramsJson) throws JSONException {
        // This is the same public key as in BindStoreProto.
        paramsJson.put("old_password",
                Rsa.encrypt(oldPwd,
                CryptUtil.DQ_PUBLIC_KEY));
        // The new password gets its own separate encryption call, so the two ciphertexts are
        // independent values in the request.
        paramsJson.put("new_password",
                Rsa.encrypt(newPwd,
                CryptUtil.DQ_PUBLIC_KEY));
    }
}
