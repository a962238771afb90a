/*
 * Shows a failed collection: the reason, amount and order number from the starting Intent's
 * "resaon", "amount" and "orderNo" extras are copied into text views, and the screen closes either
 * by swiping the sliding layout or by pressing the confirm button. The left header button is
 * hidden, so those two are the only in-screen ways out.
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
import com.evbetro.dio.view.SildingFinishLayout;

public class GatherFailureActivity extends BaseFragmentActivity {
	private String	resaon;
	private String	mAmount;
	private String	mOrder;
	private RelativeLayout	leftBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android refuses window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_merchant_pay_failuer);
		leftBtn = (RelativeLayout)findViewById(R.id.ll_leftBtn);
		leftBtn.setVisibility(View.INVISIBLE);
		setTitle("收款结果");
		mAmount=getIntent().getStringExtra("amount");
		mOrder=getIntent().getStringExtra("orderNo");
		// All extras are read before initView copies them into the views; a missing amount shows
		// as the text null followed by the currency suffix.
		resaon=getIntent().getStringExtra("resaon");
		SildingFinishLayout mSildingFinishLayout = (SildingFinishLayout)findViewById(R.id.sildingFinishLayout_failure);
        mSildingFinishLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener(){
            @Override
            public void onSildingFinish()
            {
            	GatherFailureActivity.this.finish();
            }
            
        });
        mSildingFinishLayout.setTouchView(mSildingFinishLayout);
		initView();
	}

	private void initView()
	{
		TextView  tvResaon=(TextView)findViewById(R.id.tv_pay_result_reason);
		tvResaon.setText(resaon);
		TextView inAmount=(TextView)findViewById(R.id.tv_pay_result_Amount);
		inAmount.setText(mAmount+mContext.getResources().getString(R.string.yuan));
		TextView order=(TextView) findViewById(R.id.tv_pay_result_order);
		order.setText(mOrder);
		Button sure=(Button)findViewById(R.id.btn_payresult_submit_failure);
		sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0)
			{
				GatherFailureActivity.this.finish();
				// Called after finish so that the closing transition uses the push_right
				// animations instead of the default one.
				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			}
		});
		
	}
	

}
