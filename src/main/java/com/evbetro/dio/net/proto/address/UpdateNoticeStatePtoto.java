/*
 * Builds the request that updates the state of a set of notices. putApiParams gathers each
 * Notice's msgId into a JSON array sent as msg_id, and no reply is parsed beyond BaseProto's
 * status handling.
 */
package com.evbetro.dio.net.proto.address;

import android.content.Context;

import com.evbetro.dio.net.proto.QueryFindNoticeListPtoto;
import com.evbetro.dio.net.proto.base.BaseProto;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新通知
 * 
 * @apiName daqian.dio.update_notice_state
 */
public class UpdateNoticeStatePtoto extends BaseProto<Void> {

	private List<QueryFindNoticeListPtoto.Notice> noticeList;

	public UpdateNoticeStatePtoto(Context _ctx, List<QueryFindNoticeListPtoto.Notice> _noticeList) {
		super(_ctx);
		this.noticeList = _noticeList;
	}

	@Override
	protected String getApiName() {
		return "daqian.dio.update_notice_state";
	}

	@Override
	protected void putApiParams(JSONObject paramsJson) throws JSONException, UnsupportedEncodingException {
		JSONArray ja = new JSONArray();
		// noticeList must be non-null. An empty list sends an empty array, and ids go in list
		// order with duplicates kept.
		for (QueryFindNoticeListPtoto.Notice notice : noticeList) {
			ja.put(notice.msgId);
		}
		paramsJson.put("msg_id", ja);
	}

}
