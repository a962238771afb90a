/*
 * Collects a membership card application (a name, an ID number and a transaction password typed
 * twice) and sends it to the server. onCreate sets up the window and then calls initView, which
 * binds the input fields and sends submit-button clicks through onClick to applyMembershipCard.
 * validateUserInput checks the fields in screen order and stops at the first one that fails,
 * marking that field with an error. Only input that passes every check reaches the request task,
 * whose success callback shows a toast and closes the screen.
 */
package com.evbetro.dio.activity.card;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.base.BaseFragmentActivity;
import com.evbetro.dio.net.base.ProtoRequestTask;
import com.evbetro.dio.net.proto.card.MembershipCardApplyPtoto;
import com.evbetro.dio.utils.ValidatorUtils;
import com.evbetro.dio.view.ToastHelper;

public class MembershipCardApplyActivity extends BaseFragmentActivity implements OnClickListener {

	private EditText etVipApplyName;
	private EditText etVipApplyIdNo;
	private EditText etVipApplyPwd;
	private EditText etVipApplyPwdRepeat;
	private CheckBox cbVipCardApplyCheck;
	private Button btnVipCardApplySubmit;

	public static final String TAG = "MembershipCardApplyActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView adds content, otherwise Android
		// throws at runtime.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_apply_vip_card);
		setLeftBtnDefaultOnClickListener();
		setTitle("申请会员卡");
		initView();
	}

	private void initView() {
		etVipApplyName = (EditText) findViewById(R.id.et_vip_apply_name);
		etVipApplyIdNo = (EditText) findViewById(R.id.et_vip_apply_id_no);
		etVipApplyPwd = (EditText) findViewById(R.id.et_vip_apply_pwd);
		etVipApplyPwdRepeat = (EditText) findViewById(R.id.et_vip_apply_pwd_repeat);
		cbVipCardApplyCheck = (CheckBox) findViewById(R.id.cb_vip_card_agreement);
		btnVipCardApplySubmit = (Button) findViewById(R.id.bt_vip_card_apply_submit);
		btnVipCardApplySubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_vip_card_apply_submit:
			applyMembershipCard();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean validateUserInput() {
		String name = etVipApplyName.getText().toString();
		if (TextUtils.isEmpty(name)) {
			etVipApplyName.setError("请填写姓名");
			return false;
		} else if (!ValidatorUtils.lengthBetween(name, 2, 16)) {
			etVipApplyName.setError("请填写正确的姓名");
			return false;
		}

		String IDNo = etVipApplyIdNo.getText().toString();
		if (TextUtils.isEmpty(IDNo)) {
			etVipApplyIdNo.setError("请填写身份证号");
			return false;
		} else if (!ValidatorUtils.isIDNO(IDNo)) {
			etVipApplyIdNo.setError("请填写正确的身份证号");
			return false;
		}

		String pwd = etVipApplyPwd.getText().toString();
		if (TextUtils.isEmpty(pwd)) {
			etVipApplyPwd.setError("请设置交易密码");
			return false;
		} else if (!ValidatorUtils.is6Number(pwd)) {
			etVipApplyPwd.setError("交易密码为6位数字");
			return false;
		}

		String pwdRepeat = etVipApplyPwdRepeat.getText().toString();
		if (TextUtils.isEmpty(pwdRepeat)) {
			etVipApplyPwdRepeat.setError("请确认交易密码");
			return false;
		} else if (!pwd.equals(pwdRepeat)) {
			etVipApplyPwdRepeat.setError("两次设置的交易密码不一致");
			return false;
		}
		return true;
	}

	/**
	 * Field values are read again from the EditTexts when the request is built, and passed in the
	 * order ID number, name, password. Nothing is sent when validation fails, and the error shown
	 * on the field is the only feedback.
	 */
	public void applyMembershipCard() {
		if (validateUserInput()) {
			new ProtoRequestTask<Void>(new MembershipCardApplyPtoto(mContext, etVipApplyIdNo.getText().toString(), etVipApplyName.getText().toString(), etVipApplyPwd.getText()
					.toString())) {
				@Override
				public void onSuccess(Void v) {
					ToastHelper.makeText(context, "申请成功", 3000).show();
					// finish closes the form only after a successful response. On failure the
					// screen stays open with the entered values.
					finish();
				}
			}.execute();
		}
	}

}
