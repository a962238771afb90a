/*
 * Binds a Jessca card from a card number and password. A click on the submit button runs
 * validateUserInput and, only when it passes, sends both values to the server. When the server
 * reports success, the activity shows a toast and finishes.
 */
package com.evbetro.dio.activity.card;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.base.BaseFragmentActivity;
import com.evbetro.dio.net.base.ProtoRequestTask;
import com.evbetro.dio.net.proto.card.JesscaCardBindPtoto;
import com.evbetro.dio.utils.ValidatorUtils;
import com.evbetro.dio.view.ToastHelper;

/**
 * 绑定杰仕卡
 */
public class JesscaCardBindActivity extends BaseFragmentActivity implements View.OnClickListener{
	
	public static final String TAG = "JesscaCardBindActivity";
	
	private EditText etCardNo;
	private EditText etPwd;
	private Button btSubmit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bind_jessica_card);
        setLeftBtnDefaultOnClickListener();
        setTitle("绑定杰仕卡");
        initView();
	}
	
	private void initView(){
		etCardNo = (EditText) findViewById(R.id.et_bind_jessica_card_no);
		etPwd = (EditText) findViewById(R.id.et_bind_jessica_card_pwd);
		btSubmit = (Button) findViewById(R.id.bt_card_bind_submit);
		btSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.bt_card_bind_submit:
			bindJesscaCard();
			break;
		}
	}
	
	/**
	 * Checks stop at the first failing field, which gets the error message. The card number must
	 * be non-empty and pass lengthBetween with both bounds 12. The password is checked only after
	 * the card number passes, and must be non-empty and pass is6Number.
	 */
	@Override
	public boolean validateUserInput() {

		boolean valid = false;

		String cardNo = etCardNo.getText().toString();
		if (TextUtils.isEmpty(cardNo)) {
			etCardNo.setError("请填写卡号");
		} else if (!ValidatorUtils.lengthBetween(cardNo, 12, 12)) {
			etCardNo.setError("请填写正确的卡号");
		} else {
			String pwd = etPwd.getText().toString();
			if (TextUtils.isEmpty(pwd)) {
				etPwd.setError("请填写密码");
			} else if (!ValidatorUtils.is6Number(pwd)) {
				etPwd.setError("密码为6位数字");
			} else {
				valid = true;
			}
		}

		return valid;
	}
	

	private void bindJesscaCard(){
		if (validateUserInput()) {
			// The fields are read again at send time, and this is only reached after validation
			// has passed.
			new ProtoRequestTask<Void>(new JesscaCardBindPtoto(mContext,etCardNo.getText().toString(),etPwd.getText().toString())) {

				@Override
				public void onSuccess(Void v) {
					// Finishing after the toast returns the user to the screen that opened this
					// one.
					ToastHelper.makeText(context, "杰仕卡已绑定成功", 3000).show();
					JesscaCardBindActivity.this.finish();
				}
			}.execute();
		}
	}
}
