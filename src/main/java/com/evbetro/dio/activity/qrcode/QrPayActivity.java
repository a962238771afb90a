/*
 * Shows a payment QR code fetched from the server and polls the server for that payment's result.
 * A Timer posts what=2 to handler at once and then every 61 seconds; each one fetches a new code
 * through RequestQrCodeProto and draws it as a bitmap. A background thread posts what=1 about once
 * a second while exit is false; each one runs givePayResult with the current payCode. A final
 * success or failure sets exit and opens the matching result screen. onResume starts the timer and
 * the thread, and onStop stops both and clears queued messages.
 */
package com.evbetro.dio.activity.qrcode;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.ImageView;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.base.BaseFragmentActivity;
import com.evbetro.dio.activity.pay.PayFailureActivity;
import com.evbetro.dio.activity.pay.PaySucceedActivity;
import com.evbetro.dio.global.Constant;
import com.evbetro.dio.net.base.DaqianResponse;
import com.evbetro.dio.net.base.ProtoRequestTask;
import com.evbetro.dio.net.proto.qr.GivePayResultProto;
import com.evbetro.dio.net.proto.qr.RequestQrCodeProto;
import com.evbetro.dio.utils.EncodingHandler;
import com.evbetro.dio.utils.Utils;
import com.google.zxing.WriterException;

import java.util.Timer;
import java.util.TimerTask;

public class QrPayActivity extends BaseFragmentActivity{
	
	private ImageView qrImgImageView;
	private ImageView infoOperatingIV;
	
	private String payCode;
	
	/**
	 * Loop flag for GiveResultRunnable. It is set true by a final result or by onStop, and cleared
	 * in onResume.
	 */
	private boolean exit = false;
	
	/**
	 * Polling thread. It is non-null from onResume until onStop.
	 */
	private Thread t;
	
	/**
	 * Null while stopped. startTimer builds a timer only when this is null, so repeated onResume
	 * calls never stack timers.
	 */
	private Timer timer = null;
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// what 1 comes from the polling thread and asks for the payment result. what 2 comes
			// from the timer and asks for a new code.
			switch (msg.what) {
			case 1:
				givePayResult();
				break;

			case 2:
				requestPayCode();
				break;
			default:
				break;
			}
		};
	};

	@Override
	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_qr_pay);
		this.setLeftBtnDefaultOnClickListener();
		this.setTitle("二维码支付");
		initView();
	}
	
	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
	private void startTimer() {
		if (timer == null) {
			timer = new Timer();
			// A cancelled Timer can't be reused, so each start builds a new one. The period is
			// 1000*60 + 1000 = 61,000 ms, and the first run has no delay.
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
					
				}
			}, 0, (1000 * 60 + 1000));
		}
	}
	
	private void requestPayCode(){
		new ProtoRequestTask<RequestQrCodeProto.Qr>(new RequestQrCodeProto(mContext)){
			@Override
			public void onSuccess(RequestQrCodeProto.Qr result) {
				// The newest code replaces the old one, so later result polls ask about this code.
				payCode = result.payCode;
				crateQr(payCode);
			}
			
		}.execute();
	}
	
	
	private void givePayResult(){
		// Until the first code arrives, polls are dropped without a request.
		if (payCode != null) {
			new ProtoRequestTask<GivePayResultProto.QrPayResult>(new GivePayResultProto(mContext, payCode)){
				@Override
				protected void onPreExecute() {

				}
				
				@Override
				public void onSuccess(GivePayResultProto.QrPayResult result){
					// Stops the polling loop before leaving for the success screen.
					exit = true;
					Intent deSuccee = new Intent(mContext,PaySucceedActivity.class );
					deSuccee.putExtra("amount", result.amount);
					deSuccee.putExtra("orderNo", result.orderNo);
					deSuccee.putExtra("QrPay", true);
					Utils.toActivity(mContext, deSuccee);
					
				}
				@Override
				public void onFail(DaqianResponse daqianResponse) {
					// Only these two error codes end the payment. Any other failure leaves exit
					// false, so the next tick polls again.
					if (daqianResponse.getErrorCode() == Constant.CODE_SERVER_QR_PAY_FAILURE || daqianResponse.getErrorCode() == Constant.CODE_SERVER_QR_PAY_BLANCE_LACK){    //交易失败
						exit = true;
						Intent deFailure = new Intent(mContext,PayFailureActivity.class );
						// When the result JSON is null, the amount and orderNo extras are left
						// out, but the reason is still sent.
						if (daqianResponse.getResultJson() != null) {
							deFailure.putExtra("amount", daqianResponse.getResultJson().optString("amount"));
							deFailure.putExtra("orderNo", daqianResponse.getResultJson().optString("order_no"));
						}
						deFailure.putExtra("resaon", daqianResponse.getErrorMsg());
						deFailure.putExtra("QrPay", true);
						Utils.toActivity(mContext, deFailure);
					}
				}
			}.execute();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		startTimer();
		
		// Cleared so polling runs again after the activity returns from a result screen or a stop.
		exit = false;
		
		// A pause without a stop leaves the running thread in place.
		if (t == null) {
			t = new Thread(new GiveResultRunnable());
			t.start();
		}
	}
	
	@Override
	protected void onStop() {
		exit = true;
		// The interrupt wakes the thread from sleep, and its catch block leaves the loop.
		t.interrupt();
		t = null;
		// Drops any queued what=1 and what=2 messages, so no request starts after the stop.
		handler.removeCallbacksAndMessages(null);
		stopTimer();
		super.onStop();
	}

	private void crateQr(String result){
		// A null or blank code is ignored and the previous bitmap stays on screen.
		if (result != null && result.trim().length() >0 ) {
			try {
				Bitmap qrCodeBitmap = EncodingHandler.createQRCode(result, 600);
				qrImgImageView.setImageBitmap(qrCodeBitmap);
			} catch (WriterException e) {
				e. printStackTrace();
			}
		}
	}
	

	private void initView() {
		qrImgImageView = (ImageView) this.findViewById(R.id.iv_qr_image);
		infoOperatingIV = (ImageView)findViewById(R.id.iv_animation_code);
	}
	
	public class GiveResultRunnable implements Runnable{

		@Override
		public void run() {
				// The sleep comes before the send, so the first poll happens about a second after
				// the thread starts.
				while (!exit) {
				try {
					//获取交易结果
					Message message = new Message();
					message.what = 1;
					Thread.sleep(1000);
					handler.sendMessage(message );
				} catch (InterruptedException e) {
					e.printStackTrace();
					// An interrupt from onStop ends the loop at once instead of waiting for exit
					// to be read.
					break;
				}
			}
		}
		
	}
	
}
