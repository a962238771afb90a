/*
 * Builds the request that binds a store account by user name and password, and turns the reply
 * into a session id. The caller hands a User to the constructor, then BaseProto calls getApiName
 * and putApiParams to fill the request. getResponse reads session_id from the inherited
 * resultJson.
 */
package com.evbetro.dio.merchant.proto;

import android.content.Context;

import com.evbetro.dio.encrypt.CryptUtil;
import com.evbetro.dio.encrypt.Rsa;
import com.evbetro.dio.net.proto.base.BaseProto;

import org.json.JSONException;
import org.json.JSONObject;

public class BindStoreProto extends BaseProto<String> {
    /**
     * Read only in putApiParams, so a null user fails there with a NullPointerException rather
     * than at construction.
     */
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
        // The password is encrypted with the server's public key before it goes into the JSON,
        // while the user name is sent as is.
        paramsJson.put("password",
                Rsa.encrypt(user.password,
                CryptUtil.DQ_PUBLIC_KEY));
    }

    @Override
    public String getResponse() throws JSONException {
        // A reply without session_id gives an empty string, not null, so callers can test with
        // isEmpty.
        return resultJson.optString("session_id", "");
    }
    /**
     * Holds login details. Only userName and password are sent by this proto; token is stored but
     * never read here.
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
