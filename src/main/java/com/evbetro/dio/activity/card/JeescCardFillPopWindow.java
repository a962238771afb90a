/*
 * Full-screen popup for choosing a Jessca card recharge amount from three radio buttons. The
 * chosen amount is written into a TextView, and getFillingAmount returns that text for the
 * caller's confirm listener. Before any choice it shows the first option's amount, "4.00". Unlike
 * CardFillingPopupWindow, this popup is not focusable and is touchable outside; the cancel button
 * or a tap released above the panel dismisses it.
 */
package com.evbetro.dio.activity.card;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evbetro.dio.R;

import java.text.DecimalFormat;

public class JeescCardFillPopWindow extends PopupWindow {

	private View mFillingView;
	// 取消按钮
	private Button btnFillingCancel;
	// 充值金额显示
	private TextView fillAmount;
	// 提交按钮
	private Button btnItemSure;
	
	private RadioGroup mRadioGroup;
	private RadioButton FiveHundred;
	private RadioButton thousand;
	private RadioButton twoThousand;
	private String jeescaAmount = null;
	

	/**
	 * Reads the displayed text, so the result is the last formatted amount: "4.00" until another
	 * option is picked.
	 */
	public String getFillingAmount() {
		return fillAmount.getText().toString();
	}

	public JeescCardFillPopWindow(Context context,
			View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		mFillingView = inflater.inflate(R.layout.window_jeedc_filling_dialog, null);
		btnFillingCancel = (Button) mFillingView
				.findViewById(R.id.btn_filling_submit_cancel);
		btnItemSure = (Button) mFillingView
				.findViewById(R.id.btn_filling_submit_sure);
		fillAmount = (TextView)mFillingView.findViewById(R.id.tv_jessca_fill_amount);
		// 确定按钮监听事件
		btnItemSure.setOnClickListener(itemsOnClick);
		// The pattern always prints two decimals in the default locale's format: 20.0 becomes
		// "20.00" and 0.5 becomes ".50", since no leading digit is required.
		final DecimalFormat df = new DecimalFormat("###.00");
		// The initial text matches the value set for the first option in the radio listener below.
		fillAmount.setText(df.format(4.00));

		// 取消按钮监听事件
		btnFillingCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}

		});

		// 设置弹出窗体的View
		this.setContentView(mFillingView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体不获取焦点
		this.setFocusable(false);
		// 设置点击外部布局消失
		this.setOutsideTouchable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.PopupAnimation);

		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xcfffffff);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 触碰布局时
		mFillingView.setOnTouchListener(new View.OnTouchListener() {

			// Same rule as the touch handling of CardFillingPopupWindow: a release above the top
			// of ll_pop_layout dismisses the popup, and every touch is consumed.
			public boolean onTouch(View v, MotionEvent event) {
				// 获得编辑框的区域
				int height = mFillingView.findViewById(R.id.ll_pop_layout)
						.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// 如果点击位置在布局的上方的话，就让弹窗消失
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
		
		mRadioGroup = (RadioGroup)mFillingView.findViewById(R.id.rg_seleor_amount);
		FiveHundred = (RadioButton)mFillingView.findViewById(R.id.rdg_sales_Five_hundred);
		thousand = (RadioButton)mFillingView.findViewById(R.id.rdg_sales_one_thousand);
		twoThousand = (RadioButton)mFillingView.findViewById(R.id.rdg_sales_two_thousand);
		
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each known option formats a fixed amount and shows it, for example
				// rdg_sales_one_thousand shows "20.00". Any other id leaves the shown amount
				// unchanged.
				switch (checkedId) {
				case R.id.rdg_sales_Five_hundred:
					 jeescaAmount = df.format(4.00);
					 fillAmount.setText(jeescaAmount);
					break;
				case R.id.rdg_sales_one_thousand: 
					 jeescaAmount = df.format(20.00);
					 fillAmount.setText(jeescaAmount);
					break;
				case R.id.rdg_sales_two_thousand:
					 jeescaAmount = df.format(24.00);
					 fillAmount.setText(jeescaAmount);
					break;
				default:
					break;
				}
			}
		});
		
	}
}
