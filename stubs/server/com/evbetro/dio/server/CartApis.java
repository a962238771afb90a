/* Stand-in server (see DioServer): each user's shopping cart. */
package com.evbetro.dio.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartApis implements DioServer.Apis {

	/** One cart line. */
	public static class Line {
		public final String productNo;
		public int quantity;
		public boolean checked;

		public Line(String productNo, int quantity, boolean checked) {
			this.productNo = productNo;
			this.quantity = quantity;
			this.checked = checked;
		}
	}

	/** Each user's cart by user id, in the order lines were added. */
	public final Map<Integer, List<Line>> carts = new HashMap<Integer, List<Line>>();

	@Override
	public void register(DioServer server) {
		server.api("shopping_cart", DioServer.Auth.USER, req -> {
			ProductApis products = req.server.module(ProductApis.class);
			JSONArray list = new JSONArray();
			for (Line l : cart(req.user)) {
				JSONObject p = products.product(l.productNo);
				list.put(new JSONObject().put("product_no", l.productNo).put("product_name", p.getString("product_name"))
						.put("image_url", p.getString("image_url")).put("quantity", l.quantity)
						.put("unit_price", p.getDouble("unit_price")).put("sell_price", p.getDouble("sell_price"))
						.put("description", p.optString("description")).put("checked", l.checked));
			}
			return new JSONObject().put("product_list", list);
		});
		server.api("shopping_cart_add_products", DioServer.Auth.USER, req -> {
			JSONArray a = productList(req);
			ProductApis products = req.server.module(ProductApis.class);
			for (int i = 0; i < a.length(); i++) {
				products.known(a.getJSONObject(i).optString("product_no"));
				if (a.getJSONObject(i).optInt("quantity") < 1)
					throw new ApiError(40002, "参数错误：quantity");
			}
			for (int i = 0; i < a.length(); i++)
				add(req.user, a.getJSONObject(i).getString("product_no"), a.getJSONObject(i).getInt("quantity"), true);
			return null;
		});
		server.api("shopping_cart_delete_products", DioServer.Auth.USER, req -> {
			JSONArray a = productList(req);
			for (int i = 0; i < a.length(); i++)
				cart(req.user).remove(line(req.user, a.getJSONObject(i).optString("product_no")));
			return null;
		});
		server.api("shopping_cart_update_product", DioServer.Auth.USER, req -> {
			Line l = existing(req);
			int quantity = req.num("quantity");
			if (quantity < 1)
				throw new ApiError(40002, "参数错误：quantity");
			l.quantity = quantity;
			return null;
		});
		server.api("shopping_cart_checked_product", DioServer.Auth.USER, req -> {
			Line l = existing(req);
			if (!req.biz.has("checked"))
				throw new ApiError(40002, "参数错误：checked");
			l.checked = req.biz.getBoolean("checked");
			return null;
		});
		server.api("product_quantity_shopping_cart", DioServer.Auth.USER, req -> {
			int sum = 0;
			for (Line l : cart(req.user))
				sum += l.quantity;
			return new JSONObject().put("quantity", sum);
		});
		server.api("syn_shopping_cart", DioServer.Auth.USER, req -> {
			JSONArray a = productList(req);
			ProductApis products = req.server.module(ProductApis.class);
			for (int i = 0; i < a.length(); i++) {
				JSONObject o = a.getJSONObject(i);
				if (products.products.containsKey(o.optString("product_no")) && o.optInt("quantity") > 0)
					add(req.user, o.getString("product_no"), o.getInt("quantity"), o.optBoolean("checked"));
			}
			return null;
		});
	}

	/** Adds quantity to the user's line for the product (taking the checked state), or appends a new line. */
	public void add(State.User user, String productNo, int quantity, boolean checked) {
		Line l = line(user, productNo);
		if (l == null)
			cart(user).add(new Line(productNo, quantity, checked));
		else {
			l.quantity += quantity;
			l.checked = checked;
		}
	}

	private static JSONArray productList(Req req) throws ApiError {
		JSONArray a = req.biz.optJSONArray("product_list");
		if (a == null)
			throw new ApiError(40002, "参数错误：product_list");
		return a;
	}

	private Line existing(Req req) throws ApiError {
		Line l = line(req.user, req.str("product_no"));
		if (l == null)
			throw new ApiError(40401, "购物车中没有该商品");
		return l;
	}

	/** The user's cart (the live list; never null). */
	public List<Line> cart(State.User user) {
		List<Line> c = carts.get(user.id);
		if (c == null)
			carts.put(user.id, c = new ArrayList<Line>());
		return c;
	}

	/** The user's line for that product, or null. */
	public Line line(State.User user, String productNo) {
		for (Line l : cart(user))
			if (l.productNo.equals(productNo))
				return l;
		return null;
	}
}
