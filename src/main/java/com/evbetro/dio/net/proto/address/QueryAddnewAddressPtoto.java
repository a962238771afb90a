package com.evbetro.dio.net.proto.address;

import android.content.Context;

import com.evbetro.dio.encrypt.Rsa;
import com.evbetro.dio.net.proto.base.BaseProto;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增地址
 * 
 * @apiName daqian.dio.add_address_sec
 */
public class QueryAddnewAddressPtoto extends BaseProto<Void> {
	private QueryReviseGoodsAddressPtoto.Address address;

	public QueryAddnewAddressPtoto(Context _ctx, QueryReviseGoodsAddressPtoto.Address _address) {
		super(_ctx);
		this.address = _address;
	}

	@Override
	protected String getApiName() {
		return "daqian.dio.add_address_sec";
	}

	@Override
	protected void putApiParams(JSONObject paramsJson) throws JSONException, UnsupportedEncodingException {
		paramsJson.put("name", address.name);
		paramsJson.put("mobile",
				Rsa.encrypt(address.mobile,
				"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAsDf0DuY+Z/gUOEMAyHSHNJPnC2ebwtm+aI5HvUV1EPeTrhniOUv1JITRjO0S3IK6wQz/M+ckXId6JpM6RWmFnUsGk7V23uW6eZhjFc3TzhmKMHLm6/XR8qenf8YNGJxnTUu77WzP2S197Qt0fc7b2gbSr06gw9ZHiixjn/XX1GBfjkY9Q4y2R/Zmz2jagS0GbZ+LCrfr44x98ia3As3U8PYG3mAGhIl6GierTYd/JVQWt6HKM6SbcsKWyZTg2TI45lJfTkHWkq7tAh2qyBZ5qZE1O9xqnWObjEcObHuS8FsYBUhY78UGQrOQU73MOpZqRiFXMwP4ndTrjZcOsVjN2QIDAQAB"));
		paramsJson.put("province", address.province);
		paramsJson.put("city", address.city);
		paramsJson.put("area", address.area);
		paramsJson.put("street", address.street);
		paramsJson.put("detail_address", address.detailAddess);
		paramsJson.put("is_default", address.isDefault);
	}

}
