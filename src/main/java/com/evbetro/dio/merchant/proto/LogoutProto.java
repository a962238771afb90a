/*
 * Sends a logout request with no parameters of its own and no parsed result.
 */
package com.evbetro.dio.merchant.proto;

import android.content.Context;

import com.evbetro.dio.net.proto.base.BaseProto;

public class LogoutProto extends BaseProto<Void> {

    public LogoutProto(Context _ctx) {
        super(_ctx);
    }

    @Override
    protected String getApiName() {
        return "daqian.dio.seller.logout_sec";
    }

}
