/* Stand-in server (see DioServer): the bank behind card payments: bank cards, their holders, balances and pay SMS codes. */
package com.evbetro.dio.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BankApis implements DioServer.Apis {

	/** A bank account with its card, seeded from seed/bank_accounts.json. */
	public static class BankCard {
		/** The pay-instrument id (pay way id, card_index). */
		public final int id;
		public final String cardNo;
		public String bankName;
		public String bankCode;
		/** The app's BankCard.BankCardType name: debit or credit. */
		public String type = "debit";
		public String holder;
		public String idNo;
		/** The mobile the bank holds for this card (the SMS code goes there). */
		public String mobile;
		/** The user who bound (saved) the card; null until then. */
		public State.User user;
		public long balanceCents;

		public BankCard(int id, String cardNo) {
			this.id = id;
			this.cardNo = cardNo;
		}

		public String typeName() {
			return type.equals("credit") ? "信用卡" : "借记卡";
		}
	}

	/** A card verified by verify_card_sec, waiting for its SMS code (token valid 10 minutes). */
	public static class Pending {
		public final String token;
		public final State.User user;
		public final BankCard card;
		public long expiresAt;

		Pending(String token, State.User user, BankCard card) {
			this.token = token;
			this.user = user;
			this.card = card;
		}
	}

	/** The bank's accounts. */
	public final List<BankCard> cards = new ArrayList<BankCard>();
	/** Pending card verifications by token. */
	public final Map<String, Pending> pending = new HashMap<String, Pending>();

	public BankCard byId(int id) {
		for (BankCard c : cards)
			if (c.id == id)
				return c;
		return null;
	}

	public BankCard byNo(String no) {
		for (BankCard c : cards)
			if (c.cardNo.equals(no))
				return c;
		return null;
	}

	/** The card number masked but for its last 4 digits, as pay ways and card lists show it. */
	public static String masked(String no) {
		StringBuilder b = new StringBuilder(no.substring(0, Math.min(4, no.length())));
		for (int i = 4; i < no.length() - 4; i++)
			b.append('*');
		return b.append(no.substring(Math.max(4, no.length() - 4))).toString();
	}

	/** Debits the bank account; 66091 when its balance is too low. */
	public void charge(BankCard c, long cents) throws ApiError {
		if (c.balanceCents < cents)
			throw new ApiError(66091, "银行卡余额不足");
		c.balanceCents -= cents;
	}

	/**
	 * Checks a new card's token and SMS code (the new-card payment path) and binds the card to the user.
	 * 40105 for an unknown, expired or other user's token, 40101 for a wrong code.
	 */
	public BankCard confirm(State state, State.User user, String token, String smsCode) throws ApiError {
		Pending p = livePending(token, user);
		State.Sms sms = state.sms.get(p.card.mobile);
		if (sms == null || sms.used || !sms.code.equals(smsCode))
			throw new ApiError(40101, "短信验证码错误");
		sms.used = true;
		pending.remove(token);
		p.card.user = user;
		if (user.identityName == null)
			user.identityName = p.card.holder;
		return p.card;
	}

	/**
	 * The payment part of order_pay_sec and recharge_sec: with `id` (> 0), the user's card of that
	 * pay-instrument id (membership or jeesca card from CardApis, or a saved bank card), checked with
	 * `trade_password` (80016); without it, the new card of `token` and `sms_valid_code`. Debits the
	 * instrument (66091 when short; a stored-value card gets a consumption record of kind/storeName)
	 * and returns it (a CardApis.Card or a BankCard). A caller paid by a new card (no `id`) answers
	 * 96832 when req.user.tradePassword is null.
	 */
	public Object pay(Req req, long cents, String kind, String storeName) throws ApiError {
		int id = req.biz.optInt("id", 0);
		if (id <= 0) {
			BankCard c = confirm(req.state, req.user, req.opt("token"), req.opt("sms_valid_code"));
			charge(c, cents);
			return c;
		}
		CardApis cardApis = req.server.module(CardApis.class);
		CardApis.Card card = cardApis.card(id);
		BankCard bank = byId(id);
		if (card != null && card.user == req.user) {
			checkTradePassword(req);
			cardApis.debit(card, cents, kind, storeName);
			return card;
		}
		if (card != null && card.type.equals("jeesca"))
			throw new ApiError(98017, "您尚未绑定杰仕卡!");
		if (bank == null || bank.user != req.user)
			throw new ApiError(40401, "支付方式不存在");
		checkTradePassword(req);
		charge(bank, cents);
		return bank;
	}

	private static void checkTradePassword(Req req) throws ApiError {
		String plain = DioServer.decrypt(req.biz.optString("trade_password", ""));
		if (plain == null || plain.isEmpty() || !plain.equals(req.user.tradePassword))
			throw new ApiError(80016, "交易密码错误");
	}

	@Override
	public void register(DioServer server) {
		try {
			JSONArray seed = new JSONArray(DioServer.seed("bank_accounts.json"));
			for (int i = 0; i < seed.length(); i++) {
				JSONObject o = seed.getJSONObject(i);
				BankCard c = new BankCard(server.state.nextId(), o.getString("card_no"));
				c.bankName = o.getString("bank");
				c.bankCode = o.getString("bank_code");
				c.type = o.getString("type");
				c.holder = o.getString("holder");
				c.idNo = o.getString("id_no");
				c.mobile = o.getString("mobile");
				c.balanceCents = Math.round(o.getDouble("balance") * 100);
				cards.add(c);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}

		server.api("pay_ways_sec", DioServer.Auth.USER, req -> {
			JSONArray ways = new JSONArray();
			CardApis cardApis = req.server.module(CardApis.class);
			for (String type : new String[] { "membership", "jeesca" }) {
				CardApis.Card c = cardApis.card(req.user, type);
				if (c != null) {
					String name = type.equals("membership") ? "会员卡" : "杰仕卡";
					ways.put(new JSONObject().put("id", c.id).put("name", name).put("type", type)
							.put("type_name", name).put("card_no_v", masked(c.no)));
				}
			}
			for (BankCard c : cards)
				if (c.user == req.user)
					ways.put(new JSONObject().put("id", c.id).put("name", c.bankName).put("type", "bank_card")
							.put("type_name", c.typeName()).put("card_no_v", masked(c.cardNo)));
			return new JSONObject().put("pay_ways", ways);
		});

		server.api("query_bank_card_user_info_sec", DioServer.Auth.USER, req -> {
			String no = req.secret("bank_card_no").replace(" ", "");
			BankCard known = byNo(no);
			if (known == null)
				for (BankCard c : cards)
					if (no.length() >= 6 && c.cardNo.startsWith(no.substring(0, 6)))
						known = c;
			JSONObject r = new JSONObject();
			boolean credit = known != null && known.type.equals("credit");
			r.put("bank_card_type", known == null ? "debit" : known.type)
					.put("type_name", known == null ? "借记卡" : known.typeName())
					.put("bank_short_name", known == null ? "银行卡" : known.bankName)
					.put("bank_code", known == null ? "UNKNOWN" : known.bankCode)
					.put("need_cvv_2", credit).put("need_expdate", credit).put("expire_date", "");
			BankCard own = identity(req.user);
			r.put("identity_name", own == null ? "" : own.holder.charAt(0) + "*")
					.put("identity_no", own == null ? "" : own.idNo.substring(0, 4) + "**********"
							+ own.idNo.substring(own.idNo.length() - 4));
			return r;
		});

		server.api("verify_card_sec", DioServer.Auth.USER, req -> {
			String name = req.secret("identity_name");
			String idNo = req.secret("identity_no");
			String no = req.secret("bank_card_no").replace(" ", "");
			String mobile = req.secret("mobile");
			BankCard own = identity(req.user);
			if (name.isEmpty() && idNo.isEmpty()) {
				if (own == null)
					throw new ApiError(40002, "请输入您的姓名和身份证号");
				name = own.holder;
				idNo = own.idNo;
			}
			if (own != null && (!own.holder.equals(name) || !own.idNo.equalsIgnoreCase(idNo)))
				throw new ApiError(40002, "持卡人信息与您的实名信息不符");
			BankCard c = byNo(no);
			if (c == null || !c.holder.equals(name) || !c.idNo.equalsIgnoreCase(idNo) || !c.mobile.equals(mobile))
				throw new ApiError(40002, "银行卡信息验证失败");
			if (c.user != null)
				throw new ApiError(40901, "该银行卡已绑定");
			if (c.type.equals("credit") && (req.biz.optString("expire_date").isEmpty()
					|| req.secret("cvv_2").isEmpty()))
				throw new ApiError(40002, "请输入安全码和有效期");
			Pending p = new Pending(UUID.randomUUID().toString().replace("-", ""), req.user, c);
			pending.put(p.token, p);
			sendCode(req.state, p);
			return new JSONObject().put("token", p.token);
		});

		server.api("resend_pay_sms_sec", DioServer.Auth.USER, req -> {
			Pending p = livePending(req.str("token"), req.user);
			req.state.checkResend(p.card.mobile);
			sendCode(req.state, p);
			return null;
		});

		server.api("bank_cards_sec", DioServer.Auth.USER, req -> {
			JSONArray list = new JSONArray();
			for (BankCard c : cards)
				if (c.user == req.user)
					list.put(new JSONObject().put("bank_code", c.bankCode).put("card_index", String.valueOf(c.id))
							.put("card_no_v", masked(c.cardNo)).put("type_name", c.typeName())
							.put("bank_short_name", c.bankName));
			return new JSONObject().put("card_list", list);
		});

		server.api("del_bank_card_sec", DioServer.Auth.USER, req -> {
			BankCard c = byId(req.num("card_index"));
			if (c == null || c.user != req.user)
				throw new ApiError(40401, "银行卡不存在");
			c.user = null;
			return null;
		});
	}

	/** A card the user has bound: the bank's record of the user's real name and ID number (null if none). */
	BankCard identity(State.User user) {
		for (BankCard c : cards)
			if (c.user == user)
				return c;
		return null;
	}

	/** The user's pending verification of that token while it lives; 40105 otherwise. */
	private Pending livePending(String token, State.User user) throws ApiError {
		Pending p = token == null ? null : pending.get(token);
		if (p == null || p.user != user || p.expiresAt < System.currentTimeMillis())
			throw new ApiError(40105, "验证信息已失效，请重新获取验证码");
		return p;
	}

	private void sendCode(State state, Pending p) {
		state.sendSms(p.card.mobile, "bank_card_verify");
		p.expiresAt = System.currentTimeMillis() + 600000;
	}
}
