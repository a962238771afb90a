/*
 * Places an order via "daqian.dio.place_order_sec". The BuyProduct holder supplies a title, total
 * amount, address, store and cart flag, plus cart items that putApiParams flattens into a
 * "product_list" array. getResponse returns the created order number, or null when there is no
 * result object.
 */
package com.evbetro.dio.net.proto.pay;

import android.content.Context;

import com.evbetro.dio.model.CartItem;
import com.evbetro.dio.net.proto.base.BaseProto;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 购买产品接口
 */
public class QueryBuyProductPtoto extends BaseProto<String> {

    /**
     * Holds one purchase. The constructor's productAmount parameter becomes the amount field, and
     * goodsList is stored by reference, not copied.
     */
    public static class BuyProduct {
        public String tilte;
        public double amount;
        public String addressId;
        public String storeNo;
        public boolean fromShoppingCart;
        public List<CartItem> goodsList;

        public BuyProduct(String tilte, double productAmount, String addressId, String storeNo, boolean fromShoppingCart,
                          List<CartItem> goodsList) {
            this.tilte = tilte;
            this.amount = productAmount;
            this.addressId = addressId;
            this.storeNo = storeNo;
            this.fromShoppingCart = fromShoppingCart;
            this.goodsList = goodsList;
        }
    }

    private BuyProduct mBuyGoods;

    public QueryBuyProductPtoto(Context _ctx, BuyProduct _buyProduct) {
        super(_ctx);
        this.mBuyGoods = _buyProduct;
    }

    @Override
    protected String getApiName() {
        return "daqian.dio.place_order_sec";
    }

    @Override
    protected void putApiParams(JSONObject paramsJson) throws JSONException, UnsupportedEncodingException {
        JSONArray productArray = new JSONArray();
        // Each cart item contributes an object with only its no and quantity, in list order; for
        // example, two items give a two-element array. goodsList must not be null, and an empty
        // list sends an empty array.
        for (int i = 0; i < mBuyGoods.goodsList.size(); i++) {
            JSONObject productJson = new JSONObject();
            CartItem cartItem = mBuyGoods.goodsList.get(i);
            productJson.put("product_no", cartItem.no);
            productJson.put("quantity", cartItem.quantity);
            productArray.put(productJson);
        }
        paramsJson.put("product_list", productArray);
        paramsJson.put("title", mBuyGoods.tilte);
        paramsJson.put("amount", mBuyGoods.amount);
        paramsJson.put("address_id", mBuyGoods.addressId);
        paramsJson.put("store_no", mBuyGoods.storeNo);
        // The flag goes out as a JSON boolean, not a string.
        paramsJson.put("from_shopping_cart", mBuyGoods.fromShoppingCart);
    }

    @Override
    public String getResponse() throws JSONException {
        return resultJson == null ? null : resultJson.optString("order_no");
    }

}
