package com.evbetro.dio.net.proto.card;

import android.content.Context;

import com.evbetro.dio.encrypt.Rsa;
import com.evbetro.dio.net.proto.base.BaseProto;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Applies for a membership card. No response body is parsed.
 */
public class MembershipCardApplyPtoto extends BaseProto<Void> {

    String identityName;
    String identityNo;
    String tradePassword;

    /**
     * The arguments come as number then name, the reverse of the field order. Swapping them would
     * send the name encrypted and the identity number in plain text.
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

    /**
     * identity_name is sent in plain text. identity_no and trade_password are each encrypted with
     * the shared key string before being put.
     */
    @Override
    protected void putApiParams(JSONObject paramsJson) throws JSONException, UnsupportedEncodingException {
        // 姓名
        paramsJson.put("identity_name", identityName);
        // 身份证号
        paramsJson.put("identity_no", Rsa.encrypt(identityNo,
                "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAsDf0DuY+Z/gUOEMAyHSHNJPnC2ebwtm+aI5HvUV1EPeTrhniOUv1JITRjO0S3IK6wQz/M+ckXId6JpM6RWmFnUsGk7V23uW6eZhjFc3TzhmKMHLm6/XR8qenf8YNGJxnTUu77WzP2S197Qt0fc7b2gbSr06gw9ZHiixjn/XX1GBfjkY9Q4y2R/Zmz2jagS0GbZ+LCrfr44x98ia3As3U8PYG3mAGhIl6GierTYd/JVQWt6HKM6SbcsKWyZTg2TI45lJfTkHWkq7tAh2qyBZ5qZE1O9xqnWObjEcObHuS8FsYBUhY78UGQrOQU73MOpZqRiFXMwP4ndTrjZcOsVjN2QIDAQAB"));
        // 支付密码
        paramsJson.put("trade_password", Rsa.encrypt(tradePassword,
                "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAsDf0DuY+Z/gUOEMAyHSHNJPnC2ebwtm+aI5HvUV1EPeTrhniOUv1JITRjO0S3IK6wQz/M+ckXId6JpM6RWmFnUsGk7V23uW6eZhjFc3TzhmKMHLm6/XR8qenf8YNGJxnTUu77WzP2S197Qt0fc7b2gbSr06gw9ZHiixjn/XX1GBfjkY9Q4y2R/Zmz2jagS0GbZ+LCrfr44x98ia3As3U8PYG3mAGhIl6GierTYd/JVQWt6HKM6SbcsKWyZTg2TI45lJfTkHWkq7tAh2qyBZ5qZE1O9xqnWObjEcObHuS8FsYBUhY78UGQrOQU73MOpZqRiFXMwP4ndTrjZcOsVjN2QIDAQAB"));
    }
}
