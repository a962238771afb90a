/* Stand-in server (see DioServer): a failed API call, answered with dq_code = code and show_msg = message. */
package com.evbetro.dio.server;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiError extends Exception {
	final int code;
	final JSONObject extra = new JSONObject();

	public ApiError(int code, String message) {
		super(message);
		this.code = code;
	}

	/** Adds a field to the error answer (e.g. order_no, amount). */
	public ApiError with(String key, Object value) throws JSONException {
		extra.put(key, value);
		return this;
	}
}
