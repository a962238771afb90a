/*
 * Popup with an on-screen digit keypad that types into GridTextPaswView grids. In pay mode (isSet
 * false) an entry that reaches max length with at least six characters goes straight to the
 * OnTextPasswordListener. In set mode that first entry is kept, the panel slides to a second grid,
 * and the listener is called only when the repeat matches it. mGridTextPaswView tracks the active
 * grid and every key press goes to it; the first grid's max-length callback and the back button
 * switch it. setOnTextPasswordListener must be called before an entry can complete.
 */
package com.evbetro.dio.tvPassword;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.user.ResetTradeS1Avtivity;
import com.evbetro.dio.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TradePswEditWindow extends PopupWindow implements View.OnClickListener{

	/**
	 * Ids in digit order, so Idnum[i] is the button for digit i; initKeyboard relies on this order
	 * to fill num.
	 */
	int[] Idnum = {R.id.num0, R.id.num1, R.id.num2, R.id.num3, R.id.num4, R.id.num5,
            R.id.num6, R.id.num7, R.id.num8, R.id.num9 };
    private Button[] num = new Button[10];
    /**
     * Ends up holding the ten digit buttons plus delete; 25 is only the starting capacity.
     */
    private List<Button> buttonList = new ArrayList<Button>(25);
    /**
     * True selects the set-and-confirm flow, hides the cancel button and keeps outside taps from
     * dismissing.
     */
    private boolean isSet;
    /**
     * True hides the forget-password link.
     */
    private boolean isforget;
	/**
	 * Read and written only through setTradePsw and getTradePsw; keypad input never touches it.
	 */
	private String mPsw = null;
	/**
	 * First entry in set mode, kept for comparison with the repeat grid.
	 */
	private String firstPsw = null;
	private String sencondPsw = null;
	private Context mContext;
	private View mFillingView;
	private OnTextPasswordListener listener;
	private TextView notice;
	private ImageButton btnFillingCancel;
	private TextView forgetPsw;
	
	private GridTextPaswView gridpassword;
	private TextView errorNotice;	//第一次输入密码区域的错误提示
	private RelativeLayout leftView;
	
	private RelativeLayout rightView;
	private TextView btnFillingBack;
	private GridTextPaswView rGridpassword;
	private TextView repeatNotice;		//第二次输入密码区域的错误提示
	
	/**
	 * Starts as gridpassword, becomes rGridpassword after the first entry in set mode, and goes
	 * back when the back button is pressed.
	 */
	private GridTextPaswView mGridTextPaswView;
	private GridView mGridView;

	public TradePswEditWindow(Context context,boolean isSet,boolean isforget) {
		super(context);
		mContext = context;
		this.isSet = isSet;
		this.isforget = isforget;
		
		// Inflated without a parent, so the window's width and height are set below rather than
		// taken from the layout root.
		mFillingView = LayoutInflater.from(mContext).inflate(R.layout.widgit_pay_input_trade, null);
		
		leftView = (RelativeLayout) mFillingView.findViewById(R.id.ll_left);
		
		forgetPsw = (TextView) mFillingView.findViewById(R.id.tv_window_forget_psw);
		forgetPsw.setVisibility(View.INVISIBLE);
		notice = (TextView) mFillingView.findViewById(R.id.textView_window);
		btnFillingCancel = (ImageButton)mFillingView.findViewById(R.id.iv_exit_psw_widgit);
		errorNotice = (TextView)mFillingView.findViewById(R.id.tv_window_error_notice);
		errorNotice.setVisibility(View.GONE);
		
		gridpassword = (GridTextPaswView) mFillingView.findViewById(R.id.password_edit);
		
		if(isSet){
			btnFillingCancel.setVisibility(View.INVISIBLE);
			notice.setText(mContext.getResources().getString(R.string.account_safe));
		}else{
			btnFillingCancel.setVisibility(View.VISIBLE);
			notice.setText(mContext.getResources().getString(R.string.paypwd));
			btnFillingCancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
		
		// Outside the forget flow, the link opens ResetTradeS1Avtivity.
		if(!isforget){
			forgetPsw.setVisibility(View.VISIBLE);
			forgetPsw.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Utils.toActivity(mContext, ResetTradeS1Avtivity.class);
				}
			});
		}else{
			forgetPsw.setVisibility(View.INVISIBLE);
		}
		
		mGridTextPaswView = gridpassword;
		
		rightView = (RelativeLayout) mFillingView.findViewById(R.id.ll_right);
		btnFillingBack = (TextView) mFillingView.findViewById(R.id.tv_window_back_repest_psw);
		rGridpassword = (GridTextPaswView) mFillingView.findViewById(R.id.password_edit_repeat);
		repeatNotice = (TextView) mFillingView.findViewById(R.id.tv_window_psw_repeat);
		// Returns from the repeat panel to the first grid; firstPsw keeps its old value until the
		// first grid reaches max length again.
		btnFillingBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				leftView.setVisibility(View.VISIBLE);
				rightView.setVisibility(View.GONE);
				leftView.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_right_in));
				rightView.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_right_out));
				mGridTextPaswView = gridpassword;
			}
		});
		
		//设置弹出窗体的View
		this.setContentView(mFillingView);
		//设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		//设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		//实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xCFFFFFFF);
		//设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		//mFillingView添加OnTouchListener监听判断获取touch事件时候的坐标值
		mFillingView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches above the top of the ll_widgie_psw container count as outside; on
				// release there the window closes, except in set mode. Returning true consumes
				// every touch.
				int height = mFillingView.findViewById(R.id.ll_widgie_psw).getTop();
				int y=(int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<height){
						if(!isSet)dismiss();
					}
				}				
				return true;
			}
		});
		// Needs mFillingView inflated first, since the keypad buttons are looked up in it.
		initKeyboard();
		
		gridpassword.setOnTextPasswordChangedListener(new GridTextPaswView.OnTextPasswordChangedListener() {

			@Override
			public void onChanged(String psw) {
			}

			@Override
			public void onMaxLength(String psw) {
				// For example "123456" in pay mode goes to the listener; in set mode it becomes
				// firstPsw and the repeat grid takes over input.
				if (psw.length()>=6) {
					if(isSet){
						leftView.setVisibility(View.GONE);
						rightView.setVisibility(View.VISIBLE);
						mGridTextPaswView = rGridpassword;
						firstPsw = psw;
						rightView.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_left_in));
						leftView.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_left_out));
					}else{
						listener.onPasswordChanged(psw);
					}
				}else{
					errorNotice.setText("");
				}
			}
		});
		
		rGridpassword.setOnTextPasswordChangedListener(new GridTextPaswView.OnTextPasswordChangedListener() {

			@Override
			public void onChanged(String psw) {
				// Checked on every change: once six or more characters are entered they are
				// compared with firstPsw and a mismatch shows the notice; a shorter entry hides it
				// again.
				if (psw.length()>=6) {
					if(firstPsw.equals(psw)){
						listener.onPasswordChanged(psw);
					}else{
						repeatNotice.setVisibility(View.VISIBLE);
						repeatNotice.setText("两次密码输入不一致，请重新输入");
					}
				}else{
					repeatNotice.setVisibility(View.INVISIBLE);
					repeatNotice.setText("");
				}
			}

			@Override
			public void onMaxLength(String psw) {
			}
		});
	}
	/**
	 * Fills num from Idnum, adds the delete button, and makes this window the click listener for
	 * all eleven buttons.
	 */
	private void initKeyboard(){
		 	for (int i = 0; i <= 9; i++) {
	            this.num[i] = ((Button)mFillingView.findViewById(Idnum[i]));
	        }
        Collections.addAll(this.buttonList, num);
        Button btnDe = (Button)mFillingView.findViewById(R.id.delete);
        Collections.addAll(this.buttonList, new Button[] { btnDe });
        
		for (Button button:buttonList){
			button.setOnClickListener(this);
		}
	}
	public void setTradePsw(String psw) {
		mPsw = psw;
	}

	public String getTradePsw() {
		return mPsw;
	}

	/**
	 * The notice is hidden at construction, so it is made visible before the text is set.
	 */
	public void setTradePswErrorNotice(String error) {
		errorNotice.setVisibility(View.VISIBLE);
		errorNotice.setText(error);
	}
	
	/**
	 * Clears only the first grid; the repeat grid and firstPsw are left as they are.
	 */
	public void clearInput(){
		gridpassword.clearPassword();
	}
	public interface OnTextPasswordListener{
		public void onPasswordChanged(String psw);
	}
	public void setOnTextPasswordListener(OnTextPasswordListener listener){
		this.listener = listener;
	}

	/**
	 * Delete removes the last character from the active grid, and each digit key appends its own
	 * digit to it.
	 */
	@Override
	public void onClick(View v) {
        switch (v.getId()) {
	        case R.id.delete:
	            mGridTextPaswView.backPassword();
	            return;
	        case R.id.num1:
	            mGridTextPaswView.setPassword("1");
	        	break;
	        case R.id.num2:
	            mGridTextPaswView.setPassword("2");
	        	break;
	        case R.id.num3:
	            mGridTextPaswView.setPassword("3");
	        	break;
	        case R.id.num4:
	            mGridTextPaswView.setPassword("4");
	        	break;
	        case R.id.num5:
	            mGridTextPaswView.setPassword("5");
	        	break;
	        case R.id.num6:
	            mGridTextPaswView.setPassword("6");
	        	break;
	        case R.id.num7:
	            mGridTextPaswView.setPassword("7");
	        	break;
	        case R.id.num8:
	            mGridTextPaswView.setPassword("8");
	        	break;
	        case R.id.num9:
	            mGridTextPaswView.setPassword("9");
	        	break;
	        case R.id.num0:
	            mGridTextPaswView.setPassword("0");
	        	break;
	    }
	}
}
