/*
 * Cycles eight fixed drawables through one ImageView, moving to the next one each minute. A daemon
 * Timer runs task, which advances mPosition and sends the new index in a Message to handler.
 * handler runs on the main thread and passes the index to addIcon, which sets it as the view's
 * background. onDestroy cancels both the timer and the task.
 */
package com.evbetro.dio.activity.qrcode;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.ImageView;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.base.BaseFragmentActivity;

import java.util.Timer;
import java.util.TimerTask;

public class QrCodePayActivity extends BaseFragmentActivity {
	
	private ImageView qrImgImageView;
	private ImageView infoOperatingIV;
	
	private int[] qrImageIds = {
			R.drawable.icon_two_dimensional_code_1,
			R.drawable.icon_two_dimensional_code_2,
			R.drawable.icon_two_dimensional_code_3,
			R.drawable.icon_two_dimensional_code_4,
			R.drawable.icon_two_dimensional_code_5,
			R.drawable.icon_two_dimensional_code_6,
			R.drawable.icon_two_dimensional_code_7,
			R.drawable.icon_two_dimensional_code_8
			};

    private int mPosition = 0;  
    /**
     * The true argument makes the timer thread a daemon. This thread is the only one that runs
     * task and writes mPosition.
     */
    private Timer timer = new Timer(true);
	/**
	 * Created during field initialization on the main thread, so it binds to the main looper and
	 * addIcon runs where views may be touched.
	 */
	private Handler handler = new Handler(){  
        @Override  
        public void handleMessage(android.os.Message msg) {  
            super.handleMessage(msg);  
            addIcon(msg.arg1);  
        };  
    };  
    private TimerTask task = new TimerTask() {  
        @Override  
        public void run() {  
            Message msg = new Message();  
            // Wraps after the last index: 6 -> 7, then 7 -> 0. Because mPosition starts at 0, the
            // first image shown is index 1.
            if (mPosition >= qrImageIds.length - 1) {
				mPosition = 0;
            }else {
            	
            	mPosition++;
            }			 
            // The index goes in arg1 so the main thread uses the value picked in this run, not the
            // field, which the timer thread keeps changing.
            msg.arg1 = mPosition;  
            handler.sendMessage(msg);  
        }  
    };  

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bar_code_pay);
		this.setLeftBtnDefaultOnClickListener();
		this.setTitle("二维码支付");
		qrImgImageView = (ImageView) this.findViewById(R.id.iv_qr_image);
		infoOperatingIV = (ImageView)findViewById(R.id.iv_animation_code);
		
        // A cancelled Timer throws IllegalStateException on schedule, so this instance cannot be
        // scheduled again once stopTimer has run.
        timer.schedule(task, 0, 60 * 1000); // 立即启动任务，每60s执行一次 
	}  
	
	
	// 增加下一个显示的图标  
    protected void addIcon(int position) {  
    	// position must lie in 0..qrImageIds.length-1, which task always keeps.
    	qrImgImageView.setBackgroundResource(qrImageIds[position]);
    } 
    
    // 停止定时器
    @Override 	
    protected void onDestroy() {
    	stopTimer();
    	super.onDestroy();
    }
    
    /**
     * Both fields are nulled after cancelling, so a second call does nothing.
     */
    private void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (task != null) {
			task.cancel();
			task = null;
		}
    } 
	
}
