/*
 * Plain public fields that LitePal maps to columns of the cart table, except the two marked
 * ignore. Serializable lets a whole item travel in an Intent.
 */
package com.evbetro.dio.model;

import java.io.Serializable;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

/**
 * A product in the cart. Kept in the local cart table when the user is not logged in, and handed
 * to the order screen as an intent extra.
 */
public class CartItem extends DataSupport implements Serializable {
    /**
     * A fixed serialVersionUID keeps the serialized form readable across builds.
     */
    private static final long serialVersionUID = 1L;

    public String no;
    public String name;
    public String url;
    public int quantity;
    /** The original price, shown struck through. */
    public double showPrice;
    public double sellPrice;
    public String description;
    public boolean checked;

    /** Values the cart screen sends to the server before they become quantity and checked. */
    @Column(ignore = true)
    public int newQuantity;
    @Column(ignore = true)
    public boolean newChecked;

    /**
     * LitePal builds instances through the no-argument constructor when it loads rows.
     */
    public CartItem() {
    }

    /** An item bought at once, outside the cart, counts as checked. */
    public CartItem(String no, String name, String url, int quantity, double showPrice, double sellPrice,
                    String description) {
        this(no, name, url, quantity, showPrice, sellPrice, description, true);
    }

    public CartItem(String no, String name, String url, int quantity, double showPrice, double sellPrice,
                    String description, boolean checked) {
        this.no = no;
        this.name = name;
        this.url = url;
        this.quantity = quantity;
        this.showPrice = showPrice;
        this.sellPrice = sellPrice;
        this.description = description;
        this.checked = checked;
    }
}
