/*
 * Queries the franchise and agent info and returns only the page URL from the reply. No request
 * parameters are added here, since putApiParams is not overridden.
 */
package com.evbetro.dio.net.proto;

import android.content.Context;

import com.evbetro.dio.net.proto.base.BaseProto;

import org.json.JSONException;

/**
 * 加盟及代理
 */

public class QueryJoinAndAgentPtoto extends BaseProto<String>{

    public QueryJoinAndAgentPtoto(Context _ctx) {
        super(_ctx);
    }

    @Override
    protected String getApiName() {
        return "daqian.dio.query_join_agent_info";
    }

    @Override
    public String getResponse() throws JSONException {
        // The URL of the franchise and agent page; "" when absent.
        return resultJson.optString("join_agent_url", "");
    }
}
