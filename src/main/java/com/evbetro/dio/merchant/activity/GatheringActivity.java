/*
 * Collects a payment amount and a description, then requests an order number and hands all three
 * to CaptureActivity. The amount field is driven by an in-screen calculator keypad: onClick
 * appends digits and full-width operators to the end of the text, and the equal key evaluates the
 * text through Calculator. The confirm key runs judgeAmount, which evaluates and rounds the text
 * and hides the keypad, then calls submitInfo for the final checks before reQuestOrder. onTouch
 * and focusChange decide which field is active, and so whether the custom keypad is shown.
 */
package com.evbetro.dio.merchant.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.base.BaseFragmentActivity;
import com.evbetro.dio.merchant.proto.CreateOrderNoProto;
import com.evbetro.dio.net.base.MerchantProtoRequestTask;
import com.evbetro.dio.utils.Calculator;
import com.evbetro.dio.utils.Utils;
import com.evbetro.dio.utils.ValidatorUtils;
import com.evbetro.dio.view.SildingFinishLayout;
import com.evbetro.dio.view.ToastHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GatheringActivity extends BaseFragmentActivity implements View.OnClickListener,
		View.OnTouchListener {
	/**
	 * Digit button ids indexed by their digit, so initKeyboard stores the button for digit i at
	 * num[i].
	 */
	int[] Idnum = { R.id.num0, R.id.num1, R.id.num2, R.id.num3, R.id.num4,
			R.id.num5, R.id.num6, R.id.num7, R.id.num8, R.id.num9 };
	private Button[] num = new Button[10];
	private InputMethodManager imm;
	private Button btnAdd, btnSub, btnMul, btnDiv, btnDe, btnPot, btnC, btnRem,
			btnEqual,btnSure;
	/**
	 * Last character of the amount text as seen at the start of the latest click; it is updated
	 * only when the text is non-empty, so after clearing it keeps its old value.
	 */
	private char n;
	// 输入的光标
	private EditText etExplain,etAmount,edit;
	private LinearLayout viewKey;
	/**
	 * Collects all 19 keypad buttons (ten digits and nine function keys) so that a single loop can
	 * attach the click listener.
	 */
	private List<Button> buttonList = new ArrayList<Button>(25);
	public static GatheringActivity instance=null;

	/**
	 * 该函数用于初始化一些控件,如TextView,ImageView等
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gathering);
		setLeftBtnDefaultOnClickListener();
		setTitle("收款");
		instance=this;
		SildingFinishLayout mSildingFinishLayout = (SildingFinishLayout)findViewById(R.id.sildingFinishLayout_gather);
        mSildingFinishLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener(){
            @Override
            public void onSildingFinish()
            {
            	GatheringActivity.this.finish();
            }
            
        });
        mSildingFinishLayout.setTouchView(mSildingFinishLayout);
		initView();
		initKeyboard();
	}

	private void initView()
	{
		etAmount = (EditText) findViewById(R.id.edit_amount);
		Utils.hideSoftInputMethod(etAmount,this);
		// Touching either field goes through onTouch, which shows the custom keypad for the amount
		// and hides it for the description.
		etAmount.setOnTouchListener(this);
		etAmount.setCursorVisible(true);// 设置输入框中的光标可见
		etExplain = (EditText) findViewById(R.id.ed_gathering_explain);
		etExplain.setOnTouchListener(this);
		
		viewKey = (LinearLayout)findViewById(R.id.ll_keybow_cander);
		viewKey.setVisibility(View.GONE);
		btnSure=(Button)findViewById(R.id.btn_gathering_sure);
		btnSure.setOnClickListener(this);
		imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	/**
	 * 数据向网络提交
	 */
	private void submitInfo()
	{
		
		final String amount = etAmount.getText().toString();
		final String desc = etExplain.getText().toString();
		// Checks run in order and stop at the first failure, each with its own toast: empty
		// amount, a value ValidatorUtils.isMoney rejects, a value not above zero, then an empty
		// description. Only input that passes all four reaches reQuestOrder.
		if (amount.isEmpty()&&amount.length()<1)
		{
			ToastHelper.makeText(mContext, "请输入金额", 3000).show();
		}else
		if (!ValidatorUtils.isMoney(amount)) {
			ToastHelper.makeText(mContext, "请输入正确金额格式", 3000).show();
		}
		else if(Double.parseDouble(amount)<=0)
		{
			ToastHelper.makeText(mContext, "请输入正确金额格式", 3000).show();
		}
		else if (desc.isEmpty()) {
			ToastHelper.makeText(mContext, "请填写收款说明", 3000).show();
		}else{
			reQuestOrder(amount,desc);
		}
	}

	private void reQuestOrder(final String amount,final String desc)
	{
		// Only the success callback is overridden; it forwards the returned order number, together
		// with the validated amount and description, as extras to CaptureActivity.
		new MerchantProtoRequestTask<String>(new CreateOrderNoProto(mContext))
		{

			@Override
			public void onSuccess(String orderNo) {
				Intent intent=new Intent(GatheringActivity.this.mContext,CaptureActivity.class);
				intent.putExtra("orderNo", orderNo);
				intent.putExtra("amount", amount);
				intent.putExtra("desc", desc);
				Utils.toActivity(GatheringActivity.this.mContext, intent);
			}
			
		}.execute();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if (v.getId() == R.id.edit_amount)
		{
			etAmount.setFocusable(true);
			focusChange(v, true);
		} else if (v.getId() == R.id.ed_gathering_explain)
		{
			etExplain.setFocusable(true);
			focusChange(v, true);
		}
		
		// Returning false leaves the touch unconsumed, so the field still handles focus and cursor
		// placement as usual.
		return false;
	}

	public void focusChange(View v, boolean hasFocus)
	{
		switch (v.getId())
		{
			case R.id.edit_amount:
				if (hasFocus)
				{
					// The system keyboard is dismissed before the keypad slides in, so the two are
					// never shown at once.
					closeKeyboard();
					viewKey.setVisibility(View.VISIBLE);
					viewKey.setAnimation(AnimationUtils.loadAnimation(this, R.anim.key_board_in));
					edit = etAmount;
			    }
				break;
			case R.id.ed_gathering_explain:
				if (hasFocus) {
					// INVISIBLE rather than GONE keeps the keypad's space in the layout while the
					// description is being edited.
					viewKey.setVisibility(View.INVISIBLE);
					edit = etExplain;
				}
				break;
		}
	}
	  //关闭软键盘
	private void closeKeyboard()
	{
		View view = getWindow().peekDecorView();  
        if (view != null) {  
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);  
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }  
	}

	public int getEditSelection()
	{
		return etAmount.getSelectionStart();
	}

	public void setEditSelectionLoc(int index)
	{
		etAmount.setSelection(index);
	}

	@Override
	public void onClick(View v) {
		Editable editable = etAmount.getText();
		String str = editable.toString();
		// Keys always act on the end of the text, whatever the cursor position, and the cursor is
		// then moved back to the end.
		int where = str.length();
		if (where >= 1) {
			n = str.charAt(str.length() - 1);
		}
		String inputData = "";
		String withoutLast="";
		
		switch (v.getId()) {
		
		case R.id.delete:
			
			// Delete drops the last character; a single character is cleared outright, and on
			// empty text the key does nothing.
			if (str.length() >= 1) {
				if (str.length() == 1) {
					etAmount.setText("");
				}else {
					withoutLast=(String) str.subSequence(0, str.length() - 1);
					showResult(where, withoutLast, inputData);
				}
			}
			break;
		case R.id.claer:
			etAmount.setText("");
			break;
		case R.id.remainder:
			// The percent key divides a plain number by 100. It applies only when the text holds
			// no operator and does not end in '%'; for example "50" becomes "0.5".
			if (str.length() >= 1 && n != '%' && !LastChar(n)&&str.indexOf('＋')==-1&&str.indexOf('÷')==-1&&str.indexOf('×')==-1&&str.indexOf('－')==-1) {
				String reminder = etAmount.getText().toString();
				try {
					Double dou = Double.parseDouble(reminder);
					etAmount.setText(dou / 100 + "");
					setEditSelectionLoc(etAmount.getText().toString().length());
				} catch (NumberFormatException e) {
					// The text is an error of the equal key (除数为零...), not a number: the key does nothing.
				}
			}
			break;
		case R.id.equal:
			// The whole text is replaced by Calculator's result, which may be one of the error
			// texts that judgeAmount later refuses.
			Calculator.setExpression(str);
			String resulta;
			resulta = Calculator.getResult();
			etAmount.setText(resulta);
			setEditSelectionLoc(resulta.length());
			break;
		case R.id.num7:
			inputData = "7";
			str += inputData;
			showResult(where, str, inputData);
			break;
		case R.id.num8:
			inputData = "8";
			str += inputData;
			showResult(where, str, inputData);
			break;
		case R.id.num9:
			inputData = "9";
			str += inputData;
			showResult(where, str, inputData);
			break;
		case R.id.add:
			// An operator is appended only after non-empty text whose last character is not
			// already an operator, so pressing × after "12＋" leaves "12＋" unchanged.
			if (str.length() >= 1 && n != '＋') {
				n = str.charAt(str.length() - 1);
				if (!LastChar(n)) {
					inputData = "＋";
					str += inputData;
					showResult(where, str, inputData);
				}
			}
			break;
		case R.id.num4:
			inputData = "4";
			str += inputData;
			showResult(where, str, inputData);
			break;
		case R.id.num5:
			inputData = "5";
			str += inputData;
			showResult(where, str, inputData);
			break;
		case R.id.num6:
			inputData = "6";
			str += inputData;
			showResult(where, str, inputData);
			break;
		case R.id.sub:
			if (str.length() >= 1 && n != '－') {
				n = str.charAt(str.length() - 1);
				if (!LastChar(n)) {
					inputData = "－";
					str += inputData;
					showResult(where, str, inputData);
				}
			}

			break;
		case R.id.num1:
			inputData = "1";
			str += inputData;
			showResult(where, str, inputData);
			break;
		case R.id.num2:
			inputData = "2";
			str += inputData;
			showResult(where, str, inputData);
			break;
		case R.id.num3:
			inputData = "3";
			str += inputData;
			showResult(where, str, inputData);
			break;
		case R.id.mul:
			if (str.length() >= 1 && n != '×') {
				n = str.charAt(str.length() - 1);
				if (!LastChar(n)) {
					inputData = "×";
					str += inputData;
					showResult(where, str, inputData);
				}
			}
			break;
		case R.id.num0:
			inputData = "0";
			str += inputData;
			showResult(where, str, inputData);
			break;
		case R.id.potion:
			// A point is added only after non-empty text, so an amount never starts with '.'. It
			// is accepted after a digit only when JudgePoint reports that the current number has
			// no point yet.
			if (str.length() >= 1) {
				if (str.charAt(str.length() - 1) == '0'&& JudgePoint(str)) {
					inputData = ".";
					str += inputData;
					showResult(where, str, inputData);
				}else if (str.length()>=2&&str.charAt(str.length() - 1) == '0'&&str.charAt(str.length() - 2) == '÷') {
					inputData = ".";
					str += inputData;
					showResult(where, str, inputData);
				}
				else if (!LastChar(n) && n != '.' && JudgePoint(str)) {
					inputData = ".";
					str += inputData;
					showResult(where, str, inputData);
				}
			}
			break;
		case R.id.div:
			if (str.length() >= 1 && n != '÷') {
				n = str.charAt(str.length() - 1);
				if (!LastChar(n)) {
					inputData = "÷";
					str += inputData;
					showResult(where, str, inputData);
				}
			}
			break;
		case R.id.btn_gathering_sure:
			judgeAmount(str);
			break;
		}
	}
	
	private void judgeAmount(String str)
	{
		String exText=etAmount.getText().toString();
		// The empty check must come first, because firstChar reads the first character and would
		// fail on an empty string.
		if (exText.isEmpty()&&exText.length()<1) {
			ToastHelper.makeText(mContext, "请输入金额", 3000).show();
		}else if(firstChar(exText)) {
			ToastHelper.makeText(mContext, "请输入正确金额格式", 3000).show();
		}else if (str.equals("除数为零")||str.equals("栈为空，出错")||str.equals("算式异常")) {
			ToastHelper.makeText(mContext, "请输入正确金额格式", 3000).show();
			etAmount.setText("");
		}else if(exText.length()>1&&LastChar(exText.charAt(str.length() - 1))){
			ToastHelper.makeText(mContext, "请输入正确金额格式", 3000).show();
		}else {
			String s;
			if (!firstChar(exText)) {
				// The expression is evaluated here as well, so "2×3" confirms as "6" without
				// pressing equal first.
				Calculator.setExpression(exText);
				s=Calculator.getResult();
				if (s.equals("除数为零")||s.equals("栈为空，出错")||s.equals("算式异常")) {
					ToastHelper.makeText(mContext, "请输入正确金额格式", 3000).show();
					etAmount.setText("");
					return;
				}
				etAmount.setText(s);
				setEditSelectionLoc(s.length());
			} else {
				if (exText.length()>1&&!LastChar(exText.charAt(str.length() - 1))) {
					s=exText;
					etAmount.setText(s);
					setEditSelectionLoc(s.length());
				}else {
					ToastHelper.makeText(mContext, "请输入正确金额格式", 3000).show();
					return;
				}
			}
			// Amounts of zero or less are refused. Otherwise the rounded value is written back,
			// the keypad is hidden, and submitInfo re-reads both fields.
			if(Double.parseDouble(s)<=0){
				ToastHelper.makeText(mContext, "请输入正确金额格式", 3000).show();
			}else {
				etAmount.setText(decimals(s));
				setEditSelectionLoc(etAmount.getText().toString().length());
				viewKey.setVisibility(View.GONE);
				submitInfo();
			}
			
		}
	}
	/**
	 * 小数点重复处理
	 * 
	 * @param str
	 * @return
	 */
	private boolean JudgePoint(String str)
	{
		boolean cc;
		// Returns true when the text has no point, or when an operator follows its last point,
		// meaning a new number has begun. The last character is left out of the check: for "1.5＋2"
		// the slice is ".5＋", which holds ＋, so a point may follow; for "1.5" the slice is "." and
		// the answer is false.
		if (str.indexOf(".") != -1) {
			String n = str.substring(
					str.lastIndexOf("."), str.length() - 1);
			if (n.indexOf('＋') != -1 || n.indexOf('÷') != -1
					|| n.indexOf('×') != -1 || n.indexOf('－') != -1) {
				cc = true;
			} else {
				cc = false;
			}
			if (cc) {
				return true;
			} else {
				return false;
			}
		}
		return true;
	}
	

	private void showResult(int where, String str, String inputData)
	{
		etAmount.setText(str);
		setEditSelectionLoc(str.length());
	}

	/**
	 * 判断最后一个字符是否为运算符号，是则不再连续显示运算符号
	 * 
	 * @param n
	 *            char字符
	 * @return
	 */
	private boolean LastChar(char n)
	{
		// Only the four full-width operators count here; ASCII '-' and '.' do not.
		if ((n == '＋') || (n == '÷') || (n == '×') || (n == '－')) {
			return true;
		}
		return false;
	}
	
	private boolean firstChar(String str)
	{
		char m=str.charAt(0);
		if ((m == '＋') || (m == '÷') || (m == '×') || (m == '-') || (m == '－')) {
			return true;
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back first closes the keypad when it is showing, and only a second back press
				// leaves the screen.
				if (viewKey.getVisibility() == View.VISIBLE) {
					viewKey.setVisibility(View.GONE);
				} else {
					finish();
				}
				break;
		}
		return false;
	}
	
	@Override
	public void onBackPressed()
	{
		this.finish();
	}

	@Override
	protected void onDestroy()
	{
		// The static reference is cleared only if it still points here, so a newer screen created
		// before this one is destroyed keeps its reference.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
	/**
	 * 金额的小数处理
	 * 
	 * @param amount
	 * @return
	 */
	private String decimals(String amount)
	{
		String s;
		// Values that start with 0, hold a point and lie between 0.005 and 0.006 become "0.01".
		// Others are rounded to two decimals with trailing zeros dropped, so "0.456" becomes
		// "0.46" and "0.004" becomes "0", which submitInfo then refuses as not above zero.
		if (amount.charAt(0) == '0' && amount.indexOf(".") != -1) {
			if (Double.parseDouble(amount) >= 0.005
					&& Double.parseDouble(amount) <= 0.006) {
				s = "0.01";
			} else {
				DecimalFormat df = new DecimalFormat();
				df.applyPattern("0.##");
				double mAmount = Double.parseDouble(amount);
				s = df.format(mAmount);
			}
		} else if (amount.indexOf(".") != -1) {
			DecimalFormat df = new DecimalFormat();
			// Larger decimals are rounded the same way, for example "12.3456" to "12.35" and
			// "12.50" to "12.5"; whole numbers pass through unchanged.
			df.applyPattern("###.##");
			double mAmount = Double.parseDouble(amount);
			s = df.format(mAmount);
		} else {
			s = amount;
		}
		return s;
	}

	private void initKeyboard()
	{
		for (int i = 0; i <= 9; ++i) {
			num[i] = (Button) findViewById(Idnum[i]);
		}
		Collections.addAll(buttonList, num);

		btnAdd = (Button) findViewById(R.id.add);
		Collections.addAll(buttonList, btnAdd);
		btnSub = (Button) findViewById(R.id.sub);
		Collections.addAll(buttonList, btnSub);
		btnMul = (Button) findViewById(R.id.mul);
		Collections.addAll(buttonList, btnMul);
		btnDiv = (Button) findViewById(R.id.div);
		Collections.addAll(buttonList, btnDiv);
		btnPot = (Button) findViewById(R.id.potion);
		Collections.addAll(buttonList, btnPot);
		btnDe = (Button) findViewById(R.id.delete);
		Collections.addAll(buttonList, btnDe);

		btnC = (Button) findViewById(R.id.claer);
		Collections.addAll(buttonList, btnC);

		btnEqual = (Button) findViewById(R.id.equal);
		Collections.addAll(buttonList, btnEqual);
		btnRem = (Button) findViewById(R.id.remainder);
		Collections.addAll(buttonList, btnRem);
		// The confirm button is not in this list, because initView registers it separately;
		// onClick tells all of them apart by view id.
		for (Button current : buttonList) {
			current.setOnClickListener(this);
		}
	}
	
}
