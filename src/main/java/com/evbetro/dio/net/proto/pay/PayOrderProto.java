/*
 * Sends an order payment request to "daqian.dio.order_pay_sec". putApiParams turns the PayOrder
 * holder given to the constructor into JSON parameters, with the trade password RSA-encrypted. The
 * result type is Void, and getResponse is not overridden here.
 */
package com.evbetro.dio.net.proto.pay;

import android.content.Context;

import com.evbetro.dio.encrypt.CryptUtil;
import com.evbetro.dio.encrypt.Rsa;
import com.evbetro.dio.net.proto.base.BaseProto;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 用户下单支付
 */
public class PayOrderProto extends BaseProto<Void> {

    public static class PayOrder {
        public String orderNo;
        /**
         * Unlike the recharge holder, amount is a double and is put as a JSON number. For example,
         * 12.5 goes out as 12.5 rather than "12.5".
         */
        public double amount;
        public int id;
        public String tradePsw;
        public String token;
        public String smsValidCode;
        public String tilte;

        public PayOrder(String orderNo, double amount, int id, String tradePsw, String token, String smsValidCode,
                        String tilte) {
            this.orderNo = orderNo;
            this.amount = amount;
            this.id = id;
            this.tradePsw = tradePsw;
            this.token = token;
            this.smsValidCode = smsValidCode;
            this.tilte = tilte;
        }
    }

    private PayOrder payOrder;

    public PayOrderProto(Context _ctx, PayOrder _payOrder) {
        super(_ctx);
        payOrder = _payOrder;
    }

    @Override
    protected String getApiName() {
        return "daqian.dio.order_pay_sec";
    }

    @Override
    protected void putApiParams(JSONObject paramsJson) throws JSONException, UnsupportedEncodingException {
        paramsJson.put("order_no", payOrder.orderNo);
        paramsJson.put("amount", payOrder.amount);
        // An id of 0 or below leaves the "id" key out instead of sending it, the same rule the
        // recharge request uses.
        if (payOrder.id > 0)
            paramsJson.put("id", payOrder.id);
        // Same encryption call and key as the other password-carrying protos.
        paramsJson.put("trade_password", Rsa.encrypt(payOrder.tradePsw, CryptUtil.DQ_PUBLIC_KEY));
        paramsJson.put("token", payOrder.token);
        paramsJson.put("sms_valid_code", payOrder.smsValidCode);
        paramsJson.put("title", payOrder.tilte);
    }

}
