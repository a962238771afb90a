package com.evbetro.dio.net.proto;

import android.content.Context;

import com.evbetro.dio.net.proto.base.BaseProto;

/**
 * 加盟及代理
 */

public class QueryJoinAndAgentPtoto extends BaseProto<String>{

    /**
     * Only passes the context to BaseProto; no request parameters are added.
     */
    public QueryJoinAndAgentPtoto(Context _ctx) {
        super(_ctx);
    }

    @Override
    protected String getApiName() {
        return null;
    }
}
