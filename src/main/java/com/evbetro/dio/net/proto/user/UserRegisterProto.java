/*
 * Builds the registration request the same way as login: the mobile number is RSA-encrypted with
 * CryptUtil's public key and the SMS code is sent as is. The result is read into a
 * RegisterResponse of session id and coupon number. It also holds the User type that the login
 * request returns.
 */
package com.evbetro.dio.net.proto.user;

import android.content.Context;

import com.evbetro.dio.encrypt.CryptUtil;
import com.evbetro.dio.encrypt.Rsa;
import com.evbetro.dio.net.proto.base.BaseProto;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRegisterProto extends BaseProto<UserRegisterProto.RegisterResponse> {

	private String mobile;
	private String code;

	public UserRegisterProto(Context _ctx, String _mobile, String _code) {
		super(_ctx);
		mobile = _mobile;
		code = _code;
	}

	@Override
	protected String getApiName() {
		return "daqian.dio.register_sec";
	}

	@Override
	protected void putApiParams(JSONObject paramsJson) throws JSONException {
		paramsJson.put("mobile", Rsa.encrypt(mobile,CryptUtil.DQ_PUBLIC_KEY));
		paramsJson.put("sms_valid_code", code);
	}

	@Override
	public RegisterResponse getResponse() throws JSONException {
		// Absent keys give empty strings, so callers get "" rather than null for either field.
		String sessionId = resultJson.optString("session_id", "");
		String couponNum = resultJson.optString("coupon_no", "");
		return new RegisterResponse(sessionId, couponNum);
	}

	public static class RegisterResponse {
		public String mSessionId;
		public String mCouponNum;

		public RegisterResponse(String _sessionId, String _couponNum) {
			mSessionId = _sessionId;
			mCouponNum = _couponNum;
		}
	}

	/**
	 * Filled either from a login result (session id, trade-password flag, identity name) or from
	 * mobile, password and token; fields the chosen constructor does not set stay null or false.
	 */
	public static class User {
		public String mobile;
		public String password;
		public String token;
		public String sessionId;
		public boolean hasTradePsw;
		public String identityName;

		public User(String sessionId, boolean hasTradePsw, String identityName) {
			this.sessionId = sessionId;
			this.hasTradePsw = hasTradePsw;
			this.identityName = identityName;
		}

		public User(String _mobile, String _password) {
			mobile = _mobile;
			password = _password;
		}

		/**
		 * Delegates to the two-argument constructor, then adds the token.
		 */
		public User(String _mobile, String _password, String _token) {
			this(_mobile, _password);
			token = _token;
		}
	}
}
