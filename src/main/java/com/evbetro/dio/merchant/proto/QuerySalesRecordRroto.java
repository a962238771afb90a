/*
 * Fetches a page of QR code orders for a trade date, with the total sales amount. putApiParams
 * sends the page index and the date. getResponse reads resultJson into a QrRecord holding the
 * amount and one QrCodeOrder per array entry, with the state mapped to BusinessState.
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

public class QuerySalesRecordRroto extends BaseProto<QuerySalesRecordRroto.QrRecord> {
    /**
     * Sent as the integer field index, so a value such as 2 goes out as a JSON number, not a
     * string.
     */
    private int mIndex;
    /**
     * Sent under the key trade_date, not trade_time.
     */
    private String tradeTime;

    public QuerySalesRecordRroto(Context _ctx, int mIndex, String tradeTime) {
        super(_ctx);
        this.mIndex = mIndex;
        this.tradeTime = tradeTime;
    }

    @Override
    protected String getApiName() {
        return "daqian.dio.seller.qr_code_orders_sec";
    }

    @Override
    protected void putApiParams(JSONObject paramsJson) throws JSONException, UnsupportedEncodingException {
        paramsJson.put("index", mIndex);
        paramsJson.put("trade_date", tradeTime);
    }

    @Override
    public QrRecord getResponse() throws JSONException {
        List<QrCodeOrder> mQrCodeOrder;
        // Kept as a string. optString gives "" when sales_amount is absent.
        String salesAmount = resultJson.optString("sales_amount");
        mQrCodeOrder = new ArrayList<>();
        // When qr_code_orders is missing, the loop is skipped and the record holds an empty list.
        JSONArray jArray = resultJson.optJSONArray("qr_code_orders");
        if (jArray != null) {
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject option = jArray.getJSONObject(i);
                String orderNo = option.optString("order_no");
                // This local shadows the tradeTime field. It is the per-order trade_time from the
                // reply, not the date that was sent.
                String tradeTime = option.optString("trade_time");
                String amount = option.optString("amount");
                String state = option.optString("state");
                String remark = option.optString("remark");
                // The state must match a constant name exactly. An unknown or empty state
                // keeps its order in the list as unknown, which offers no refund.
                mQrCodeOrder.add(new QrCodeOrder(orderNo, tradeTime, amount, valueOf(BusinessState.class, state, BusinessState.unknown), remark));
            }
        }
        // Always returns a record, even for a reply with neither key, as ("", empty list).
        return new QrRecord(salesAmount, mQrCodeOrder);
    }

    public static class QrRecord {
        public String salesAmount;
        public List<QrCodeOrder> mQrCodeOrders;

        public QrRecord(String salesAmount, List<QrCodeOrder> mQrCodeOrders) {
            this.salesAmount = salesAmount;
            this.mQrCodeOrders = mQrCodeOrders;
        }
    }

    /**
     * A non-static inner class, so each instance holds a reference to its enclosing proto. Code
     * outside the proto cannot create one without an instance of QuerySalesRecordRroto.
     */
    public class QrCodeOrder {
        public String orderNo;
        public String tradeTime;
        public String amount;
        public BusinessState state;
        public String remark;

        public QrCodeOrder(String orderNo, String tradeTime, String amount, BusinessState state, String remark) {
            this.orderNo = orderNo;
            this.tradeTime = tradeTime;
            this.amount = amount;
            this.state = state;
            this.remark = remark;
        }
    }

    /**
     * The lowercase constant names are the exact state strings matched from the reply. Each
     * carries a fixed text label returned by getDesc, and unknown is the fallback.
     */
    public enum BusinessState {
        qrpay_waiting_payment("支付中"),
        qrpay_pay_success("收款成功"),
        qrpay_pay_failed("收款失败"),
        refund_waiting_payment("退款中"),
        refund_pay_success("退款成功"),
        refund_pay_failed("退款失败"),
        unknown("未知状态");


        String desc;

        BusinessState(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }
    }
}
