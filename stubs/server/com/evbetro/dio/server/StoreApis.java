/* Stand-in server (see DioServer): the coffee stores, seeded from seed/stores.json, and the versioned
 * catalogue behind the app's local store table. */
package com.evbetro.dio.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreApis implements DioServer.Apis {

	/** Stores: id, store_no, store_name, city, address, telephone_number, longitude, latitude, is_vip, business_hours. */
	public final List<JSONObject> stores = new ArrayList<JSONObject>();
	/** The catalogue's version, bumped by every change; the seed is version 1. */
	public int version = 1;
	/** Store id -> the version that last added or changed it, or that removed it. */
	public final Map<Integer, Integer> changedAt = new HashMap<Integer, Integer>();
	public final Map<Integer, Integer> removedAt = new HashMap<Integer, Integer>();
	private int nextId = 1;

	@Override
	public void register(DioServer server) {
		try {
			JSONArray a = new JSONArray(DioServer.seed("stores.json"));
			for (int i = 0; i < a.length(); i++) {
				stores.add(a.getJSONObject(i));
				changedAt.put(a.getJSONObject(i).getInt("id"), version);
				nextId = Math.max(nextId, a.getJSONObject(i).getInt("id") + 1);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}

		// Stores within 5 km of the request's position, nearest first.
		server.api("query_nearby_stores", DioServer.Auth.NONE, req -> {
			List<JSONObject> near = new ArrayList<JSONObject>();
			if (hasPosition(req))
				for (JSONObject s : withDistance(req))
					if (s.getLong("distance") <= 5000)
						near.add(s);
			return new JSONObject().put("total", near.size()).put("store_list", new JSONArray(near));
		});
		// Stores of a city ("全国" or none: all) whose name holds store_name; nearest first when a
		// position is given, else by store_no.
		server.api("query_stores", DioServer.Auth.NONE, req -> {
			String city = cityName(req.opt("city"));
			String name = req.opt("store_name");
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject s : withDistance(req)) {
				if (!city.isEmpty() && !city.equals("全国") && !cityName(s.getString("city")).equals(city))
					continue;
				if (name != null && !s.getString("store_name").contains(name))
					continue;
				found.add(s);
			}
			if (!hasPosition(req))
				Collections.sort(found, (a, b) -> a.optString("store_no").compareTo(b.optString("store_no")));
			return new JSONObject().put("total", found.size()).put("store_list", req.page(found));
		});
		server.api("query_all_stores", DioServer.Auth.NONE, req -> {
			List<JSONObject> all = withDistance(req);
			if (!hasPosition(req))
				Collections.sort(all, (a, b) -> a.optString("store_no").compareTo(b.optString("store_no")));
			return new JSONObject().put("total", all.size()).put("store_list", new JSONArray(all));
		});
		server.api("store_detail", DioServer.Auth.NONE, req -> {
			JSONObject s = store(req.str("store_no"));
			if (s == null)
				throw new ApiError(40401, "门店不存在");
			return new JSONObject().put("store_no", s.getString("store_no")).put("store_name", s.getString("store_name"))
					.put("address", s.getString("address")).put("telephone_number", s.optString("telephone_number"))
					.put("longitude", s.getDouble("longitude")).put("latitude", s.getDouble("latitude"))
					.put("note", s.optString("note")).put("vs_vip", s.optBoolean("is_vip"))
					.put("business_hours", s.optString("business_hours"));
		});
		// The store of the user's latest order picked up at a store, or store_no "" for none.
		server.api("latest_used_store", DioServer.Auth.USER, req -> {
			List<OrderApis.Order> orders = req.server.module(OrderApis.class).orders;
			for (int i = orders.size() - 1; i >= 0; i--)
				if (orders.get(i).user == req.user && orders.get(i).storeNo != null)
					for (JSONObject s : withDistance(req))
						if (s.getString("store_no").equals(orders.get(i).storeNo))
							return s;
			return new JSONObject().put("store_no", "");
		});
		// SQL that brings the app's local store table from current_version to the latest: everything
		// when the app has no version or no rows, else the stores changed or removed since.
		server.api("query_incremental_update", DioServer.Auth.NONE, req -> {
			if (!"store".equals(req.opt("table")))
				throw new ApiError(40002, "参数错误：table");
			int current = req.num("current_version");
			JSONArray data = new JSONArray();
			if (current <= 0 || current > version || req.biz.optInt("id") == 0) {
				data.put(statement("DELETE", "where id > 0"));
				for (JSONObject s : stores)
					data.put(statement("INSERT", insert(s)));
			} else if (current < version) {
				for (JSONObject s : stores)
					if (changedAt.get(s.getInt("id")) > current)
						data.put(statement("DELETE", "where id = " + s.getInt("id"))).put(statement("INSERT", insert(s)));
				for (Map.Entry<Integer, Integer> r : removedAt.entrySet())
					if (r.getValue() > current)
						data.put(statement("DELETE", "where id = " + r.getKey()));
			}
			return new JSONObject().put("table_statements", new JSONArray()).put("data_statements", data)
					.put("latest_version", version);
		});
	}

	/** The store with that number, or null. */
	public JSONObject store(String storeNo) {
		for (JSONObject s : stores)
			if (s.optString("store_no").equals(storeNo))
				return s;
		return null;
	}

	/** Adds the store, or replaces the one with its store_no (keeping its id): a new catalogue version. */
	public void put(JSONObject store) throws Exception {
		JSONObject old = store(store.getString("store_no"));
		int id = old != null ? old.getInt("id") : nextId++;
		store.put("id", id);
		if (old != null)
			stores.set(stores.indexOf(old), store);
		else
			stores.add(store);
		changedAt.put(id, ++version);
	}

	/** Removes the store with that number: a new catalogue version. */
	public void remove(String storeNo) throws Exception {
		JSONObject s = store(storeNo);
		stores.remove(s);
		changedAt.remove(s.getInt("id"));
		removedAt.put(s.getInt("id"), ++version);
	}

	private static JSONObject statement(String action, String sql) throws Exception {
		return new JSONObject().put("action", action).put("sql", sql);
	}

	/** The values part of an INSERT into the app's table store; its distance column stays 0. */
	private static String insert(JSONObject s) throws Exception {
		return " (id, code, name, address, mobile, isvip, longitude, latitude, distance) values (" + s.getInt("id")
				+ ", " + literal(s.getString("store_no")) + ", " + literal(s.getString("store_name")) + ", "
				+ literal(s.getString("address")) + ", " + literal(s.optString("telephone_number", "null")) + ", "
				+ (s.optBoolean("is_vip") ? 1 : 0) + ", " + s.getDouble("longitude") + ", " + s.getDouble("latitude")
				+ ", 0)";
	}

	private static String literal(String text) {
		return "'" + text.replace("'", "''") + "'";
	}

	/** Copies of all stores as the app reads them, with "distance" in metres from the request's position, nearest first. */
	public List<JSONObject> withDistance(Req req) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject s : stores) {
			long d = hasPosition(req) ? distance(req.biz.optDouble("latitude"), req.biz.optDouble("longitude"),
					s.getDouble("latitude"), s.getDouble("longitude")) : 0;
			list.add(new JSONObject(s.toString()).put("distance", d));
		}
		Collections.sort(list, (a, b) -> Long.compare(a.optLong("distance"), b.optLong("distance")));
		return list;
	}

	private static boolean hasPosition(Req req) {
		double lat = req.biz.optDouble("latitude", 0), lng = req.biz.optDouble("longitude", 0);
		return !Double.isNaN(lat) && !Double.isNaN(lng) && (lat != 0 || lng != 0);
	}

	/** A city name without its trailing "市" ("上海市" and "上海" are one city); "" for none. */
	private static String cityName(String city) {
		if (city == null)
			return "";
		city = city.trim();
		return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
	}

	/** Great-circle distance in metres. */
	static long distance(double lat1, double lng1, double lat2, double lng2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
	}
}
