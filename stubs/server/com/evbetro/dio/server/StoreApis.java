/* Stand-in server (see DioServer): the coffee stores, seeded from seed/stores.json. */
package com.evbetro.dio.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StoreApis implements DioServer.Apis {

	/** Stores: id, store_no, store_name, city, address, telephone_number, longitude, latitude, is_vip, business_hours. */
	public final List<JSONObject> stores = new ArrayList<JSONObject>();

	@Override
	public void register(DioServer server) {
		try {
			JSONArray a = new JSONArray(DioServer.seed("stores.json"));
			for (int i = 0; i < a.length(); i++)
				stores.add(a.getJSONObject(i));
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
