/*
 * Keeps favourite Product records in LitePal, matched by the "no" column. isCollected is true
 * whenever find returns at least one row. delete and deleteAll remove rows rather than flagging
 * them.
 */
package com.evbetro.dio.db.service;

import com.evbetro.dio.model.Product;

import java.util.List;

import org.litepal.crud.DataSupport;

public class CollectionLocalServiceImpl {
    /**
     * Inserts without checking for an existing row, so saving the same product twice stores two
     * rows. delete then removes all of them.
     */
    public static boolean save(Product product) {
        return product.save();
    }

    public static int delete(String productNo) {
        return DataSupport.deleteAll(Product.class, "no = ?", productNo);
    }

    public static boolean isCollected(String productNo) {
        return !find(productNo).isEmpty();
    }

    public static List<Product> find(String productNo) {
        return DataSupport.where("no = ?", productNo).find(Product.class);
    }

    public static int deleteAll() {
        return DataSupport.deleteAll(Product.class);
    }

    public static List<Product> findAll() {
        return DataSupport.findAll(Product.class);
    }
}
