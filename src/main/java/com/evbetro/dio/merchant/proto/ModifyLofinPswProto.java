package com.evbetro.dio.merchant.proto;

import android.content.Context;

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
        // This is the same public key as in BindStoreProto. If the key changes, all three copies
        // must change together.
        paramsJson.put("old_password",
                Rsa.encrypt(oldPsaw,
                "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAsDf0DuY+Z/gUOEMAyHSHNJPnC2ebwtm+aI5HvUV1EPeTrhniOUv1JITRjO0S3IK6wQz/M+ckXId6JpM6RWmFnUsGk7V23uW6eZhjFc3TzhmKMHLm6/XR8qenf8YNGJxnTUu77WzP2S197Qt0fc7b2gbSr06gw9ZHiixjn/XX1GBfjkY9Q4y2R/Zmz2jagS0GbZ+LCrfr44x98ia3As3U8PYG3mAGhIl6GierTYd/JVQWt6HKM6SbcsKWyZTg2TI45lJfTkHWkq7tAh2qyBZ5qZE1O9xqnWObjEcObHuS8FsYBUhY78UGQrOQU73MOpZqRiFXMwP4ndTrjZcOsVjN2QIDAQAB"));
        // The new password is encrypted separately from the old one and sent under its own key.
        paramsJson.put("new_password",
                Rsa.encrypt(newPsaw,
                "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAsDf0DuY+Z/gUOEMAyHSHNJPnC2ebwtm+aI5HvUV1EPeTrhniOUv1JITRjO0S3IK6wQz/M+ckXId6JpM6RWmFnUsGk7V23uW6eZhjFc3TzhmKMHLm6/XR8qenf8YNGJxnTUu77WzP2S197Qt0fc7b2gbSr06gw9ZHiixjn/XX1GBfjkY9Q4y2R/Zmz2jagS0GbZ+LCrfr44x98ia3As3U8PYG3mAGhIl6GierTYd/JVQWt6HKM6SbcsKWyZTg2TI45lJfTkHWkq7tAh2qyBZ5qZE1O9xqnWObjEcObHuS8FsYBUhY78UGQrOQU73MOpZqRiFXMwP4ndTrjZcOsVjN2QIDAQAB"));
    }
}
