/* Stand-in server (see DioServer): the state every API area shares: users, sessions, SMS codes. */
package com.evbetro.dio.server;

import java.util.HashMap;
import java.util.Map;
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

	/** A new id, unique across everything the server makes. */
	public int nextId() {
		return nextId++;
	}

	public User addUser(String mobile) {
		User u = new User(nextId(), mobile);
		users.put(mobile, u);
		return u;
	}

	public Session newSession(User user) {
		Session s = new Session(UUID.randomUUID().toString().replace("-", ""));
		s.user = user;
		sessions.put(s.id, s);
		return s;
	}
}
