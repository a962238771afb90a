/*
 * Requests the rule text of one coupon by sending the stored session id and the coupon number, and
 * returns the rule field as a plain string.
 */
package com.evbetro.dio.net.proto.user;

import android.content.Context;

import com.evbetro.dio.net.proto.base.BaseProto;
import com.evbetro.dio.utils.DioPreferences;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryMyCouponDetailPtoto extends BaseProto<String> {

    private String mCouponNum;

    public QueryMyCouponDetailPtoto(Context _ctx, String _coupon) {
        super(_ctx);
        mCouponNum = _coupon;
    }

    @Override
    protected String getApiName() {
        return "daqian.dio.query_coupon_detail_sec";
    }

    @Override
    protected void putApiParams(JSONObject paramsJson) throws JSONException, UnsupportedEncodingException {
        // The session id is read from DioPreferences when the parameters are built, using the
        // context held by the base class.
        paramsJson.put("session_id", DioPreferences.getSession(context));
        paramsJson.put("coupon_no",mCouponNum);
    }

    @Override
    public String getResponse() throws JSONException {
        // getString throws JSONException when rule is absent, unlike the optString reads in the
        // list protos, which return an empty string.
        return resultJson.getString("rule");
    }
}
