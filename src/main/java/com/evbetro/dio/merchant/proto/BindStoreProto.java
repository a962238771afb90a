package com.evbetro.dio.merchant.proto;

import android.content.Context;

import com.evbetro.dio.encrypt.Rsa;
import com.evbetro.dio.net.proto.base.BaseProto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds a store by sending the user name with an RSA-encrypted password; the reply is read as a
 * session id.
 */
public class BindStoreProto extends BaseProto<String> {
    private User user;

    public BindStoreProto(Context _ctx, User _user) {
        super(_ctx);
        this.user = _user;
    }

    @Override
    protected String getApiName() {
        return "daqian.dio.bind_store_sec";
    }

    @Override
    protected void putApiParams(JSONObject paramsJson) throws JSONException {
        paramsJson.put("username", user.userName);
        // The password is encrypted with the embedded public key before it goes into the JSON,
        // while the user name is sent as is.
        paramsJson.put("password",
                Rsa.encrypt(user.password,
                "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAsDf0DuY+Z/gUOEMAyHSHNJPnC2ebwtm+aI5HvUV1EPeTrhniOUv1JITRjO0S3IK6wQz/M+ckXId6JpM6RWmFnUsGk7V23uW6eZhjFc3TzhmKMHLm6/XR8qenf8YNGJxnTUu77WzP2S197Qt0fc7b2gbSr06gw9ZHiixjn/XX1GBfjkY9Q4y2R/Zmz2jagS0GbZ+LCrfr44x98ia3As3U8PYG3mAGhIl6GierTYd/JVQWt6HKM6SbcsKWyZTg2TI45lJfTkHWkq7tAh2qyBZ5qZE1O9xqnWObjEcObHuS8FsYBUhY78UGQrOQU73MOpZqRiFXMwP4ndTrjZcOsVjN2QIDAQAB"));
    }

    @Override
    public String getResponse() throws JSONException {
        // If session_id is missing, this returns an empty string, not null.
        return resultJson.optString("session_id", "");
    }
    /**
     * Only userName and password are sent by this request; token is held but not put into the
     * parameters.
     */
    public static class User {
        public String userName;
        public String password;
        public String token;

        public User(String userName, String password) {
            this.userName = userName;
            this.password = password;
        }

        public User(String userName, String password, String token) {
            this(userName, password);
            this.token = token;
        }
    }
}
