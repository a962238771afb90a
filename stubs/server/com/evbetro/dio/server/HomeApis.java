/* Stand-in server (see DioServer): home screen and static information: promotions, notices, headquarters, franchise page. */
package com.evbetro.dio.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HomeApis implements DioServer.Apis {

	/** Promotions in display order: id, title, image (static path), page (static path), hot. */
	public final List<JSONObject> promotions = new ArrayList<JSONObject>();
	/** Notices, oldest first: msg_id, title, content, msgType, msg_type_name, create_time, recipient_id (absent = everyone). */
	public final List<JSONObject> notices = new ArrayList<JSONObject>();
	/** "userId:msgId" of each notice a user has read. */
	public final Set<String> read = new HashSet<String>();
	public JSONObject headquarters;

	@Override
	public void register(DioServer server) {
		try {
			JSONArray p = new JSONArray(DioServer.seed("promotions.json"));
			for (int i = 0; i < p.length(); i++)
				promotions.add(p.getJSONObject(i));
			JSONArray n = new JSONArray(DioServer.seed("notices.json"));
			for (int i = 0; i < n.length(); i++)
				notices.add(n.getJSONObject(i));
			headquarters = new JSONObject(DioServer.seed("headquarters.json"));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}

		server.api("query_promotions", DioServer.Auth.NONE, req -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject p : promotions)
				list.add(promotion(req.server, p));
			return new JSONObject().put("promotion_list", req.page(list));
		});
		server.api("hot_promotion", DioServer.Auth.NONE, req -> {
			for (JSONObject p : promotions)
				if (p.optBoolean("hot"))
					return promotion(req.server, p);
			return new JSONObject().put("title", "").put("image_url", "").put("promotion_url", "");
		});
		server.api("newest_message", DioServer.Auth.USER, req -> {
			for (int i = notices.size() - 1; i >= 0; i--)
				if (visible(notices.get(i), req.user))
					return notice(notices.get(i), req.user);
			return new JSONObject().put("msg_id", "").put("content", "").put("title", "").put("recipient_id", "")
					.put("create_time", "").put("is_read", false).put("msgType", "").put("msg_type_name", "");
		});
		// The user's notices (own and broadcast), newest first, paged by index.
		server.api("notice_list", DioServer.Auth.USER, req -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (int i = notices.size() - 1; i >= 0; i--)
				if (visible(notices.get(i), req.user))
					list.add(notice(notices.get(i), req.user));
			return new JSONObject().put("notice_list", req.page(list));
		});
		// Marks the listed notices read for this user; ids the user cannot see are ignored.
		server.api("update_notice_state", DioServer.Auth.USER, req -> {
			JSONArray ids = req.biz.optJSONArray("msg_id");
			if (ids == null)
				throw new ApiError(40002, "参数错误：msg_id");
			for (JSONObject n : notices)
				for (int i = 0; i < ids.length(); i++)
					if (n.getString("msg_id").equals(ids.optString(i)) && visible(n, req.user))
						read.add(req.user.id + ":" + n.getString("msg_id"));
			return null;
		});
		server.api("query_headquarters_info", DioServer.Auth.NONE, req -> new JSONObject(headquarters.toString()));
		server.api("query_join_agent_info", DioServer.Auth.NONE,
				req -> new JSONObject().put("join_agent_url", req.server.url("page/join_agent.html")));
	}

	private static JSONObject promotion(DioServer server, JSONObject p) throws Exception {
		return new JSONObject().put("id", p.getString("id")).put("title", p.getString("title"))
				.put("image_url", server.url(p.getString("image")))
				.put("promotion_url", server.url(p.getString("page")));
	}

	/** A notice for everyone, or one addressed to this user. */
	public boolean visible(JSONObject n, State.User user) {
		return !n.has("recipient_id") || n.optString("recipient_id").equals(String.valueOf(user.id));
	}

	/** The notice as the app reads it, with this user's read flag. */
	public JSONObject notice(JSONObject n, State.User user) throws Exception {
		return new JSONObject(n.toString()).put("recipient_id", n.optString("recipient_id"))
				.put("is_read", read.contains(user.id + ":" + n.getString("msg_id")));
	}
}
