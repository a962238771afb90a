/*
 * Fetches one product's detail by sending product_no, and builds a ProductDetail from the product
 * object in the reply, including its list of image URLs. It returns null when resultJson is null.
 * The rest of the reply is read from that single nested object.
 */
package com.evbetro.dio.net.proto.product;

import android.content.Context;

import com.evbetro.dio.model.ProductDetail;
import com.evbetro.dio.net.proto.base.BaseProto;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryProductDeatilPtoto extends BaseProto<ProductDetail> {
    
    private String productNo;

    public QueryProductDeatilPtoto(Context _ctx, String _productNo) {
        super(_ctx);
        this.productNo = _productNo;
    }
    
    @Override
    protected String getApiName() {
        return "daqian.dio.product_detail";
    }
    
    @Override
    protected void putApiParams(JSONObject paramsJson)
            throws JSONException, UnsupportedEncodingException {
        paramsJson.put("product_no", productNo);
    }

    
    @Override
    public ProductDetail getResponse() throws JSONException {
        if (resultJson == null) {
            return null;
        }
        
        // getJSONObject throws JSONException if product is missing or not an object, so that case
        // fails rather than returning null.
        JSONObject object = resultJson.getJSONObject("product");
        String productNo = object.optString("product_no");                            //商品编号
        String productName = object.optString("product_name");                        //商品名称
        // These optDouble calls have no default, so a missing or non-numeric price becomes NaN,
        // unlike the 0.0 the list queries use.
        double unitPrice = object.optDouble("unit_price");                            //原价
        double sellPrice = object.optDouble("sell_price");                            //当前价
        int quantity = object.optInt("quantity");                                     //商品数量
        String detailUrl = object.optString("detail_url");
        // monthly_sales is read as text, so a numeric value arrives in its string form.
        String monthlySales = object.optString("monthly_sales");                      //月销量
        boolean isCart = object.optBoolean("in_shopping_cart", false);                //是否在购物车中
        boolean hasCollect = object.optBoolean("has_collect", false);                  //是否已经收藏
        String preferential = object.optString("preferential");                       //优惠信息
        JSONArray jArray = object.optJSONArray("image_url_list");
        List<String> urlList = new ArrayList<String>();
        if(jArray != null){
            for(int i=0;i<jArray.length();i++){
                // optString(i) turns non-string elements into text, so the URL list keeps the
                // array's length and order.
                urlList.add(jArray.optString(i));
            }
        }
    
        return new ProductDetail(productNo, productName, quantity, unitPrice, sellPrice, detailUrl, urlList, monthlySales, isCart, hasCollect, preferential);
    }



}
