/* Stand-in server (see DioServer): e-coupons of each user (the registration coupon among them). */
package com.evbetro.dio.server;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CouponApis implements DioServer.Apis {

	public static class Coupon {
		public final String no;
		public State.User user;
		public String name;
		public String rule;
		public long amountCents;
		/** Stored state: unused or used (expired is computed from endTime). */
		public String state = "unused";
		/** system, manual or register. */
		public String type;
		public long startTime;
		public long endTime;
		public String useTime = "";
		public String useStore = "";

		Coupon(String no) {
			this.no = no;
		}
	}

	/** Every coupon issued, oldest first. */
	public final List<Coupon> coupons = new ArrayList<Coupon>();
	/** The registration coupon's template: name, amount (yuan), days, rule. */
	public JSONObject registerTemplate;

	/** Issues a coupon of the given type to the user, valid from now for the given days. */
	public Coupon issue(State.User user, String type, String name, String rule, long amountCents, int days) {
		Coupon c = new Coupon(String.format("C%010d", coupons.size() + 1000000001L));
		c.user = user;
		c.type = type;
		c.name = name;
		c.rule = rule;
		c.amountCents = amountCents;
		c.startTime = System.currentTimeMillis();
		c.endTime = c.startTime + days * 86400000L;
		coupons.add(c);
		return c;
	}

	/** Issues the registration coupon from the seed template. */
	public Coupon issueRegister(State.User user) {
		JSONObject t = registerTemplate;
		return issue(user, "register", t.optString("name"), t.optString("rule"),
				Math.round(t.optDouble("amount") * 100), t.optInt("days"));
	}

	public Coupon coupon(String no) {
		for (Coupon c : coupons)
			if (c.no.equals(no))
				return c;
		return null;
	}

	@Override
	public void register(DioServer server) {
		try {
			registerTemplate = new JSONObject(DioServer.seed("coupon_register.json"));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		server.api("query_coupon_sec", DioServer.Auth.USER, req -> {
			SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
			String today = day.format(new Date());
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (int i = coupons.size() - 1; i >= 0; i--) {
				Coupon c = coupons.get(i);
				if (c.user != req.user)
					continue;
				String end = day.format(new Date(c.endTime));
				String state = c.state.equals("unused") && end.compareTo(today) < 0 ? "expired" : c.state;
				rows.add(new JSONObject().put("coupon_id", c.no).put("coupon_no", c.no)
						.put("amount", c.amountCents / 100.0).put("start_time", day.format(new Date(c.startTime)))
						.put("end_time", end).put("use_time", c.useTime).put("use_store", c.useStore)
						.put("state_code", state).put("type", c.type));
			}
			return new JSONObject().put("coupon_list", req.page(rows));
		});
		server.api("query_coupon_detail_sec", DioServer.Auth.USER, req -> {
			Coupon c = coupon(req.str("coupon_no"));
			if (c == null || c.user != req.user)
				throw new ApiError(40401, "优惠券不存在");
			return new JSONObject().put("rule", c.rule);
		});
	}
}
