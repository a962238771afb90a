/*
 * Takes payment for an order whose amount and number arrive in the intent, either from a stored
 * pay way chosen in a server-supplied list or from a newly entered bank card. onCreate builds the
 * views, then findPayType fetches the pay ways, and ergodicPayWays either fills the dropdown or
 * switches to first-time mode with the full card form. Submitting a new card needs an SMS token
 * from verifyBankCard plus the code; a stored pay way opens a trade-password window whose input
 * calls payOrder once it reaches six characters. Fields such as cardId, token, tokenCard, Code and
 * pswWindow carry state between these steps, and payOrder's outcome opens the success or failure
 * screen.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import com.evbetro.dio.model.Card;
import com.evbetro.dio.net.base.DaqianResponse;
import com.evbetro.dio.net.base.ProtoRequestTask;
import com.evbetro.dio.net.proto.ResendPaySmsProto;
import com.evbetro.dio.net.proto.card.QueryBankCardInfoProto;
import com.evbetro.dio.net.proto.card.VerifyBankCardProto;
import com.evbetro.dio.net.proto.pay.PayOrderProto;
import com.evbetro.dio.net.proto.pay.PayOrderProto.PayOrder;
import com.evbetro.dio.net.proto.pay.QueryPayWayProto;
import com.evbetro.dio.net.proto.pay.QueryPayWayProto.PayWays;
import com.evbetro.dio.net.proto.pay.SetTradePswProto;
import com.evbetro.dio.tvPassword.TradePswEditWindow;
import com.evbetro.dio.utils.DioPreferences;
import com.evbetro.dio.utils.MyCountTimer;
import com.evbetro.dio.utils.MyTextWatcher;
import com.evbetro.dio.utils.Utils;
import com.evbetro.dio.utils.ValidatorUtils;
import com.evbetro.dio.view.ToastHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 支付界面
 * 
 */
public class PayActivity extends BaseFragmentActivity implements View.OnClickListener {

	private String cvv2;// 安全码
	private String expireDate;// 有效期
	private TextView tvGiveCode, btnGiveCode;// 发送验证码按钮
	private EditText etBankNo, etBankName, etBankIdentify, etCvv2,
			etExpireDate, etBankPhone;
	/**
	 * Filled from the form by validateUserInput (Code by valideinfo) and later sent unchanged by
	 * verifyBankCard and payOrder, so those calls only see values read by the most recent
	 * validation.
	 */
	private String name = null, IdentifyNo = null, bankNo = null,
			mobile = null, Code = null;
	/**
	 * orderNo comes from the "order_no" intent extra and is passed both to the pay request and to
	 * the result screens.
	 */
	private String mPsw, orderNo = null;
	/**
	 * Already rounded to two decimals in onCreate, so the same value is shown, sent in PayOrder
	 * and passed to the result screens.
	 */
	private double payAmunt;// 支付金额
	private LinearLayout viewCvv2, viewExpireDate, viewIdentify,
			viewName;
	private EditText etPhoneCode;// 短信验证码
	/**
	 * Set only when verifyBankCard succeeds; payOrder sends it with every request, including
	 * stored-card payments where it may still be null.
	 */
	private String token = null;// 接口返回的token
	private String tokenCard = null;// the card number and phone the token was verified for
	private TextView tvSubmit;
	/**
	 * Holds the most recently opened password window; closeWindow and payOrder's failure handling
	 * act only on this reference.
	 */
	private TradePswEditWindow pswWindow;
	private CommonAdapter<PayWays> mAdapter;

	private TextView tvAmount, btnTypeName, currentAmount;
	private LinearLayout viewInfo;

	private ListView mListView;
	private ImageButton selectType;
	private RelativeLayout viewPayType;
	/**
	 * Order after ergodicPayWays: server entries as received, then a jeesca entry with id -1 if
	 * none came back, then the "other bank card" entry with id -1 and null type, which is always
	 * last.
	 */
	private List<PayWays> mPayWays;
	/**
	 * Sent in every PayOrder and saved as the user name after a successful payment.
	 */
	private String title = "支付";

