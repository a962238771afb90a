package com.evbetro.dio.net.proto.pay;

import android.content.Context;

import com.evbetro.dio.encrypt.CryptUtil;
import com.evbetro.dio.encrypt.Rsa;
import com.evbetro.dio.net.proto.base.BaseProto;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 设置交易密码接口
 */
public class SetTradePswProto extends BaseProto<Void> {

	private String psw;

	public SetTradePswProto(Context _ctx, String _psw) {
		super(_ctx);
		psw = _psw;
	}

	@Override
	protected String getApiName() {
		return "daqian.dio.set_trade_pwd_sec";
	}

	@Override
	protected void putApiParams(JSONObject paramsJson) throws JSONException, UnsupportedEncodingException {
		// The password is sent under "password" rather than the payment requests'
		// "trade_password". It is encrypted with the same key the payment requests use.
		paramsJson.put("password", Rsa.encrypt(psw, CryptUtil.DQ_PUBLIC_KEY));
	}

}
