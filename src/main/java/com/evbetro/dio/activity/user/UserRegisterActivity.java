/*
 * Runs a one-screen sign-up where the user enters a mobile number and an SMS code and ticks an
 * agreement box. The two text watchers and the checkbox listener enable the submit button when the
 * code is longer than 5 characters, the mobile is longer than 10 and the box is ticked. Tapping
 * the code view requests a code for the register scenario and starts a countdown once the server
 * accepts. Submitting re-validates, sends the register request and, on a non-empty session id,
 * stores the logged-in state. It then syncs the local cart and collection, and the collection sync
 * always ends by opening MainActivity and finishing.
 */
package com.evbetro.dio.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.MainActivity;
import com.evbetro.dio.activity.ServiceProtocolActivity;
import com.evbetro.dio.activity.base.BaseFragmentActivity;
import com.evbetro.dio.db.service.CartLocalServiceImpl;
import com.evbetro.dio.db.service.CollectionLocalServiceImpl;
import com.evbetro.dio.dialog.CouponShowDialog;
import com.evbetro.dio.model.CartItem;
import com.evbetro.dio.model.Product;
import com.evbetro.dio.net.base.DaqianResponse;
import com.evbetro.dio.net.base.ProtoRequestTask;
import com.evbetro.dio.net.proto.SendSMSCodeProto;
import com.evbetro.dio.net.proto.cart.CartSyncProto;
import com.evbetro.dio.net.proto.user.SyncMyCollectionProto;
import com.evbetro.dio.net.proto.user.UserRegisterProto;
import com.evbetro.dio.utils.DioPreferences;
import com.evbetro.dio.utils.MyCountTimer;
import com.evbetro.dio.utils.Utils;
import com.evbetro.dio.utils.ValidatorUtils;
import com.evbetro.dio.view.ToastHelper;

import java.util.List;

/**
 * 用户注册界面
 */
public class UserRegisterActivity extends BaseFragmentActivity implements View.OnClickListener {

	public static final String TAG = "UserLoginActivity";
	private EditText etMobile;
	private EditText etCode;
	private TextView tvGiveCode;
	private Button btSubmit;
	private CheckBox cbAgreement;
	private TextView serviceProtocol;

