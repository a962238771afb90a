/* Stand-in server (see DioServer): orders placed by users. */
package com.evbetro.dio.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OrderApis implements DioServer.Apis {

	/** One placed order. status: an Order.OrderState name (waiting_payment, pay_success, ...);
	 *  deliveryType "store" (storeNo set) or "delivery" (address set); items: {product_no, product_name, quantity, price}. */
	public static class Order {
		public final String no;
		public final State.User user;
		public long amountCents;
		public String status = "waiting_payment";
		public String deliveryType;
		public String storeNo;
		public JSONObject address;
		public JSONArray items = new JSONArray();
		public String deliveryCode;
		public long createdAt = System.currentTimeMillis();

		public Order(String no, State.User user) {
			this.no = no;
			this.user = user;
		}
	}

	/** All orders, oldest first. */
	public final List<Order> orders = new ArrayList<Order>();

	@Override
	public void register(DioServer server) {
		// An order of the listed products at the server's prices, for pickup at store_no or delivery to address_id.
		server.api("place_order_sec", DioServer.Auth.USER, req -> {
			JSONArray list = req.biz.optJSONArray("product_list");
			if (list == null || list.length() == 0)
				throw new ApiError(40002, "参数错误：product_list");
			ProductApis products = req.server.module(ProductApis.class);
			Order o = new Order(newNo(req.state), req.user);
			Set<String> bought = new HashSet<String>();
			for (int i = 0; i < list.length(); i++) {
				JSONObject line = list.getJSONObject(i);
				String no = line.optString("product_no");
				int quantity = line.optInt("quantity");
				long price = products.priceCents(no);
				if (price < 0)
					throw new ApiError(40401, "商品不存在");
				if (quantity < 1)
					throw new ApiError(40002, "参数错误：quantity");
				o.amountCents += price * quantity;
				bought.add(no);
				o.items.put(new JSONObject().put("product_no", no).put("product_name", products.product(no).optString("product_name"))
						.put("quantity", quantity).put("price", price / 100.0));
			}
			if (Math.abs(req.biz.optDouble("amount", 0) * 100 - o.amountCents) > 1)
				throw new ApiError(40902, "商品价格已变动，请重新下单");
			String storeNo = req.opt("store_no"), addressId = req.opt("address_id");
			if ((storeNo == null) == (addressId == null))
				throw new ApiError(40002, "参数错误：store_no");
			if (storeNo != null) {
				if (req.server.module(StoreApis.class).store(storeNo) == null)
					throw new ApiError(40401, "门店不存在");
				o.deliveryType = "store";
				o.storeNo = storeNo;
			} else {
				JSONObject a = req.server.module(AddressApis.class).address(req.user, addressId);
				if (a == null)
					throw new ApiError(40401, "地址不存在");
				o.deliveryType = "delivery";
				o.address = new JSONObject(a.toString());
			}
			if (req.biz.optBoolean("from_shopping_cart")) {
				List<CartApis.Line> cart = req.server.module(CartApis.class).cart(req.user);
				for (int i = cart.size() - 1; i >= 0; i--)
					if (bought.contains(cart.get(i).productNo))
						cart.remove(i);
			}
			orders.add(o);
			return new JSONObject().put("order_no", o.no);
		});
	}

	/** "B", the time to the second and four digits of a fresh id. */
	private static String newNo(State state) {
		return "B" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", state.nextId() % 10000);
	}

	/** The order with that number, or null. */
	public Order order(String no) {
		for (Order o : orders)
			if (o.no.equals(no))
				return o;
		return null;
	}
}
