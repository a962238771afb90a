/*
 * Submits a bank card together with the holder's name, ID number, mobile, CVV2 and expiry date,
 * and returns the token read from the reply. In putApiParams, five of the six values go through
 * Rsa.encrypt with CryptUtil.DQ_PUBLIC_KEY before being written. expire_date is written as given.
 * getResponse reads nothing from resultJson except token.
 */
package com.evbetro.dio.net.proto.card;

import android.content.Context;

import com.evbetro.dio.encrypt.CryptUtil;
import com.evbetro.dio.encrypt.Rsa;
import com.evbetro.dio.net.proto.base.BaseProto;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定银行卡－02
 */
public class VerifyBankCardProto extends BaseProto<String> {

    private String name;
    private String identify;
    private String mobile;
    private String bankNo;
    private String cvv2;
    /**
     * The only input that putApiParams writes without passing it through Rsa.encrypt.
     */
    private String expireDate;

    /**
     * 构造方法
     *
     * @param _ctx        上下文
     * @param _name       姓名
     * @param _identifyNo 身份证号码
     * @param _bankNo     银行卡号
     * @param _mobile     手机
     * @param cvv2        cvv2
     * @param expireDate  过期日期
     */
    public VerifyBankCardProto(Context _ctx, String _name, String _identifyNo, String _bankNo, String _mobile, String cvv2, String expireDate) {
        // The argument order is name, ID number, card number, mobile, which differs from the field
        // order, where mobile comes before bankNo; all are Strings, so a swap still compiles.
        super(_ctx);
        name = _name;
        identify = _identifyNo;
        bankNo = _bankNo;
        mobile = _mobile;
        this.cvv2 = cvv2;
        this.expireDate = expireDate;
    }

    @Override
    protected String getApiName() {
        return "daqian.dio.verify_card_sec";
    }

    @Override
    protected void putApiParams(JSONObject paramsJson) throws JSONException, UnsupportedEncodingException {
        // 姓名
        paramsJson.put("identity_name", Rsa.encrypt(name,
                CryptUtil.DQ_PUBLIC_KEY));
        // 身份证号码
        paramsJson.put("identity_no", Rsa.encrypt(identify,
                CryptUtil.DQ_PUBLIC_KEY));
        // 银行卡号
        paramsJson.put("bank_card_no", Rsa.encrypt(bankNo,
                CryptUtil.DQ_PUBLIC_KEY));
        // 手机
        paramsJson.put("mobile", Rsa.encrypt(mobile,
                CryptUtil.DQ_PUBLIC_KEY));
        // cvv2
        paramsJson.put("cvv_2", Rsa.encrypt(cvv2,
                CryptUtil.DQ_PUBLIC_KEY));
        // 过期日期
        paramsJson.put("expire_date", expireDate);
    }

    @Override
    public String getResponse() throws JSONException {
        // A null resultJson gives null, while a reply lacking token gives optString's default
        // string rather than null.
        return resultJson == null ? null : resultJson.optString("token");
    }
}
