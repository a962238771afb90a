/* Stand-in server (see DioServer): stored-value cards (membership and jeesca cards) and their balances. */
package com.evbetro.dio.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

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

	public final List<Card> cards = new ArrayList<Card>();

	@Override
	public void register(DioServer server) {
		server.api("query_membership_card_sec", DioServer.Auth.USER, req -> {
			JSONArray list = new JSONArray();
			for (Card c : cards)
				if (c.user == req.user && c.type.equals("membership"))
					list.put(c.json());
			return new JSONObject().put("card_list", list);
		});
	}
}
