/*
 * Runs the first step of either registration or password reset, chosen by mActionFrom:
 * "action_forget_pwd" selects reset_login_pwd, anything else register. That scenario sets the
 * title and is sent with both SMS requests. The code button checks the mobile, requests a code and
 * starts the countdown without waiting for the reply. The next button checks the mobile and a
 * six-digit code, asks the server to validate it and, on success, opens UserRegisterS2Activity
 * with the mobile, the returned token and the original action_from.
 */
package com.evbetro.dio.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.base.BaseFragmentActivity;
import com.evbetro.dio.net.base.ProtoRequestTask;
import com.evbetro.dio.net.proto.SendSMSCodeProto;
import com.evbetro.dio.net.proto.SendSMSCodeProto.BizScenario;
import com.evbetro.dio.net.proto.ValidateSMSCodeProto;
import com.evbetro.dio.utils.MyCountTimer;
import com.evbetro.dio.utils.Utils;
import com.evbetro.dio.utils.ValidatorUtils;
import com.evbetro.dio.view.ToastHelper;

public class UserRegisterS1Activity extends BaseFragmentActivity implements View.OnClickListener {
	public static final String TAG = "UserRegisterS1Activity";
	private EditText etMobile;
	private EditText etCode;
	private Button btnCode;
	private Button btnRegNext;
	private MyCountTimer mMyCountTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_register_step1);
		setLeftBtnDefaultOnClickListener();
		setTitle();
		initView();
	}

	private void setTitle() {
		BizScenario bizScenario = getBizScenario();
		// Only reset_login_pwd gets its own title; register falls to the default.
		switch (bizScenario) {
		case reset_login_pwd:
			setTitle("忘记密码");
			break;

		default:
			setTitle("注册");
			break;
		}
	}

	private void initView() {
		etMobile = (EditText) findViewById(R.id.et_reg_mobile);
		etCode = (EditText) findViewById(R.id.et_reg_code);
		btnCode = (Button) findViewById(R.id.bt_get_code);
		btnCode.setOnClickListener(this);
		btnRegNext = (Button) findViewById(R.id.bt_reg_next);
		btnRegNext.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_get_code:
			sendSmsCode();
			break;
		case R.id.bt_reg_next:
			regNext();
			break;
		}
	}

	/**
	 * 验证用户输入数据是否合法
	 */
	@Override
	public boolean validateUserInput() {
		boolean valid = false;
		String mobile = etMobile.getText().toString();
		String smsCode = etCode.getText().toString();
		// Checks run in order and only the first failure shows an error.
		if (TextUtils.isEmpty(mobile)) {
			etMobile.setError("请输入手机号");
		} else if (!ValidatorUtils.isMobile(mobile)) {
			etMobile.setError("手机号码格式有误");
		} else if (TextUtils.isEmpty(smsCode)) {
			etCode.setError("请输入验证码");
		} else if (!ValidatorUtils.is6Number(smsCode)) {// 6位数字
			etCode.setError("验证码格式有误");
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * 获取注册验证码
	 */
	private void sendSmsCode() {
		String mobile = etMobile.getText().toString();
		if (TextUtils.isEmpty(mobile)) {
			etMobile.setError("请输入手机号");
		} else if (!ValidatorUtils.isMobile(mobile)) {
			etMobile.setError("手机号码格式有误");
		} else {
			sendSMSCode(mobile, getBizScenario().name());
			// The timer starts as soon as the request is launched, so it runs even if sending
			// fails.
			mMyCountTime = new MyCountTimer(btnCode, getResources().getColor(R.color.blue), getResources().getColor(R.color.red), getResources()
					.getColor(R.color.write_light), false);
			mMyCountTime.start();
		}
	}

	
	/**
	 * 获取业务场景
	 */
	public BizScenario getBizScenario() {
		// A null or unknown mActionFrom gives register, because the literal's equals handles null.
		return "action_forget_pwd".equals(mActionFrom) ? BizScenario.reset_login_pwd : BizScenario.register;
	}

	/**
	 * 开始注册或忘记密码操作
	 */
	private void regNext() {
		if (validateUserInput()) {
			// Re-reads both fields rather than reusing values from validateUserInput.
			validateSMSCode(etMobile.getText().toString(), getBizScenario().name(), etCode.getText().toString());
		}
	}

	public void sendSMSCode(String mobile, String bizScenario) {
		new ProtoRequestTask<Void>(new SendSMSCodeProto(mContext, mobile, bizScenario)) {
			@Override
			public void onSuccess(Void v) {
				ToastHelper.makeText(context, "短信验证码已下发，请注意查收！", 3000).show();
			}
		}.execute();
	}

	public void validateSMSCode(String mobile, String bizScenario, String smsValidCode) {
		new ProtoRequestTask<String>(new ValidateSMSCodeProto(mContext, mobile, bizScenario, smsValidCode)) {
			@Override
			public void onSuccess(String token) {
				Intent regIntent = new Intent(context, UserRegisterS2Activity.class);
				// The mobile is trimmed here, though validation used the untrimmed text;
				// action_from is forwarded so step two sees the same scenario.
				regIntent.putExtra("intent_extra_mobile", etMobile.getText().toString().trim());
				regIntent.putExtra("intent_extra_token", token);
				regIntent.putExtra("action_from", mActionFrom);
				Utils.toActivity(context, regIntent);
			}
		}.execute();
	}

}
