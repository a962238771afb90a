/*
 * Shows the result screen for a successful payment and then sends the user either to the
 * membership card page or to the main page. Each time the window gains focus it checks a stored
 * preference and, while that check passes, offers a popup to set a trade password. Once the
 * password is saved on the server, the preference is flipped so the popup stops appearing.
 */
package com.evbetro.dio.activity.pay;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.MainActivity;
import com.evbetro.dio.activity.base.BaseFragmentActivity;
import com.evbetro.dio.activity.card.NumberShipCardActivity;
import com.evbetro.dio.net.base.ProtoRequestTask;
import com.evbetro.dio.net.proto.pay.SetTradePswProto;
import com.evbetro.dio.tvPassword.TradePswEditWindow;
import com.evbetro.dio.utils.DioPreferences;
import com.evbetro.dio.utils.Utils;
import com.evbetro.dio.view.ToastHelper;

public class PaySucceedActivity extends BaseFragmentActivity {

	private String mAmount;
	private Button btnSure;
	private boolean isQr = false;
	private boolean isRechange = false;
	private String mOrder;
	private TradePswEditWindow pswWindow;
	private AlertDialog.Builder alertDialog;
	/**
	 * The title's left button is hidden but kept here because it is the anchor the trade password
	 * popup drops down from.
	 */
	private ImageView leftImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pay_succeed);
		leftImg = (ImageView) findViewById(R.id.title_leftBtn);
		// Hiding the back button forces the user to leave through the confirm button, which
		// chooses the next screen.
		leftImg.setVisibility(View.GONE);
		setTitle("支付结果");
		isQr = getIntent().getBooleanExtra("QrPay", false);
		// True when the payment was a membership card recharge; it decides where the confirm
		// button leads.
		isRechange = getIntent().getBooleanExtra("rechange", false);
		mAmount = getIntent().getStringExtra("amount");
		mOrder = getIntent().getStringExtra("orderNo");
		initView();
	}

	private void initView() {
		TextView inAmount = (TextView) findViewById(R.id.tv_pay_result_Amount_succeed);// 消费金额
		inAmount.setText(mAmount + mContext.getResources().getString(R.string.yuan));
		TextView order = (TextView) findViewById(R.id.tv_pay_result_order_succeed);// 消费单号
		order.setText(mOrder);

		btnSure = (Button) findViewById(R.id.btn_payresult_submit_succeed);
		btnSure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent;
				// A recharge returns to the membership card page and anything else returns to the
				// main page; this screen finishes in both cases.
				if (isRechange) {

					intent = new Intent(mContext, NumberShipCardActivity.class);// 若充值入口为会员卡充值，则返回到会员卡主页面
				} else {
					intent = new Intent(mContext, MainActivity.class);// 其余则返回到首页
				}
				Utils.toActivity(mContext, intent);
				finish();
			}
		});

	}

	/**
	 * 获得焦点时，若尚未设置交易密码则弹出设置窗口
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (hasFocus) {
			// The popup is shown only while getTradePasswordEmpty returns false; setTradePsw saves
			// true on success, which stops later focus changes from showing it again.
			if (!DioPreferences.getTradePasswordEmpty(mContext)) {
				showSettingTradePwdDialog();
			}
		}
	}

	/**
	 * 弹出设置交易密码窗口
	 */
	protected void showSettingTradePwdDialog() {

		// A new popup is built on each call, and pswWindow always refers to the most recent one so
		// that setTradePsw can dismiss it.
		pswWindow = new TradePswEditWindow(mContext, true, true);
		pswWindow.setBackgroundDrawable(new BitmapDrawable());
		pswWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		pswWindow.setOnTextPasswordListener(new TradePswEditWindow.OnTextPasswordListener() {

			@Override
			public void onPasswordChanged(String psw) {
				// The password is submitted only once it is longer than five characters, i.e. at
				// the sixth character; shorter input is ignored.
				if (psw.length() > 5) {
					setTradePsw(psw);
				}

			}
		});
		// The popup is anchored below the hidden title button, at offset (0, 0).
		pswWindow.showAsDropDown(leftImg, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 设置交易密码
	 * 
	 * @param tradePsw
	 */
	protected void setTradePsw(String tradePsw) {

		new ProtoRequestTask<Void>(new SetTradePswProto(mContext, tradePsw)) {
			@Override
			public void onSuccess(Void v) {
				// Saving true here is what ends the repeated popups from onWindowFocusChanged; the
				// popup is dismissed only if it is still showing.
				DioPreferences.saveTradePasswordEmpty(mContext, true);
				if(pswWindow!=null && pswWindow.isShowing()){
					pswWindow.dismiss();
				}
				ToastHelper.makeText(mContext, "交易密码设置成功!", 3000).show();

			}
		}.execute();
	}

}
