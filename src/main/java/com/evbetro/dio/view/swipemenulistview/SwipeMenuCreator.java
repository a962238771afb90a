/*
 * Called once for each new row view with an empty menu to fill; recycled rows keep the menu they
 * were built with.
 */
package com.evbetro.dio.view.swipemenulistview;

/**
 * Fills the menu that each row of a {@link SwipeMenuListView} reveals.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
