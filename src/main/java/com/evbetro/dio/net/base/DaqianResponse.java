/*
 * One mutable object that the proto fills. ProtoRequestTask may overwrite its error fields when a
 * client-side error happens.
 */
package com.evbetro.dio.net.base;

import org.json.JSONObject;

/**
 * Outcome of one request: the error flag, code and message, and the response JSON. The bizdata
 * is handed in too, but no caller reads it back.
 */
public class DaqianResponse {
	/**
	 * false by default, so a new response counts as a success until it is set.
	 */
	private boolean error;
	private int errorCode;
	private String errorMsg;
	private JSONObject resultJson;

	public boolean isError() {
		return error;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	/**
	 * The argument is dropped; nothing is stored.
	 */
	public void setBizdata(String bizdata) {
	}

	public JSONObject getResultJson() {
		return resultJson;
	}

	public void setResultJson(JSONObject resultJson) {
		this.resultJson = resultJson;
	}
}
