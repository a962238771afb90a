/* Stand-in server (see DioServer): one API request as a handler sees it. */
package com.evbetro.dio.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

public class Req {
	public final DioServer server;
	public final State state;
	/** The request's bizdata JSON (header and API fields, encrypted fields still encrypted). */
	public final JSONObject biz;
	/** The session named by session_id, or null. */
	public final State.Session session;
	/** The session's user, or null. */
	public final State.User user;

	Req(DioServer server, JSONObject biz, State.Session session) {
		this.server = server;
		this.state = server.state;
		this.biz = biz;
		this.session = session;
		this.user = session == null ? null : session.user;
	}

	/** A required plain field; 40002 when absent or empty. */
	public String str(String key) throws ApiError {
		String v = biz.optString(key, "");
		if (v.isEmpty())
			throw new ApiError(40002, "参数错误：" + key);
		return v;
	}

	/** An optional plain field, or null. */
	public String opt(String key) {
		return biz.has(key) ? biz.optString(key) : null;
	}

	/** A required integer field; 40002 when absent or not a number. */
	public int num(String key) throws ApiError {
		if (!biz.has(key))
			throw new ApiError(40002, "参数错误：" + key);
		try {
			return Integer.parseInt(biz.optString(key).trim());
		} catch (NumberFormatException e) {
			throw new ApiError(40002, "参数错误：" + key);
		}
	}

	/** A required field the app encrypts with the server's public key, decrypted; 40003 when absent or bad. */
	public String secret(String key) throws ApiError {
		String v = DioServer.decrypt(biz.optString(key, ""));
		if (v == null || !biz.has(key))
			throw new ApiError(40003, "参数错误：" + key);
		return v;
	}

	/** Rows [index, index + page_size) of the list, for paged APIs. */
	public JSONArray page(List<JSONObject> rows) {
		int from = Math.max(0, biz.optInt("index", 0));
		int to = Math.min(rows.size(), from + biz.optInt("page_size", 20));
		JSONArray a = new JSONArray();
		for (int i = from; i < to; i++)
			a.put(rows.get(i));
		return a;
	}
}
