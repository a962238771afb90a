/*
 * Requests the new-products recommendation list and parses product_list into Product objects,
 * returning null when resultJson is null. Its keys differ from the hot list's: the original price
 * comes from price and the image from img_url, while sell_price keeps the same key.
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

public class QueryNewGoodsPtoto extends BaseProto<List<Product>>{

    public QueryNewGoodsPtoto(Context _ctx) {
        super(_ctx);
    }
    
    @Override
    protected String getApiName() {
        return "daqian.dio.new_products_recommend";
    }
    
    @Override
    public List<Product> getResponse() throws JSONException {

        if(resultJson == null){
            return null;
        }
        List<Product> newGoodsList = new ArrayList<Product>();
        // getJSONArray throws JSONException when product_list is missing, so an absent array fails
        // the parse rather than giving an empty list.
        JSONArray jsArray = resultJson.getJSONArray("product_list");
        if(jsArray != null){
            for(int i=0;i<jsArray.length();i++){
                
                JSONObject option = jsArray.getJSONObject(i);
                String productNo = option.optString("product_no");
                String productName = option.optString("product_name");
                int quantity = option.optInt("quantity");
                // price fills the slot that other queries fill from unit_price; a missing value
                // becomes 0.0.
                double unitPrice = option.optDouble("price", 0d);
                double sellPrice = option.optDouble("sell_price", 0d);
                String imageUrl = option.optString("img_url");
                boolean isOuter = option.optBoolean("is_outer");
                String outerUrl = option.optString("outer_url");
                boolean inShoppingCart = option.optBoolean("in_shopping_cart", false);
                boolean hasCollect = option.optBoolean("has_collect", false);
                
                // Entries are added in array order; the cart and collect flags are false unless
                // the reply sets them.
                newGoodsList.add(new Product(productNo, productName, quantity, unitPrice, sellPrice, imageUrl, isOuter, outerUrl, inShoppingCart, hasCollect));
            }
        }
        return newGoodsList;
    }

}
