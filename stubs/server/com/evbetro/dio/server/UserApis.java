/* Stand-in server (see DioServer): accounts, SMS codes and passwords. */
package com.evbetro.dio.server;

import java.util.Random;

public class UserApis implements DioServer.Apis {

	private final Random random = new Random();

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
			State.Sms last = req.state.sms.get(mobile);
			if (last != null && System.currentTimeMillis() - last.sentAt < 60000)
				throw new ApiError(40102, "验证码已发送，请稍后再试");
			State.Sms sms = new State.Sms(scenario, String.format("%06d", random.nextInt(1000000)));
			req.state.sms.put(mobile, sms);
			System.out.println("DioServer: SMS to " + mobile + ": " + sms.code);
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
	}
}
