/*
 * Fetches a list of sales totals grouped by a statistics type, and parses the sales_list array
 * into Sales objects. The constructor stores the type string, putApiParams sends it as
 * statistics_type, and getResponse builds the list from the inherited resultJson.
 */
package com.evbetro.dio.merchant.proto;

import android.content.Context;

import com.evbetro.dio.net.proto.base.BaseProto;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuerySalesListProto extends BaseProto<List<QuerySalesListProto.Sales>> {
    /**
     * Sent as given. The constructor takes a plain String rather than StatisticsType, so the value
     * sent is whatever the caller passes.
     */
    private String statisticsType;


    public QuerySalesListProto(Context _ctx, String statisticsType) {
        super(_ctx);
        this.statisticsType = statisticsType;
    }

    @Override
    protected String getApiName() {
        return "daqian.dio.seller.sales_list_sec";
    }

    @Override
    protected void putApiParams(JSONObject paramsJson) throws JSONException, UnsupportedEncodingException {
        paramsJson.put("statistics_type", statisticsType);
    }

    @Override
    public List<Sales> getResponse() throws JSONException {
        // The list is created up front, so a reply without sales_list yields an empty list, never
        // null.
        List<Sales> mSales = new ArrayList<>();
        JSONArray jsArray = resultJson.optJSONArray("sales_list");
        if (jsArray != null) {
            for (int i = 0; i < jsArray.length(); i++) {
                // getJSONObject throws JSONException if an element is not an object, and that
                // aborts the whole parse.
                JSONObject option = jsArray.getJSONObject(i);
                // A missing or non-numeric sales_amount becomes 0, so the entry is kept with a
                // zero total.
                double salesAmount = option.optDouble("sales_amount", 0);
                String statisticsDate = option.optString("statistics_date");
                Sales sales = new Sales(salesAmount, statisticsDate);
                mSales.add(sales);
            }
            return mSales;
        } else {
            return mSales;
        }
    }

    public static class Sales {
        public double salesAmount;
        public String statisticsDate;

        public Sales(double salesAmount, String statisticsDate) {
            this.salesAmount = salesAmount;
            this.statisticsDate = statisticsDate;
        }
    }

    /**
     * Each constant carries a lowercase text value, for example MONTH gives "month" from getDesc.
     */
    public enum StatisticsType {
        YEAR("year"),
        MONTH("month"),
        DAY("day");

        String desc;

        StatisticsType(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }

    }
}
