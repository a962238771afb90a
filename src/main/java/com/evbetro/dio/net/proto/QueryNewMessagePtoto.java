/*
 * Fetches the newest message for the home page and returns it as a
 * QueryFindNoticeListPtoto.Notice. It reads the same eight keys as the notice list, but from the
 * top level of resultJson rather than from an array. MsgType pairs each message type with a
 * display label, and NewMessAge is a separate holder for title, content and image URL.
 */
package com.evbetro.dio.net.proto;

import android.content.Context;

import com.evbetro.dio.net.proto.base.BaseProto;

import org.json.JSONException;

/**
 * 首页查询最新消息
 */


public class QueryNewMessagePtoto extends BaseProto<QueryFindNoticeListPtoto.Notice>{

    public QueryNewMessagePtoto(Context _ctx) {
        super(_ctx);
    }

    @Override
    protected String getApiName() {
        return "daqian.dio.newest_message";
    }

    @Override
    public QueryFindNoticeListPtoto.Notice getResponse() throws JSONException {
        // No result object gives null rather than a Notice with empty fields.
        if(resultJson==null){
            return null;
        }

        String msgId = resultJson.optString("msg_id");
        String content=resultJson.optString("content");
        String title = resultJson.optString("title");
        String recipientId=resultJson.optString("recipient_id");
        String createTime = resultJson.optString("create_time");
        // is_read defaults to false when absent.
        boolean isRead = resultJson.optBoolean("is_read");
        String msgType = resultJson.optString("msgType");
        String msgTypeName = resultJson.optString("msg_type_name");
        return new QueryFindNoticeListPtoto.Notice(msgId,recipientId,title,content,createTime,isRead,msgType,msgTypeName);
    }

    /**
     * Each constant carries a Chinese display label returned by getDesc, for example
     * refund.getDesc() gives 退款消息, while name() gives refund.
     */
    public enum MsgType{
        buttetin("公告"),
        notification("通知消息"),
        birthday("生日消息"),
        purchase("购买消息"),
        refund("退款消息");

        String desc;

        MsgType(String _desc){
            this.desc=_desc;
        }

        public String getDesc(){
            return this.desc;
        }
    }



    public static class NewMessAge{
        //消息标题
        public String title;
        //消息内容
        public String content;
        //图片URL
        public String imageUrl;

        public NewMessAge(String title, String content, String imageUrl){
            this.title=title;
            this.content=content;
            this.imageUrl=imageUrl;
        }
    }
}