	/**
	 * A value of -1 means no stored card is selected (cardId) or no list row has been picked
	 * (checkedPosition).
	 */
	private int cardId = -1, checkedPosition = -1;
	/**
	 * isFirst is set only in ergodicPayWays when no pay ways are offered; isForgetPsw becomes true
	 * after a jeesca row is picked and is passed to the password window.
	 */
	private boolean isFirst, isForgetPsw = false;
	/**
	 * Reassigned for every row bound in convert, so it refers to the last row drawn rather than a
	 * selected one.
	 */
	private TextView tvNumber;
	/**
	 * Created anew after each successful SMS request and counts down on the send-code view.
	 */
	private MyCountTimer mMyCountTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bank_pay);
		setLeftBtnDefaultOnClickListener();
		setTitle("支付");
		// A missing extra gives 0, which is shown and sent as 0.0.
		double amount = getIntent().getDoubleExtra("amount", 0);
		// Example: 9.999 becomes a BigDecimal slightly below 9.999, rounds half-up to 10.00 and
		// converts back to the double 10.0.
		payAmunt = new BigDecimal(amount).setScale(2, BigDecimal.ROUND_HALF_UP)
				.doubleValue();
		orderNo = getIntent().getStringExtra("order_no");
		initView();
		// Runs after initView because ergodicPayWays writes into views and the adapter created
		// there.
		findPayType();
	}

	private void initView() {

		tvAmount = (TextView) findViewById(R.id.tv_pay_card_pay_mount);
		// Uses the double's string form, so an amount of 10 displays as "10.0" followed by the
		// currency text.
		tvAmount.setText(payAmunt + mContext.getResources().getString(R.string.yuan));

		viewInfo = (LinearLayout) findViewById(R.id.ll_add_bank_info_pay);
		// The new-card form starts hidden; only the last list row or first-time mode shows it
		// again.
		viewInfo.setVisibility(View.GONE);
		viewName = (LinearLayout) findViewById(R.id.ll_bank_people_pay_name);// 姓名
		viewIdentify = (LinearLayout) findViewById(R.id.ll_bank_people_pay_identify);// 身份证号

		tvSubmit = (TextView) findViewById(R.id.tv_pay_submit_order);
		tvSubmit.setOnClickListener(this);
		viewPayType = (RelativeLayout) findViewById(R.id.ll_pay_selset_bank_card);
		// Hidden until ergodicPayWays confirms there are pay ways to pick.
		viewPayType.setVisibility(View.GONE);
		viewPayType.setOnClickListener(this);
		selectType = (ImageButton) findViewById(R.id.ib_pay_card_bank_type_pay_select);
		btnGiveCode = (TextView) findViewById(R.id.tv_bank_pay_give_code);
		btnGiveCode.setOnClickListener(this);
		btnTypeName = (TextView) findViewById(R.id.tv_pay_type_pay_name);
		currentAmount = (TextView) findViewById(R.id.tv_pay_current_pay_amount);
		currentAmount.setText("￥" + payAmunt + mContext.getResources().getString(R.string.yuan));
		// 添加卡号
		etBankName = (EditText) findViewById(R.id.et_bank_people_pay_name); // 姓名
		etBankIdentify = (EditText) findViewById(R.id.et_bank_people_pay_identify); // 身份证号
		etBankNo = (EditText) findViewById(R.id.et_bank_people_pay_bankno); // 银行卡号

		// The card field gets spaces inserted while typing, which is why every read of it strips
		// spaces.
		MyTextWatcher.bankCardNumAddSpace(etBankNo);
		// 有效期和安全码
		viewExpireDate = (LinearLayout) findViewById(R.id.ll_add_bank_pay_expire_date);
		viewExpireDate.setVisibility(View.GONE);
		etExpireDate = (EditText) findViewById(R.id.et_add_bank_pay_expire_time);
		viewCvv2 = (LinearLayout) findViewById(R.id.ll_add_bank_pay_ccv2);
		viewCvv2.setVisibility(View.GONE);// 默认不显示有效期和安全码
		etCvv2 = (EditText) findViewById(R.id.et_add_bank_pay_ccv2);

		etBankPhone = (EditText) findViewById(R.id.et_bank_people_pay_mobile);// 手机号码
		etPhoneCode = (EditText) findViewById(R.id.et_bank_people_mobile_pay_code);// 验证码
		// Same view id as btnGiveCode, so both fields name one view; the countdown timers write to
		// it through this field.
		tvGiveCode = (TextView) findViewById(R.id.tv_bank_pay_give_code);
		tvGiveCode.setOnClickListener(this);
		etBankNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On losing focus, a card number of 16 or more digits that passes
				// ValidatorUtils.isBankCardNo triggers a card-info query.
				if (v.getId() == R.id.et_bank_people_pay_bankno) {// 检查银行卡号是否正确
					if (!hasFocus) {
						String cardNo = etBankNo.getText().toString().replace(" ", "");
						if (cardNo.length() > 15) {
							if (ValidatorUtils.isBankCardNo(cardNo)) {
								findBankCardInfo(cardNo);
							}
						}
					}

				}
			}
		});
		etBankNo.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Example: "6222 0200 0000 0000" strips to 16 digits, inside 16–20, so a valid
				// number is queried on this edit, and may be queried again on focus loss.
				String cardNo = etBankNo.getText().toString().replace(" ", "");
				if (cardNo.length() > 15 && cardNo.length() <= 20) {
					if (ValidatorUtils.isBankCardNo(cardNo)) {
						findBankCardInfo(cardNo);
					}
				}
			}
		});
		// Built last because its click handler writes to views found above.
		initListView();
	}

	private void initListView() {
		mListView = (ListView) findViewById(R.id.lv_pay_card_bank_list);
		mListView.setVisibility(View.GONE);
		mPayWays = new ArrayList<PayWays>();
		// The adapter wraps the same mPayWays list that ergodicPayWays appends to, so new entries
		// appear after notifyDataSetChanged.
		mListView.setAdapter(mAdapter = new CommonAdapter<PayWays>(mContext,
				mPayWays, R.layout.row_listview_pay_type) {

			@Override
			public void convert(final ViewHolder holder, final PayWays item) {
				holder.setText(R.id.iv_item_pay_name, item.name);
				tvNumber = (TextView) holder.getView(R.id.iv_item_pay_number);
				// Only bank_card rows show a tail; the text is whatever Utils.partitionBankCard
				// returns for the row's card number.
				if (Card.CardType.bank_card.equals(item.type)) {
					tvNumber.setVisibility(View.VISIBLE);
					tvNumber.setText("尾号(" + Utils.partitionBankCard(item.cardNo) + ")");
				} else {
					tvNumber.setVisibility(View.GONE);
				}
			}

		});

		mListView.setOnItemClickListener((new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Recorded so onClick can check the jeesca case for the picked row.
				checkedPosition = position;
				isForgetPsw = false;
				// Tested first because the "other bank card" row, last with id -1, has a null
				// type; picking it opens the form and sets cardId to -1 so submit takes the
				// SMS-code path.
				if ((position + 1) == mPayWays.size()
						&& mPayWays.get(position).id < 0) {
					viewInfo.setVisibility(View.VISIBLE);
					btnTypeName.setText(mPayWays.get(position).name);
					cardId = -1;
				} else if (mPayWays.get(position).type.name() == Card.CardType.membership.name()) {
					cardId = mPayWays.get(position).id;
					btnTypeName.setText(mPayWays.get(position).name);
					viewInfo.setVisibility(View.GONE);
				} else if (mPayWays.get(position).type.name() == Card.CardType.jeesca.name()) {
					if (mPayWays.get(position).cardNo == null) {
						showBoundJaccDialog("您尚未绑定杰仕卡，是否去绑定！", "绑定");
					}
					isForgetPsw = true;
					cardId = mPayWays.get(position).id;
					btnTypeName.setText(mPayWays.get(position).name);
					viewInfo.setVisibility(View.GONE);
				} else {
					cardId = mPayWays.get(position).id;
					viewInfo.setVisibility(View.GONE);
					btnTypeName.setText(mPayWays.get(position).name + "尾号("
							+ Utils.partitionBankCard(mPayWays.get(position).cardNo) + ")");
				}
				// Every choice collapses the list and resets the arrow icon.
				selectType.setBackgroundResource(R.drawable.icon_selsect_down);
				mListView.setVisibility(View.GONE);

			}
		}));
	}

	/**
	 * 验证用户添加信息
	 */
	@Override
	public boolean validateUserInput() {
		// Reads every form field into member fields first, then checks them in a fixed order,
		// stopping at the first failure with a toast and false.
		boolean valid = false;
		name = etBankName.getText().toString();
		IdentifyNo = etBankIdentify.getText().toString();// 身份证号
		// Strips the spaces added by the card-number watcher before validating and storing.
		bankNo = etBankNo.getText().toString().toString().replace(" ", "");
		mobile = etBankPhone.getText().toString().toString();
		cvv2 = etCvv2.getText().toString();
		expireDate = etExpireDate.getText().toString();
		// Name and ID number are checked only while their rows are not GONE; ergodicPayWays makes
		// them visible in first-time mode.
		if (viewName.getVisibility() != View.GONE) {// 验证姓名
			if (TextUtils.isEmpty(name)) {
				ToastHelper.makeText(mContext, "请输入您的姓名", 1500).show();
				return valid;
			}
		}
		if (viewIdentify.getVisibility() != View.GONE) {// 验证身份证
			if (TextUtils.isEmpty(IdentifyNo)) {
				ToastHelper.makeText(mContext, "请输入您的身份证号", 1500).show();
				return valid;
			} else {
				if (!ValidatorUtils.isIDNO(IdentifyNo)) {
					ToastHelper.makeText(mContext, "您的身份证格式有误", 1500).show();
					return valid;
				}
			}
		}
		if (TextUtils.isEmpty(bankNo)) {
			ToastHelper.makeText(mContext, "请输入您的银行卡号", 1500).show();
			return valid;
		} else {
			if (!ValidatorUtils.isBankCardNo(bankNo)) {
				// A bad card number also marks the field with an error, besides the toast.
				etBankNo.setError("您的银行卡号有误");
				ToastHelper.makeText(mContext, "您的银行卡号有误", 1500).show();
				return valid;
			}
		}
		// 判断安全码或有效期
		if (viewCvv2.getVisibility() == View.VISIBLE) {
			if (TextUtils.isEmpty(cvv2)) {
				ToastHelper.makeText(mContext, "请输入安全码", 1500).show();
				return valid;
			}
		}
		if (viewExpireDate.getVisibility() == View.VISIBLE) {
			if (TextUtils.isEmpty(expireDate)) {
				ToastHelper.makeText(mContext, "请输入信用卡有效期", 1500).show();
				return valid;
			}
		}
		if (TextUtils.isEmpty(mobile)) {
			ToastHelper.makeText(mContext, "请输入您的手机号", 1500).show();
			return valid;
		} else {
			if (!ValidatorUtils.isMobile(mobile)) {
				ToastHelper.makeText(mContext, "手机号码格式有误", 1500).show();
				return valid;
			}
		}
		valid = true;
		return valid;

	}

	@Override
	public void onClick(View v) {
		// Submit picks a path from state; the row header toggles the list; the send-code view
		// requests or resends the SMS.
		switch (v.getId()) {
		case R.id.tv_pay_submit_order: {
			// First-time mode pays without a password; payOrder then validates the whole form
			// through valideinfo.
			if (isFirst) {
				payOrder(null);
			} else if (checkedPosition >= 0 && mPayWays.get(checkedPosition).type == Card.CardType.jeesca && cardId < 0) {
				showBoundJaccDialog("您尚未绑定杰仕卡，是否去绑定！", "绑定");
			} else {
				// The stored flag becomes true after setTradePsw succeeds; while it is false,
				// submit opens the set-password window and pays nothing.
				if (!DioPreferences.getTradePasswordEmpty(mContext)) {
					setTradePswWindow();//设置密码
				} else {
					// With the new-card form open, payment uses the SMS code and no password;
					// otherwise the stored pay way in cardId needs the trade password.
					if (cardId < 0 && viewInfo.getVisibility() != View.GONE) {
						if (valideinfo()) {
							payOrder(null);
						}
					} else {
						inputTradePsw();//验证密码
					}
				}
			}
		}

			break;
		case R.id.ll_pay_selset_bank_card: {
			selectType.setBackgroundResource(R.drawable.icon_selsect_up);
			mListView.setVisibility(View.VISIBLE);
			// Expanding the list hides the form; the row picked next decides whether it reappears.
			viewInfo.setVisibility(View.GONE);
		}
			break;
		case R.id.tv_bank_pay_give_code: {
			if (validateUserInput()) {
				// A token exists only after verifyBankCard has succeeded. Later requests for the
				// same card number and phone resend the SMS for that token instead of verifying
				// again.
				if (token != null && (bankNo + mobile).equals(tokenCard)) {
					resendPaySms();
				} else {
					verifyBankCard();
				}
			}
		}
			break;
		}

	}
	/**
	 * 填写支付信息
	 */
	private boolean valideinfo() {
		// Code is read even when the form is hidden, so payOrder always sends the current contents
		// of the code field.
		boolean valid = false;
		Code = etPhoneCode.getText().toString();
		if (viewInfo.getVisibility() != View.GONE) {// 验证用户
			if (!validateUserInput()) {
				return false;
			}
			// The token must match the card and phone now in the form; example: fetching a code
			// for one card and then editing the number makes this check fail.
			if (token == null || !(bankNo + mobile).equals(tokenCard)) {
				ToastHelper.makeText(mContext, "请获取短信验证码", 1500).show();
				return valid;
			}
			if (TextUtils.isEmpty(Code)) {// 验证码
				ToastHelper.makeText(mContext, "请输入短信验证码", 1500).show();
				return valid;
			}

			// Only a lower bound: codes of six or more characters pass.
			if (Code.length() < 6) {
				ToastHelper.makeText(mContext, "验证码为6位数字", 1500).show();
				return valid;
			}
		}
		return true;
	}

	/**
	 * 设置交易密码弹出窗
	 */
	private void setTradePswWindow() {
		pswWindow = new TradePswEditWindow(mContext, true, true);
		pswWindow.setBackgroundDrawable(new BitmapDrawable());

		pswWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		pswWindow.showAtLocation(tvSubmit, Gravity.BOTTOM, 0, 0);
		pswWindow.setOnTextPasswordListener(new TradePswEditWindow.OnTextPasswordListener() {

			@Override
			public void onPasswordChanged(String psw) {
				// Called on each change; the new password is sent once six or more characters are
				// entered.
				if (psw.length() > 5) {
					setTradePsw(psw);
				}
			}
		});
	}

	private void inputTradePsw() {
		// Unlike the set-password window, this one can be dismissed by touching outside it.
		pswWindow = new TradePswEditWindow(mContext, false, isForgetPsw);
		pswWindow.setOutsideTouchable(true);
		pswWindow.setBackgroundDrawable(new BitmapDrawable());
		pswWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		pswWindow.showAtLocation(tvSubmit, Gravity.BOTTOM, 0, 0);
		pswWindow.setOnTextPasswordListener(new TradePswEditWindow.OnTextPasswordListener() {

			@Override
			public void onPasswordChanged(String psw) {
				// Each change once the input holds six or more characters sends a payment with
				// that input as the password.
				if (psw.length() > 5) {
					payOrder(psw);
				}
			}
		});
	}

	/**
	 * 设置交易密码 （密码）
	 */
	protected void setTradePsw(String tradePsw) {
		// On success this only closes the window and records the flag; the user must press submit
		// again to pay.
		new ProtoRequestTask<Void>(new SetTradePswProto(mContext, tradePsw)) {

			@Override
			public void onSuccess(Void result) {
				closeWindow();
				DioPreferences.saveTradePasswordEmpty(mContext, true);
				ToastHelper.makeText(mContext, "交易密码设置成功!", 3000).show();
			}

		}.execute();
	}
	/**
	 * Shows a prompt whose confirm button opens JesscaCardBindActivity; this activity stays open
	 * behind it.
	 */
	public void showBoundJaccDialog(String notice, String operate) {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		// 设置布局，注意一定要在show方法后
		window.setContentView(R.layout.pop_latest_baidu_map);
		TextView tvPrompt = (TextView) window.findViewById(R.id.tv_notify_map);
		tvPrompt.setText(notice);
		final Button cancel = (Button) window.findViewById(R.id.tv_notify_cancel);
		final Button sure = (Button) window.findViewById(R.id.tv_notify_sure);
		sure.setText(operate);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
				Utils.toActivity(mContext, JesscaCardBindActivity.class);
			}
		});
	}

	/**
	 * 关闭弹出窗口
	 */
	private void closeWindow() {
		// Does nothing when no window was created or it is already hidden.
		if (pswWindow != null && pswWindow.isShowing()) {
			pswWindow.dismiss();
		}
	}

	/**
	 * 查询银行卡信息，信用卡按需显示安全码和有效期
	 */
	private void findBankCardInfo(String cardNo) {
		new ProtoRequestTask<BankCard>(new QueryBankCardInfoProto(mContext,
				cardNo)) {
			// Overridden with an empty body, replacing the base task's pre-execute step.
			@Override
			protected void onPreExecute() {
			}

			@Override
			public void onSuccess(BankCard mBankCard) {
				// Credit cards show the CVV2 and expiry rows they need; other card types hide
				// both. Hidden rows are skipped in validateUserInput.
				if (mBankCard.cardType.name().equals(BankCard.BankCardType.credit.name())) {
					if (mBankCard.needCvv2) {
						viewCvv2.setVisibility(View.VISIBLE);
					} else {
						viewCvv2.setVisibility(View.GONE);
					}

					if (mBankCard.needExpdate) {
						viewExpireDate.setVisibility(View.VISIBLE);
					} else {
						viewExpireDate.setVisibility(View.GONE);
					}
				} else {
					viewCvv2.setVisibility(View.GONE);
					viewExpireDate.setVisibility(View.GONE);
				}

			}
		}.execute();
	}

	/**
	 * 再次获取短信验证码
	 */
	private void resendPaySms() {
		// Reuses the token from verifyBankCard, so no card details are sent again.
		new ProtoRequestTask<Void>(new ResendPaySmsProto(mContext, token)) {

			@Override
			public void onSuccess(Void result) {
				// Restarts the countdown on the send-code view after the SMS request succeeds.
				mMyCountTime = new MyCountTimer(tvGiveCode,
						mContext.getResources().getColor(R.color.white),
						mContext.getResources().getColor(R.color.brown),
						getResources().getColor(R.color.white), true);
				mMyCountTime.start();
				
				ToastHelper.makeText(context, "短信验证码已下发，请注意查收！", 3000)
						.show();
			}

		}.execute();
	}

	/**
	 * 申请向绑定银行卡发送短信验证码
	 */
	private void verifyBankCard() {
		// Captured before the request so the token is tied to the card and phone actually sent,
		// even if the fields change while it runs.
		final String card = bankNo + mobile;
		new ProtoRequestTask<String>(new VerifyBankCardProto(mContext, name,
				IdentifyNo, bankNo, mobile, cvv2, expireDate)) {
			@Override
			public void onSuccess(String newtoken) {
				mMyCountTime = new MyCountTimer(tvGiveCode,
						mContext.getResources().getColor(R.color.white),
						mContext.getResources().getColor(R.color.brown),
						getResources().getColor(R.color.white), true);
				mMyCountTime.start();
				token = newtoken;
				tokenCard = card;
				ToastHelper.makeText(context, "短信验证码已下发，请注意查收！", 3000)
						.show();
			}

		}.execute();
	}

	/**
	 * 支付订单
	 */
	private void payOrder(final String mPsw) {
		// Re-runs valideinfo; on stored-card paths the form is hidden, so it only reads Code.
		if (valideinfo()) {
			new ProtoRequestTask<Void>(new PayOrderProto(mContext,
					new PayOrder(orderNo, payAmunt, cardId, mPsw, token, Code, title))) {

				@Override
				public void onSuccess(Void v) {
					Intent intent = new Intent(mContext,
							PaySucceedActivity.class);
					// Saving a user name here means ergodicPayWays will show the pay-type list on
					// later visits instead of first-time mode.
					DioPreferences.saveUserName(mContext, title);
					intent.putExtra("QrPay", false);
					intent.putExtra("amount", payAmunt + "");
					intent.putExtra("orderNo", orderNo);
					Utils.toActivity(mContext, intent);
					// The window is closed before finish so it does not outlive the activity.
					closeWindow();
					finish();
				}

				@Override
				public void onFail(DaqianResponse daqianResponse) {
					// Error 96832 is handled like success: the success screen opens and
					// this activity finishes. On 80016 the password window stays open with the
					// server message and cleared input, so the user can retry. If the window is
					// not showing, nothing happens. Any other error opens the failure screen
					// without finishing this activity.
					if (daqianResponse.getErrorCode() == Constant.CODE_SERVER_SET_TRADE_PASSWORD){
						DioPreferences.saveUserName(mContext, title);
						Intent intent = new Intent(mContext,PaySucceedActivity.class);
						intent.putExtra("QrPay", false);
						intent.putExtra("amount", Double.toString(payAmunt));
						intent.putExtra("orderNo", orderNo);
						Utils.toActivity(mContext, intent);
						finish();
					}else if (daqianResponse.getErrorCode() == Constant.CODE_SERVER_PASSWORD_INPUT_ERROR){
						if (pswWindow != null && pswWindow.isShowing()) {
							pswWindow.setTradePswErrorNotice(daqianResponse.getErrorMsg());
							pswWindow.clearInput();
						}
					}else{
						// Closes the password window first, since this activity stays open
						// underneath the failure screen.
						closeWindow();
						Intent intent = new Intent(mContext,PayFailureActivity.class);
						intent.putExtra("QrPay", false);
						intent.putExtra("amount", Double.toString(payAmunt));
						intent.putExtra("orderNo", orderNo);
						intent.putExtra("resaon", daqianResponse.getErrorMsg());
						Utils.toActivity(mContext, intent);
					}
				}
			}.execute();
		}
	}

	/**
	 * 查找可用支付卡类型
	 */
	private void findPayType() {
		// Only success is handled here; until it arrives, the selector stays hidden and isFirst
		// stays false.
		new ProtoRequestTask<List<PayWays>>(new QueryPayWayProto(mContext)) {

			@Override
			public void onSuccess(List<PayWays> mPayWayLists) {
				ergodicPayWays(mPayWayLists);
			}
		}.execute();
	}

	/**
	 * 遍历支付方式
	 */
	private void ergodicPayWays(List<PayWays> mPayWayLists) {
		boolean hasJeesca = false;
		// The list is shown only with a saved user name and at least one pay way; otherwise
		// first-time mode applies.
		if (DioPreferences.getUserName(mContext) != null && mPayWayLists != null && mPayWayLists.size() > 0) {
			viewPayType.setVisibility(View.VISIBLE);
			// Every branch adds the entry, keeping server order; the loop only records whether a
			// jeesca entry exists.
			for (PayWays mPayWays2 : mPayWayLists) {
				if (mPayWays2.type == Card.CardType.membership) {
					mPayWays.add(mPayWays2);
				} else if (mPayWays2.type == Card.CardType.jeesca) {
					hasJeesca = true;
					mPayWays.add(mPayWays2);
				} else {
					mPayWays.add(mPayWays2);
				}
			}
			if (!hasJeesca) {
				// The added jeesca entry has id -1 and no card number, so picking it prompts
				// binding.
				mPayWays.add(new PayWays(-1, "杰仕卡", Card.CardType.jeesca, null, null));
			}
			// Defaults to the first entry; checkedPosition stays -1, so onClick's jeesca check is
			// skipped until a row is picked. Example: [membership 7, bank_card 12] becomes
			// [membership 7, bank_card 12, jeesca -1, other -1], with cardId 7.
			btnTypeName.setText(mPayWays.get(0).name);
			// Appended last on purpose: onItemClick recognises the new-card row by its last
			// position and negative id.
			mPayWays.add(new PayWays(-1, "其他银行卡", null, null, null));
			cardId = mPayWays.get(0).id;
			mAdapter.notifyDataSetChanged();
		} else {
			// First-time mode shows the whole form with name and ID rows, and submit skips the
			// password.
			isFirst = true;
			viewPayType.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
			viewName.setVisibility(View.VISIBLE);
			viewIdentify.setVisibility(View.VISIBLE);
			viewInfo.setVisibility(View.VISIBLE);
		}
	}
}
