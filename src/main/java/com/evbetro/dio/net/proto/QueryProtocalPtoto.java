/*
 * Queries the protocol link and returns only protocol_url from the reply, or an empty string when
 * that key is missing. No request parameters are added here.
 */
package com.evbetro.dio.net.proto;

import android.content.Context;

import com.evbetro.dio.net.proto.base.BaseProto;

import org.json.JSONException;

/**
 * 查询协议链接
 */

public class QueryProtocalPtoto extends BaseProto<String>{

    public QueryProtocalPtoto(Context _ctx) {
        super(_ctx);
    }

    @Override
    protected String getApiName() {
        return "daqian.dio.query_protocol_info";
    }

    @Override
    public String getResponse() throws JSONException {
        return resultJson.optString("protocol_url","");

    }
}
