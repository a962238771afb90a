/*
 * Fetches the stored addresses and turns them into Address records. The request carries only
 * BaseProto's common header, since putApiParams is not overridden. Once getHttpResponse has set
 * resultJson, getResponse reads address_list. Address is also the input of the add and update
 * requests.
 */
package com.evbetro.dio.net.proto.address;

import android.content.Context;

import com.evbetro.dio.net.proto.base.BaseProto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询商户地址列表
 * 
 * @apiName daqian.dio.query_address_sec
 */
public class QueryReviseGoodsAddressPtoto extends BaseProto<List<QueryReviseGoodsAddressPtoto.Address>> {

	public QueryReviseGoodsAddressPtoto(Context _ctx) {
		super(_ctx);
	}

	@Override
	protected String getApiName() {
		return "daqian.dio.query_address_sec";
	}

	@Override
	public List<Address> getResponse() throws JSONException {
		List<Address> addressList;
		// resultJson stays null if getHttpResponse was not called, failed, or rejected the
		// signature. A null result is therefore distinct from the empty list returned when
		// address_list is absent.
		if (resultJson == null) {
			addressList = null;
		} else {
			addressList = new ArrayList<Address>();
			JSONArray jArray = resultJson.optJSONArray("address_list");
			if (jArray != null) {
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject option = jArray.getJSONObject(i);
					// Every key must be present, or getString or getBoolean throws and the whole
					// list fails. org.json's getBoolean also accepts the strings "true" and
					// "false".
					String addressId = option.getString("address_id");
					String name = option.getString("name");
					String mobile = option.getString("mobile");
					String province = option.getString("province");
					String city = option.getString("city");
					String area = option.getString("area");
					String street = option.getString("street");
					String detailAddess = option.getString("detail_address");
					boolean isDefault = option.getBoolean("is_default");
					addressList.add(new Address(addressId, name, mobile, province, city, area, street, detailAddess, isDefault));

				}
			}
		}

		return addressList;
	}

	/**
	 * Mutable holder, Serializable; detailAddess maps to the detail_address key both when read and
	 * when sent.
	 */
	public static class Address implements Serializable {
		public String addressId;
		public String name;
		public String mobile;
		public String province;
		public String city;
		public String area;
		public String street;
		public String detailAddess;
		public boolean isDefault;

		public Address(String addressId, String name, String mobile, String province, String city, String area, String street, String detailAddess,
				boolean isDefault) {
			this.addressId = addressId;
			this.name = name;
			this.mobile = mobile;
			this.province = province;
			this.city = city;
			this.area = area;
			this.street = street;
			this.detailAddess = detailAddess;
			this.isDefault = isDefault;
		}
	}

}
