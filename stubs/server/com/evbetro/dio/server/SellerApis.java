/* Stand-in server (see DioServer): merchants bound to stores, their QR orders, refunds and sales.
   Merchant accounts (and some past orders) are seeded from seed/sellers.json. */
package com.evbetro.dio.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SellerApis implements DioServer.Apis {

	/** A merchant account: logs in with username and password and gathers for its store. */
	public static class Seller {
		public final String username;
		public String password;
		public final String storeNo;

		public Seller(String username, String password, String storeNo) {
			this.username = username;
			this.password = password;
			this.storeNo = storeNo;
		}
	}

	/** A seller order: created by request_order_no_sec, then a BusinessState name of the app. */
	public static class SellerOrder {
		public final String no;
		public final Seller seller;
		public String state = "created";
		public long amountCents;
		public String remark;
		public String payCode;
		public State.User user;
		/** When it was charged (0 while created). */
		public long tradeTime;

		public SellerOrder(String no, Seller seller) {
			this.no = no;
			this.seller = seller;
		}

		/** The money stays with the store in these states. */
		public boolean kept() {
			return state.equals("qrpay_pay_success") || state.equals("refund_waiting_payment")
					|| state.equals("refund_pay_failed");
		}
	}

	public final List<Seller> sellers = new ArrayList<Seller>();
	/** All seller orders, oldest first. */
	public final List<SellerOrder> orders = new ArrayList<SellerOrder>();
	private int seq = 0;

	public Seller seller(String username) {
		for (Seller s : sellers)
			if (s.username.equals(username))
				return s;
		return null;
	}

	public SellerOrder order(String no) {
		for (SellerOrder o : orders)
			if (o.no.equals(no))
				return o;
		return null;
	}

	@Override
	public void register(DioServer server) {
		try {
			JSONObject seed = new JSONObject(DioServer.seed("sellers.json"));
			JSONArray list = seed.getJSONArray("sellers");
			for (int i = 0; i < list.length(); i++) {
				JSONObject s = list.getJSONObject(i);
				sellers.add(new Seller(s.getString("username"), s.getString("password"), s.getString("store_no")));
			}
			list = seed.getJSONArray("orders");
			for (int i = 0; i < list.length(); i++) {
				JSONObject r = list.getJSONObject(i);
				Calendar day = Calendar.getInstance();
				day.add(Calendar.DAY_OF_MONTH, -r.getInt("days_ago"));
				SellerOrder o = new SellerOrder(newNo(day.getTime()), seller(r.getString("seller")));
				o.tradeTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(
						new SimpleDateFormat("yyyy-MM-dd ").format(day.getTime()) + r.getString("time")).getTime();
				o.amountCents = cents(r.getString("amount"));
				o.remark = r.getString("remark");
				o.state = r.optString("state", "qrpay_pay_success");
				orders.add(o);
			}
		} catch (Exception e) {
			throw new IllegalStateException("seed/sellers.json", e);
		}

		server.api("bind_store_sec", DioServer.Auth.USER, req -> {
			Seller s = seller(req.str("username"));
			if (s == null)
				throw new ApiError(98079, "商户不存在");
			if (!s.password.equals(req.secret("password")))
				throw new ApiError(80016, "用户名或密码错误");
			req.session.seller = s.username;
			return new JSONObject().put("session_id", req.session.id);
		});

		server.api("seller.request_order_no_sec", DioServer.Auth.SELLER, req -> {
			SellerOrder o = new SellerOrder(newNo(new Date()), seller(req));
			orders.add(o);
			return new JSONObject().put("order_no", o.no);
		});

		server.api("seller.qrpay_sec", DioServer.Auth.SELLER, req -> {
			SellerOrder o = ownOrder(req, req.str("order_no"));
			if (!o.state.equals("created"))
				throw new ApiError(40901, "订单已处理");
			long cents;
			try {
				cents = cents(req.str("amount"));
			} catch (NumberFormatException e) {
				cents = 0;
			}
			if (cents <= 0)
				throw new ApiError(40002, "参数错误：amount");
			CardApis cards = req.server.module(CardApis.class);
			CardApis.PayCode code = cards.payCodes.get(req.str("pay_code"));
			o.remark = req.opt("desc");
			o.amountCents = cents;
			try {
				cards.pay(code, o.no, cents, storeName(req, o.seller));
			} catch (ApiError e) {
				if (e.code != 98068) {
					o.state = "qrpay_pay_failed";
					o.tradeTime = System.currentTimeMillis();
				}
				throw e;
			}
			o.state = "qrpay_pay_success";
			o.tradeTime = System.currentTimeMillis();
			o.payCode = code.code;
			o.user = code.user;
			return null;
		});

		server.api("seller.qrpay_cancel_sec", DioServer.Auth.SELLER, req -> {
			SellerOrder o = ownOrder(req, req.str("order_no"));
			if (!o.state.equals("created") && !o.state.equals("qrpay_pay_failed"))
				throw new ApiError(40901, "订单已收款，请使用退款");
			if (o.state.equals("created")) {
				o.state = "qrpay_pay_failed";
				o.remark = "已取消";
				o.tradeTime = System.currentTimeMillis();
			}
			CardApis.PayCode code = req.server.module(CardApis.class).payCodes.get(req.opt("pay_code"));
			if (code != null && !code.paid && code.failCode == 0) {
				code.failCode = 98071;
				code.orderNo = o.no;
				code.amountCents = o.amountCents;
			}
			return null;
		});

		server.api("seller.qr_code_orders_sec", DioServer.Auth.SELLER, req -> {
			String date = req.str("trade_date");
			String store = seller(req).storeNo;
			List<JSONObject> rows = new ArrayList<JSONObject>();
			long kept = 0;
			for (SellerOrder o : orders) {
				String at = DioServer.time(o.tradeTime);
				if (o.state.equals("created") || !o.seller.storeNo.equals(store) || !at.startsWith(date))
					continue;
				rows.add(new JSONObject().put("order_no", o.no).put("trade_time", at)
						.put("amount", CardApis.yuan(o.amountCents)).put("state", o.state)
						.put("remark", o.remark == null ? "" : o.remark));
				if (o.kept())
					kept += o.amountCents;
			}
			rows.sort((a, b) -> b.optString("trade_time").compareTo(a.optString("trade_time")));
			return new JSONObject().put("sales_amount", CardApis.yuan(kept)).put("qr_code_orders", req.page(rows));
		});

		server.api("seller.refund_sec", DioServer.Auth.SELLER, req -> {
			SellerOrder o = ownOrder(req, req.str("order_no"));
			if (!o.state.equals("qrpay_pay_success") && !o.state.equals("refund_pay_failed"))
				throw new ApiError(40901, "该订单不可退款");
			CardApis cards = req.server.module(CardApis.class);
			CardApis.Card card = cards.card(o.user, "membership");
			if (card != null) {
				card.balanceCents += o.amountCents;
				cards.record(card, "refund", o.amountCents, storeName(req, o.seller));
			}
			o.state = "refund_pay_success";
			return null;
		});

		server.api("seller.sales_list_sec", DioServer.Auth.SELLER, req -> {
			String type = req.str("statistics_type");
			String pattern = type.equals("day") ? "yyyy-MM-dd" : type.equals("month") ? "yyyy-MM" : "yyyy";
			int field = type.equals("day") ? Calendar.DAY_OF_MONTH : type.equals("month") ? Calendar.MONTH : Calendar.YEAR;
			int periods = type.equals("day") ? 7 : type.equals("month") ? 12 : 5;
			if (!type.equals("day") && !type.equals("month") && !type.equals("year"))
				throw new ApiError(40002, "参数错误：statistics_type");
			SimpleDateFormat f = new SimpleDateFormat(pattern);
			String store = seller(req).storeNo;
			JSONArray list = new JSONArray();
			for (int back = periods - 1; back >= 0; back--) {
				Calendar c = Calendar.getInstance();
				c.add(field, -back);
				String period = f.format(c.getTime());
				long sum = 0;
				for (SellerOrder o : orders)
					if (o.kept() && o.seller.storeNo.equals(store) && f.format(new Date(o.tradeTime)).equals(period))
						sum += o.amountCents;
				list.put(new JSONObject().put("sales_amount", sum / 100.0).put("statistics_date", period));
			}
			return new JSONObject().put("sales_list", list);
		});

		server.api("seller.change_password_sec", DioServer.Auth.SELLER, req -> {
			Seller s = seller(req);
			if (!s.password.equals(req.secret("old_password")))
				throw new ApiError(80016, "原密码错误");
			s.password = req.secret("new_password");
			return null;
		});

		server.api("seller.logout_sec", DioServer.Auth.NONE, req -> {
			if (req.session != null)
				req.session.seller = null;
			return null;
		});
	}

	private Seller seller(Req req) {
		return seller(req.session.seller);
	}

	/** The order of that number made at this seller's store; 40401 otherwise. */
	private SellerOrder ownOrder(Req req, String no) throws ApiError {
		SellerOrder o = order(no);
		if (o == null || !o.seller.storeNo.equals(seller(req).storeNo))
			throw new ApiError(40401, "订单不存在");
		return o;
	}

	private static String storeName(Req req, Seller s) {
		JSONObject store = req.server.module(StoreApis.class).store(s.storeNo);
		return store != null ? store.optString("store_name") : s.storeNo;
	}

	private String newNo(Date at) {
		return "QR" + new SimpleDateFormat("yyyyMMddHHmmss").format(at) + String.format("%04d", ++seq);
	}

	private static long cents(String yuan) {
		return new BigDecimal(yuan.trim()).movePointRight(2).longValue();
	}
}
