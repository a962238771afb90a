/* Stand-in for XListView (me.maxwin.view), which no registry serves: a ListView whose row 0 is
 * always an empty header, with a load-more footer. Once enabled, tapping the footer or scrolling to
 * it asks the listener for the next page until the app says there is none. The footer is the last
 * row of getAdapter() and counts neither for the app's adapter nor for item clicks. */
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView {
	private static final String TEXT_MORE = "点击加载更多";
	private final TextView mFooterText;
	private IXListViewLoadMore mListener;
	private boolean mLoading;
	private boolean mEnded;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addHeaderView(new View(context), null, false);
		LinearLayout footer = new LinearLayout(context);
		mFooterText = new TextView(context);
		mFooterText.setGravity(Gravity.CENTER);
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		mFooterText.setPadding(0, padding, 0, padding);
		mFooterText.setVisibility(GONE);
		footer.addView(mFooterText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		addFooterView(footer, null, false);
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
					loadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/** Shows the footer; the next pages come from the listener. */
	public void setPullLoadEnable(IXListViewLoadMore listener) {
		mListener = listener;
		mEnded = false;
		mFooterText.setText(TEXT_MORE);
		mFooterText.setVisibility(VISIBLE);
	}

	/** The page has arrived; more may follow. */
	public void stopLoadMore() {
		mLoading = false;
		mEnded = false;
		mFooterText.setText(TEXT_MORE);
	}

	/** The last page has arrived: the footer shows the message and asks for no more. */
	public void stopLoadMore(String message) {
		mLoading = false;
		mEnded = true;
		mFooterText.setText(message);
	}

	public void stopLoadMore(String message, int textColor) {
		stopLoadMore(message);
		mFooterText.setTextColor(textColor);
	}

	private void loadMore() {
		if (mListener == null || mLoading || mEnded) {
			return;
		}
		mLoading = true;
		mFooterText.setText("正在加载...");
		mListener.onLoadMore();
	}
}
