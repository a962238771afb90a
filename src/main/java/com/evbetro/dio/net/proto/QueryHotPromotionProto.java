/*
 * Fetches the single hot promotion for the home page and builds one HotPrimotion from the title,
 * image_url and promotion_url keys of resultJson.
 */
package com.evbetro.dio.net.proto;

import android.content.Context;

import com.evbetro.dio.net.proto.base.BaseProto;

import org.json.JSONException;

/**
 * 首页查询热门促销活动
 */


public class QueryHotPromotionProto extends BaseProto<QueryHotPromotionProto.HotPrimotion>{

    public QueryHotPromotionProto(Context _ctx) {
        super(_ctx);
    }

    @Override
    protected String getApiName() {
        return "daqian.dio.hot_promotion";
    }

    @Override
    public HotPrimotion getResponse() throws JSONException {
        // optString returns an empty string for a missing key, so none of the three fields is ever
        // null.
        String title = resultJson.optString("title");
        String imageUrl=resultJson.optString("image_url");
        String promotionUrl = resultJson.optString("promotion_url");
        return new HotPrimotion(title,imageUrl,promotionUrl);
    }

    /**
     * Plain holder with public fields, filled once by getResponse.
     */
    public static class HotPrimotion {
        //活动名称
        public String title;
        //图片URL
        public String imageUrl;
        //活动链接
        public String promotionUrl;

        public HotPrimotion(String title, String imageUrl, String promotionUrl){
            this.title=title;
            this.imageUrl=imageUrl;
            this.promotionUrl=promotionUrl;
        }
    }
}
