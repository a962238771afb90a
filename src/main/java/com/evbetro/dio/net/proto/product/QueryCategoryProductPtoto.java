/*
 * Requests one page of products in a category by sending category_no and index, then parses the
 * reply into Product objects. The products are read from the hot_goods array. Their price and
 * current_price fill the two price positions, and img_url supplies the image.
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

public class QueryCategoryProductPtoto extends BaseProto<List<Product>> {
    
    private String categoryNo;     //分类编号
    private int index;            //页号

    public QueryCategoryProductPtoto(Context _ctx, String _categoryNo, int _index) {
        super(_ctx);
        this.categoryNo = _categoryNo;
        this.index = _index;
    }
    
    @Override
    protected String getApiName() {
        return "daqian.dio.query_product_by_category";
    }
    
    @Override
    protected void putApiParams(JSONObject paramsJson)
            throws JSONException, UnsupportedEncodingException {
        paramsJson.put("category_no", categoryNo);
        // index is sent as a JSON number exactly as passed; no offset or paging base is applied
        // here.
        paramsJson.put("index", index);
    }
    
    @Override
    public List<Product> getResponse() throws JSONException {
        if (resultJson == null) {
            return null;
        }
        List<Product> hotGoodsList = new ArrayList<Product>();
        // getJSONArray throws JSONException when hot_goods is absent or not an array, so such a
        // reply fails the parse instead of giving an empty list; an empty array gives an empty
        // list.
        JSONArray jsArray = resultJson.getJSONArray("hot_goods");
        if(jsArray != null){
            for(int i=0;i<jsArray.length();i++){
                
                JSONObject option = jsArray.getJSONObject(i);
                
                
                String productNo = option.optString("product_no");         //商品编号
                String productName = option.optString("product_name");     //商品名称
                int quantity = option.optInt("quantity");                 //商品数量
                // price and current_price go into the same constructor positions that the other
                // list queries fill with unit_price and sell_price, each defaulting to 0.0 when
                // missing.
                double price = option.optDouble("price", 0d);             //原价
                double currentPrice = option.optDouble("current_price", 0d);  //当前价
                String imgUrl = option.optString("img_url");                  //图片地址
                boolean isOuter = option.optBoolean("is_outer");
                String outerUrl = option.optString("outer_url");
                boolean inShoppingCart = option.optBoolean("in_shopping_cart", false);
                boolean hasCollect = option.optBoolean("has_collect", false);
                
                hotGoodsList.add(new Product(productNo, productName, quantity, price, currentPrice, imgUrl, isOuter, outerUrl, inShoppingCart, hasCollect));
            }
        }
        return hotGoodsList;
    }
    

}
