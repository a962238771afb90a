/* Stand-in server (see DioServer): accounts, SMS codes and passwords. */
package com.evbetro.dio.server;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UserApis implements DioServer.Apis {

	/** A one-time token that a checked SMS code gives for the next step (a password reset). */
	public static class Token {
		public final String mobile;
		public final String purpose;
		public final long expiresAt = System.currentTimeMillis() + 600000;

		Token(String mobile, String purpose) {
			this.mobile = mobile;
			this.purpose = purpose;
		}
	}

	/** How long an SMS code stays valid. */
	public long smsValidMillis = 300000;
	/** Live tokens by their value. */
	public final Map<String, Token> tokens = new HashMap<String, Token>();

	/** Uses the code last sent to the mobile for the scenario; 40101 when it is wrong, used or expired. */
	void useSms(State state, String mobile, String scenario, String code) throws ApiError {
		State.Sms sms = state.sms.get(mobile);
		if (sms == null || sms.used || !sms.scenario.equals(scenario) || !sms.code.equals(code))
			throw new ApiError(40101, "短信验证码错误");
		if (System.currentTimeMillis() - sms.sentAt > smsValidMillis)
			throw new ApiError(40101, "短信验证码已过期，请重新获取");
		sms.used = true;
	}

	String newToken(String mobile, String purpose) {
		String t = UUID.randomUUID().toString().replace("-", "");
		tokens.put(t, new Token(mobile, purpose));
		return t;
	}

	/** Takes the token for that purpose (and mobile, when sent); 40105 when it is not live. */
	Token useToken(Req req, String purpose) throws ApiError {
		Token t = tokens.remove(req.str("token"));
		String mobile = req.biz.has("mobile") ? req.secret("mobile") : null;
		if (t == null || !t.purpose.equals(purpose) || t.expiresAt < System.currentTimeMillis()
				|| (mobile != null && !mobile.equals(t.mobile)))
			throw new ApiError(40105, "验证信息已失效，请重新获取验证码");
		return t;
	}

	@Override
	public void register(DioServer server) {
		server.api("send_sms_sec", DioServer.Auth.NONE, req -> {
			String mobile = req.secret("mobile");
			String scenario = req.str("biz_scenario");
			boolean known = req.state.users.containsKey(mobile);
			if (scenario.equals("register")) {
				if (known)
					throw new ApiError(40103, "该手机号已注册");
			} else if (scenario.equals("login") || scenario.equals("reset_login_pwd")
					|| scenario.equals("reset_trade_pwd")) {
				if (!known)
					throw new ApiError(40104, "该手机号未注册");
			} else {
				throw new ApiError(40002, "参数错误：biz_scenario");
			}
			req.state.checkResend(mobile);
			req.state.sendSms(mobile, scenario);
			return null;
		});
		server.api("set_trade_pwd_sec", DioServer.Auth.USER, req -> {
			String password = req.secret("password");
			if (req.user.tradePassword == null)
				req.user.tradePassword = password;
			else if (!req.user.tradePassword.equals(password))
				throw new ApiError(40901, "交易密码已设置");
			return null;
		});
		server.api("confirm_sms_code_sec", DioServer.Auth.NONE, req -> {
			String mobile = req.secret("mobile");
			String scenario = req.str("biz_scenario");
			useSms(req.state, mobile, scenario, req.str("sms_valid_code"));
			return new JSONObject().put("token", newToken(mobile, scenario));
		});
		server.api("register_sec", DioServer.Auth.NONE, req -> {
			String mobile = req.secret("mobile");
			useSms(req.state, mobile, "register", req.str("sms_valid_code"));
			if (req.state.users.containsKey(mobile))
				throw new ApiError(40103, "该手机号已注册");
			State.User user = req.state.addUser(mobile);
			CouponApis.Coupon coupon = req.server.module(CouponApis.class).issueRegister(user);
			req.server.module(HomeApis.class).notices.add(new JSONObject().put("msg_id", String.valueOf(req.state.nextId()))
					.put("title", "注册成功").put("content", "欢迎加入迪欧咖啡，注册礼券已放入您的账户。")
					.put("msgType", "notification").put("msg_type_name", "通知消息")
					.put("create_time", DioServer.time(System.currentTimeMillis()))
					.put("recipient_id", String.valueOf(user.id)));
			return new JSONObject().put("session_id", req.state.newSession(user).id).put("coupon_no", coupon.no);
		});
		server.api("login_sec", DioServer.Auth.NONE, req -> {
			String mobile = req.secret("mobile");
			State.User user = req.state.users.get(mobile);
			if (user == null)
				throw new ApiError(40104, "该手机号未注册");
			useSms(req.state, mobile, "login", req.str("sms_valid_code"));
			return new JSONObject().put("session_id", req.state.newSession(user).id)
					.put("has_trade_pwd", user.tradePassword != null)
					.put("identity_name", user.identityName == null ? "" : user.identityName);
		});
		// Always succeeds, so that the app can log out even with a dead session.
		server.api("logout_sec", DioServer.Auth.NONE, req -> {
			if (req.session != null) {
				req.session.user = null;
				req.session.seller = null;
			}
			return null;
		});
		server.api("modify_login_password_sec", DioServer.Auth.USER, req -> {
			String old = req.secret("old_password");
			String password = req.secret("password");
			if (req.user.password == null || !req.user.password.equals(old))
				throw new ApiError(80016, "原登录密码错误");
			req.user.password = password;
			return null;
		});
		server.api("reset_login_password_sec", DioServer.Auth.NONE, req -> {
			String password = req.secret("password");
			req.state.users.get(useToken(req, "reset_login_pwd").mobile).password = password;
			return null;
		});
		server.api("modify_trade_password_sec", DioServer.Auth.USER, req -> {
			String old = req.secret("old_password");
			String password = req.secret("password");
			if (req.user.tradePassword == null || !req.user.tradePassword.equals(old))
				throw new ApiError(80016, "原交易密码错误");
			req.user.tradePassword = password;
			return null;
		});
		// The name and ID number must be those the bank verified for a card the user bound.
		server.api("reset_trade_password_sms_code_sec", DioServer.Auth.NONE, req -> {
			String name = req.secret("identity_name");
			String mobile = req.secret("mobile");
			String idNo = req.secret("identity_no");
			State.User user = req.state.users.get(mobile);
			if (user == null)
				throw new ApiError(40104, "该手机号未注册");
			if (req.user != null && req.user != user)
				throw new ApiError(40002, "手机号与当前账户不符");
			useSms(req.state, mobile, "reset_trade_pwd", req.str("sms_valid_code"));
			BankApis.BankCard id = req.server.module(BankApis.class).identity(user);
			if (id == null || !id.holder.equals(name) || !id.idNo.equalsIgnoreCase(idNo))
				throw new ApiError(40002, "姓名或身份证号与实名信息不符");
			return new JSONObject().put("token", newToken(mobile, "reset_trade_pwd"));
		});
		server.api("reset_trade_password_sec", DioServer.Auth.NONE, req -> {
			String password = req.secret("password");
			req.state.users.get(useToken(req, "reset_trade_pwd").mobile).tradePassword = password;
			return null;
		});
		server.api("query_protocol_info", DioServer.Auth.NONE,
				req -> new JSONObject().put("protocol_url", req.server.url("page/protocol.html")));
	}
}
