/*
 * Adds a loading footer to SwipeRefreshLayout's pull-down refresh. The footer view is built once
 * in the constructor and is added to or removed from the list given by setChildView whenever
 * setLoading changes state. setChildView must come before setLoading(true), since the footer goes
 * on that list.
 */
package com.evbetro.dio.view.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Pull down to refresh (SwipeRefreshLayout); while {@link #setLoading(boolean)} is given true, a
 * footer under the list says more is loading.
 */
public class RefreshLayout extends SwipeRefreshLayout {

    public interface OnLoadListener {
        void onLoad();
    }

    private ListView mListView;
    private final TextView mFooter;
    /**
     * Mirrors whether the footer is on the list, so repeated calls with the same value do nothing
     * and the footer is never added twice.
     */
    private boolean mLoading;

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFooter = new TextView(context);
        mFooter.setGravity(Gravity.CENTER);
        // 12 dp of padding on each side, for example 36 px at density 3.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        mFooter.setPadding(pad, pad, pad, pad);
        mFooter.setText("正在加载...");
    }

    public void setChildView(ListView listView) {
        mListView = listView;
    }

    /** Nothing here pulls up to load more, so the listener is not kept. */
    public void setOnLoadListener(OnLoadListener listener) {
    }

    public void setLoading(boolean loading) {
        if (loading == mLoading) {
            return;
        }
        mLoading = loading;
        if (loading) {
            // Added with no data and as not selectable, so taps on the footer aren't treated as
            // item clicks.
            mListView.addFooterView(mFooter, null, false);
        } else {
            mListView.removeFooterView(mFooter);
        }
    }
}
