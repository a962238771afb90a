/*
 * Shows the usage rules of one coupon. The coupon number arrives in the "coupon_no" extra from the
 * coupon list and is sent in a detail query from onCreate. The returned rule text is put into a
 * single TextView.
 */
package com.evbetro.dio.activity.user;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.base.BaseFragmentActivity;
import com.evbetro.dio.net.base.ProtoRequestTask;
import com.evbetro.dio.net.proto.user.QueryMyCouponDetailPtoto;

public class MyCouponDetailActivity extends BaseFragmentActivity {
    
    private String mCouponNum;
	
	private TextView tvCouponRule;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_my_coupon_detail);
		this.setLeftBtnDefaultOnClickListener();
		this.setTitle("使用说明");
		
		tvCouponRule = (TextView) findViewById(R.id.tv_coupon_rule);
		
		mCouponNum = getIntent().getStringExtra("coupon_no");
		loadDetail();
	}

    private void loadDetail() {
       new ProtoRequestTask<String>(new QueryMyCouponDetailPtoto(mContext, mCouponNum)) {
           
           @Override
        public void onSuccess(String rule) {
               // The rule text is shown behind a fixed label and is set only when the query
               // succeeds.
               tvCouponRule.setText("使用规则：" + rule);
            }
       }.execute();
    }
}
