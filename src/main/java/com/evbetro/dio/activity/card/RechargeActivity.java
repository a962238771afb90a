/*
 * Runs the membership card recharge screen: it loads the recharge denominations and the available
 * payment methods from the server, lets the user pick an amount and a payment method, and submits
 * the recharge. The payment method list is only built when a user name is already stored;
 * otherwise the screen shows the full first-time form for name, ID number, bank card and phone. A
 * new bank card is checked with verifyBankCard, which stores a token tied to that card number and
 * phone; valideinfo then requires that token and the SMS code before rechangeNumberShip runs.
 * Saved cards are paid with the trade password from a password window, and the result opens the
 * success or failure screen.
 */
package com.evbetro.dio.activity.card;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.base.BaseFragmentActivity;
import com.evbetro.dio.activity.pay.PayFailureActivity;
import com.evbetro.dio.activity.pay.PaySucceedActivity;
import com.evbetro.dio.adapter.base.CommonAdapter;
import com.evbetro.dio.adapter.base.ViewHolder;
import com.evbetro.dio.global.Constant;
import com.evbetro.dio.model.BankCard;
import com.evbetro.dio.model.BankCard.BankCardType;
import com.evbetro.dio.model.Card;
import com.evbetro.dio.model.Card.CardType;
import com.evbetro.dio.net.base.DaqianResponse;
import com.evbetro.dio.net.base.ProtoRequestTask;
import com.evbetro.dio.net.proto.ResendPaySmsProto;
import com.evbetro.dio.net.proto.card.QueryBankCardInfoProto;
import com.evbetro.dio.net.proto.card.VerifyBankCardProto;
import com.evbetro.dio.net.proto.pay.NumberShipRechangeProto;
import com.evbetro.dio.net.proto.pay.NumberShipRechangeProto.NumberShipRechange;
import com.evbetro.dio.net.proto.pay.QueryPayWayProto;
import com.evbetro.dio.net.proto.pay.QueryPayWayProto.PayWays;
import com.evbetro.dio.net.proto.pay.QyeryRechgeMoneyProto;
import com.evbetro.dio.net.proto.pay.QyeryRechgeMoneyProto.RechargeAmounts;
import com.evbetro.dio.net.proto.pay.SetTradePswProto;
import com.evbetro.dio.tvPassword.TradePswEditWindow;
import com.evbetro.dio.tvPassword.TradePswEditWindow.OnTextPasswordListener;
import com.evbetro.dio.utils.DioPreferences;
import com.evbetro.dio.utils.MyCountTimer;
import com.evbetro.dio.utils.MyTextWatcher;
import com.evbetro.dio.utils.Utils;
import com.evbetro.dio.utils.ValidatorUtils;
import com.evbetro.dio.view.ToastHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RechargeActivity extends BaseFragmentActivity implements OnClickListener {
	/**下拉按钮*/
	private ImageButton selectAmount;
	/**
	 * Arrow icon of the payment method row, flipped between up and down as mListView opens and
	 * closes.
	 */
	private ImageButton selectType;
	/**会员卡金额选择1*/
	private TextView tvAmount1;
	/**会员卡金额选择2*/
	private TextView tvAmount2;
	/**会员卡金额选择3*/
	private TextView tvAmount3;
	/**支付方式布局**/
	private RelativeLayout viewPayType;
	/**
	 * Dropdown holding the second and third amount slots, toggled by a tap on the top slot.
	 */
	private LinearLayout viewAmount;
	private RelativeLayout viewAmount1;
	private RelativeLayout viewAmount2;
	private RelativeLayout viewAmount3;
	/**信息填写布局*/
	private LinearLayout viewInfo;
	/**姓名填写*/
	private LinearLayout viewName;
	/**身份证填写*/
	private LinearLayout viewIdentify;
	private LinearLayout viewExpireDate;
	private LinearLayout viewCvv2;
	/**获取短信验证码按钮*/
	private TextView btnGiveCode;
	/**
	 * Payment method list backed by mPayWays, shown as a dropdown under the payment method row.
	 */
	private ListView mListView;
	
	/**优惠金额*/
	private TextView tvFavorable;
	/**当前选择金额*/
	private TextView tvCurrentAmount;
	/**支付方式名称*/
	private TextView btnTypeName;
	
	private EditText etBankName;
	private EditText etBankIdentify;
	private EditText etBankNo;
	private EditText etCvv2;
	private EditText etExpireDate;
	private EditText etBankPhone;
	private EditText etPhoneCode;
	private TextView tvSubmit;
	private TextView tvGiveCode;
	private TextView tvNumber;
	
	/**
	 * Slot 0 always holds a jeesca entry (real or placeholder) and the last slot holds the "other
	 * bank card" placeholder with id -1 once overallPayWays has run.
	 */
	private List<QueryPayWayProto.PayWays> mPayWays;
	private CommonAdapter<QueryPayWayProto.PayWays> mAdapter;
	/**
	 * Amount actually charged, either from the launching intent or the amount of the chosen
	 * denomination.
	 */
	private String payAmunt = null;
	private String name = null;
	private String IdentifyNo = null;
	private String bankNo;
	private String token = null;
	/**Card number and phone that the token was verified for*/
	private String tokenCard = null;
	/**
	 * Sent with the recharge and stored as the user name after a recharge succeeds.
	 */
	private String title = "充值";
	/**
	 * True when no user name was stored, so the screen works as the first-time form with no
	 * payment method list.
	 */
	private boolean isFirst = false;
	private String cvv2 = null;
	private String expireDate = null;
	private String mobile;
	private String currentAmount;
	private boolean hasJeesca = false;
	/**
	 * Id of the chosen saved card, or -1 for either placeholder or when nothing was loaded.
	 */
	private int CardId = -1;
	private String Code;
	private String cardNo = null;
	private int checkedPosition = -1;
	private MyCountTimer mMyCountTime;
	private List<RechargeAmounts> mRechargeAmounts = new ArrayList<RechargeAmounts>();
	private TradePswEditWindow pswWindow;
	/**
	 * Handed to the password window by inputTradePsw; set to true on load and whenever slot 0 is
	 * chosen.
	 */
	private boolean isForgetPsw = false;
	private String orderNo = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recharge_numbership_card);
		setLeftBtnDefaultOnClickListener();
		setTitle("会员卡充值");
		// Membership card number, preset amount and order number; when both amount and order
		// number are given the amount is fixed.
		cardNo  = getIntent().getStringExtra("card_no");
		payAmunt  = getIntent().getStringExtra("amount");
		orderNo = getIntent().getStringExtra("order_no");
		initView();
		findRechangAmount();
		findPayType();
	}
	
	private void initView(){
		viewAmount = (LinearLayout) findViewById(R.id.ll_selsect_recharge_amount);
		viewAmount.setVisibility(View.GONE);
		viewAmount1 = (RelativeLayout) findViewById(R.id.ll_amount);
		viewAmount1.setOnClickListener(this);
		viewAmount2 = (RelativeLayout) findViewById(R.id.ll_amount1);
		viewAmount2.setOnClickListener(this);
		viewAmount3 = (RelativeLayout) findViewById(R.id.ll_amount2);
		viewAmount3.setOnClickListener(this);
		viewInfo = (LinearLayout) findViewById(R.id.ll_add_bank_info);
		viewInfo.setVisibility(View.GONE);
		viewName = (LinearLayout) findViewById(R.id.ll_bank_people_name);
		viewIdentify = (LinearLayout) findViewById(R.id.ll_bank_people_identify);
		tvSubmit = (TextView) findViewById(R.id.tv_recharge_submit_order);
		tvSubmit.setOnClickListener(this);
		viewPayType = (RelativeLayout) findViewById(R.id.ll_selset_bank_card);
		viewPayType.setVisibility(View.GONE);
		viewPayType.setOnClickListener(this);
		selectAmount = (ImageButton) findViewById(R.id.ib_pay_selsect_amount);
		// With a preset amount and order, the arrow is hidden and the top slot ignores taps, so
		// the amount cannot be changed.
		if(payAmunt!=null && orderNo!=null ){
			selectAmount.setVisibility(View.GONE);
			viewAmount1.setOnClickListener(null);
		}
		selectType = (ImageButton) findViewById(R.id.ib_pay_card_bank_type_select);
		btnGiveCode = (TextView) findViewById(R.id.tv_bank_rechange_give_code);
		btnGiveCode.setOnClickListener(this);
		tvAmount1 = (TextView) findViewById(R.id.tv_pay_card_mount1);
		tvAmount2 = (TextView) findViewById(R.id.tv_pay_card_mount2);
		tvAmount3 = (TextView) findViewById(R.id.tv_pay_card_mount3);
		tvFavorable = (TextView) findViewById(R.id.tv_pay_card_mount_favorable);
		btnTypeName = (TextView) findViewById(R.id.tv_pay_type_name);
		tvCurrentAmount = (TextView) findViewById(R.id.tv_pay_current_amount);
		etBankName = (EditText) findViewById(R.id.et_bank_people_name);
		etBankIdentify = (EditText) findViewById(R.id.et_bank_people_identify);
		etBankNo = (EditText) findViewById(R.id.et_bank_people_bankno);
		MyTextWatcher.bankCardNumAddSpace(etBankNo);
		viewExpireDate = (LinearLayout) findViewById(R.id.ll_add_bank_expire_date);
		viewExpireDate.setVisibility(View.GONE);
		etExpireDate = (EditText) findViewById(R.id.et_add_bank_expire_time);
		viewCvv2 = (LinearLayout) findViewById(R.id.ll_add_bank_ccv2);
		viewCvv2.setVisibility(View.GONE);
		etCvv2 = (EditText) findViewById(R.id.et_add_bank_ccv2);
		etBankPhone = (EditText) findViewById(R.id.et_bank_people_mobile);
		etPhoneCode = (EditText) findViewById(R.id.et_bank_people_mobile_code);
		tvGiveCode = (TextView) findViewById(R.id.tv_bank_rechange_give_code);
		// Losing focus with more than 15 digits looks up the card type, which shows or hides the
		// CVV2 and expiry fields.
		etBankNo.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(v.getId()==R.id.et_bank_people_bankno){
					if(!hasFocus){
						String cardNo=etBankNo.getText().toString().replace(" ", "");
							if(cardNo.length()>15){
								if(ValidatorUtils.isBankCardNo(cardNo)){
									findBankCardInfo(cardNo);
								}
							}
					}
				}
			}
		});
		etBankNo.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Spaces added by bankCardNumAddSpace are removed first; every edit that leaves 16
				// to 20 digits passing the card check triggers another lookup.
				String cardNo=etBankNo.getText().toString().replace(" ", "");
				if(cardNo.length()>15){
					if(cardNo.length()<=20){
						if(ValidatorUtils.isBankCardNo(cardNo)){
							findBankCardInfo(cardNo);
						}
					}
				}
			}
		});
		initListView();
	}
	
	private void initListView() {
		mListView = (ListView) findViewById(R.id.lv_pay_card_bank_list);
		mPayWays = new ArrayList<PayWays>();
		
		// The adapter wraps the same mPayWays list that overallPayWays later fills, so
		// notifyDataSetChanged is enough to refresh it.
		mListView.setAdapter(mAdapter = new CommonAdapter<QueryPayWayProto.PayWays>(mContext,mPayWays,R.layout.row_listview_pay_type) {
			@Override
			public void convert(ViewHolder holder, PayWays item) {
				holder.setText(R.id.iv_item_pay_name, item.name);
				tvNumber = (TextView) holder.getView(R.id.iv_item_pay_number);
				// Only bank card rows show the tail of the card number; jeesca rows and the
				// placeholder rows show the name alone.
				if(Card.CardType.bank_card.equals(item.type)){
					tvNumber.setVisibility(View.VISIBLE);
					tvNumber.setText("尾号(" + Utils.partitionBankCard(item.cardNo)+")");
				}else{
					tvNumber.setVisibility(View.GONE);
				}
			}

		});
		
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Choosing an entry closes the dropdown and resets the arrow.
				selectType.setBackgroundResource(R.drawable.icon_selsect_down);
				mListView.setVisibility(View.GONE);
				checkedPosition = position;
				isForgetPsw=false;
				// Slot 0 is the jeesca entry; a null cardNo marks the placeholder, which offers
				// the bind dialog and leaves CardId at -1. The card form is hidden in both cases.
				if(position==0){
					if(mPayWays.get(position).type.name()==Card.CardType.jeesca.name()&&mPayWays.get(position).cardNo==null){
						showBoundJaccDialog("您尚未绑定杰仕卡，是否去绑定！","绑定");
						btnTypeName.setText(mPayWays.get(position).name);
						CardId = -1;
					}else{
						CardId = mPayWays.get(position).id;
						btnTypeName.setText(mPayWays.get(position).name);
					}
					isForgetPsw=true;
					viewInfo.setVisibility(View.GONE);
				}else if(position+1==mPayWays.size()&&mPayWays.get(position).id<0){
					viewInfo.setVisibility(View.VISIBLE);
					btnTypeName.setText(mPayWays.get(position).name);
					CardId = -1;
				}else{
					CardId = mPayWays.get(position).id;
					btnTypeName.setText(mPayWays.get(position).name+"尾号("+Utils.partitionBankCard(mPayWays.get(position).cardNo)+")");
				}
			}
		});
		mListView.setVisibility(View.GONE);
	}
	
	@Override
	public boolean validateUserInput() {
		boolean isValid = false;
		//验证用户输入
		name = etBankName.getText().toString();
		IdentifyNo = etBankIdentify.getText().toString();
		bankNo = etBankNo.getText().toString().toString().replace(" ", "");
		cvv2 = etCvv2.getText().toString();
		expireDate = etExpireDate.getText().toString();
		mobile = etBankPhone.getText().toString().toString();
		if(viewName.getVisibility()!=View.GONE && TextUtils.isEmpty(name)){
			ToastHelper.makeText(mContext, "请输入您的姓名", 1500).show();
		}else if (viewIdentify.getVisibility()!=View.GONE) {
			 if (TextUtils.isEmpty(IdentifyNo)) {
				ToastHelper.makeText(mContext, "请输入您的身份证号", 1500).show();
			}else if (!ValidatorUtils.isIDNO(IdentifyNo)) {
				ToastHelper.makeText(mContext, "您的身份证格式有误", 1500).show();
			}else if (TextUtils.isEmpty(bankNo)) {
				ToastHelper.makeText(mContext, "请输入您的银行卡号", 1500).show();
			}else if (!ValidatorUtils.isBankCardNo(bankNo)) {
				ToastHelper.makeText(mContext, "您的银行卡号有误", 1500).show();
			}else if (viewCvv2.getVisibility()==View.VISIBLE && TextUtils.isEmpty(cvv2)) {
				ToastHelper.makeText(mContext, "请输入安全码", 1500).show();
			}else if (viewExpireDate.getVisibility()==View.VISIBLE && TextUtils.isEmpty(expireDate)) {
			    ToastHelper.makeText(mContext, "请输入信用卡有效期", 1500).show();
			}else if (TextUtils.isEmpty(mobile)) {
				ToastHelper.makeText(mContext, "请输入您的手机号", 1500).show();
			}else if (!ValidatorUtils.isMobile(mobile)) {
				ToastHelper.makeText(mContext, "手机号码格式有误", 1500).show();
			}else {
				isValid = true;
			}
		}else if (TextUtils.isEmpty(bankNo)) {
			ToastHelper.makeText(mContext, "请输入您的银行卡号", 1500).show();
		}else if (!ValidatorUtils.isBankCardNo(bankNo)) {
			ToastHelper.makeText(mContext, "您的银行卡号有误", 1500).show();
		}else if (viewCvv2.getVisibility()==View.VISIBLE && TextUtils.isEmpty(cvv2)) {
			ToastHelper.makeText(mContext, "请输入安全码", 1500).show();
		}else if (viewExpireDate.getVisibility()==View.VISIBLE && TextUtils.isEmpty(expireDate)) {
		    ToastHelper.makeText(mContext, "请输入信用卡有效期", 1500).show();
		}else if (TextUtils.isEmpty(mobile)) {
			ToastHelper.makeText(mContext, "请输入您的手机号", 1500).show();
		}else if (!ValidatorUtils.isMobile(mobile)) {
			ToastHelper.makeText(mContext, "手机号码格式有误", 1500).show();
		}else {
			isValid = true;
		}
		return isValid;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_recharge_submit_order:
			// A first-time user pays without a trade password; rechangeNumberShip runs valideinfo,
			// which requires the SMS code.
			if(isFirst){
				rechangeNumberShip(null,CardId);
			}else{
				// checkedPosition stays -1 until the list is tapped, and CardId is -1 for either
				// placeholder. If neither a later entry nor a saved card is chosen, the user is
				// prompted to bind a jeesca card.
				if(checkedPosition>0||CardId>=0){
					// While this stored flag is true the payment goes ahead; otherwise the user
					// must first set a trade password, and setTradePsw sets the flag after it
					// succeeds.
					if(DioPreferences.getTradePasswordEmpty(mContext)){
						// A saved card, or any entry with the card form hidden, is paid with the
						// trade password. With the form open, the SMS code authorises the payment
						// and no password is sent.
						if(CardId >= 0||viewInfo.getVisibility()==View.GONE){
							inputTradePsw();
						}else{
							if (valideinfo()) {
								rechangeNumberShip(null,CardId);
							}
						}
					}else{
						setTradePswWindow();
					}
				}else{
					showBoundJaccDialog("您尚未绑定杰仕卡，是否去绑定！","绑定");
				}
			}
			break;
		// Tapping the top slot toggles the dropdown and recomputes the discount and payable amount
		// for the denomination shown there.
		case R.id.ll_amount:
			if(viewAmount.getVisibility()==View.VISIBLE){
				selectAmount.setBackgroundResource(R.drawable.icon_selsect_down);
				viewAmount.setVisibility(View.GONE);
			}else{
				selectAmount.setBackgroundResource(R.drawable.icon_selsect_up);
				viewAmount.setVisibility(View.VISIBLE);
			}
			// Before findRechangAmount has filled mRechargeAmounts, both lookups find nothing and
			// return null.
			currentAmount = tvAmount1.getText().toString();
			tvFavorable.setText(getFavorableMoney(currentAmount));
			payAmunt = getCurrentMoney(currentAmount);
			tvCurrentAmount.setText("￥"+payAmunt+mContext.getResources().getString(R.string.yuan));
			break;
		case R.id.ll_amount1:
			selectAmount.setBackgroundResource(R.drawable.icon_selsect_down);
			viewAmount.setVisibility(View.GONE);
			currentAmount = tvAmount2.getText().toString();
			tvFavorable.setText(getFavorableMoney(currentAmount));
			// The tapped denomination moves to the top slot and the old top value takes its place.
			// For example, top "100" with "200" tapped leaves top "200" and second "100".
			tvAmount2.setText(tvAmount1.getText().toString());
			tvAmount1.setText(currentAmount);
			payAmunt = getCurrentMoney(currentAmount);
			tvCurrentAmount.setText("￥"+payAmunt+mContext.getResources().getString(R.string.yuan));
			break;
		case R.id.ll_amount2:
			selectAmount.setBackgroundResource(R.drawable.icon_selsect_down);
			viewAmount.setVisibility(View.GONE);
			currentAmount = tvAmount3.getText().toString();
			tvFavorable.setText(getFavorableMoney(currentAmount));
			tvAmount3.setText(tvAmount1.getText().toString());
			tvAmount1.setText(currentAmount);
			payAmunt = getCurrentMoney(currentAmount);
			tvCurrentAmount.setText("￥"+payAmunt+mContext.getResources().getString(R.string.yuan));
			break;
		case R.id.ll_selset_bank_card:
			// Opening the list also hides the card form; it only reappears when the "other bank
			// card" entry is chosen again.
			if(mListView.getVisibility() == View.GONE){
				selectType.setBackgroundResource(R.drawable.icon_selsect_up);
				mListView.setVisibility(View.VISIBLE);
				viewInfo.setVisibility(View.GONE);
			}else{
				selectType.setBackgroundResource(R.drawable.icon_selsect_down);
				mListView.setVisibility(View.GONE);
			}
			break;
		case R.id.tv_bank_rechange_give_code:
			if (validateUserInput()) {
				// The first request verifies the card and returns a token. Later requests for the
				// same card number and phone only resend the SMS for that token.
				if(token!=null && (bankNo+mobile).equals(tokenCard)){
					resendPaySms();
				}else{
					verifyBankCard();
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns true straight away while the card form is hidden, because saved cards need no SMS
	 * code. With the form open, the input must pass validateUserInput, a token must exist for the
	 * same card number and phone that were verified, and the code must be at least 6 characters.
	 * rechangeNumberShip repeats this check, so every submit path passes it.
	 */
	private boolean valideinfo(){
		Code = etPhoneCode.getText().toString();
		if(viewInfo.getVisibility()!=View.GONE){
			if (!validateUserInput()) {
				return false;
			}
			if(token==null || !(bankNo+mobile).equals(tokenCard)){
				ToastHelper.makeText(mContext, "请获取短信验证码", 1500).show();
				return false;
			}else if (TextUtils.isEmpty(Code)) {
				ToastHelper.makeText(mContext, "请输入短信验证码", 1500).show();
				return false;
			}else if (Code.length()<6) {
				ToastHelper.makeText(mContext, "验证码为6位数字", 1500).show();
				return false;
			}else{
				return true;
			}
		}
		return true;
	}
	
	/**
	 * Opens the window for creating a trade password; once six or more characters are entered they
	 * are sent to setTradePsw.
	 */
	private void setTradePswWindow() {
		pswWindow = new TradePswEditWindow(mContext, true, true);
		pswWindow.setBackgroundDrawable(new BitmapDrawable());
		pswWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		pswWindow.showAtLocation(tvSubmit, Gravity.BOTTOM, 0, 0);
		pswWindow.setOnTextPasswordListener(new OnTextPasswordListener() {
			
			@Override
			public void onPasswordChanged(String psw) {
				if (psw.length()>5) {
					setTradePsw(psw);
				}
			}
		});
	}
	
	/**
	 * Opens the window for entering the trade password; six or more characters submit the recharge
	 * with it and the current CardId.
	 */
	private void inputTradePsw() {
		pswWindow = new TradePswEditWindow(mContext,false,isForgetPsw);
		pswWindow.setOutsideTouchable(true);
		pswWindow.setBackgroundDrawable(new BitmapDrawable());
		pswWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		pswWindow.showAtLocation(tvSubmit, Gravity.BOTTOM, 0, 0);
		pswWindow.setOnTextPasswordListener(new OnTextPasswordListener() {
			
			@Override
			public void onPasswordChanged(String psw) {
				if (psw.length()>5) {
					rechangeNumberShip(psw,CardId);
				}
			}
		});
		
	}
	
	/**
	 * After success the window closes and the stored flag is set to true, so the next submit goes
	 * to inputTradePsw.
	 */
	protected void setTradePsw(String tradePsw) {
		new ProtoRequestTask<Void>(new SetTradePswProto(mContext, tradePsw)) {
			@Override
			public void onSuccess(Void result) {
				closeWindow();
				DioPreferences.saveTradePasswordEmpty(mContext, true);
				ToastHelper.makeText(mContext, "交易密码设置成功!",3000).show();
			}
		}.execute();
	}
	
	/**
	 * Returns the discount for a denomination as denomination minus paid amount, rounded to a
	 * whole number. For example, "100" with amount "95" gives "5". Returns null when no entry
	 * matches (also for a null money), and the last match wins.
	 */
	private String getFavorableMoney(String money){
		String favorAmount = null;
		for (RechargeAmounts rechargeAmounts : mRechargeAmounts) {
			if (rechargeAmounts.denomination.equals(money)) {
				DecimalFormat df=new DecimalFormat("###");
				double amount1 = Double.parseDouble(money);
				double amount2 = Double.parseDouble(rechargeAmounts.amount);
				favorAmount = df.format(amount1-amount2);
			}
		}
		return favorAmount;
	}
	
	/**
	 * Maps a denomination to its payable amount. For example, an entry with denomination "100" and
	 * amount "95" turns "100" into "95". The last matching entry wins, null is returned when none
	 * matches, and currentAmount must not be null because equals is called on it.
	 */
	private String getCurrentMoney(String currentAmount){
		String amount = null;
		for (RechargeAmounts rechargeAmounts : mRechargeAmounts) {
			if(currentAmount.equals(rechargeAmounts.denomination)){
				amount = rechargeAmounts.amount;
			}
		}
		return amount;
	}
	
	/**
	 * The reverse of getCurrentMoney: it maps a payable amount back to its denomination, so a
	 * preset "95" gives "100". Last match wins, and null is returned when none matches.
	 */
	private String getRechargeMoney(String payAmount){
		String denomination = null;
		for (RechargeAmounts rechargeAmounts : mRechargeAmounts) {
			if(payAmount.equals(rechargeAmounts.amount)){
				denomination = rechargeAmounts.denomination;
			}
		}
		return denomination;
	}
	
	public void showBoundJaccDialog(String notice,String operate) {

		// show() comes before setContentView so that the dialog's own layout is installed first
		// and then replaced by the custom one.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.pop_latest_baidu_map);
		TextView tvPrompt = (TextView) window.findViewById(R.id.tv_notify_map);
		tvPrompt.setText(notice);
		Button cancel = (Button) window.findViewById(R.id.tv_notify_cancel);
		Button sure = (Button) window.findViewById(R.id.tv_notify_sure);
		sure.setText(operate);

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});

		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				// Confirming opens the jeesca card binding screen; the list is not refreshed by
				// this screen afterwards.
				Utils.toActivity(mContext, JesscaCardBindActivity.class);
			}
		});
	}
	
	private void verifyBankCard(){
		// The card number and phone are captured when the request is sent, so the token is tied to
		// what was verified even if the fields change before the reply.
		final String card = bankNo+mobile;
		new ProtoRequestTask<String>(new VerifyBankCardProto(mContext, name, IdentifyNo, bankNo, mobile, cvv2, expireDate)) {
			
			@Override
			public void onSuccess(String mToken) {
				// Starts the countdown on the code button; the same view is also held as
				// btnGiveCode.
				mMyCountTime = new MyCountTimer(tvGiveCode, mContext.getResources().getColor(R.color.white),
						mContext.getResources().getColor(R.color.brown),
						getResources().getColor(R.color.white), true);
				mMyCountTime.start();
				ToastHelper.makeText(context,"短信验证码已下发，请注意查收！",3000).show();
				// Storing the token with its card number and phone makes the next code request
				// for them go to resendPaySms and lets valideinfo pass.
				token = mToken;
				tokenCard = card;
			}
		}.execute();
	}
	
	private void resendPaySms(){
		// Reuses the stored token to resend the code and restarts the countdown on success.
		new ProtoRequestTask<Void>(new ResendPaySmsProto(mContext,token)) {
			
			@Override
			public void onSuccess(Void result) {
				mMyCountTime = new MyCountTimer(tvGiveCode, mContext.getResources().getColor(R.color.white),
						mContext.getResources().getColor(R.color.brown),
						getResources().getColor(R.color.white), true);
				mMyCountTime.start();
				ToastHelper.makeText(context,"短信验证码已下发，请注意查收！",3000).show();
			}
		}.execute();
	}
	
	/**
	 * Sends the recharge with the order number, membership card number, payable amount, card id,
	 * password (null for the SMS paths), token and SMS code. Nothing is sent when valideinfo
	 * fails.
	 */
	private void rechangeNumberShip(final String mPsw,int cardId){
		if (valideinfo()) {
			new ProtoRequestTask<String>(new NumberShipRechangeProto(mContext, 
					new NumberShipRechange(orderNo, cardNo, payAmunt, cardId, mPsw, token, Code, title))) {

				@Override
				public void onSuccess(String orderNo) {
					// Storing the user name means overallPayWays builds the payment method list on
					// the next visit instead of the first-time form.
					DioPreferences.saveUserName(mContext, title);
					Intent de = new Intent(mContext, PaySucceedActivity.class);
					de.putExtra("rechange", true);
					de.putExtra("amount", payAmunt);
					// The order number passed on comes from the server reply, not from the
					// launching intent.
					de.putExtra("orderNo", orderNo);
					Utils.toActivity(mContext,de);
					closeWindow();
					finish();
				}
				
				@Override
				public void onFail(DaqianResponse daqianResponse) {
					// 96832 is handled as a successful recharge
					if(daqianResponse.getErrorCode()==Constant.CODE_SERVER_SET_TRADE_PASSWORD){
						DioPreferences.saveUserName(mContext, title);
						// Clearing the flag makes the next submit open the window for setting a
						// trade password.
						DioPreferences.saveTradePasswordEmpty(mContext, false);
						Intent de = new Intent(mContext, PaySucceedActivity.class);
						de.putExtra("rechange", true);
						de.putExtra("amount", payAmunt);
						de.putExtra("orderNo", daqianResponse.getResultJson().optString("order_no"));
						Utils.toActivity(mContext, de);
						finish();
					}else if(daqianResponse.getErrorCode()==Constant.CODE_SERVER_PASSWORD_INPUT_ERROR){
						// show the error in the open trade password window
						if(pswWindow!=null&&pswWindow.isShowing()){
							pswWindow.setTradePswErrorNotice(daqianResponse.getErrorMsg());
						}
					}else{
						// For other failures the failure screen opens, but this activity stays
						// open so the user can retry.
						closeWindow();
						Intent de = new Intent(mContext, PayFailureActivity.class);
						de.putExtra("orQrPay", false);
						de.putExtra("amount", payAmunt);
						if (daqianResponse.getResultJson()!=null) {
							de.putExtra("orderNo", daqianResponse.getResultJson().optString("order_no"));
						}
						de.putExtra("resaon", daqianResponse.getErrorMsg());
						Utils.toActivity(mContext,de);
					}
				}
			}.execute();
		}
	}
	
	private void closeWindow() {
		if (pswWindow!=null&&pswWindow.isShowing()) {
			pswWindow.dismiss();
		}
	}
	
	private void findBankCardInfo(String cardNo){
		new ProtoRequestTask<BankCard>(new QueryBankCardInfoProto(mContext, cardNo)) {

			// Overridden with an empty body, so the base task's pre-execute step is skipped for
			// these lookups, which may run on every keystroke.
			@Override
			protected void onPreExecute() {
			}

			@Override
			public void onSuccess(BankCard mBankCard) {
				// Credit cards show the CVV2 and expiry fields they need; any other card type
				// hides both.
				if(mBankCard.cardType.name().equals(BankCardType.credit.name())){
					if(mBankCard.needCvv2){
						viewCvv2.setVisibility(View.VISIBLE);
					}else{
						viewCvv2.setVisibility(View.GONE);
					}
					if(mBankCard.needExpdate){
						viewExpireDate.setVisibility(View.VISIBLE);
					}else{
						viewExpireDate.setVisibility(View.GONE);
					}
				}else{
					viewCvv2.setVisibility(View.GONE);
					viewExpireDate.setVisibility(View.GONE);
				}
			}
		}.execute();
	}
	
	private void findPayType() {
		new ProtoRequestTask<List<PayWays>>(new QueryPayWayProto(mContext)) {
			@Override
			public void onSuccess(List<PayWays> payWays) {
				// Building the list depends on the stored user name, which decides between the
				// method list and the first-time form.
				overallPayWays(payWays);
			}
		}.execute();
	}
	
	/**
	 * Rebuilds mPayWays from the server list, dropping membership cards and moving jeesca cards to
	 * the front. For example, [bank A id 3, membership, jeesca id 7] becomes [jeesca 7, bank A 3,
	 * other bank card -1] with CardId 7. Without a jeesca card it becomes [jeesca placeholder -1,
	 * bank A 3, other bank card -1] with CardId -1.
	 */
	private void overallPayWays(List<PayWays> mPayWayLists) {
		if(DioPreferences.getUserName(mContext)!=null){
			viewPayType.setVisibility(View.VISIBLE);
			mPayWays.clear();
			for (PayWays payWays : mPayWayLists) {
				if (payWays.type!=CardType.membership) {
					if(payWays.type==CardType.jeesca){
						hasJeesca = true;
						mPayWays.add(0,payWays);
					}else{
						mPayWays.add(payWays);
					}
				} 
			}
			// hasJeesca is true when the server returned a jeesca card. Otherwise a
			// placeholder with id -1 and a null cardNo takes slot 0.
			if (!hasJeesca) {
				mPayWays.add(0,new PayWays(-1,"杰仕卡", CardType.jeesca,null,null));
			}
			mPayWays.add(new PayWays(-1,"其他银行卡",null,null,null));
			// Slot 0 is preselected, so a real jeesca card can be paid with at once, while the
			// placeholder leaves CardId at -1 and submit offers the bind dialog.
			CardId = mPayWays.get(0).id;
			btnTypeName.setText(mPayWays.get(0).name);
			isForgetPsw=true;
			mAdapter.notifyDataSetChanged();
		}else{
			// With no stored user name the payment method list stays hidden, and the name, ID and
			// card form is shown for the first-time path.
			isFirst = true;
			viewPayType.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
			viewName.setVisibility(View.VISIBLE);
			viewIdentify.setVisibility(View.VISIBLE);
			viewInfo.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * Loads the denominations with their payable amounts and fills the amount slots.
	 */
	private void findRechangAmount(){
		new ProtoRequestTask<List<RechargeAmounts>>(new QyeryRechgeMoneyProto(mContext)) {

			@Override
			public void onSuccess(List<RechargeAmounts> resAmounts) {
				if (resAmounts!=null) {
					mRechargeAmounts = resAmounts;
					if(payAmunt!=null&&orderNo!=null){
						// With a preset amount, the top slot shows the denomination whose amount
						// matches. For example, an intent amount "95" shows "100", and the
						// discount shown is 5.
						tvAmount1.setText(getRechargeMoney(payAmunt));
						tvFavorable.setText(getFavorableMoney(getRechargeMoney(payAmunt)));
						tvCurrentAmount.setText("￥"+payAmunt+mContext.getResources().getString(R.string.yuan));
					}else{
						// Without a preset amount, the first three entries fill the three slots,
						// so this needs at least three entries. The first one becomes the default
						// payable amount.
						tvAmount1.setText(mRechargeAmounts.get(0).denomination);
						tvAmount2.setText(mRechargeAmounts.get(1).denomination);
						tvAmount3.setText(mRechargeAmounts.get(2).denomination);
						currentAmount = tvAmount1.getText().toString();
						tvFavorable.setText(getFavorableMoney(mRechargeAmounts.get(0).denomination));
						payAmunt = mRechargeAmounts.get(0).amount;
						tvCurrentAmount.setText("￥"+payAmunt);
					}
				}
			}
		}.execute();
	}
}
