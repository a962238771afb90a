/*
 * Keeps the shopping cart as one static list of CartItem shared by all callers, with static
 * methods to add, remove, clear and total its entries. Totals and the checked subset are
 * recomputed by iterating the list on every call.
 */
package com.evbetro.dio.model;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Cart {
    private Cart() {
    }

    /**
     * A copy-on-write list lets each loop below walk a snapshot while other threads add or remove
     * items, with no ConcurrentModificationException.
     */
    public static List<CartItem> itemList = new CopyOnWriteArrayList<>();
    private static volatile Cart instance;

    /**
     * Double-checked locking; the volatile field makes the constructed instance visible to other
     * threads.
     */
    public static Cart getInstance() {
        if (instance == null) {
            synchronized (Cart.class) {
                if (instance == null) {
                    instance = new Cart();
                }
            }
        }
        return instance;
    }

    /**
     * Always sums every item's sellPrice times quantity, but returns the checked-only sum when
     * isCheck is true. For example, 2×3.5 checked and 1×4 unchecked give 7 for true and 11 for
     * false.
     */
    public static float getTotalAmount(boolean isCheck) {
        float total = 0;
        float checkedTotal = 0;

        for (CartItem item : itemList) {
            if (isCheck && item.checked)
                checkedTotal += item.sellPrice * item.quantity;

            total += item.sellPrice * item.quantity;
        }

        return isCheck ? checkedTotal : total;
    }

    public static int getTotalQuantity(boolean isCheck) {
        int total = 0;
        int checkedTotal = 0;

        for (CartItem item : itemList) {
            if (isCheck && item.checked)
                checkedTotal += item.quantity;

            total += item.quantity;
        }

        return isCheck ? checkedTotal : total;
    }

    /**
     * Returns a fresh list, so adding to or removing from it leaves the cart unchanged.
     */
    public static List<CartItem> getCheckedItem() {
        List<CartItem> checkedItemList = new ArrayList<>();
        for (CartItem item : itemList) {
            if (item.checked) {
                checkedItemList.add(item);
            }
        }
        return checkedItemList;
    }

    public static void add(CartItem newItem) {
        itemList.add(newItem);
    }

    public static void add(List<CartItem> addList) {
        itemList.addAll(addList);
    }

    public static void remove(CartItem removeItem) {
        itemList.remove(removeItem);
    }

    public static void remove(List<CartItem> removeList) {
        itemList.removeAll(removeList);
    }

    public static void remove(int index) {
        itemList.remove(index);
    }

    public static void clear() {
        itemList.clear();
    }
}
