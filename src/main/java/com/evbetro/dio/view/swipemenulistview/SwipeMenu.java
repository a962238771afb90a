/*
 * Holds the ordered SwipeMenuItem list that a SwipeMenuCreator fills and a SwipeMenuListView row
 * turns into buttons. The list is returned directly, not copied, so callers can change it.
 */
package com.evbetro.dio.view.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The items a row reveals when swiped left, in order from left to right.
 */
public class SwipeMenu {

    private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

    public SwipeMenu(Context context) {
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
