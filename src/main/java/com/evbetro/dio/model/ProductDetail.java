/*
 * Holds the data for a product's detail page: number, name, quantity, prices, monthly sales,
 * preferential text, detail URL and image URLs, all set once by the constructor.
 */
package com.evbetro.dio.model;

import java.util.List;

/**
 * 商品实体类
 */

public class ProductDetail {
    public String productName;
    public String productNo;
    public int quantity;
    public double unitPrice;
    public double sellPrice;
    public boolean inShoppingCart;
    public boolean hasCollect;
    public String monthSales;
    public String preferential;
    public String deatailUrl;
    public List<String> imageUrlList;

    /**
     * price is stored as unitPrice and currentPrice as sellPrice. The image list is kept as the
     * same object that was passed in, so later changes to it show here.
     */
    public ProductDetail(String productNo, String productName, int quantity, double price, double currentPrice,
                         String deatailUrl, List<String> imageUrlList, String monthSales, boolean inShoppingCart,
                         boolean hasCollect, String preferential) {
        this.productNo = productNo;
        this.productName = productName;
        this.quantity = quantity;
        this.unitPrice = price;
        this.sellPrice = currentPrice;
        this.deatailUrl = deatailUrl;
        this.imageUrlList = imageUrlList;
        this.monthSales = monthSales;
        this.inShoppingCart = inShoppingCart;
        this.hasCollect = hasCollect;
        this.preferential = preferential;
    }
}
