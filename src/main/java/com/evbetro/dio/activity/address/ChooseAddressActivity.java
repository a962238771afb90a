/*
 * Shows the user's saved delivery addresses in a swipe-menu list. Tapping a row returns that
 * address to the caller, swiping a row deletes it on the server, the row's icon opens an edit
 * screen, and the title button opens an add screen. The adapter has no data of its own and reads
 * mAddressList directly, so each change to that list is followed by notifyDataSetChanged. onResume
 * empties the list and asks the server again, so edits and additions made on the other screens
 * show up on return. A deleted row leaves the list only after its server request succeeds.
 */
package com.evbetro.dio.activity.address;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.base.BaseFragmentActivity;
import com.evbetro.dio.activity.pay.PayProductOrderAvtivity;
import com.evbetro.dio.net.base.ProtoRequestTask;
import com.evbetro.dio.net.proto.address.QueryDeleteAddressPtoto;
import com.evbetro.dio.net.proto.address.QueryReviseGoodsAddressPtoto;
import com.evbetro.dio.net.proto.address.QueryReviseGoodsAddressPtoto.Address;
import com.evbetro.dio.utils.Utils;
import com.evbetro.dio.view.swipemenulistview.SwipeMenu;
import com.evbetro.dio.view.swipemenulistview.SwipeMenuCreator;
import com.evbetro.dio.view.swipemenulistview.SwipeMenuItem;
import com.evbetro.dio.view.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

/*******************************************************************************
 * 修改地址
 */
