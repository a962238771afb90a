/*
 * Shows a successful collection's amount and order number, taken from the "amount" and "orderNo"
 * Intent extras. Confirming and pressing back both open MerChantMainActivity through
 * Utils.toActivity and then finish this screen, whereas swiping the sliding layout only finishes
 * it. The left header button is hidden.
 */
package com.evbetro.dio.merchant.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.base.BaseFragmentActivity;
import com.evbetro.dio.utils.Utils;
import com.evbetro.dio.view.SildingFinishLayout;

public class GatherSucceedActivity extends BaseFragmentActivity {
	private String	mAmount;
	private String	mOrder;
	private RelativeLayout leftBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Requested before setContentView, which is the only order Android accepts for window
		// features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_merchant_pay_succeed);
		leftBtn = (RelativeLayout)findViewById(R.id.ll_leftBtn);
		leftBtn.setVisibility(View.INVISIBLE);
		setTitle("收款结果");
		mAmount = getIntent().getStringExtra("amount");
		mOrder = getIntent().getStringExtra("orderNo");
		SildingFinishLayout mSildingFinishLayout = (SildingFinishLayout)findViewById(R.id.sildingFinishLayout_success);
        mSildingFinishLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener(){
            @Override
            public void onSildingFinish()
            {
            	GatherSucceedActivity.this.finish();
            }
            
        });
        mSildingFinishLayout.setTouchView(mSildingFinishLayout);
		initView();
	}

	private void initView()
	{
		TextView inAmount = (TextView) findViewById(R.id.tv_pay_result_Amount_succeed);
		// The unit suffix is a literal here, not the string resource that the failure screen
		// reads; a missing extra displays as null followed by it.
		inAmount.setText(mAmount + "元");
		TextView order = (TextView) findViewById(R.id.tv_pay_result_order_succeed);
		order.setText(mOrder);
		Button sure = (Button) findViewById(R.id.btn_payresult_submit_succeed);
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0)
			{
				Utils.toActivity(mContext,MerChantMainActivity.class);
				GatherSucceedActivity.this.finish();
				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			}
		});
	}
	
	@Override
	public void onBackPressed()
	{
		Utils.toActivity(mContext,MerChantMainActivity.class);
		this.finish();
	}

}
