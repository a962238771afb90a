/* Stand-in server (see DioServer): products, categories and each user's collection. */
package com.evbetro.dio.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ProductApis implements DioServer.Apis {

	/** Categories in display order (seed rows: category_no, category_name). */
	public final List<JSONObject> categories = new ArrayList<JSONObject>();
	/** Products by product_no, in seed order (seed rows: product_no, product_name, category_no, unit_price and
	 *  sell_price in yuan, image, detail, description, preferential, stock, monthly_sales (before this server
	 *  started), hot, added). */
	public final Map<String, JSONObject> products = new LinkedHashMap<String, JSONObject>();
	/** Each user's collected product numbers (by user id), oldest first. */
	public final Map<Integer, List<String>> collections = new HashMap<Integer, List<String>>();
	private DioServer server;

	@Override
	public void register(DioServer server) {
		this.server = server;
		try {
			JSONArray c = new JSONArray(DioServer.seed("categories.json"));
			for (int i = 0; i < c.length(); i++)
				categories.add(c.getJSONObject(i));
			JSONArray p = new JSONArray(DioServer.seed("products.json"));
			for (int i = 0; i < p.length(); i++)
				products.put(p.getJSONObject(i).getString("product_no"), p.getJSONObject(i));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}

		server.api("query_all_products", DioServer.Auth.NONE, req -> {
			JSONArray list = new JSONArray();
			for (JSONObject c : categories) {
				JSONArray items = new JSONArray();
				for (JSONObject p : products.values())
					if (p.getString("category_no").equals(c.getString("category_no")))
						items.put(listed(p, req.user));
				list.put(new JSONObject().put("category_name", c.getString("category_name"))
						.put("category_code", c.getString("category_no")).put("product_detail_list", items));
			}
			return new JSONObject().put("product_list", list);
		});
		server.api("hot_products", DioServer.Auth.NONE, req -> {
			JSONArray list = new JSONArray();
			for (JSONObject p : products.values())
				if (p.optBoolean("hot"))
					list.put(listed(p, req.user));
			return new JSONObject().put("product_list", list);
		});
		server.api("new_products_recommend", DioServer.Auth.NONE, req -> {
			List<JSONObject> rows = new ArrayList<JSONObject>(products.values());
			Collections.sort(rows, (a, b) -> b.optString("added").compareTo(a.optString("added")));
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject p : rows) {
				JSONObject o = listed(p, req.user);
				o.put("price", o.remove("unit_price")).put("img_url", o.remove("image_url"));
				list.add(o);
			}
			return new JSONObject().put("product_list", req.page(list));
		});
		server.api("query_products", DioServer.Auth.NONE, req -> {
			String name = req.opt("product_name");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject p : products.values())
				if (name == null || p.getString("product_name").toLowerCase().contains(name.trim().toLowerCase()))
					list.add(listed(p, req.user));
			return new JSONObject().put("product_list", req.page(list));
		});
		server.api("product_detail", DioServer.Auth.NONE, req -> {
			JSONObject p = known(req.str("product_no"));
			JSONObject o = listed(p, req.user);
			o.remove("image_url");
			o.put("detail_url", server.url(p.getString("detail")))
					.put("monthly_sales", String.valueOf(monthlySales(req.server, p)))
					.put("preferential", p.optString("preferential"))
					.put("image_url_list", new JSONArray().put(server.url(p.getString("image")))
							.put(server.url(p.getString("image").contains("dark") ? "img/product_light.png" : "img/product_dark.png")));
			return new JSONObject().put("product", o);
		});

		server.api("collect_product", DioServer.Auth.USER, req -> {
			String no = known(req.str("product_no")).getString("product_no");
			if (!collection(req.user).contains(no))
				collection(req.user).add(no);
			return null;
		});
		server.api("cancel_collect", DioServer.Auth.USER, req -> {
			collection(req.user).remove(known(req.str("product_no")).getString("product_no"));
			return null;
		});
		server.api("query_collection_products", DioServer.Auth.USER, req -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			List<String> c = collection(req.user);
			for (int i = c.size() - 1; i >= 0; i--)
				list.add(listed(products.get(c.get(i)), req.user));
			return new JSONObject().put("product_list", req.page(list));
		});
		server.api("syn_collection", DioServer.Auth.USER, req -> {
			JSONArray a = req.biz.optJSONArray("product_list");
			for (int i = 0; a != null && i < a.length(); i++) {
				String no = a.getJSONObject(i).optString("product_no");
				if (products.containsKey(no) && !collection(req.user).contains(no))
					collection(req.user).add(no);
			}
			return null;
		});
	}

	/** The product as the lists read it (product object A), with the cart and collect flags of this user. */
	JSONObject listed(JSONObject p, State.User user) throws Exception {
		String no = p.getString("product_no");
		CartApis cart = server.module(CartApis.class);
		return new JSONObject().put("product_no", no).put("product_name", p.getString("product_name"))
				.put("quantity", p.optInt("stock")).put("unit_price", p.getDouble("unit_price"))
				.put("sell_price", p.getDouble("sell_price")).put("image_url", server.url(p.getString("image")))
				.put("is_outer", false).put("outer_url", "").put("description", p.optString("description"))
				.put("in_shopping_cart", user != null && cart.line(user, no) != null)
				.put("has_collect", user != null && collection(user).contains(no));
	}

	/** The seed's sales before this server started, plus the quantities of paid orders of the last 30 days. */
	static int monthlySales(DioServer server, JSONObject p) throws Exception {
		int sum = p.optInt("monthly_sales");
		long since = System.currentTimeMillis() - 30L * 24 * 3600 * 1000;
		for (OrderApis.Order o : server.module(OrderApis.class).orders)
			if (o.createdAt >= since && !Arrays.asList("waiting_payment", "pay_failed", "pay_closed").contains(o.status))
				for (int i = 0; i < o.items.length(); i++)
					if (o.items.getJSONObject(i).optString("product_no").equals(p.getString("product_no")))
						sum += o.items.getJSONObject(i).optInt("quantity");
		return sum;
	}

	JSONObject known(String productNo) throws ApiError {
		JSONObject p = products.get(productNo);
		if (p == null)
			throw new ApiError(40401, "商品不存在");
		return p;
	}

	/** The product's row: product_no, product_name, unit_price, sell_price (yuan numbers), image_url (absolute),
	 *  description, quantity (stock); null if unknown. */
	public JSONObject product(String productNo) {
		JSONObject p = products.get(productNo);
		try {
			return p == null ? null : listed(p, null);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The product's current (sell) price in cents; -1 if unknown. */
	public long priceCents(String productNo) {
		JSONObject p = products.get(productNo);
		return p == null ? -1 : new java.math.BigDecimal(p.optString("sell_price")).movePointRight(2).longValueExact();
	}

	/** The user's collection (the live list of product numbers, oldest first; never null). */
	public List<String> collection(State.User user) {
		List<String> c = collections.get(user.id);
		if (c == null)
			collections.put(user.id, c = new ArrayList<String>());
		return c;
	}
}
