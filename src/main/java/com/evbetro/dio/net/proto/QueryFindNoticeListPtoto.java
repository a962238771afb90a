/*
 * Fetches one page of notices for the message center and maps each entry of notice_list to a
 * Notice. The page index is taken in the constructor and written into the request by putApiParams,
 * and getResponse then reads resultJson from the base class. Notice is also the result type of
 * QueryNewMessagePtoto, which fills it from the same keys.
 */
package com.evbetro.dio.net.proto;

import android.content.Context;

import com.evbetro.dio.net.proto.base.BaseProto;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心
 */
public class QueryFindNoticeListPtoto extends BaseProto<List<QueryFindNoticeListPtoto.Notice>> {

    /**
     * 页码
     */
    private int index;


    public QueryFindNoticeListPtoto(Context _ctx,int _index) {
        super(_ctx);
        this.index=_index;
    }

    @Override
    protected String getApiName() {
        return "daqian.dio.notice_list";
    }

    @Override
    protected void putApiParams(JSONObject paramsJson) throws JSONException, UnsupportedEncodingException {
        paramsJson.put("index",index);
    }

    @Override
    public List<Notice> getResponse() throws JSONException {
        // No result object gives null; otherwise a list, which may be empty.
        List<Notice> noticeList =null;
        if(resultJson==null){
            return null;
        }
        noticeList=new ArrayList<>();
        // Unlike optJSONArray, getJSONArray throws JSONException when notice_list is missing or
        // not an array, so such a reply fails instead of giving an empty list.
        JSONArray jsonArray = resultJson.getJSONArray("notice_list");
        if(jsonArray != null){
            for(int i=0;i<jsonArray.length();i++){
                JSONObject option = jsonArray.getJSONObject(i);
                String msgId = option.optString("msg_id");
                String content=option.optString("content");
                String title = option.optString("title");
                String recipientId=option.optString("recipient_id");
                String createTime = option.optString("create_time");
                // optBoolean gives false when is_read is absent, so a missing flag reads as
                // unread.
                boolean isRead = option.optBoolean("is_read");
                String msgType = option.optString("msgType");
                String msgTypeName = option.optString("msg_type_name");
                noticeList.add(new Notice(msgId,recipientId,title,content,createTime,isRead,msgType,msgTypeName));
            }

        }
        return noticeList;
    }

    public static class Notice {
        //消息ID
        public String msgId;
        //消息标题
        public String title;
        //收件用户ID
        public String recipientId;
        //消息内容
        public String content;
        //消息创建时间
        public String createTime;
        //是否已读
        public boolean isRead;
        //消息类型
        public String msgType;
        //消息类型名称
        public String msgTypeName;

        /**
         * Parameter order differs from the field order: recipientId comes second and title third,
         * so callers must pass them in that order.
         */
        public Notice(String msgId,String recipientId,String title,String content ,String createTime,boolean isRead,
                      String msgType,String msgTypeName){
            this.msgId=msgId;
            this.title=title;
            this.recipientId=recipientId;
            this.content=content;
            this.createTime=createTime;
            this.isRead=isRead;
            this.msgType=msgType;
            this.msgTypeName=msgTypeName;
        }
    }
}
