/*
 * Reports the outcome of a web payment back to "daqian.dio.syn_pay_result_sec". It passes the
 * serial number, payment type, result code, message and amount as strings, exactly as handed to
 * the constructor. The result type is Void, and no response parsing happens here.
 */
package com.evbetro.dio.net.proto.pay;

import android.content.Context;

import com.evbetro.dio.net.proto.base.BaseProto;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 网页支付完成后的支付结果同步通知
 */
public class QuerySynPayResultPtoto extends BaseProto<Void> {

    private String orderSeqNo; // 服务流水号
    private String payType; // 支付方式
    private String resultCode; // 结果码
    private String resultMsg; // 结果信息
    private String amount; // 金额

    public QuerySynPayResultPtoto(Context _ctx, String _orderSeqNo, String _payType,
                                  String _resultCode, String _resultMsg, String _amount) {
        super(_ctx);
        orderSeqNo = _orderSeqNo;
        payType = _payType;
        resultCode = _resultCode;
        resultMsg = _resultMsg;
        amount = _amount;
    }

    @Override
    protected String getApiName() {
        return "daqian.dio.syn_pay_result_sec";
    }

    @Override
    protected void putApiParams(JSONObject paramsJson) throws JSONException, UnsupportedEncodingException {
        // Each value goes out as a string. A null field drops its key, because org.json's put
        // removes the mapping for a null value.
        paramsJson.put("order_seq_no", orderSeqNo);
        paramsJson.put("pay_type", payType);
        paramsJson.put("result_code", resultCode);
        paramsJson.put("result_msg", resultMsg);
        paramsJson.put("amount", amount);
    }

}
