/*
 * Fetches the user's coupons for an index and maps each coupon_list entry into a Coupon. Text
 * fields are copied as strings and amount is read as a double. state_code and type are resolved by
 * name into the nested CouponState and CouponType enums through valueOf.
 */
package com.evbetro.dio.net.proto.user;

import android.content.Context;

import com.evbetro.dio.net.proto.base.BaseProto;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryMyCouponPtoto extends BaseProto<List<QueryMyCouponPtoto.Coupon>> {

    private int index;

    public QueryMyCouponPtoto(Context _ctx, int _index) {
        super(_ctx);
        index = _index;
    }

    @Override
    protected String getApiName() {
        return "daqian.dio.query_coupon_sec";
    }

    @Override
    protected void putApiParams(JSONObject paramsJson) throws JSONException, UnsupportedEncodingException {
        paramsJson.put("index", index);
    }

    @Override
    public List<Coupon> getResponse() throws JSONException {
        List<Coupon> list = new ArrayList<Coupon>();
        JSONArray couponArray = resultJson.optJSONArray("coupon_list");
        // A reply without coupon_list gives an empty list, not null.
        if (couponArray == null) {
            return list;
        }

        for (int i = 0; i < couponArray.length(); ++i) {
            JSONObject option = couponArray.getJSONObject(i);
            String id = option.optString("coupon_id");
            String no = option.optString("coupon_no");
            // optDouble without a default gives NaN when amount is missing or not a number. A
            // missing amount is therefore not 0 here, unlike the prices in the collection proto.
            double amount = option.optDouble("amount");
            String startTime = option.optString("start_time");
            String endTime = option.optString("end_time");
            String useTime = option.optString("use_time");
            String useStore = option.optString("use_store");
            String stateCode = option.optString("state_code");
            // opt returns null for an absent type, so type can be null here, whereas the optString
            // fields above become empty strings. The cast expects the server to send type as a
            // string.
            String type = (String) option.opt("type");
            System.out.println("stateCode=" + stateCode + ", type=" + type);
            // Names match exact, case-sensitive constant names. A missing, empty or unknown
            // state_code gives the unknown state, and such a type gives null.
            list.add(new Coupon(id, no, amount, startTime, endTime, useTime, useStore, valueOf(Coupon.CouponState.class, stateCode, Coupon.CouponState.unknown), valueOf(Coupon.CouponType.class, type, null)));

        }

        return list;
    }


    public static class Coupon {
        public String id;
        public String no;
        public double amount;
        public String startTime;
        public String endTime;
        public String useTime;
        public String useStore;
        /**
         * Never null for coupons built by getResponse, since an unrecognised state code falls back
         * to unknown.
         */
        public CouponState state;
        /**
         * May be null when type is missing or matches no constant, so callers must check it before
         * calling getDesc.
         */
        public CouponType type;

        /**
         * Constant names must match the server's state_code strings exactly, because they are
         * looked up by name; unknown stands for any other. desc is the display text.
         */
        public enum CouponState {
            unused("未使用"), used("已使用"), expired("已过期"), unknown("未知状态");
            String desc;

            CouponState(String _desc) {
                desc = _desc;
            }

            public String getDesc() {
                return desc;
            }
        }

        /**
         * Constant names are matched against the type field by name, and getDesc returns the
         * same text as the name.
         */
        public enum CouponType {
            system("system"), manual("manual"), register("register");
            String type;

            CouponType(String _type) {
                this.type = _type;
            }

            public String getDesc() {
                return type;
            }
        }


        public Coupon(String id, String no, double amount, String startTime, String endTime, String useTime, String useStore, CouponState state, CouponType type) {
            this.id = id;
            this.no = no;
            this.amount = amount;
            this.startTime = startTime;
            this.endTime = endTime;
            this.useTime = useTime;
            this.useStore = useStore;
            this.state = state;
            this.type = type;
        }


    }
}
