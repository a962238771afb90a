/*
 * Loads recharge denominations from "daqian.dio.reacharge_amounts" and pairs each one with the
 * price it costs, read from the reply's "recharge_amounts" array. It returns null without a result
 * object and an empty list when the array is absent.
 */
package com.evbetro.dio.net.proto.pay;

import android.content.Context;

import com.evbetro.dio.net.proto.base.BaseProto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QyeryRechgeMoneyProto extends BaseProto<List<QyeryRechgeMoneyProto.RechargeAmounts>> {

	public static class RechargeAmounts {
		public String denomination;// 面额
		public String amount;// 支付此面额需要花费多少钱

		public RechargeAmounts(String denomination, String amount) {
			this.denomination = denomination;
			this.amount = amount;
		}
	}

	public QyeryRechgeMoneyProto(Context _ctx) {
		super(_ctx);
	}

	@Override
	protected String getApiName() {
		return "daqian.dio.reacharge_amounts";
	}

	@Override
	public List<RechargeAmounts> getResponse() throws JSONException {
		List<RechargeAmounts> mRechargeAmounts;
		if (resultJson == null) {
			mRechargeAmounts = null;
		} else {
			mRechargeAmounts = new ArrayList<RechargeAmounts>();
			JSONArray jsonArray = resultJson.optJSONArray("recharge_amounts");
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject option = jsonArray.getJSONObject(i);
					// optString keeps parsing lenient: a missing "denomination" or "amount"
					// becomes an empty string instead of throwing, and numeric values come back in
					// string form.
					String denomination = option.optString("denomination");
					String amount = option.optString("amount");
					mRechargeAmounts.add(new RechargeAmounts(denomination, amount));
				}
			}
		}
		return mRechargeAmounts;
	}

}
