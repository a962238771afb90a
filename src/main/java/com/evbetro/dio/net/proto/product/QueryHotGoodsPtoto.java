/*
 * Requests the hot-products list, which takes no parameters, and maps each entry of product_list
 * to a Product. unit_price and sell_price default to 0.0, and the cart and collect flags default
 * to false.
 */
package com.evbetro.dio.net.proto.product;

import android.content.Context;

import com.evbetro.dio.model.Product;
import com.evbetro.dio.net.proto.base.BaseProto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryHotGoodsPtoto extends BaseProto<List<Product>>{

    public QueryHotGoodsPtoto(Context _ctx) {
        super(_ctx);
    }
    
    @Override
    protected String getApiName() {
        return "daqian.dio.hot_products";
    }
    
    @Override
    public List<Product> getResponse() throws JSONException {

        List<Product> hotGoodsList = new ArrayList<Product>();
        // resultJson must be non-null here, or this line throws NullPointerException; getJSONArray
        // also throws JSONException when product_list is missing or not an array.
        JSONArray jsArray = resultJson.getJSONArray("product_list");
        if(jsArray != null){
            for(int i=0;i<jsArray.length();i++){
                
                JSONObject option = jsArray.getJSONObject(i);
                String productNo = option.optString("product_no");
                String productName = option.optString("product_name");
                int quantity = option.optInt("quantity");
                double unitPrice = option.optDouble("unit_price", 0d);
                double sellPrice = option.optDouble("sell_price", 0d);
                String imageUrl = option.optString("image_url");
                // optBoolean without a default yields false when is_outer is absent or is not a
                // boolean.
                boolean isOuter = option.optBoolean("is_outer");
                String outerUrl = option.optString("outer_url");
                boolean inShoppingCart = option.optBoolean("in_shopping_cart", false);
                boolean hasCollect = option.optBoolean("has_collect", false);
                
                // Products keep the array's order; an empty product_list gives an empty list.
                hotGoodsList.add(new Product(productNo, productName, quantity, unitPrice, sellPrice, imageUrl, isOuter, outerUrl, inShoppingCart, hasCollect));
            }
        }
        return hotGoodsList;
    }

}
