/*
 * Asks for the child areas of a parent area code at a given level and turns the reply's area_list
 * into Area records. The caller fixes the code and level at construction, and putApiParams sends
 * them. After BaseProto.getHttpResponse has filled resultJson, getResponse walks the array.
 * AreaLevel pairs three short codes with a one-character label each.
 */
package com.evbetro.dio.net.proto.address;

import android.content.Context;

import com.evbetro.dio.net.proto.base.BaseProto;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取销售区域
 * 
 * @apiName daqian.dio.query_area_cascade
 */
public class QueryAreaPtoto extends BaseProto<List<QueryAreaPtoto.Area>> {
	private String areaCode;
	private String areaLevel;

	public QueryAreaPtoto(Context _ctx, String _areaCode, String _areaLevel) {
		super(_ctx);
		areaCode = _areaCode;
		areaLevel = _areaLevel;
	}

	@Override
	protected String getApiName() {
		return "daqian.dio.query_area_cascade";
	}

	@Override
	protected void putApiParams(JSONObject paramsJson) throws JSONException, UnsupportedEncodingException {
		paramsJson.put("parent_area_code", areaCode);
		paramsJson.put("area_level", areaLevel);
	}

	@Override
	public List<Area> getResponse() throws JSONException {
		// optJSONArray gives null when area_list is absent or not an array, and then an empty list
		// comes back. resultJson itself must already be set by getHttpResponse.
		JSONArray jArray = resultJson.optJSONArray("area_list");
		List<Area> areas = new ArrayList<Area>();
		if (jArray != null) {
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject option = jArray.getJSONObject(i);
				// getString throws JSONException if any of the four keys is missing, so one bad
				// entry fails the whole list rather than being skipped.
				String areaId = option.getString("area_id");
				String areaCode = option.getString("area_code");
				String areaName = option.getString("area_name");
				String arealevel = option.getString("area_level");
				areas.add(new Area(areaId, areaCode, areaName, arealevel));
			}
			return areas;
		}
		return areas;

	}

	public static class Area {

		public String areaId;
		public String areaCode;
		public String areaName;
		public String arealevel;

		public Area(String areaId, String areaCode, String areaName, String arealevel) {
			this.areaId = areaId;
			this.areaCode = areaCode;
			this.areaName = areaName;
			this.arealevel = arealevel;
		}
	}

	/**
	 * getDesc returns the label each constant was built with.
	 */
	public static enum AreaLevel {
		P("省"), C("市"), D("区");
		String desc;

		AreaLevel(String _desc) {
			this.desc = _desc;
		}

		public String getDesc() {
			return desc;
		}

	}
}
