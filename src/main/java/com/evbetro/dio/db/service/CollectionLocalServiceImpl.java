package com.evbetro.dio.db.service;

import com.evbetro.dio.model.Product;

import java.util.List;

import org.litepal.crud.DataSupport;

public class CollectionLocalServiceImpl {
    public static boolean save(Product product) {
        return product.save();
    }

    public static int delete(String aefid) {
        return DataSupport.deleteAll(Product.class, "no = ?", aefid);
    }

    public static boolean isCollected(String aefid) {
        return !find(aefid).isEmpty();
    }

    public static List<Product> find(String aefid) {
        return DataSupport.where("no = ?", aefid).find(Product.class);
    }

    public static int deleteAll() {
        return DataSupport.deleteAll(Product.class);
    }

    public static List<Product> findAll() {
        return DataSupport.findAll(Product.class);
    }
}
