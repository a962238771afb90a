package com.evbetro.dio.view.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Pull down to refresh (SwipeRefreshLayout), and pull up at the end of the list to load more: the
 * load listener is called and a footer shows until {@link #setLoading(boolean)} is given false.
 */
public class RefreshLayout extends SwipeRefreshLayout {

    public interface OnLoadListener {
        void onLoad();
    }

    private ListView mListView;
    private OnLoadListener mOnLoadListener;
    private final TextView mFooter;
    private final int mTouchSlop;
    private float mDownY;
    private boolean mLoading;

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mFooter = new TextView(context);
        mFooter.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        mFooter.setPadding(pad, pad, pad, pad);
        mFooter.setText("正在加载...");
    }

    public void setChildView(ListView listView) {
        mListView = listView;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    public void setLoading(boolean loading) {
        if (mListView == null || loading == mLoading) {
            mLoading = loading;
            return;
        }
        mLoading = loading;
        if (loading) {
            mListView.addFooterView(mFooter, null, false);
        } else {
            mListView.removeFooterView(mFooter);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mDownY = ev.getRawY();
            break;
        case MotionEvent.ACTION_UP:
            if (mDownY - ev.getRawY() > mTouchSlop && canLoad()) {
                setLoading(true);
                mOnLoadListener.onLoad();
            }
            break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean canLoad() {
        return mOnLoadListener != null && !mLoading && !isRefreshing() && mListView != null
                && mListView.getAdapter() != null && mListView.getCount() > 0
                && mListView.getLastVisiblePosition() == mListView.getCount() - 1;
    }
}
