/*
 * Builds the request that deletes one address: putApiParams puts the id given at construction
 * under address_id. The _sec suffix makes BaseProto verify the reply's signature, and nothing is
 * parsed back.
 */
package com.evbetro.dio.net.proto.address;

import android.content.Context;

import com.evbetro.dio.net.proto.base.BaseProto;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除地址
 * 
 * @apiName daqian.dio.delete_address_sec
 */
public class QueryDeleteAddressPtoto extends BaseProto<Void> {
	private String addressId;

	public QueryDeleteAddressPtoto(Context _ctx, String _addressId) {
		super(_ctx);
		this.addressId = _addressId;
	}

	@Override
	protected String getApiName() {
		return "daqian.dio.delete_address_sec";
	}

	@Override
	protected void putApiParams(JSONObject paramsJson) throws JSONException, UnsupportedEncodingException {
		paramsJson.put("address_id", addressId);
	}

}