	/**
	 * Set by validateUserInput and read by register's request and success handler, so register
	 * must validate before these hold current input.
	 */
	private String mobile;
	private String code;
	private MyCountTimer mMyCountTime;
	/**
	 * True when started with the "is_first_show" extra; then the login button stays hidden and
	 * back does not open MainActivity.
	 */
	private boolean isFirstShow = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_register);
		isFirstShow = getIntent().getBooleanExtra("is_first_show", false);
		setLeftBtnDefaultOnClickListener();
		if(!isFirstShow){
			// The override below adds is_first_show true to this intent on every click.
			setRightTitleAndClickIntent("登录", new Intent(mContext, UserLoginActivity.class));
		}
		setTitle("注册");
		isFirstShow = getIntent().getBooleanExtra("is_first_show", false);
		initView();
	}

	@Override
	public void onBackPressed() {
		// Opens MainActivity first; super.onBackPressed then finishes this screen.
		if(!isFirstShow){
			Utils.toActivity(mContext, MainActivity.class);
		}
		super.onBackPressed();
	}

	@Override
	protected void setRightTitleAndClickIntent(CharSequence title, final Intent clickIntent) {
		Button view = (Button) findViewById(R.id.title_rightBtn);
		if (view != null) {
			view.setVisibility(View.VISIBLE);
			view.setText(title);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The screen opened here receives is_first_show true, the same extra this
					// activity reads in onCreate.
					clickIntent.putExtra("is_first_show", true);
					Utils.toActivity(mContext, clickIntent);
				}
			});
		}
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		etMobile = (EditText) findViewById(R.id.et_register_mobile);
		etCode = (EditText) findViewById(R.id.et_register_code);
		tvGiveCode = (TextView) findViewById(R.id.tv_register_give_code);
		// Puts the code view in the same state the mobile watcher applies to numbers shorter than
		// 11 characters.
		Utils.setTimeCountBackground(mContext, tvGiveCode);
		tvGiveCode.setOnClickListener(this);
		btSubmit = (Button) findViewById(R.id.bt_register_submit);
		btSubmit.setOnClickListener(this);
		cbAgreement = (CheckBox) findViewById(R.id.cb_resigter_agreement);
		serviceProtocol = (TextView) findViewById(R.id.tv_resigter_protocol);
		serviceProtocol.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.toActivity(mContext, ServiceProtocolActivity.class);
			}
		});
		cbAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Example: box ticked, code "123456" (6 > 5), mobile of 11 digits (11 > 10)
				// enables submit; unticking always disables it.
				if (isChecked && etCode.getText().toString().length() > 5 && etMobile.getText().toString().length() > 10) {
					btSubmit.setEnabled(true);
				} else {
					btSubmit.setEnabled(false);
				}
			}
		});
		addTextChanged();
	}

	private void addTextChanged() {
		etMobile.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Under 11 characters the number cannot be complete, so the code view is reset and
				// submit disabled.
				if (s.length() < 11) {
					Utils.setTimeCountBackground(mContext, tvGiveCode);
					btSubmit.setEnabled(false);
				} else {
					if (!ValidatorUtils.isMobile(s.toString())) {
						btSubmit.setEnabled(false);
						Utils.setTimeCountBackground(mContext, tvGiveCode);
						etMobile.setError("手机号码格式有误");
					} else {
						// A valid number only enables submit when the other two conditions hold;
						// otherwise submit is left as it was.
						if (etCode.getText().toString().length() > 5 && cbAgreement.isChecked()) {
							btSubmit.setEnabled(true);
						}
						// A valid number is the only case that makes the code view clickable with
						// its active background.
						tvGiveCode.setClickable(true);
						tvGiveCode.setBackgroundResource(R.drawable.bg_time_count_shape);
						tvGiveCode.setTextColor(getResources().getColor(R.color.write_light));
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		etCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Same rule as the checkbox listener, checked on each code edit.
				if (s.length() > 5 && etMobile.getText().toString().length() > 10 && cbAgreement.isChecked()) {
					btSubmit.setEnabled(true);
				} else {
					btSubmit.setEnabled(false);
				}
			
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_register_give_code:
			sendSmsCode();
			break;
		case R.id.bt_register_submit:
			register();
			break;
		}
	}

	/**
	 * 获取注册验证码
	 */
	private void sendSmsCode() {
		// Only a non-empty, valid number reaches the request; otherwise the error is shown on the
		// mobile field.
		final String mobile = etMobile.getText().toString();
		if (TextUtils.isEmpty(mobile)) {
			etMobile.setError("请输入手机号");
		} else if (!ValidatorUtils.isMobile(mobile)) {
			etMobile.setError("手机号码格式有误");
		} else{
			sendSMSCode(mobile, SendSMSCodeProto.BizScenario.register.name());
		}
	}
	/**
	 * 验证用户输入数据是否合法
	 */
	@Override
	public boolean validateUserInput() {
		// Only the first failing check reports an error. The mobile and code fields set here are
		// the values register() sends.
		boolean valid = false;
		mobile = etMobile.getText().toString();
		code = etCode.getText().toString();
		if (TextUtils.isEmpty(mobile)) {
			etMobile.setError("请输入手机号");
		} else if (!ValidatorUtils.isMobile(mobile)) {
			etMobile.setError("手机号码格式有误");
		} else if (TextUtils.isEmpty(code)) {
			etCode.setError("请输入手机验证码");
		} else if (code.length() < 6) {
			// Only length is checked here, so any 6 or more characters pass.
			etCode.setError("验证码为6位数字");
		} else if (!cbAgreement.isChecked()) {
			ToastHelper.makeText(mContext, "请选中" + getResources().getString(R.string.dioVipAgreement), 3000).show();
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * 注册成功后同步本地购物车的商品到会员购物车（需要先登录）
	 */
	public void syncLocalCart() {
		// An empty list sends no request; items are deleted only on success, so a failed sync
		// keeps them locally.
		List<CartItem> localList = CartLocalServiceImpl.findAll();
		if (!localList.isEmpty()) {
			new ProtoRequestTask<Void>(new CartSyncProto(mContext, localList)) {
				@Override
				public void onSuccess(Void v) {
					// 同步成功，则删除本地购物车所有商品
					CartLocalServiceImpl.deleteAll();
				}
			}.execute();
		}
	}

	/**
	 * 注册成功后同步本地收藏夹的商品到会员收藏夹（需要先登录）
	 */
	public void syncLocalCollection() {
		// Unlike the cart sync, every branch (success, failure, empty list) opens MainActivity and
		// finishes this screen.
		List<Product> localList = CollectionLocalServiceImpl.findAll();
		if (!localList.isEmpty()) {
			new ProtoRequestTask<Void>(new SyncMyCollectionProto(mContext, localList)) {
				// 同步成功，则删除本地收藏夹所有商品
				@Override
				public void onSuccess(Void v) {
					CollectionLocalServiceImpl.deleteAll();
					Utils.toActivity(mContext, MainActivity.class);
					finish();
				}

				@Override
				public void onFail(DaqianResponse daqianResponse) {
					super.onFail(daqianResponse);
					Utils.toActivity(mContext, MainActivity.class);
					finish();
				}
			}.execute();
		} else {
			Utils.toActivity(mContext, MainActivity.class);
			finish();
		}

	}
	public void sendSMSCode(String mobile, String bizScenario) {
		new ProtoRequestTask<Void>(new SendSMSCodeProto(mContext, mobile, bizScenario)) {
			@Override
			public void onSuccess(Void v) {
				// The countdown starts only after the server confirms sending.
				mMyCountTime = new MyCountTimer(tvGiveCode, getResources().getColor(R.color.white), getResources().getColor(
						R.color.brown), getResources().getColor(R.color.write_light), false);
				mMyCountTime.start();
				ToastHelper.makeText(context, "短信验证码已下发，请注意查收！", 3000).show();
			}
		}.execute();
	}
	
	public void register() {
		if (validateUserInput()) {
			// Sends the mobile and code stored by validateUserInput just above.
			new ProtoRequestTask<UserRegisterProto.RegisterResponse>(new UserRegisterProto(mContext, mobile, code)) {
				@Override
				public void onSuccess(final UserRegisterProto.RegisterResponse response) {
					// With an empty session id nothing is saved and the screen stays open.
					if (!TextUtils.isEmpty(response.mSessionId)) {
						DioPreferences.saveUserMobile(mContext, mobile);
						DioPreferences.saveUserName(mContext, null);
						DioPreferences.saveIsLogged(context, true);
						DioPreferences.saveSession(context, response.mSessionId);
						DioPreferences.saveTradePasswordEmpty(mContext, false);
						// 提示注册成功
						ToastHelper.makeText(context, "注册成功", 3000).show();
						if (!TextUtils.isEmpty(response.mCouponNum)) {
							Intent intent = new Intent(mContext, MainActivity.class);
							// The coupon number is handed over through a static field on the
							// dialog class before MainActivity opens.
							CouponShowDialog.mCouponNum=response.mCouponNum;
							System.out.println("---------------"+response.mCouponNum);
							Utils.toActivity(mContext, intent);//跳转到主界面
						}
						// 同步购物车
						syncLocalCart();
						// 同步收藏夹
						syncLocalCollection();

					}
				}
			}.execute();
		}
	}

}