public class ChooseAddressActivity extends BaseFragmentActivity implements OnClickListener{
	private SwipeMenuListView mListView;
	private RelativeLayout rightBtn;
	private ImageView rightTitle;
	private List<QueryReviseGoodsAddressPtoto.Address> mAddressList;
	private AppAdapter<QueryReviseGoodsAddressPtoto.Address>  mAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView; requesting it after
		// content is set throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_choose_revise_address);
		setLeftBtnDefaultOnClickListener();
		// This must come after setContentView, because setTitle writes into title_textview, which
		// exists only once the layout is inflated.
		setTitle("修改配送地址");
		initView();
	}

	private void initView() {
		rightBtn = (RelativeLayout) findViewById(R.id.title_rightBtn_store);
		rightBtn.setOnClickListener(this);
		rightTitle = (ImageView) findViewById(R.id.title_rightimage);	
		rightTitle.setBackgroundResource(R.drawable.icon_revise_add);
		initListView();
	}

	private void initListView() {
		mListView = (SwipeMenuListView) findViewById(R.id.listView);	
		// 1 初始化地址属性列表
		mAddressList = new ArrayList<QueryReviseGoodsAddressPtoto.Address>();
		// The adapter is attached only once; it reads the shared list, so later reloads only need
		// a notify call and never a new adapter.
		mListView.setAdapter(mAdapter = new AppAdapter<QueryReviseGoodsAddressPtoto.Address>());
		// 步骤一：创建一个滑动菜单的实例SwipeMenuCreator 
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(249,63,37)));
				// set item width
				deleteItem.setWidth(dp2px(90));
				// set a icon
				deleteItem.setIcon(R.drawable.ic_delete);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		mListView.setMenuCreator(creator);
		
		// 步骤3:为listview的item 设置滑动菜单的点击事件listener
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The creator adds a single item, so index 0 is always the delete item; any other
				// index is ignored.
				switch (index) {
					case 0:
						onDelete(position);
						break;
					default:
						break;
				}
				return false;
			}
		});
		// set SwipeListener
		mListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
			@Override
			public void onSwipeStart(int position) {
				// swipe start
			}

			@Override
			public void onSwipeEnd(int position) {
				// swipe end
			}
		});
		
		// Picking a row returns that Address to the caller as a RESULT_OK result under the
		// "address" key, then closes this screen.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent deIntent = new Intent(ChooseAddressActivity.this, PayProductOrderAvtivity.class);
				deIntent.putExtra("address", mAddressList.get(position));
				setResult(RESULT_OK,deIntent);
				finish();
			}
			
		});
	}
	
	/***********************************************************
	 * 删除地址信息
	 * @param position
	 */
	private void onDelete(int position) {
		
		// The Address object is passed rather than the index, so the later removal does not depend
		// on the row still being at this position.
		deleteReviseAddress(mAddressList.get( position ));
	}

	/*******************************************************************************
	 * 删除地址网络请求
	 */
	protected void deleteReviseAddress(final Address address) {
		new ProtoRequestTask<Void>(new QueryDeleteAddressPtoto(mContext,address.addressId)) {
			@Override
			public void onSuccess(Void result) {
				// This runs only on success, so a failed delete leaves the row in place.
				mAddressList.remove(address);
				mAdapter.notifyDataSetChanged();
			}
		}.execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is cleared before the new query, so coming back from the add or edit screen
		// does not duplicate rows; the notify empties the screen at once instead of showing old
		// data while the request runs.
		mAddressList.clear();
		mAdapter.notifyDataSetChanged();
		lookforReviseAddress();
	}
	/*****************************************************************************************
	 * 查询已有的地址
	 */
	protected void lookforReviseAddress() {
		new ProtoRequestTask<List<Address>>(new QueryReviseGoodsAddressPtoto(mContext)) {
			@Override
			public void onSuccess(List<Address> result) {
				// A null or empty reply leaves the list empty, as the clear in onResume left it.
				if (result == null || result.isEmpty())
					return;
				mAddressList.addAll(result);
				mAdapter.notifyDataSetChanged();
			}
		}.execute();
	}
	
	/**
	 * The adapter uses the row position as its item id.
	 */
	class AppAdapter<T> extends BaseAdapter {
		@Override
		public int getCount() {
			return mAddressList.size();
		}

		@Override
		public Address getItem(int position) {
			return mAddressList.get( position );
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row view is inflated only when there is none to reuse; the ViewHolder constructor
			// stores itself as the view's tag, and the next line reads it back.
			if (convertView == null) {
				convertView = View
						.inflate(mContext,
								R.layout.row_listview_update_address,
								null);
				new ViewHolder(convertView);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			final Address item = getItem(position);
			holder.icon.setImageResource(R.drawable.icon_edit_address);
			holder.TvName.setText(item.name);
			// When province and city are the same, the province is left out. For example, province
			// "A", city "A" and area "B" show as "A B", while province "P", city "A" and area "B"
			// show as "P A B".
			if(item.province.equals(item.city)){
				holder.tvXCity.setText(item.city+" "+ item.area);
			}else{
				holder.tvXCity.setText(item.province+" "+item.city+" "+ item.area);
			}
		

			holder.TvName.setText(item.name);
			holder.TvMobile.setText(item.mobile);
			holder.tvDetailAddess.setText(item.detailAddess);	
			
			// INVISIBLE rather than GONE keeps the label's space, so the row layout stays the same
			// with or without the default mark.
			if(item.isDefault){
				holder.tvDefault.setVisibility(View.VISIBLE);
			}else{
				holder.tvDefault.setVisibility( View.INVISIBLE);
			}
			// A new listener is set on each bind and captures this row's item, so a reused view
			// always opens the edit screen for the address it currently shows.
			holder.icon.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent deIntent = new Intent(mContext,ChangeAddressActivity.class);
					deIntent.putExtra("address", item);
					Utils.toActivity(mContext,deIntent);
					
				}
				
			});
			return convertView;
		}
	}

	/*******************************************************************
	 * 地址列表  VIEWHOLDER
	 */
	private static class ViewHolder {
		public ImageView icon;
		public TextView TvName,TvMobile,tvDetailAddess,tvXCity,tvDefault;
		ViewHolder(View view) {
			icon = (ImageView )view.findViewById(R.id.im_edit_address);
			TvName = (TextView) view.findViewById(R.id.tv_update_detail_name);
			TvMobile = (TextView) view.findViewById(R.id.tv_update_people_tell);
			tvDetailAddess = (TextView) view.findViewById(R.id.tv_update_address_area);
			tvXCity = (TextView) view.findViewById(R.id.tv_update_address_city);
			tvDefault = (TextView) view.findViewById(R.id.tv_update_defaultl_address);
			view.setTag(this);
		}
	}
	@Override
	public void onClick(View v) {
		// Only the title's right button is handled; the new address appears on return because
		// onResume reloads the list.
		switch (v.getId()) {
		case R.id.title_rightBtn_store:
			Intent deiIntent = new Intent(mContext,AddReviseAddressActivity.class);
			Utils.toActivity(mContext, deiIntent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * applyDimension returns a float, and the cast truncates it toward zero.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());
	}
}
