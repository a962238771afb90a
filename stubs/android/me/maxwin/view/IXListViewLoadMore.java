/* Stand-in for XListView (me.maxwin.view), which no registry serves: asked for the next page. */
package me.maxwin.view;

public interface IXListViewLoadMore {
	void onLoadMore();
}
