/*
 * Base for list screens. After each setContentView, onContentChanged binds the ListView with id
 * android.R.id.list, the optional empty view android.R.id.empty and the required swipe_container.
 * This activity is wired as the refresh and load listener for both refresh layouts. Subclasses
 * override onListItemClick, onRefresh and onLoad; the default refresh only stops the spinners.
 * startLoading and stopLoading switch the load-more state of the main container.
 */
package com.evbetro.dio.activity.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evbetro.dio.R;
import com.evbetro.dio.view.layout.RefreshLayout;

public class BaseListActivity extends BaseFragmentActivity implements RefreshLayout.OnLoadListener ,SwipeRefreshLayout.OnRefreshListener{

	public static final String TAG = "BaseListActivity";

	/**
	 * This is false on the first content change; on later setContentView calls the new ListView
	 * gets the stored adapter back.
	 */
	protected boolean mFinishedStart = false;

	protected int mIndex = 0;

	protected ListView mListView;

	protected RefreshLayout mSwipeContainer;
	
	protected RefreshLayout mSwipeEmptyContainer;

	protected ListAdapter mAdapter;

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		initListView();
		initSwipeLayout();
	}

	private void initListView() {
		mListView = (ListView) findViewById(android.R.id.list);

		if (mListView == null) {
			// The layout must contain a ListView with id android.R.id.list, or the screen fails as
			// soon as its content is set.
			throw new RuntimeException(
					"Your content must have a ListView whose id attribute is 'android.R.id.list'");
		}
		mListView.setOnItemClickListener(mOnItemClickListener);
		if (mFinishedStart) {
			setListAdapter(mAdapter);
		}

		// Focus is requested in a posted task, so it runs after the view tree is attached.
		mBaseHandler.post(mRequestFocus);
		mFinishedStart = true;
	}
	
	private void initSwipeLayout() {
		mSwipeEmptyContainer = (RefreshLayout) findViewById(android.R.id.empty);
		// The empty view is optional; when present, the ListView shows it whenever the adapter is
		// empty.
		if(mSwipeEmptyContainer != null) {
			mListView.setEmptyView(mSwipeEmptyContainer);
			mSwipeEmptyContainer.setOnRefreshListener(this);
			mSwipeEmptyContainer.setOnLoadListener(this);
		}
		mSwipeContainer = (RefreshLayout) findViewById(R.id.swipe_container);
		// swipe_container is required; without it this line throws.
		mSwipeContainer.setChildView(mListView);
		mSwipeContainer.setColorSchemeResources(android.R.color.holo_red_light,
				android.R.color.holo_green_light,
				android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light);
		mSwipeContainer.setOnRefreshListener(this);
		mSwipeContainer.setOnLoadListener(this);
	}

	private Runnable mRequestFocus = new Runnable() {
		public void run() {
			mListView.focusableViewAvailable(mListView);
		}
	};

	public void setListAdapter(ListAdapter adapter) {
		// Assigning the field and the adapter under the activity's lock keeps getListAdapter
		// consistent with what the ListView holds.
		synchronized (this) {
			mAdapter = adapter;
			mListView.setAdapter(adapter);
		}
	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			onListItemClick((ListView) parent, v, position, id);
		}
	};

	protected void onListItemClick(ListView l, View v, int position, long id) {

	}

	protected View onCreateListEmptyView() {
		return createEmptyView(R.drawable.icon_empty_order, R.string.emptyTip);
	}
	
	@Override
	public void onRefresh() {
		// By default this only stops both refresh spinners; subclasses override it to reload.
		mSwipeContainer.setRefreshing(false);
		if(mSwipeEmptyContainer != null) {
			mSwipeEmptyContainer.setRefreshing(false);
		}
	}

	@Override
	public void onLoad() {
		
		
	}

	public void startLoading() {
		mSwipeContainer.setLoading(true);
	}

	
	public void stopLoading(boolean isEnd) {
		mSwipeContainer.setLoading(false);
		// When isEnd is true, the user is told that all data has been loaded.
		if (isEnd) {
			makeToast("数据全部加载完毕");
		}
	}

	public ListView getListView() {
		return mListView;
	}

	public ListAdapter getListAdapter() {
		return mAdapter;
	}

}
