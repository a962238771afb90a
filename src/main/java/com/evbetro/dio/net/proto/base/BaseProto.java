/*
 * Common base for the app's API requests: a subclass names its API and adds its fields, and this
 * class builds, signs, sends and checks the call. getHttpResponse calls getParams, which fills one
 * shared JSON object with api_name, the common header and the subclass fields. That JSON is sent
 * as bizdata with an RSA signature, sign type and version in a form-encoded POST. The reply's
 * bizdata is URL-decoded, signature-checked when the name ends in _sec, stored in resultJson and
 * checked for dq_code. Errors accumulate in one DaqianResponse per instance.
 */
package com.evbetro.dio.net.proto.base;

import android.content.Context;
import android.util.Log;

import com.evbetro.dio.encrypt.CryptUtil;
import com.evbetro.dio.global.Constant;
import com.evbetro.dio.net.base.DaqianResponse;
import com.evbetro.dio.net.http.AndroidHttpClient;
import com.evbetro.dio.net.http.HTTPUtil;
import com.evbetro.dio.utils.DioPreferences;
import com.evbetro.dio.utils.UserAgentHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseProto<Result> {
	public static final String TAG = "BaseProto";
	protected int mIndex = 0;
	/**
	 * Sent as page_size in every request header. It is 20 unless setPageSize changes it before the
	 * call.
	 */
	protected int mPageSize = 20;

	/**
	 * The embedded quotes are part of the value compared in getServerAddress.
	 */
	public static final String LOACL_NETWORK = "\"daqian_local\"";
	public static final String DQ_API_KEY = "dio";
	public static final String API_KEY = "YOUR_API_KEY";
	public static final String SIGN_TYPE = "RSA";
	public static final String VERSION = "1.1";

	protected HttpPost httpPost;
	protected HttpResponse httpResponse;
	/**
	 * Null until a status-200 reply passes the signature check and parses; subclasses read it in
	 * getResponse.
	 */
	protected JSONObject resultJson;
	protected Context context;
	protected String showMsg;
	/**
	 * Stays -1 until a reply body has been parsed.
	 */
	protected int dqCode = -1;

	/**
	 * This class only ever sets the error flag to true. A second call on the same instance
	 * therefore returns the same object with any earlier error unless setDaqianResponse replaces
	 * it.
	 */
	private DaqianResponse daqianResponse = new DaqianResponse();

	/**
	 * Default yields null; subclasses with a result override it and read resultJson after
	 * getHttpResponse.
	 */
	public Result getResponse() throws JSONException {
		return null;
	}

	/**
	 * Cancels an in-flight execute from another thread. Before getHttpResponse has created the
	 * post, it does nothing.
	 */
	public void abort() {
		if (httpPost != null)
			httpPost.abort();
	}

	// Concrete API Proto must implements interface:getAPIName
	protected abstract String getApiName();

	/**
	 * Filled in place by getParams, so a second getParams puts the same keys again with fresh
	 * values.
	 */
	private JSONObject mParamsJson = new JSONObject();

	public BaseProto(Context _ctx) {
		this.context = _ctx;
	}

	/**
	 * HTTP response handle
	 * 
	 * @return
	 * @throws IOException
	 * @throws JSONException
	 */
	public DaqianResponse getHttpResponse() throws IOException, JSONException {

		// On an I/O failure the error is recorded in daqianResponse and the exception is still
		// rethrown, so callers see both.
		try {
			httpPost = new HttpPost(getAPIAddress(context));
			HttpEntity entity = new UrlEncodedFormEntity(getParams(), HTTP.UTF_8);
			httpPost.setEntity(entity);
			httpResponse = AndroidHttpClient.getHttpClient().execute(httpPost);
		} catch (IOException e) {
			daqianResponse.setError(true);
			daqianResponse.setErrorCode(Constant.CODE_CLIENT_NETWORK_ERROR);
			daqianResponse.setErrorMsg("数据加载出错，请检查网络设置！");

			Log.w(TAG, "in getHttpResponse(); Network unavailable!");

			throw e;
		}

		// A null response or any status other than 200 takes the else branch as a server error.
		if (httpResponse != null && httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

			JSONObject respJson = HTTPUtil.getJsonObject(this.httpResponse, false);
			// bizdata is decoded before the signature check, so the signature is verified against
			// the decoded text.
			String bizdata = URLDecoder.decode(respJson.getString("bizdata"), "UTF-8");

			// RSA check for security API
			if (isSecurityAPI() && !CryptUtil.verify(bizdata, respJson.getString("sign"))) {
				daqianResponse.setError(true);
				daqianResponse.setErrorCode(Constant.CODE_CLIENT_SIGN_VERIFY_ERROR);
				daqianResponse.setErrorMsg("校验信息有误，请稍后再试！");

				Log.i(TAG, "in getHttpResponse(); RSA error!");

				// Returning here leaves resultJson null, so getResponse overrides see no data.
				return daqianResponse;
			}

			daqianResponse.setBizdata(bizdata);
			// Text that is not a JSON object throws here and escapes without an error being set on
			// daqianResponse.
			resultJson = new JSONObject(bizdata);
			daqianResponse.setResultJson(resultJson);

			// Only the API name is logged; the answer carries personal data
			Log.i(TAG, "in getHttpResponse(); api_name=" + getApiName());

			// getString and getInt throw if show_msg or dq_code is absent.
			showMsg = resultJson.getString("show_msg");
			dqCode = resultJson.getInt("dq_code");

			// Success and the SMS-required code both count as non-errors. Any other dq_code marks
			// an error carrying the server's show_msg.
			if ((dqCode != Constant.CODE_SERVER_SUCCESS) && (dqCode != Constant.CODE_SERVER_SMS_REQUIRED)) {
				daqianResponse.setError(true);
				daqianResponse.setErrorCode(dqCode);
				daqianResponse.setErrorMsg(showMsg);
				daqianResponse.setResultJson(resultJson);

				Log.i(TAG, "in getHttpResponse(); Biz error!");
			}

		} else {
			// Reading the body to its end hands the connection back to the client's pool
			if (httpResponse != null)
				EntityUtils.consume(httpResponse.getEntity());
			// A fixed user-facing message replaces any server text here.
			daqianResponse.setError(true);
			daqianResponse.setErrorCode(Constant.CODE_SERVER_ERROR);
			daqianResponse.setErrorMsg("系统繁忙，请稍后再试！");

			Log.w(TAG, "in getHttpResponse(); Service unavailable!");
		}

		return daqianResponse;
	}

	/**
	 * putApiParams runs last, so a subclass putting api_name or a header key there overwrites the
	 * base value.
	 */
	public List<NameValuePair> getParams() throws JSONException, UnsupportedEncodingException {
		putApiName(mParamsJson);
		putApiHeader(mParamsJson);
		putApiParams(mParamsJson);
		return HTTPUtil.getPostRequestParams(getParamsMap());
	}

	private Map<String, String> getParamsMap() throws JSONException {
		Map<String, String> postParamsMap = new HashMap<String, String>();
		// bizdata and the signed text both come from mParamsJson.toString(), so the signature
		// covers exactly what is sent.
		postParamsMap.put("bizdata", mParamsJson.toString());

		// Only the API name is logged; the params carry the session id
		Log.i(TAG, "in getParamsMap(); api_name=" + getApiName());

		// getSignType feeds both the signing call and the sign_type field, so an override changes
		// both together.
		String signString = CryptUtil.sign(mParamsJson.toString(), getSignType());
		postParamsMap.put("sign", signString);
		postParamsMap.put("sign_type", getSignType());
		postParamsMap.put("version", getApiVersion());
		return postParamsMap;
	}

	/**
	 * Add common parameters here
	 * 
	 * @param paramsJson
	 * @throws JSONException
	 */
	protected void putApiHeader(JSONObject paramsJson) throws JSONException {
		paramsJson.put("api_key", API_KEY);
		paramsJson.put("dq_api_key", DQ_API_KEY);
		// page_size is sent by every request, including ones that return no list.
		paramsJson.put("page_size", mPageSize);

		paramsJson.put("user_agent", UserAgentHelper.getUserAgent(context));
		paramsJson.put("session_id", DioPreferences.getSession(context));
		// The device uuid goes in as its toString text.
		paramsJson.put("device_token", DioPreferences.getDeviceUuid(context).toString());
	}

	protected void putApiName(JSONObject paramsJson) throws JSONException {
		paramsJson.put("api_name", getApiName());
	}

	// Concrete API Proto should override this method if necessary
	protected String getApiVersion() {
		// Sent as version outside bizdata, so, like sign_type, it is not covered by the signature.
		return VERSION;
	}

	// Concrete API Proto should override this method if necessary
	protected String getSignType() {
		return SIGN_TYPE;
	}

	// Concrete API Proto must override this method if has any body
	protected void putApiParams(JSONObject paramsJson) throws JSONException, UnsupportedEncodingException {
	}

	/** The constant of that name, or the fallback for a missing or unknown name (e.g. a state the server added later). */
	protected static <E extends Enum<E>> E valueOf(Class<E> type, String name, E fallback) {
		// Case-sensitive linear scan. valueOf(AreaLevel.class, "C", null) gives AreaLevel.C, while
		// "c" or a null name gives the fallback.
		for (E e : type.getEnumConstants())
			if (e.name().equals(name))
				return e;
		return fallback;
	}

	public boolean isSecurityAPI() {
		// Decided by name alone: daqian.dio.query_address_sec gets the reply signature check,
		// daqian.dio.query_area_cascade does not.
		return getApiName().endsWith("_sec");
	}

	public DaqianResponse getDaqianResponse() {
		return daqianResponse;
	}

	public void setDaqianResponse(DaqianResponse daqianResponse) {
		this.daqianResponse = daqianResponse;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public int getPageSize() {
		return mPageSize;
	}

	public void setPageSize(int pageSize) {
		this.mPageSize = pageSize;
	}

	/**
	 * 获取通用服务端URL地址，包括 API 服务，文件上传及下载服务
	 * 
	 * @param ctx
	 * @return
	 */
	public static String getServerAddress(Context ctx) {
		// The default is replaced first by the local APN check and then by the dio.server
		// property, so the property wins when both apply.
		String url = "https://t.payments.example:7443/dio";

		// The APN is compared by its text, case-insensitively, with the quoted name.
		if (LOACL_NETWORK.equalsIgnoreCase(UserAgentHelper.getApnInUse(ctx).toString())) {
			url = "http://192.168.100.105:10920/dio";
		}
		// A run or test points the app at its own server with the system property dio.server.
		String server = System.getProperty("dio.server");
		if (server != null) {
			url = server;
		}
		return url;
	}

	/**
	 * 获取服务端API地址
	 * 
	 * @param ctx
	 * @return
	 */
	public static String getAPIAddress(Context ctx) {
		// API, upload and download addresses all derive from getServerAddress, so one override
		// moves all three; a server ending in /dio gives /dio/api.do.
		return getServerAddress(ctx) + "/api.do";
	}

	/**
	 * 获取服务端文件上传地址
	 * 
	 * @param ctx
	 * @return
	 */
	public static String getUploadAddress(Context ctx) {
		return getServerAddress(ctx) + "/uploadFile.htm";
	}

	/**
	 * 获取服务端文件下载地址
	 * 
	 * @param ctx
	 * @return
	 */
	public static String getDownloadAddress(Context ctx) {
		return getServerAddress(ctx) + "/downloadFile.htm";
	}

}
