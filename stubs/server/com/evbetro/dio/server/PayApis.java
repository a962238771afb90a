/* Stand-in server (see DioServer): paying orders, the order list and pickup codes. */
package com.evbetro.dio.server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class PayApis implements DioServer.Apis {

	/** An unpaid order closes this long after it was placed. */
	public static final long PAY_WINDOW = 30 * 60 * 1000L;

	/** A payment serial (request_order_seq_no_sec): one attempt to pay an order; state waiting, success or failed. */
	public static class Serial {
		public final String no;
		public final OrderApis.Order order;
		/** Or, with order null, the card recharge order (CardApis.recharges) it is for. */
		public CardApis.Recharge recharge;
		public final String payType;
		public String state = "waiting";

		Serial(String no, OrderApis.Order order, String payType) {
			this.no = no;
			this.order = order;
			this.payType = payType;
		}
	}

	public final Map<String, Serial> serials = new HashMap<String, Serial>();
	private final Random random = new Random();

	@Override
	public void register(DioServer server) {
		server.api("order_pay_sec", DioServer.Auth.USER, req -> {
			OrderApis.Order o = payable(req, req.str("order_no"));
			if (Math.abs(req.biz.optDouble("amount", 0) * 100 - o.amountCents) > 1)
				throw new ApiError(40902, "支付金额与订单不符").with("order_no", o.no);
			pay(req, o);
			if (!req.biz.has("id") && req.user.tradePassword == null)
				throw new ApiError(96832, "支付成功，请设置交易密码").with("order_no", o.no);
			return null;
		});

		server.api("request_order_seq_no_sec", DioServer.Auth.USER, req -> {
			String payType = req.str("pay_type");
			if (!payType.matches("dq_pay|membership|jeesca|wechat|alipay"))
				throw new ApiError(40002, "参数错误：pay_type");
			CardApis.Recharge r = req.server.module(CardApis.class).waiting(req.user, req.str("order_no"));
			Serial s = new Serial("P" + String.format("%010d", req.state.nextId()),
					r != null ? null : payable(req, req.str("order_no")), payType);
			s.recharge = r;
			serials.put(s.no, s);
			return new JSONObject().put("order_seq_no", s.no);
		});

		// Pays a serial's order with the pay instrument card_id, as order_pay_sec does with id.
		server.api("pay_sec", DioServer.Auth.USER, req -> {
			Serial s = serials.get(req.str("order_seq_no"));
			if (s == null || s.order == null || s.order.user != req.user || !s.state.equals("waiting"))
				throw new ApiError(40401, "支付流水不存在");
			OrderApis.Order o = payable(req, s.order.no);
			if (Math.abs(Double.parseDouble(req.str("amount")) * 100 - o.amountCents) > 1)
				throw new ApiError(40902, "支付金额与订单不符").with("order_no", o.no);
			JSONObject biz = new JSONObject(req.biz.toString()).put("id", req.num("card_id"));
			try {
				pay(new Req(req.server, biz, req.session), o);
			} catch (ApiError e) {
				if (e.code != 80016)
					s.state = "failed";
				throw e.with("order_no", o.no);
			}
			s.state = "success";
			return null;
		});

		// The pay SDK's result for a recharge serial: 10000 pays the recharge order; any other code leaves it waiting.
		server.api("syn_pay_result_sec", DioServer.Auth.USER, req -> {
			Serial s = serials.get(req.str("order_seq_no"));
			if (s == null || s.recharge == null || s.recharge.user != req.user)
				throw new ApiError(40401, "支付流水不存在");
			if (!s.state.equals("waiting") || !s.recharge.status.equals("waiting_payment"))
				throw new ApiError(40901, "支付结果已同步");
			boolean success = req.str("result_code").equals("10000");
			s.state = success ? "success" : "failed";
			if (success)
				req.server.module(CardApis.class).paid(s.recharge);
			return null;
		});

		server.api("query_orders_sec", DioServer.Auth.USER, req -> {
			List<Object[]> all = new ArrayList<Object[]>();
			for (OrderApis.Order o : req.server.module(OrderApis.class).orders)
				if (o.user == req.user) {
					open(o);
					all.add(new Object[] { o.createdAt, new JSONObject().put("order_no", o.no).put("content", content(o))
							.put("amount", o.amountCents / 100.0).put("create_time", DioServer.time(o.createdAt))
							.put("state_code", o.status).put("order_type", "buy")
							.put("delivery_code", o.deliveryCode == null ? "" : o.deliveryCode)
							.put("expire_time", DioServer.time(o.createdAt + PAY_WINDOW)) });
				}
			for (CardApis.Recharge r : req.server.module(CardApis.class).recharges)
				if (r.user == req.user)
					all.add(new Object[] { r.createdAt, new JSONObject().put("order_no", r.no)
							.put("content", r.title != null ? r.title : "会员卡充值").put("amount", r.amountCents / 100.0)
							.put("create_time", DioServer.time(r.createdAt)).put("state_code", r.status).put("order_type", "recharge")
							.put("delivery_code", "").put("expire_time", DioServer.time(r.createdAt + PAY_WINDOW)) });
			return new JSONObject().put("order_list", req.page(newestFirst(all)));
		});

		server.api("query_delivery_code_list_sec", DioServer.Auth.USER, req -> {
			List<Object[]> all = new ArrayList<Object[]>();
			for (OrderApis.Order o : req.server.module(OrderApis.class).orders)
				if (o.user == req.user && o.deliveryCode != null) {
					JSONObject store = store(req, o.storeNo);
					all.add(new Object[] { o.createdAt, new JSONObject().put("order_no", o.no)
							.put("delivery_code", o.deliveryCode).put("create_time", DioServer.time(o.createdAt))
							.put("content", store.optString("store_name") + " " + store.optString("address")) });
				}
			return new JSONObject().put("delivery_list", req.page(newestFirst(all)));
		});
	}

	/** The user's order of that number, still waiting for payment; 40401 or 40901 otherwise. */
	private static OrderApis.Order payable(Req req, String no) throws Exception {
		OrderApis.Order o = req.server.module(OrderApis.class).order(no);
		if (o == null || o.user != req.user)
			throw new ApiError(40401, "订单不存在");
		open(o);
		if (!o.status.equals("waiting_payment"))
			throw new ApiError(40901, "订单不可支付").with("order_no", no);
		return o;
	}

	/** Closes an order left unpaid past its pay window. */
	private static void open(OrderApis.Order o) {
		if (o.status.equals("waiting_payment") && System.currentTimeMillis() > o.createdAt + PAY_WINDOW)
			o.status = "pay_closed";
	}

	/** Pays the order with the request's instrument (BankApis.pay); a pickup order then gets its pickup code. */
	private void pay(Req req, OrderApis.Order o) throws Exception {
		String storeName = o.storeNo == null ? "迪欧咖啡商城" : store(req, o.storeNo).optString("store_name");
		try {
			req.server.module(BankApis.class).pay(req, o.amountCents, "buy", storeName);
		} catch (ApiError e) {
			throw e.code == 80016 ? e : e.with("order_no", o.no);
		}
		if ("store".equals(o.deliveryType)) {
			o.status = "waiting_picked_up";
			o.deliveryCode = newDeliveryCode(req);
		} else {
			o.status = "in_processing";
		}
	}

	private String newDeliveryCode(Req req) {
		while (true) {
			String code = String.format("%08d", random.nextInt(100000000));
			boolean used = false;
			for (OrderApis.Order o : req.server.module(OrderApis.class).orders)
				used |= code.equals(o.deliveryCode);
			if (!used)
				return code;
		}
	}

	/** The order's items as the list shows them: "美式咖啡 ×2<br/>拿铁 ×1". */
	private static String content(OrderApis.Order o) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < o.items.length(); i++) {
			JSONObject item = o.items.optJSONObject(i);
			b.append(i == 0 ? "" : "<br/>").append(item.optString("product_name")).append(" ×").append(item.optInt("quantity"));
		}
		return b.toString();
	}

	private static JSONObject store(Req req, String storeNo) {
		JSONObject s = req.server.module(StoreApis.class).store(storeNo);
		return s != null ? s : new JSONObject();
	}

	/** The rows (added oldest first) by time, newest first. */
	private static List<JSONObject> newestFirst(List<Object[]> rows) {
		Collections.reverse(rows);
		Collections.sort(rows, (a, b) -> Long.compare((Long) b[0], (Long) a[0]));
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object[] r : rows)
			list.add((JSONObject) r[1]);
		return list;
	}
}
