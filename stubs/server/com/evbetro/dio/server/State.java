/* Stand-in server (see DioServer): the state every API area shares: users, sessions, SMS codes. */
package com.evbetro.dio.server;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class State {

	public static class User {
		public final int id;
		public final String mobile;
		public String password;
		public String tradePassword;
		public String identityName;

		User(int id, String mobile) {
			this.id = id;
			this.mobile = mobile;
		}
	}

	public static class Session {
		public final String id;
		public User user;
		public String seller;

		Session(String id) {
			this.id = id;
		}
	}

	public static class Sms {
		public final String scenario;
		public final String code;
		public final long sentAt = System.currentTimeMillis();
		public boolean used;

		Sms(String scenario, String code) {
			this.scenario = scenario;
			this.code = code;
		}
	}

	/** Users by mobile. */
	public final Map<String, User> users = new HashMap<String, User>();
	/** Sessions by session_id. */
	public final Map<String, Session> sessions = new HashMap<String, Session>();
	/** The last SMS code sent to each mobile. */
	public final Map<String, Sms> sms = new HashMap<String, Sms>();
	private int nextId = 1;
	private final Random random = new Random();

	/** A new id, unique across everything the server makes. */
	public int nextId() {
		return nextId++;
	}

	public User addUser(String mobile) {
		User u = new User(nextId(), mobile);
		users.put(mobile, u);
		return u;
	}

	/** "Sends" a fresh six-digit code for the scenario to the mobile (printed), in place of the last one. */
	public void sendSms(String mobile, String scenario) {
		Sms s = new Sms(scenario, String.format("%06d", random.nextInt(1000000)));
		sms.put(mobile, s);
		System.out.println("DioServer: SMS to " + mobile + ": " + s.code);
	}

	/** 40102 while the last code sent to the mobile is under a minute old. */
	public void checkResend(String mobile) throws ApiError {
		Sms last = sms.get(mobile);
		if (last != null && System.currentTimeMillis() - last.sentAt < 60000)
			throw new ApiError(40102, "验证码已发送，请稍后再试");
	}

	public Session newSession(User user) {
		Session s = new Session(UUID.randomUUID().toString().replace("-", ""));
		s.user = user;
		sessions.put(s.id, s);
		return s;
	}
}
