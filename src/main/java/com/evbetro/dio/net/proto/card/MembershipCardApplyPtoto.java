/*
 * Applies for a membership card with the holder's name, ID number and trade password. putApiParams
 * puts the name in as given, while the ID number and the password each go through Rsa.encrypt with
 * CryptUtil.DQ_PUBLIC_KEY first.
 */
package com.evbetro.dio.net.proto.card;

import android.content.Context;

import com.evbetro.dio.encrypt.CryptUtil;
import com.evbetro.dio.encrypt.Rsa;
import com.evbetro.dio.net.proto.base.BaseProto;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class MembershipCardApplyPtoto extends BaseProto<Void> {

    String identityName;
    String identityNo;
    String tradePassword;

    /**
     * The ID number comes before the name here, the reverse of the field order, and both are
     * Strings, so swapped arguments compile and send each value under the other key.
     */
    public MembershipCardApplyPtoto(Context _ctx, String _identityNo, String _identityName, String _tradePassword) {
        super(_ctx);
        identityNo = _identityNo;
        identityName = _identityName;
        tradePassword = _tradePassword;
    }

    @Override
    protected String getApiName() {
        return "daqian.dio.apply_for_membership_card_sec";
    }

    @Override
    protected void putApiParams(JSONObject paramsJson) throws JSONException, UnsupportedEncodingException {
        // 姓名
        paramsJson.put("identity_name", identityName);
        // 身份证号
        paramsJson.put("identity_no", Rsa.encrypt(identityNo,
                CryptUtil.DQ_PUBLIC_KEY));
        // 支付密码
        paramsJson.put("trade_password", Rsa.encrypt(tradePassword,
                CryptUtil.DQ_PUBLIC_KEY));
    }
}
