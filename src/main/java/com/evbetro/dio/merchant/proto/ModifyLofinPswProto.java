package com.evbetro.dio.merchant.proto;

import android.content.Context;

import com.evbetro.dio.encrypt.CryptUtil;
import com.evbetro.dio.encrypt.Rsa;
import com.evbetro.dio.net.proto.base.BaseProto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes the login password. Both the old and the new password are sent RSA-encrypted, never in
 * plain form.
 */
public class ModifyLofinPswProto extends BaseProto<Void> {

    private String oldPsaw;
    private String newPsaw;

    public ModifyLofinPswProto(Context _ctx, String oldPsaw, String newPsaw) {
        super(_ctx);
        this.oldPsaw = oldPsaw;
        this.newPsaw = newPsaw;
    }

    @Override
    protected String getApiName() {
        return "daqian.dio.seller.change_password_sec";
    }

    @Override
    protected void putApiParams(JSONObject paramsJson) throws JSONException {
        // This is the same public key as in BindStoreProto.
        paramsJson.put("old_password",
                Rsa.encrypt(oldPsaw,
                CryptUtil.DQ_PUBLIC_KEY));
        // The new password is encrypted separately from the old one and sent under its own key.
        paramsJson.put("new_password",
                Rsa.encrypt(newPsaw,
                CryptUtil.DQ_PUBLIC_KEY));
    }
}
