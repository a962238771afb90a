/*
 * Builds the login request and reads its result. The mobile number is RSA-encrypted with
 * CryptUtil's public key before it is put in the params, and the SMS code goes in as plain text.
 * The result JSON is read into a UserRegisterProto.User that holds only the session id, the
 * trade-password flag and the identity name.
 */
package com.evbetro.dio.net.proto.user;

import android.content.Context;

import com.evbetro.dio.encrypt.CryptUtil;
import com.evbetro.dio.encrypt.Rsa;
import com.evbetro.dio.net.proto.base.BaseProto;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginProto extends BaseProto<UserRegisterProto.User> {

	private String mobile;
	private String code;

	public UserLoginProto(Context _ctx, String _mobile, String _code) {
		super(_ctx);
		mobile = _mobile;
		code = _code;
	}

	@Override
	protected String getApiName() {
		return "daqian.dio.login_sec";
	}

	@Override
	protected void putApiParams(JSONObject paramsJson) throws JSONException {
		paramsJson.put("mobile", Rsa.encrypt(mobile,CryptUtil.DQ_PUBLIC_KEY));
		paramsJson.put("sms_valid_code", code);
	}

	@Override
	public UserRegisterProto.User getResponse() throws JSONException {
		String sessionId = resultJson.optString("session_id");
		// A response without has_trade_pwd is read as having no trade password.
		boolean hasTradePsw = resultJson.optBoolean("has_trade_pwd", false);
		String identityName = resultJson.optString("identity_name");
		return new UserRegisterProto.User(sessionId, hasTradePsw, identityName);
	}
}
