/* Stand-in server (see DioServer): areas and each user's delivery addresses. */
package com.evbetro.dio.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressApis implements DioServer.Apis {

	/** Cities and districts (seed/areas.txt): area_id, area_code, area_name, area_level (C/D), parent_code. */
	public final List<JSONObject> areas = new ArrayList<JSONObject>();
	/** Each user's addresses by user id, oldest first, as the app reads them: address_id, name, mobile,
	 *  province, city, area, street, detail_address, is_default. */
	public final Map<Integer, List<JSONObject>> addresses = new HashMap<Integer, List<JSONObject>>();

	@Override
	public void register(DioServer server) {
		int id = 0;
		for (String line : DioServer.seed("areas.txt").split("\n")) {
			String[] f = line.trim().split("\\s+");
			if (f.length < 4 || line.startsWith("#"))
				continue;
			try {
				areas.add(new JSONObject().put("area_id", String.valueOf(++id)).put("area_code", f[0])
						.put("area_level", f[1]).put("parent_code", f[2]).put("area_name", f[3]));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		// The cities (C) or districts (D) under parent_area_code.
		server.api("query_area_cascade", DioServer.Auth.NONE, req -> {
			String parent = req.str("parent_area_code"), level = req.str("area_level");
			JSONArray list = new JSONArray();
			for (JSONObject a : areas)
				if (a.getString("parent_code").equals(parent) && a.getString("area_level").equals(level))
					list.put(new JSONObject().put("area_id", a.get("area_id")).put("area_code", a.get("area_code"))
							.put("area_name", a.get("area_name")).put("area_level", level));
			return new JSONObject().put("area_list", list);
		});
		// The user's addresses, the default first.
		server.api("query_address_sec", DioServer.Auth.USER, req -> {
			JSONArray list = new JSONArray();
			for (JSONObject a : addresses(req.user))
				if (a.getBoolean("is_default"))
					list.put(a);
			for (JSONObject a : addresses(req.user))
				if (!a.getBoolean("is_default"))
					list.put(a);
			return new JSONObject().put("address_list", list);
		});
		server.api("add_address_sec", DioServer.Auth.USER, req -> {
			JSONObject a = new JSONObject().put("address_id", String.valueOf(req.state.nextId()));
			addresses(req.user).add(fill(a, req));
			keepOneDefault(req.user, a);
			return null;
		});
		server.api("modify_address_sec", DioServer.Auth.USER, req -> {
			JSONObject a = fill(owned(req), req);
			keepOneDefault(req.user, a);
			return null;
		});
		// If the default goes and others remain, the newest becomes the default.
		server.api("delete_address_sec", DioServer.Auth.USER, req -> {
			JSONObject a = owned(req);
			List<JSONObject> list = addresses(req.user);
			list.remove(a);
			if (a.getBoolean("is_default") && !list.isEmpty())
				list.get(list.size() - 1).put("is_default", true);
			return null;
		});
	}

	/** The user's addresses (the live list; never null). */
	public List<JSONObject> addresses(State.User user) {
		List<JSONObject> list = addresses.get(user.id);
		if (list == null)
			addresses.put(user.id, list = new ArrayList<JSONObject>());
		return list;
	}

	/** The user's address with that id, or null. */
	public JSONObject address(State.User user, String addressId) {
		for (JSONObject a : addresses(user))
			if (a.optString("address_id").equals(addressId))
				return a;
		return null;
	}

	private JSONObject owned(Req req) throws Exception {
		JSONObject a = address(req.user, req.str("address_id"));
		if (a == null)
			throw new ApiError(40401, "地址不存在");
		return a;
	}

	private static JSONObject fill(JSONObject a, Req req) throws Exception {
		return a.put("name", req.str("name")).put("mobile", req.secret("mobile")).put("province", req.str("province"))
				.put("city", req.str("city")).put("area", req.str("area"))
				.put("street", req.opt("street") == null ? "" : req.opt("street"))
				.put("detail_address", req.str("detail_address")).put("is_default", req.biz.optBoolean("is_default"));
	}

	/** A default address clears the others; a user's only address is the default. */
	private void keepOneDefault(State.User user, JSONObject changed) throws Exception {
		List<JSONObject> list = addresses(user);
		if (list.size() == 1)
			changed.put("is_default", true);
		if (changed.getBoolean("is_default"))
			for (JSONObject a : list)
				if (a != changed)
					a.put("is_default", false);
	}
}
