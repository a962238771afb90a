/*
 * Shows the result screen for a failed payment, filling the reason, amount and order number from
 * intent extras read in onCreate before initView runs. The order row is shown only when an order
 * number was passed, and the button just closes the screen.
 */
package com.evbetro.dio.activity.pay;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.base.BaseFragmentActivity;

public class PayFailureActivity extends BaseFragmentActivity {

	private boolean isQr = false;
	private String mAmount;
	private String mOrder = null;
	private String resaon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pay_failuer);

		setLeftBtnDefaultOnClickListener();
		setTitle("支付结果");
		isQr = getIntent().getBooleanExtra("QrPay", false);
		mAmount = getIntent().getStringExtra("amount");
		mOrder = getIntent().getStringExtra("orderNo");
		// The extra key "resaon" has to match the key the sender uses; PayTypeActivity puts the
		// server's error message under this same spelling.
		resaon = getIntent().getStringExtra("resaon");
		initView();
	}

	private void initView() {
		LinearLayout viewOrdder;
		LinearLayout viewResult = (LinearLayout) findViewById(R.id.ll_pay_resuLt);
		// The result block is removed from layout entirely, so only the failure details remain
		// visible.
		viewResult.setVisibility(View.GONE);
		TextView tvResaon = (TextView) findViewById(R.id.tv_pay_result_reason);// 失败原因
		tvResaon.setText(resaon);
		TextView inAmount = (TextView) findViewById(R.id.tv_pay_result_Amount);// 消费金额
		// The amount arrives as a string and is shown with the currency unit appended, e.g. "12.5"
		// becomes "12.5" followed by the yuan resource text.
		inAmount.setText(mAmount + mContext.getResources().getString(R.string.yuan));
		viewOrdder = (LinearLayout) findViewById(R.id.ll_pay_result_order);// 消费单号
		if (mOrder != null && !mOrder.isEmpty()) {

			viewOrdder.setVisibility(View.VISIBLE);
			TextView order = (TextView) findViewById(R.id.tv_pay_result_order);// 消费单号
			order.setText(mOrder);
		} else {
			// INVISIBLE rather than GONE keeps the row's space, so the layout below does not shift
			// when no order number was passed.
			viewOrdder.setVisibility(View.INVISIBLE);
		}

		Button sure = (Button) findViewById(R.id.btn_payresult_submit_failure);
		sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Finishing returns to whatever screen is still below this one on the back stack.
				finish();
			}
		});

	}

}
