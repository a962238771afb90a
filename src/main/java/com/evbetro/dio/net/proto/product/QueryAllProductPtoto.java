/*
 * Parses the all-products reply into categories that each carry their own products, using the
 * name/code/products constructor of QueryFindProductTypePtoto's Category. getResponse walks
 * product_list as an array of categories, then each category's product_detail_list as its
 * products. A null resultJson yields null, and a missing category array yields an empty list.
 */
package com.evbetro.dio.net.proto.product;

import android.content.Context;

import com.evbetro.dio.model.Product;
import com.evbetro.dio.net.proto.base.BaseProto;
import com.evbetro.dio.net.proto.product.QueryFindProductTypePtoto.Category;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryAllProductPtoto extends BaseProto<List<Category>> {

    public QueryAllProductPtoto(Context _ctx) {
        super(_ctx);
    }
    
    @Override
    protected String getApiName() {
        return "daqian.dio.query_all_products";
    }
    
    @Override
    public List<Category> getResponse() throws JSONException {
        if (resultJson == null) {
            return null;
        }
        // Despite the key name, each element of this array is a category object, not a product.
        JSONArray categoryArray = resultJson.optJSONArray("product_list");
        List<Category> categoryList = new ArrayList<Category>();
        if(categoryArray != null){
        for (int i = 0; i < categoryArray.length(); i++) {
            JSONObject options = categoryArray.getJSONObject(i);
            // category_name is read with getString, so a category lacking it throws JSONException
            // and aborts the whole parse, unlike the optional fields around it.
            String categoryName = options.getString("category_name");
            String categoryCode = options.optString("category_code");
            JSONArray productArray = options.optJSONArray("product_detail_list");
        List<Product> mProductList = new ArrayList<Product>();
        // A category without product_detail_list is still added, carrying an empty product list.
        if(productArray != null){
            for (int j = 0; j < productArray.length(); j++) {
                JSONObject option = productArray.getJSONObject(j);

                String productNo = option.optString("product_no");
                String productName = option.optString("product_name");
                int quantity = option.optInt("quantity");
                // The explicit 0d default makes a missing price 0.0 rather than the NaN that plain
                // optDouble returns.
                double unitPrice = option.optDouble("unit_price", 0d);
                double sellPrice = option.optDouble("sell_price", 0d);
                String imageUrl = option.optString("image_url");
                boolean isOuter = option.optBoolean("is_outer");
                String outerUrl = option.optString("outer_url");
                boolean inShoppingCart = option.optBoolean("in_shopping_cart", false);
                boolean hasCollect = option.optBoolean("has_collect", false);

                mProductList.add(new Product(productNo, productName, quantity, unitPrice, sellPrice, imageUrl, isOuter, outerUrl, inShoppingCart, hasCollect));
            }
        }  
            // Categories keep the reply's order, with categoryNo and imageUrl left null by this
            // constructor.
            categoryList.add(new Category(categoryName, categoryCode, mProductList));
        }
        }
        return categoryList;
        
    }

}
