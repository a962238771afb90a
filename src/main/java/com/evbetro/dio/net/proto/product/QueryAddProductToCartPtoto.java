/*
 * Turns a list of products into the parameters of a shopping-cart add request. Each product's
 * number and quantity become one JSON object inside a product_list array. No response is parsed,
 * hence the Void type.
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

public class QueryAddProductToCartPtoto extends BaseProto<Void>{
    
    private List<Product> mProductList = new ArrayList<Product>();

    public QueryAddProductToCartPtoto(Context _ctx, List<Product> _productList) {
        super(_ctx);
        // The caller's list replaces the initial empty list, so a null argument leaves
        // mProductList null, and iterating it in putApiParams throws NullPointerException.
        this.mProductList = _productList;
    }
    
    @Override
    protected String getApiName() {
        return "daqian.dio.shopping_cart_add_products";
    }
    
    @Override
    protected void putApiParams(JSONObject paramsJson)
            throws JSONException, UnsupportedEncodingException {
        JSONArray productArray = new JSONArray();
        // Objects are appended in list order; an empty list still sends product_list as an empty
        // array.
        for (Product product : mProductList) {
            JSONObject productJson = new JSONObject();
            productJson.put("product_no", product.no);
            productJson.put("quantity", product.quantity);
            productArray.put(productJson);
        }
        paramsJson.put("product_list", productArray);
    }

}
