package com.evbetro.dio.net.proto.user;

import android.content.Context;

import com.evbetro.dio.encrypt.Rsa;
import com.evbetro.dio.net.proto.base.BaseProto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login reuses UserRegisterProto.User as its result type and fills it only through the three-field
 * constructor.
 */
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
		// Only the mobile number is RSA-encrypted with the key string here; the SMS code is sent
		// as given.
		paramsJson.put("mobile", Rsa.encrypt(mobile,"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAsDf0DuY+Z/gUOEMAyHSHNJPnC2ebwtm+aI5HvUV1EPeTrhniOUv1JITRjO0S3IK6wQz/M+ckXId6JpM6RWmFnUsGk7V23uW6eZhjFc3TzhmKMHLm6/XR8qenf8YNGJxnTUu77WzP2S197Qt0fc7b2gbSr06gw9ZHiixjn/XX1GBfjkY9Q4y2R/Zmz2jagS0GbZ+LCrfr44x98ia3As3U8PYG3mAGhIl6GierTYd/JVQWt6HKM6SbcsKWyZTg2TI45lJfTkHWkq7tAh2qyBZ5qZE1O9xqnWObjEcObHuS8FsYBUhY78UGQrOQU73MOpZqRiFXMwP4ndTrjZcOsVjN2QIDAQAB"));
		paramsJson.put("sms_valid_code", code);
	}

	@Override
	public UserRegisterProto.User getResponse() throws JSONException {
		// optString and optBoolean do not throw on a missing field: session_id and identity_name
		// fall back to "", and has_trade_pwd falls back to false.
		String sessionId = resultJson.optString("session_id");
		boolean hasTradePsw = resultJson.optBoolean("has_trade_pwd", false);
		String identityName = resultJson.optString("identity_name");
		return new UserRegisterProto.User(sessionId, hasTradePsw, identityName);
	}
}
