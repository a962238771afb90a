/*
 * Removes cart items using the same product_no/quantity body as CartAddItemPtoto; only the API
 * name differs.
 */
package com.evbetro.dio.net.proto.cart;

import android.content.Context;

import com.evbetro.dio.model.CartItem;

import java.util.List;

/**
 * 删除购物车中商品
 */
public class CartRemoveItemPtoto extends CartAddItemPtoto {

    public CartRemoveItemPtoto(Context _ctx, List<CartItem> _removeList) {
        super(_ctx, _removeList);
    }

    @Override
    protected String getApiName() {
        return "daqian.dio.shopping_cart_delete_products";
    }
}
