/*
 * Shows the user's notices in a paged pull-to-load list and reports read notices back to the
 * server. Pages are fetched with an offset equal to the number of notices already in the adapter.
 * A row's notice becomes read when its text is expanded, or when its content fits on one line.
 * Each newly read notice goes into a shared pending list. Every pause sends a snapshot of that
 * list. Only the snapshot is removed on success, so reads added during the request stay queued.
 */
package com.evbetro.dio.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.base.BaseFragmentActivity;
import com.evbetro.dio.adapter.base.CommonAdapter;
import com.evbetro.dio.adapter.base.ViewHolder;
import com.evbetro.dio.net.base.ProtoRequestTask;
import com.evbetro.dio.net.proto.QueryFindNoticeListPtoto;
import com.evbetro.dio.net.proto.QueryFindNoticeListPtoto.Notice;
import com.evbetro.dio.net.proto.address.UpdateNoticeStatePtoto;
import com.evbetro.dio.view.ExpandableTextView;
import com.evbetro.dio.view.ExpandableTextView.OnExpandStateChangeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import me.maxwin.view.IXListViewLoadMore;
import me.maxwin.view.XListView;

public class MessageCenterActivty extends
		BaseFragmentActivity implements IXListViewLoadMore {

	public static final String TAG = MessageCenterActivty.class.getSimpleName();
	private XListView mXListView;
	private CommonAdapter<Notice>  mAdapter;
	private List<Notice> mNoticeList;
	/**
	 * Offset of the next page, always equal to the adapter's item count after a page arrives;
	 * starts at 0 for the first page.
	 */
	private int mIndex = 0;
	// notices marked as read, waiting to be sent to the server
	private List<Notice> mUpdateList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_message_center);
		setLeftBtnDefaultOnClickListener();
		setTitle("消息中心");
		initView();
		
	}

	private void initView(){
		// Row callbacks can still add to it while an update request is in flight, so each request
		// sends a copy and, on success, removes only what it sent.
		mUpdateList = new CopyOnWriteArrayList<>();
		mNoticeList = new ArrayList<>();
		mXListView = (XListView)findViewById(R.id.lv_message_center);
		mXListView.setEmptyView(createEmptyView(R.drawable.icon_empty_order, R.string.emptyOrderTip));
		// The adapter is backed by mNoticeList, so the position lookup in the posted runnable
		// reads the same list the rows are drawn from.
		mAdapter = new CommonAdapter<Notice>(mContext,mNoticeList,R.layout.row_listview_notice_list) {
			
			@Override
			public void convert(final ViewHolder helper, final Notice notice) {
				
				helper.setText(R.id.tv_msg_creat_time,notice.createTime)
				.setText(R.id.tv_msg_msg_type_name,notice.msgTypeName);
				CheckBox cbRead = (CheckBox)helper.getView(R.id.cb_meaasge_readed_state);
				cbRead.setChecked(notice.isRead);
				cbRead.setText(notice.isRead?"已读":"未读");
				
				final ExpandableTextView expTextView = (ExpandableTextView)helper.getView(R.id.tv_expand_text_view);
				expTextView.setOnExpandStateChangeListener(new OnExpandStateChangeListener() {
					
					@Override
					public void onExpandStateChanged(TextView textView, boolean isExpanded) {
						// The isRead guard keeps a notice from being queued twice when it is
						// expanded again or rebound.
						if(isExpanded){
							if(!notice.isRead){
								notice.isRead = true;
								// Rebinding refreshes the checkbox so the row now shows the read
								// label.
								notifyDataSetChanged();
								mUpdateList.add(notice);
							}
						}
					}
				});
				expTextView.setHTMLText(notice.content);
				// Posting delays the single-line check until the view has laid out the new text,
				// when its line count is known.
				expTextView.post(new Runnable() {
					
					@Override
					public void run() {
						
						// a notice that fits on one line counts as read without expanding
						if(expTextView.isSingleLine()){
							// The notice is looked up by the holder's position when the runnable
							// runs, not taken from the notice captured at bind time.
							Notice tempNotice = mNoticeList.get(helper.getPosition());
							if(!tempNotice.isRead){
								tempNotice.isRead = true;
								notifyDataSetChanged();
								mUpdateList.add(tempNotice);
							}
						}
					}
				});
			}

		};
		mXListView.setAdapter(mAdapter);
		mXListView.setPullLoadEnable(this);
		// Loads the first page at offset 0; later pages come from the list's pull-to-load
		// callback.
		onLoadMore();
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Sends pending reads on every pause. Sent reads leave the list only on success, so reads
		// from a failed send go out again on the next pause.
		updateNoticeState();
	}
	
	public void updateNoticeState(){
		if(!mUpdateList.isEmpty()){
			final List<Notice> sent = new ArrayList<>(mUpdateList);
			new ProtoRequestTask<Void>(new  UpdateNoticeStatePtoto(mContext,sent)) {

				@Override
				public void onSuccess(Void v) {
					mUpdateList.removeAll(sent);
				}
			}.execute();
		}
	}
	
	@Override
	public void onLoadMore() {
		new ProtoRequestTask<List<Notice>>(new QueryFindNoticeListPtoto(mContext, mIndex)) {

			@Override
			public void onSuccess(List<Notice> remoteList) {
				mAdapter.addData(remoteList);
				// For example, after pages of 10 and 10 the count is 20, so the next request
				// starts at 20.
				mIndex = mAdapter.getCount();
				// A short page marks the end; with a page size of 10, a reply of 7 shows the
				// all-loaded footer instead of the normal one.
				if (remoteList.size() < proto.getPageSize()) {
					mXListView.stopLoadMore("数据全部加载完毕", Color.parseColor("#785130"));
				} else {
					mXListView.stopLoadMore();
				}
			}
		}.execute();
	}
}
