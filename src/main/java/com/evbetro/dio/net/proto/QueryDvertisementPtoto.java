/*
 * Fetches one page of promotions and turns the reply into a list of Promotion objects. The
 * constructor stores the page index, putApiParams writes it into the request, and getResponse
 * reads resultJson, which the base class holds.
 */
package com.evbetro.dio.net.proto;

import android.content.Context;

import com.evbetro.dio.net.proto.base.BaseProto;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryDvertisementPtoto extends BaseProto<List<QueryDvertisementPtoto.Promotion>> {

    /**
     * Page number sent under "index"; it is fixed at construction, so each page needs its own
     * instance.
     */
    private int index;


    public QueryDvertisementPtoto(Context _ctx,int _index) {
        super(_ctx);
        this.index=_index;
    }

    @Override
    protected String getApiName() {
        return "daqian.dio.query_promotions";
    }

    @Override
    protected void putApiParams(JSONObject paramsJson) throws JSONException, UnsupportedEncodingException {
        paramsJson.put("index",index);
    }

    @Override
    public List<Promotion> getResponse() throws JSONException {
        // No result object gives null, while a missing or empty promotion_list gives an empty
        // list, so null and an empty list mean different things.
        List<Promotion> promotionList=null;
        if(resultJson==null){
            return null;
        }

        promotionList = new ArrayList<>();
        JSONArray jsonArray =resultJson.optJSONArray("promotion_list");
        if(jsonArray!=null){
            for(int i=0;i<jsonArray.length();i++){
                // getJSONObject throws JSONException if an entry is not an object, which ends the
                // whole parse instead of skipping that entry.
                JSONObject option = jsonArray.getJSONObject(i);
                String id = option.optString("id");
                String title=option.optString("title");
                String imgUrl=option.optString("image_url");
                String promotionUrl=option.optString("promotion_url");
                promotionList.add(new Promotion(id,title,imgUrl,promotionUrl));
            }
        }
        return promotionList;
    }


    /**
     * Serializable through Java serialization; all four fields are Strings.
     */
    public static class Promotion implements Serializable {
        public String id;
        public String title;
        public String imgUrl;
        public String promotionUrl;

        public Promotion(String id,String title,String imgUrl,String promotionUrl){
            this.id=id;
            this.title=title;
            this.imgUrl=imgUrl;
            this.promotionUrl=promotionUrl;
        }
    }
}
