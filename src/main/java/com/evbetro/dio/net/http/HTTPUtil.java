/*
 * Helpers between plain Java values and Apache HttpClient: a map to form pairs, and a response
 * body to JSON.
 */
package com.evbetro.dio.net.http;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HTTPUtil {

	/** One form field per map entry. */
	public static List<NameValuePair> getPostRequestParams(Map<String, String> params) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// Pairs follow the map's iteration order, and values are passed on as they are.
		for (Map.Entry<String, String> e : params.entrySet())
			pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
		return pairs;
	}

	/** The response body, UTF-8 JSON text, as a JSONObject. The flag is false for plain text, the only form used. */
	public static JSONObject getJsonObject(HttpResponse response, boolean flag) throws IOException, JSONException {
		// The flag is not read; the whole body is decoded as UTF-8, and a body that is not a JSON
		// object throws JSONException.
		return new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
	}
}
