/*
 * Lists the user's pickup codes for paid orders in a paged XListView, one row per order with its
 * number, creation time, code and content text. onResume and the list's load-more both call
 * queryDeliveryCode. That method fetches the page starting at mIndex and appends it to the
 * adapter.
 */
package com.evbetro.dio.activity.user;

import android.os.Bundle;
import android.view.Window;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.base.BaseFragmentActivity;
import com.evbetro.dio.adapter.base.CommonAdapter;
import com.evbetro.dio.adapter.base.ViewHolder;
import com.evbetro.dio.net.base.ProtoRequestTask;
import com.evbetro.dio.net.proto.user.QueryDeliveryCodePtoto;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

public class MyDeliveryCodeActivity extends BaseFragmentActivity {
    
	public static final String TAG = "DeliveryCodeActivity";
	
	/**
	 * Offset of the next page. It becomes the adapter's row count after each page and is not reset
	 * on resume, so returning to the screen asks for the rows after those already shown.
	 */
	private int mIndex = 0;
	
	private List<QueryDeliveryCodePtoto.DeliveryCode> mList;
	
	private CommonAdapter<QueryDeliveryCodePtoto.DeliveryCode> mAdapter;
	
	private XListView mXListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_delivery_code);
		this.setLeftBtnDefaultOnClickListener();
		this.setTitle("提货码");
		initView();
	}

    private void initView() {
        mList = new ArrayList<QueryDeliveryCodePtoto.DeliveryCode>();
        mXListView = (XListView) findViewById(R.id.lv_delivery_code);
        mXListView.setEmptyView(createEmptyView(R.drawable.icon_empty_delivery_code, R.string.emptyDeliveryCode));
        mXListView.setAdapter(mAdapter=new CommonAdapter<QueryDeliveryCodePtoto.DeliveryCode>(mContext, mList, R.layout.row_listview_delivery_code) {

            @Override
            public void convert(ViewHolder helper, QueryDeliveryCodePtoto.DeliveryCode row) {
                helper.setText(R.id.tv_order_no, "订单号:" + row.orderNo)
                      .setText(R.id.tv_order_date, row.createTime)
                      .setHTMLText(R.id.tv_delivery_code, "你的订单已付款，自提码：<b>" + row.deliveryCode + "</b>")
                      .setText(R.id.tv_delivery_addr, row.content);
            }
        });
        mXListView.setPullLoadEnable(this);
    }
        
    @Override
    protected void onResume() {
            super.onResume();
            onLoadMore();
    }
        
    /**
     *点击加载更多
     */
    @Override
    public void onLoadMore() {      
         queryDeliveryCode();
    }
    
    public void queryDeliveryCode() {
        new ProtoRequestTask<List<QueryDeliveryCodePtoto.DeliveryCode>>(new QueryDeliveryCodePtoto(mContext, mIndex)) {
            
            @Override
            public void onSuccess(List<QueryDeliveryCodePtoto.DeliveryCode> remoteList) {
                mAdapter.addData(remoteList);
                mIndex = mAdapter.getCount();
                // A page with fewer rows than the page size marks the end and shows the "all
                // loaded" text. A full page keeps further loading possible.
                if (remoteList.size() < proto.getPageSize()) {
                    mXListView.stopLoadMore("数据全部加载完毕");
                } else {
                    mXListView.stopLoadMore();
                }
            }
                    
        }.execute();
    }
}
