/*
 * Lists the user's coupons in a paged XListView, colouring each row by its state and opening a
 * detail screen for register-type coupons. Each onResume and each load-more calls queryCouponList.
 * That method requests the page starting at mIndex, appends it to the adapter, and then sets
 * mIndex to the number of rows held.
 */
package com.evbetro.dio.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.base.BaseFragmentActivity;
import com.evbetro.dio.adapter.base.CommonAdapter;
import com.evbetro.dio.adapter.base.ViewHolder;
import com.evbetro.dio.net.base.ProtoRequestTask;
import com.evbetro.dio.net.proto.user.QueryMyCouponPtoto;
import com.evbetro.dio.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

public class MyCouponActivity extends BaseFragmentActivity {
    
	public static final String TAG = "MyCouponActivity";
	
	/**
	 * Paging offset. It is never reset, so each onResume requests the page after the rows already
	 * shown rather than reloading from the start.
	 */
	private int mIndex = 0;
	
	private List<QueryMyCouponPtoto.Coupon> mList;
	
	private CommonAdapter<QueryMyCouponPtoto.Coupon> mAdapter;
	
	private XListView mXListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_my_coupon);
		this.setLeftBtnDefaultOnClickListener();
		this.setTitle("电子券");
		initView();
	}

	private void initView() {
		mList = new ArrayList<QueryMyCouponPtoto.Coupon>();
        mXListView = (XListView) findViewById(R.id.lv_my_coupon);
        mXListView.setEmptyView(createEmptyView(R.drawable.icon_empty_coupon, R.string.emptyCouponTip));
        mXListView.setAdapter(mAdapter = new CommonAdapter<QueryMyCouponPtoto.Coupon>(mContext, mList, R.layout.row_listview_coupon) {

            @Override
            public void convert(ViewHolder helper, QueryMyCouponPtoto.Coupon row) {
                
                // Only the background depends on the state. A state not listed here leaves
                // whatever background the recycled row last had.
                switch (row.state) {
                    case unused:
                        helper.setBackgroundResource(R.id.rl_coupon, R.drawable.bg_coupon_state_unused);
                        break;
                    case used:
                        helper.setBackgroundResource(R.id.rl_coupon, R.drawable.bg_coupon_state_used);
                        break;
                    case expired:
                        helper.setBackgroundResource(R.id.rl_coupon, R.drawable.bg_coupon_state_expired);
                        break;
                    default:
                        break;
                }
                
                // The amount is shown rounded to a whole number with Math.round, so 9.5 becomes 10
                // and 9.4 becomes 9.
                helper.setText(R.id.tv_coupon_amount, Math.round(row.amount) + "")
                      .setText(R.id.tv_coupon_status, row.state.getDesc())
                      .setText(R.id.tv_coupon_no, row.no)
                      .setText(R.id.tv_coupon_date, row.startTime + " 至 " + row.endTime);
            }
        });
        mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                
                // The click position counts the header row ahead of the data, so position 1 maps
                // to adapter index 0.
                QueryMyCouponPtoto.Coupon item = mAdapter.getItem(position - 1);
                // Only register-type coupons open the detail screen. Other rows ignore the tap.
                if (item.type == QueryMyCouponPtoto.Coupon.CouponType.register) {
                    Intent intent = new Intent(mContext, MyCouponDetailActivity.class);
                    intent.putExtra("coupon_no", item.no);
                    Utils.toActivity(mContext, intent);
                }
            }
        });
        mXListView.setPullLoadEnable(this);
	}
	
	 /**
     *加载更多
     */
    @Override
    public void onLoadMore(){  
         queryCouponList();      
    }
    
    
    @Override
    protected void onResume() {
            super.onResume();
            onLoadMore();
    }
    
    public void queryCouponList() {
        new ProtoRequestTask<List<QueryMyCouponPtoto.Coupon>>(new QueryMyCouponPtoto(mContext, mIndex)) {
            
            @Override
            public void onSuccess(List<QueryMyCouponPtoto.Coupon> remoteList) {
                mAdapter.addData(remoteList);
                mIndex = mAdapter.getCount();
                // A page shorter than the page size ends paging and shows the "all loaded" text.
                // With a page size of 10, a page of 10 leaves load-more available and a page of 3
                // closes it.
                if (remoteList.size() < proto.getPageSize()) {
                    mXListView.stopLoadMore("数据全部加载完毕");  
                } else {
                    mXListView.stopLoadMore();  
                }
            }
        }.execute();
    }
}
