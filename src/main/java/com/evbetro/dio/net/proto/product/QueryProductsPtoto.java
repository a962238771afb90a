/*
 * Searches products by name with a page index and parses the product_list reply into Product
 * objects, using the same keys as the hot list. A null resultJson yields null, and a reply without
 * product_list throws JSONException from getJSONArray.
 */
package com.evbetro.dio.net.proto.product;

import android.content.Context;

import com.evbetro.dio.model.Product;
import com.evbetro.dio.net.proto.base.BaseProto;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryProductsPtoto extends BaseProto<List<Product>> {
    
    /**
     * Sent as product_name exactly as given; no trimming or empty check happens before it enters
     * the request.
     */
    private String productName;     //搜索条件
    private int index;            //页号

    public QueryProductsPtoto(Context _ctx, String _productName, int _index) {
        super(_ctx);
        this.productName = _productName;
        this.index = _index;
    }
    
    @Override
    protected String getApiName() {
        return "daqian.dio.query_products";
    }
    
    @Override
    protected void putApiParams(JSONObject paramsJson)
            throws JSONException, UnsupportedEncodingException {
        paramsJson.put("product_name", productName);
        // Both parameters go into every request, so the same search text with a new index asks for
        // another page.
        paramsJson.put("index", index);
    }
    
    @Override
    public List<Product> getResponse() throws JSONException {
        if (resultJson == null) {
            return null;
        }
        List<Product> productList = new ArrayList<Product>();
        JSONArray jsArray = resultJson.getJSONArray("product_list");
        if(jsArray != null){
            for(int i=0;i<jsArray.length();i++){
                JSONObject option = jsArray.getJSONObject(i);
                String productNo = option.optString("product_no");
                // This local shadows the productName search field, so inside the loop productName
                // means the returned product's name, not the query.
                String productName = option.optString("product_name");
                int quantity = option.optInt("quantity");
                double unitPrice = option.optDouble("unit_price", 0d);
                double sellPrice = option.optDouble("sell_price", 0d);
                String imageUrl = option.optString("image_url");
                boolean isOuter = option.optBoolean("is_outer");
                String outerUrl = option.optString("outer_url");
                boolean inShoppingCart = option.optBoolean("in_shopping_cart", false);
                boolean hasCollect = option.optBoolean("has_collect", false);
                
                // Each entry becomes a Product in array order, with missing prices at 0.0 and
                // missing flags false.
                productList.add(new Product(productNo, productName, quantity, unitPrice, sellPrice, imageUrl, isOuter, outerUrl, inShoppingCart, hasCollect));
                
            }
        }
        return productList;
    }
    

}
