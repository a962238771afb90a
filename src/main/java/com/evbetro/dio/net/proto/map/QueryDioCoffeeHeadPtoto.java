/*
 * Fetches headquarters contact data without parameters and copies name, address and
 * telephone_number from resultJson into a HeadQuarters holder. It returns null only when
 * resultJson itself is null; missing fields become empty strings.
 */
package com.evbetro.dio.net.proto.map;

import android.content.Context;

import com.evbetro.dio.net.proto.base.BaseProto;

import org.json.JSONException;

public class QueryDioCoffeeHeadPtoto extends BaseProto<QueryDioCoffeeHeadPtoto.HeadQuarters> {

    public QueryDioCoffeeHeadPtoto(Context _ctx) {
        super(_ctx);
    }

    @Override
    protected String getApiName() {
        return "daqian.dio.query_headquarters_info";
    }

    @Override
    public HeadQuarters getResponse() throws JSONException {
        HeadQuarters headQuarters;
        if (resultJson == null) {
            headQuarters = null;
        } else {
            String name = resultJson.optString("name");
            String address = resultJson.optString("address");
            String telephoneNumber = resultJson.optString("telephone_number");
            headQuarters = new HeadQuarters(name, address, telephoneNumber);
        }
        return headQuarters;
    }

    /**
     * Plain public holder with no checks. Values are stored exactly as read, so an absent field
     * shows as an empty string rather than null.
     */
    public static class HeadQuarters {
        public String name;
        public String address;
        public String telephoneNumber;

        public HeadQuarters(String name, String address, String telephoneNumber) {
            this.name = name;
            this.address = address;
            this.telephoneNumber = telephoneNumber;
        }
    }
}
