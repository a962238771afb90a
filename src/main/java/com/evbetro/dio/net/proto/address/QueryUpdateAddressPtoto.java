/*
 * Builds the request that changes a stored address. It uses the same body as the add request plus
 * address_id, taken from the Address passed at construction, so that record must carry the
 * server's id. The mobile number is RSA-encrypted before it goes in, and the _sec suffix makes
 * BaseProto verify the reply's signature.
 */
package com.evbetro.dio.net.proto.address;

import android.content.Context;

import com.evbetro.dio.encrypt.CryptUtil;
import com.evbetro.dio.encrypt.Rsa;
import com.evbetro.dio.net.proto.base.BaseProto;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新地址
 * 
 * @apiName daqian.dio.modify_address_sec
 */
public class QueryUpdateAddressPtoto extends BaseProto<Void> {
	private QueryReviseGoodsAddressPtoto.Address address;

	public QueryUpdateAddressPtoto(Context _ctx, QueryReviseGoodsAddressPtoto.Address _address) {
		super(_ctx);
		this.address = _address;
	}

	@Override
	protected String getApiName() {
		return "daqian.dio.modify_address_sec";
	}

	@Override
	protected void putApiParams(JSONObject paramsJson) throws JSONException, UnsupportedEncodingException {
		// address_id selects which stored address changes. With a null id, JSONObject.put removes
		// the key instead of sending it.
		paramsJson.put("address_id", address.addressId);
		paramsJson.put("name", address.name);
		paramsJson.put("mobile",
				Rsa.encrypt(address.mobile,
				CryptUtil.DQ_PUBLIC_KEY));
		paramsJson.put("province", address.province);
		paramsJson.put("city", address.city);
		paramsJson.put("area", address.area);
		paramsJson.put("street", address.street);
		paramsJson.put("detail_address", address.detailAddess);
		paramsJson.put("is_default", address.isDefault);
	}

}
