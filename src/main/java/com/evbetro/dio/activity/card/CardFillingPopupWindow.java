/*
 * Full-screen popup for entering a recharge amount. The caller supplies the listener for the
 * submit button and reads the entered amount through getFillingAmount. The close button, or a tap
 * released above the input panel, dismisses it.
 */
package com.evbetro.dio.activity.card;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.evbetro.dio.R;

public class CardFillingPopupWindow extends PopupWindow {

	private View mFillingView;
	// 取消按钮
	private ImageButton btnItemClose;
	// 充值金额编辑框
	private EditText etFillingAmount;
	// 提交按钮
	private Button btnFillingSubmit;

	/**
	 * Returns the EditText itself, so the caller reads whatever text it holds at the time of the
	 * click.
	 */
	public EditText getFillingAmount() {
		return etFillingAmount;
	}

	public CardFillingPopupWindow(Context context,
			View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated without a parent, so the window's size comes from setWidth and setHeight below.
		mFillingView = inflater.inflate(R.layout.window_filling_dialog, null);
		etFillingAmount = (EditText) mFillingView
				.findViewById(R.id.et_filling_amount);
		etFillingAmount.setFocusable(true);
		btnFillingSubmit = (Button) mFillingView
				.findViewById(R.id.btn_filling_submit);
		// 提交按钮监听事件
		btnFillingSubmit.setOnClickListener(itemsOnClick);

		btnItemClose = (ImageButton) mFillingView
				.findViewById(R.id.ib_item_close);
		// 取消按钮监听事件
		btnItemClose.setOnClickListener(new View.OnClickListener() {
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
		// 设置弹出窗体可点击
		this.setFocusable(true);// 设置弹窗后背景屏幕不可操作
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.PopupAnimation);

		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xcfffffff);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 触碰布局时
		mFillingView.setOnTouchListener(new View.OnTouchListener() {

			// The release point is compared with the top of the inner panel. With the panel top at
			// 600, a release at y 300 dismisses the popup and one at 700 does nothing. Every touch
			// is consumed.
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

	}
}
