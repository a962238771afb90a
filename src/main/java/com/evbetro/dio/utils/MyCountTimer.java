/*
 * Counts a TextView down from a set duration, disabling it and showing the seconds left on each
 * tick. When the count ends it re-enables the view with a final string resource and one of two
 * background styles. The one- and two-argument TextView constructors fix the duration at 60 s with
 * 1 s ticks; the five-argument one chains to the one-argument form and then overrides the colours
 * and the style flag.
 */
package com.evbetro.dio.utils;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.evbetro.dio.R;

/**
 * 继承CountDownTimer 按钮倒计时
 * */
public class MyCountTimer extends CountDownTimer {
	public static final int TIME_COUNT = 60000;// 倒计时总时长(毫秒)
	private TextView btn;// 点击的与进行计时的TextView
    private int endStrRid;
    public static final int  BG_TEXT_COLOR = 0xffffffff;
    private int normalColor = BG_TEXT_COLOR;//正常文字颜色
    private int timingColor = Color.parseColor("#785130");//计时中文字颜色
    private int timingBgColor = Color.parseColor("#F5F5F5");//计时中背景颜色
    /**
     * Chooses the finish style: true restores btn_give_code_shape with brown text, false restores
     * bg_time_count_shape with white text.
     */
    private boolean isBackgrid = false;
    public MyCountTimer(long millisInFuture, long countDownInterval, TextView btn, int endStrRid) {
        super(millisInFuture, countDownInterval);
        this.btn = btn;
        this.endStrRid = endStrRid;
    }
	/**
	 * The color fields keep the login screen's white, brown and light grey unless the
	 * five-argument constructor sets them.
	 */
	public MyCountTimer(TextView btn) {
		super(TIME_COUNT, 1000);// 参数依次为总时长,和计时的时间间隔
		this.btn = btn;
        this.endStrRid = R.string.sendSMSCode;
    }

    public MyCountTimer(TextView btn, int endStrRid) {
        super(TIME_COUNT, 1000);// 参数依次为总时长,和计时的时间间隔
        this.btn = btn;
        this.endStrRid = endStrRid;
    }
	@Override
	public void onFinish() {
		btn.setTextColor(normalColor);
		btn.setText(endStrRid);
		if(isBackgrid){
		    btn.setBackgroundResource(R.drawable.btn_give_code_shape);
		    btn.setTextColor(Color.parseColor("#785130"));
			btn.setText(endStrRid);
		}else{
			btn.setBackgroundResource(R.drawable.bg_time_count_shape);
			btn.setTextColor(BG_TEXT_COLOR);
			}
		// The view is re-enabled only here; cancel() does not trigger onFinish, so a cancelled
		// timer leaves it disabled.
		btn.setEnabled(true);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		btn.setTextColor(normalColor);
		btn.setEnabled(false);
		btn.setTextColor(timingColor);
		btn.setBackgroundColor(timingBgColor);
		// Integer division truncates, so 59500 ms left shows as "59秒后获取".
		btn.setText(millisUntilFinished / 1000 + "秒后获取");
	}

	/**
	 * @param normalColor 正常文字颜色
	 * @param timingColor 计时中文字颜色
	 * @param timingBgColor 计时中背景颜色
	 */
	public MyCountTimer(TextView tv_varify,int normalColor,int timingColor,int timingBgColor,boolean isBackgrid){
		// Chaining sets the 60 s duration, 1 s ticks and the sendSMSCode end text before the
		// colours are replaced.
		this(tv_varify);
		this.normalColor=normalColor;
		this.timingColor=timingColor;
		this.timingBgColor=timingBgColor;
		this.isBackgrid=isBackgrid;
	}
}
