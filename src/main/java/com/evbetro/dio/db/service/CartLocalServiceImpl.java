/*
 * Static helpers that store shopping-cart rows through LitePal's DataSupport, always matching a
 * row by its product number in the "no" column. saveOrUpdate decides between inserting and merging
 * by first calling find; the merge goes through updateQuantityAndChecked. The other methods update
 * single columns, delete rows or read back totals for the whole cart.
 */
package com.evbetro.dio.db.service;

import android.content.ContentValues;

import com.evbetro.dio.model.CartItem;

import java.util.List;

import org.litepal.crud.DataSupport;

public class CartLocalServiceImpl {
    /**
     * When a row with the same product number exists, quantities are added and checked is
     * overwritten by the incoming item. For example, a stored quantity of 2 plus an incoming 3
     * writes 5. Returns true if updateAll changed at least one row, or whatever save returns for a
     * new row.
     */
    public static boolean saveOrUpdate(CartItem cartItem) {
        boolean result = false;
        List<CartItem> oldItems = find(cartItem.no);
        if (!oldItems.isEmpty()) {
            for (CartItem old : oldItems) {
                if (updateQuantityAndChecked(old.no, (old.quantity + cartItem.quantity), cartItem.checked) > 0) {
                    result = true;
                }
                // Only the first match is read. updateAll still writes every row with this number,
                // so duplicates all get that first row's quantity plus the new one.
                break;
            }
        } else {
            result = cartItem.save();
        }
        return result;
    }

    public static int delete(String productNo) {
        return DataSupport.deleteAll(CartItem.class, "no = ?", productNo);
    }

    public static List<CartItem> find(String productNo) {
        return DataSupport.where("no = ?", productNo).find(CartItem.class);
    }

    public static int updateQuantity(String productNo, int quantity) {
        ContentValues cv = new ContentValues();
        cv.put("quantity", quantity);
        return DataSupport.updateAll(CartItem.class, cv, "no = ?", productNo);
    }

    public static int updateChecked(String productNo, boolean checked) {
        ContentValues cv = new ContentValues();
        cv.put("checked", checked);
        return DataSupport.updateAll(CartItem.class, cv, "no = ?", productNo);
    }

    public static int updateQuantityAndChecked(String productNo, int quantity, boolean checked) {
        ContentValues cv = new ContentValues();
        cv.put("quantity", quantity);
        cv.put("checked", checked);
        return DataSupport.updateAll(CartItem.class, cv, "no = ?", productNo);
    }

    /**
     * With true, only rows whose checked column holds "1" are summed, because the ternary is
     * always "1" in this branch. With false, every row is summed, not just the unchecked ones.
     */
    public static int getTotalQuantity(boolean checked) {
        if (checked) {
            return DataSupport.where("checked = ?", checked ? "1" : "0").sum(CartItem.class, "quantity", int.class);
        } else {
            return DataSupport.sum(CartItem.class, "quantity", int.class);
        }
    }

    public static int deleteAll() {
        return DataSupport.deleteAll(CartItem.class);
    }

    public static List<CartItem> findAll() {
        return DataSupport.findAll(CartItem.class);
    }

}
