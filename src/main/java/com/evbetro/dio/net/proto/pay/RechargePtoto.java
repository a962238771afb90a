/*
 * Submits a recharge request for a Card to "daqian.dio.recharge_sec", the same method name
 * NumberShipRechangeProto uses. It sends the card's number and type instead of a password and SMS
 * code, and returns the reply's "order_no", or null without a result object.
 */
package com.evbetro.dio.net.proto.pay;

import android.content.Context;

import com.evbetro.dio.model.Card;
import com.evbetro.dio.net.proto.base.BaseProto;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 提交充值申请
 */
public class RechargePtoto extends BaseProto<String> {

	private Card card;
	private String amount;
	private String title;

	public RechargePtoto(Context _ctx, Card _card, String _amount, String _title) {
		super(_ctx);
		card = _card;
		amount = _amount;
		title = _title;
	}

	@Override
	protected String getApiName() {
		return "daqian.dio.recharge_sec";
	}

	@Override
	protected void putApiParams(JSONObject paramsJson) throws JSONException, UnsupportedEncodingException {
		paramsJson.put("card_no", card.no);
		// name() sends the constant's identifier itself. That is the form QueryPayWayProto turns
		// back into a Card.CardType with valueOf.
		paramsJson.put("card_type", card.cardType.name());
		paramsJson.put("amount", amount);
		paramsJson.put("tiltle", title);
	}

	@Override
	public String getResponse() throws JSONException {
		return resultJson == null ? null : resultJson.optString("order_no");
	}

}
