/*
 * Product record stored through LitePal. Saved rows hold the number, name, prices, image URL and
 * collect flag. Quantity, outer link, cart flag and description live only in memory. Identity is
 * the product number alone: equals and hashCode compare only no, so two products with the same
 * number but different prices count as the same, for example in a HashSet. The four constructors
 * fill different subsets and leave the other fields at their defaults.
 */
package com.evbetro.dio.model;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

public class Product extends DataSupport {
    public Product() {
    }

    /**
     * Prices stay 0.0 and every ignored field keeps its default.
     */
    public Product(String no, String name, String imageUrl, boolean hasCollect) {
        this.no = no;
        this.name = name;
        this.imageUrl = imageUrl;
        this.hasCollect = hasCollect;
    }

    /**
     * Sets both prices but leaves quantity, the outer link and description unset.
     */
    public Product(String no, String name, double _unitPrice, double _sellPrice, String imageUrl, boolean hasCollect) {
        this.no = no;
        this.name = name;
        this.unitPrice = _unitPrice;
        this.sellPrice = _sellPrice;
        this.imageUrl = imageUrl;
        this.hasCollect = hasCollect;
    }

    public Product(String no, String name, double _unitPrice, double _sellPrice, String imageUrl,
                   boolean inShoppingCart, boolean hasCollect, String description) {
        this.no = no;
        this.name = name;
        this.unitPrice = _unitPrice;
        this.sellPrice = _sellPrice;
        this.imageUrl = imageUrl;
        this.inShoppingCart = inShoppingCart;
        this.hasCollect = hasCollect;
        this.description = description;
    }

    /**
     * The only constructor that sets quantity, isOuter and outerUrl; description stays null.
     */
    public Product(String no, String name, int quantity, double _unitPrice, double _sellPrice, String imageUrl,
                   boolean isOuter, String outerUrl, boolean inShoppingCart, boolean hasCollect) {
        this.no = no;
        this.name = name;
        this.quantity = quantity;
        this.unitPrice = _unitPrice;
        this.sellPrice = _sellPrice;
        this.imageUrl = imageUrl;
        this.isOuter = isOuter;
        this.outerUrl = outerUrl;
        this.inShoppingCart = inShoppingCart;
        this.hasCollect = hasCollect;
    }

    /**
     * Maps to a not-null, unique column with default "unknown", so two stored rows cannot share a
     * number.
     */
    @Column(nullable = false, unique = true, defaultValue = "unknown")
    public String no;
    public String name;
    public double unitPrice;
    public double sellPrice;
    public String imageUrl;
    public boolean hasCollect;

    /**
     * Ignored columns are neither saved nor loaded, so these values are lost when a product is
     * read back from the database.
     */
    @Column(ignore = true)
    public int quantity;
    @Column(ignore = true)
    public boolean isOuter;
    @Column(ignore = true)
    public String outerUrl;
    @Column(ignore = true)
    public boolean inShoppingCart;
    @Column(ignore = true)
    public String description;

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    public double getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(double sellPrice) {
        this.sellPrice = sellPrice;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public boolean isOuter() {
        return isOuter;
    }

    public void setOuter(boolean outer) {
        isOuter = outer;
    }

    public String getOuterUrl() {
        return outerUrl;
    }

    public void setOuterUrl(String outerUrl) {
        this.outerUrl = outerUrl;
    }

    public boolean isInShoppingCart() {
        return inShoppingCart;
    }

    public void setInShoppingCart(boolean inShoppingCart) {
        this.inShoppingCart = inShoppingCart;
    }

    public boolean isHasCollect() {
        return hasCollect;
    }

    public void setHasCollect(boolean hasCollect) {
        this.hasCollect = hasCollect;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int hashCode() {
        // Starts from the prime 31 and adds the number's hash, so a null number hashes to 31. This
        // matches equals, which also looks only at no.
        final int prime = 31;
        return prime + ((no == null) ? 0 : no.hashCode());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing exact classes means a subclass instance never equals a Product, even with the
        // same number.
        if (getClass() != obj.getClass())
            return false;
        Product other = (Product) obj;
        // Two null numbers count as equal; one null and one non-null do not.
        if (no == null) {
            if (other.no != null)
                return false;
        } else if (!no.equals(other.no))
            return false;
        return true;
    }
}
