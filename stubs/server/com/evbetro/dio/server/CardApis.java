/* Stand-in server (see DioServer): stored-value cards (membership and jeesca cards), their balances,
   consumption records, recharges and the QR pay codes the customer shows at the counter. */
package com.evbetro.dio.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class CardApis implements DioServer.Apis {

	public static class Card {
		/** The pay-instrument id (card_id). */
		public final int id;
		public final String no;
		/** A Card.CardType name of the app: membership or jeesca. */
		public final String type;
		public State.User user;
		public long balanceCents;
		/** A Card.CardState name of the app. */
		public String state = "active";
		/** A jeesca card's password (checked when it is bound). */
		public String password;

		public Card(int id, String no, String type) {
			this.id = id;
			this.no = no;
			this.type = type;
		}

		/** The card as the app reads it. */
		public JSONObject json() throws Exception {
			return new JSONObject().put("card_id", String.valueOf(id)).put("card_no", no)
					.put("balance", balanceCents / 100.0).put("card_type", type).put("card_state", state);
		}
	}

	/** A QR pay code the customer shows; the merchant pays it (seller.qrpay_sec, see pay()). */
	public static class PayCode {
		public final String code;
		public final State.User user;
		public Card card;
		public String orderNo;
		public long amountCents;
		public boolean paid;
		public long expiresAt;
		/** 0, or the failure the poll answers (98071 failed or cancelled, 66091 balance lack). */
		public int failCode;

		public PayCode(String code, State.User user) {
			this.code = code;
			this.user = user;
		}
	}

	/** One line of a card's consumption records. kind: buy, qrpay (shown "-") or recharge, refund ("+"). */
	public static class Consumption {
		public final Card card;
		public final String kind;
		public final long cents;
		public final String storeName;
		public final long time = System.currentTimeMillis();

		Consumption(Card card, String kind, long cents, String storeName) {
			this.card = card;
			this.kind = kind;
			this.cents = cents;
			this.storeName = storeName;
		}
	}

	/** A membership card recharge order (recharge_sec): waiting_payment until paid, then pay_success. */
	public static class Recharge {
		public final String no;
		public final State.User user;
		public final Card card;
		public long amountCents;
		public long denominationCents;
		public String status = "waiting_payment";
		public String title;
		public final long createdAt = System.currentTimeMillis();

		Recharge(String no, State.User user, Card card) {
			this.no = no;
			this.user = user;
			this.card = card;
		}
	}

	/** Membership cards (made on apply) and jeesca cards (a pre-issued pool; user null until bound). */
	public final List<Card> cards = new ArrayList<Card>();
	public final Map<String, PayCode> payCodes = new LinkedHashMap<String, PayCode>();
	public final List<Consumption> consumptions = new ArrayList<Consumption>();
	public final List<Recharge> recharges = new ArrayList<Recharge>();
	/** The recharge table, seed/recharge_amounts.json: {denomination, amount} in yuan, as the app reads it. */
	public final List<JSONObject> rechargeAmounts = new ArrayList<JSONObject>();
	private final Random random = new Random();

	public Card card(int id) {
		for (Card c : cards)
			if (c.id == id)
				return c;
		return null;
	}

	/** The user's card of that type (membership or jeesca), or null. */
	public Card card(State.User user, String type) {
		for (Card c : cards)
			if (c.user == user && user != null && c.type.equals(type))
				return c;
		return null;
	}

	public void record(Card c, String kind, long cents, String storeName) {
		consumptions.add(new Consumption(c, kind, cents, storeName));
	}

	/** Debits a card and records it; 66091 when its balance is too low. */
	public void debit(Card c, long cents, String kind, String storeName) throws ApiError {
		if (c.balanceCents < cents)
			throw new ApiError(66091, "余额不足");
		c.balanceCents -= cents;
		record(c, kind, cents, storeName);
	}

	/**
	 * The merchant's side of a QR payment: pays the code's membership card with this order and amount.
	 * 98068 for an unknown, expired or already used code; 66091 (kept for the poll) when the balance is short.
	 */
	public void pay(PayCode p, String orderNo, long cents, String storeName) throws ApiError {
		if (p == null || p.paid || p.failCode != 0 || p.expiresAt < System.currentTimeMillis())
			throw new ApiError(98068, "付款码不存在或已失效");
		p.orderNo = orderNo;
		p.amountCents = cents;
		try {
			debit(p.card, cents, "qrpay", storeName);
		} catch (ApiError e) {
			p.failCode = e.code;
			throw e;
		}
		p.paid = true;
	}

	static String yuan(long cents) {
		return String.format("%d.%02d", cents / 100, cents % 100);
	}

	@Override
	public void register(DioServer server) {
		try {
			JSONArray pool = new JSONArray(DioServer.seed("jeesca_cards.json"));
			for (int i = 0; i < pool.length(); i++) {
				JSONObject o = pool.getJSONObject(i);
				Card c = new Card(server.state.nextId(), o.getString("card_no"), "jeesca");
				c.password = o.getString("password");
				c.balanceCents = Math.round(o.getDouble("balance") * 100);
				cards.add(c);
			}
			JSONArray amounts = new JSONArray(DioServer.seed("recharge_amounts.json"));
			for (int i = 0; i < amounts.length(); i++)
				rechargeAmounts.add(amounts.getJSONObject(i));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}

		server.api("query_membership_card_sec", DioServer.Auth.USER, req -> {
			JSONArray list = new JSONArray();
			for (Card c : cards)
				if (c.user == req.user && c.type.equals("membership"))
					list.put(c.json());
			return new JSONObject().put("card_list", list);
		});

		server.api("query_card_list_sec", DioServer.Auth.USER, req -> {
			JSONArray list = new JSONArray();
			for (Card c : cards)
				if (c.user == req.user)
					list.put(c.json());
			return new JSONObject().put("card_list", list);
		});

		server.api("apply_for_membership_card_sec", DioServer.Auth.USER, req -> {
			String name = req.str("identity_name");
			req.secret("identity_no");
			String password = req.secret("trade_password");
			if (card(req.user, "membership") != null)
				throw new ApiError(40901, "您已申请过会员卡");
			if (req.user.identityName != null && !req.user.identityName.equals(name))
				throw new ApiError(40002, "姓名与您的实名信息不符");
			if (req.user.tradePassword != null && !req.user.tradePassword.equals(password))
				throw new ApiError(80016, "交易密码错误");
			req.user.identityName = name;
			req.user.tradePassword = password;
			int id = req.state.nextId();
			cards.add(new Card(id, String.format("6688%012d", id), "membership"));
			cards.get(cards.size() - 1).user = req.user;
			return null;
		});

		server.api("bind_jeesca_sec", DioServer.Auth.USER, req -> {
			String no = req.str("card_no");
			String password = req.secret("password");
			Card c = null;
			for (Card k : cards)
				if (k.no.equals(no) && k.type.equals("jeesca"))
					c = k;
			if (c == null)
				throw new ApiError(98017, "该卡不是杰仕卡");
			if (c.user != null)
				throw new ApiError(40901, "该杰仕卡已被绑定");
			if (!c.password.equals(password))
				throw new ApiError(80016, "杰仕卡密码错误");
			if (card(req.user, "jeesca") != null)
				throw new ApiError(40901, "您已绑定杰仕卡");
			c.user = req.user;
			return null;
		});

		server.api("query_consume_list", DioServer.Auth.USER, req -> {
			String type = req.str("card_type");
			Card c = card(req.user, type);
			if (c == null && type.equals("jeesca"))
				throw new ApiError(98017, "您尚未绑定杰仕卡!");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (int i = consumptions.size() - 1; i >= 0; i--) {
				Consumption k = consumptions.get(i);
				if (c != null && k.card == c)
					rows.add(new JSONObject().put("consume_time", DioServer.time(k.time))
							.put("store_name", k.storeName).put("amount", k.cents / 100.0).put("order_type", k.kind));
			}
			return new JSONObject().put("consume_list", req.page(rows));
		});

		server.api("reacharge_amounts", DioServer.Auth.NONE, req ->
				new JSONObject().put("recharge_amounts", new JSONArray(rechargeAmounts)));

		server.api("recharge_sec", DioServer.Auth.USER, req -> {
			if (req.biz.has("card_type") || req.biz.has("tiltle")) {
				// The card centre's form: a recharge order of the given amount, paid later.
				Card c = card(req.user, req.str("card_type"));
				if (c == null || !c.no.equals(req.str("card_no")))
					throw new ApiError(40401, "卡不存在");
				long cents = Math.round(Double.parseDouble(req.str("amount")) * 100);
				if (cents <= 0)
					throw new ApiError(40002, "充值金额格式错误");
				Recharge r = newRecharge(req, c, cents, cents);
				r.title = req.opt("tiltle");
				return new JSONObject().put("order_no", r.no);
			}
			long cents = Math.round(Double.parseDouble(req.str("amount")) * 100);
			Recharge r = null;
			if (req.opt("order_no") != null) {
				r = waiting(req.user, req.opt("order_no"));
				if (r == null)
					throw new ApiError(40401, "订单不存在");
				if (r.amountCents != cents)
					throw new ApiError(40902, "充值金额与订单不符");
			}
			Card c = r != null ? r.card : card(req.user, "membership");
			if (c == null || r == null && req.opt("card_no") != null && !c.no.equals(req.opt("card_no")))
				throw new ApiError(40401, "会员卡不存在");
			long denomination = r != null ? r.denominationCents : -1;
			for (JSONObject a : rechargeAmounts)
				if (r == null && Math.round(Double.parseDouble(a.getString("amount")) * 100) == cents)
					denomination = Math.round(Double.parseDouble(a.getString("denomination")) * 100);
			if (denomination < 0)
				throw new ApiError(40902, "充值金额有误");
			Card by = card(req.biz.optInt("id", 0));
			if (by != null && by.type.equals("membership"))
				throw new ApiError(40901, "会员卡不能为自己充值");
			try {
				req.server.module(BankApis.class).pay(req, cents, "buy", "会员卡充值");
			} catch (ApiError e) {
				if (r == null && e.code != 80016)
					e.with("order_no", newRecharge(req, c, cents, denomination).no);
				throw e;
			}
			if (r == null)
				r = newRecharge(req, c, cents, denomination);
			paid(r);
			if (!req.biz.has("id") && req.user.tradePassword == null)
				throw new ApiError(96832, "充值成功，请设置交易密码").with("order_no", r.no);
			return new JSONObject().put("order_no", r.no);
		});

		server.api("request_pay_code_sec", DioServer.Auth.USER, req -> {
			Card c = card(req.user, "membership");
			if (c == null || !c.state.equals("active"))
				throw new ApiError(40401, "您还未申请会员卡");
			long now = System.currentTimeMillis();
			for (PayCode old : payCodes.values())
				if (old.user == req.user && !old.paid && old.failCode == 0)
					old.expiresAt = Math.min(old.expiresAt, now - 1);
			String code;
			do
				code = String.format("%09d%09d", random.nextInt(1000000000), random.nextInt(1000000000));
			while (payCodes.containsKey(code));
			PayCode p = new PayCode(code, req.user);
			p.card = c;
			p.expiresAt = now + 120000;
			payCodes.put(code, p);
			return new JSONObject().put("pay_code", code).put("domain", req.server.url("")).put("duration", "120");
		});

		server.api("pay_code_result_sec", DioServer.Auth.USER, req -> {
			PayCode p = payCodes.get(req.str("pay_code"));
			if (p == null || p.user != req.user || p.expiresAt < System.currentTimeMillis())
				throw new ApiError(98068, "付款码不存在或已失效");
			if (p.paid)
				return new JSONObject().put("order_no", p.orderNo).put("amount", yuan(p.amountCents));
			if (p.failCode != 0)
				throw new ApiError(p.failCode, p.failCode == 66091 ? "会员卡余额不足" : "支付失败")
						.with("order_no", p.orderNo).with("amount", yuan(p.amountCents));
			throw new ApiError(98069, "等待支付");
		});
	}

	/** The user's recharge order of that number that waits for payment, or null. */
	public Recharge waiting(State.User user, String no) {
		for (Recharge r : recharges)
			if (r.no.equals(no) && r.user == user && r.status.equals("waiting_payment"))
				return r;
		return null;
	}

	/** Marks the recharge order paid and raises its card's balance by the order's denomination. */
	public void paid(Recharge r) {
		r.status = "pay_success";
		r.card.balanceCents += r.denominationCents;
		record(r.card, "recharge", r.denominationCents, "会员卡充值");
	}

	private Recharge newRecharge(Req req, Card c, long cents, long denomination) {
		Recharge r = new Recharge(String.format("R%013d", req.state.nextId()), req.user, c);
		r.amountCents = cents;
		r.denominationCents = denomination;
		recharges.add(r);
		return r;
	}
}
