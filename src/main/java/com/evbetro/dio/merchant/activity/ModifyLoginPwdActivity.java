/*
 * Lets a signed-in merchant change the login password or log out. Submitting validates three
 * fields and stores the old and new passwords in fields. modifyLoginPwd then sends those values in
 * a ModifyLofinPswProto request; on success it toasts and closes the screen. The title's right
 * button, labelled for logout, sends a LogoutProto request; on success it opens
 * MerchantLoginActivity and closes this screen. Sliding the SildingFinishLayout also closes the
 * screen.
 */
package com.evbetro.dio.merchant.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.base.BaseFragmentActivity;
import com.evbetro.dio.merchant.proto.LogoutProto;
import com.evbetro.dio.merchant.proto.ModifyLofinPswProto;
import com.evbetro.dio.net.base.MerchantProtoRequestTask;
import com.evbetro.dio.utils.Utils;
import com.evbetro.dio.utils.ValidatorUtils;
import com.evbetro.dio.view.SildingFinishLayout;
import com.evbetro.dio.view.ToastHelper;

public class ModifyLoginPwdActivity extends BaseFragmentActivity  implements View.OnClickListener {
	private RelativeLayout  RightButton;    //右Button
	private TextView RightTitle;
    private EditText etOldLoginPwd, etNewLoginPwd, etNewLoginPwdRepeat;
    /**
     * Set by validateUserInput and read by modifyLoginPwd, so they always hold the values from the
     * most recent validation.
     */
    private String oldPwd, newPwd;//新密码
    private Button btSubmit;
	public static final String TAG = "ModifyLoginPwdActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_modify_login_pwd);
		// The left title button keeps the base class's default handler.
		this.setLeftBtnDefaultOnClickListener();
		this.setTitle("修改登录密码");
		initView();
	}
	private void initView() {
	       //初始化各文本框，及各按钮	   
	    	SildingFinishLayout mSildingFinishLayout = (SildingFinishLayout) this.findViewById(R.id.sildingFinishLayout_modify_psw);
			mSildingFinishLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {
				@Override
				public void onSildingFinish() {
					finish();
				}
			});
			// The layout is its own touch view, so a slide on any part of it can reach the finish
			// listener above.
			mSildingFinishLayout.setTouchView(mSildingFinishLayout);
			RightButton = (RelativeLayout) findViewById(R.id.ll_rightBtn);
			RightButton.setOnClickListener(this);
			RightTitle = (TextView) findViewById(R.id.title_rightBtn);
			// The right title button is made visible and labelled for logout; its clicks go to
			// onClick.
			RightTitle.setVisibility(View.VISIBLE);
			RightTitle.setText("退出");
			etOldLoginPwd = (EditText) findViewById(R.id.et_old_login_pwd);
			etNewLoginPwd = (EditText) findViewById(R.id.et_new_login_pwd);
			etNewLoginPwdRepeat = (EditText) findViewById(R.id.et_new_login_pwd_repeat);	  
		     btSubmit = (Button) findViewById(R.id.bt_modify_login_pwd_submit);
		     btSubmit.setOnClickListener(this);
		}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {		
		case R.id.ll_rightBtn: // 退出登录
			logout();
			break;
		case R.id.bt_modify_login_pwd_submit: // 修改密码提交
			modifyLoginPwd();
			break;
		}
	}
	private void logout() {
		// Only success is overridden here. It starts the login screen and finishes this one.
		MerchantProtoRequestTask<Void> task = new MerchantProtoRequestTask<Void>( new LogoutProto(mContext)){
			@Override
			public void onSuccess(Void result) {
				Utils.toActivity(mContext, MerchantLoginActivity.class);
		    	ModifyLoginPwdActivity.this.finish();
			}
		};
		task.execute();
	}
	@Override
	public boolean validateUserInput() {
		boolean isValid = false;
		oldPwd = etOldLoginPwd.getText().toString(); //原始密码
		newPwd = etNewLoginPwd.getText().toString();//新密码
		String newPwdRepeat = etNewLoginPwdRepeat.getText().toString(); //重复新密码
		// Checks run in this order and stop at the first failure, each with its own toast: old
		// password empty or malformed, new password empty or malformed, repeat empty or malformed,
		// and last, new and repeat not equal. If both new fields pass the format check but differ,
		// only the last check fails. The method returns true only when every check passes.
		if (TextUtils.isEmpty(oldPwd)) {
			ToastHelper.makeText(mContext, "请输入旧密码", 3000).show();
		}else if (!ValidatorUtils.isTextPassword(oldPwd)) {
			ToastHelper.makeText(mContext, "密码长度6-18位,由数字和字母组合", 3000).show();
		} else if (TextUtils.isEmpty(newPwd)) {
			ToastHelper.makeText(mContext, "请设置新登录密码", 3000).show();
		}  else if (!ValidatorUtils.isTextPassword(newPwd)) {
			ToastHelper.makeText(mContext, "新密码长度6-18位,由数字和字母组合", 3000).show();
		} else if(TextUtils.isEmpty(newPwdRepeat)){
			ToastHelper.makeText(mContext, "请输入重复登录密码", 3000).show();
		} else if (!ValidatorUtils.isTextPassword(newPwdRepeat)) {
			ToastHelper.makeText(mContext, "新重复登录密码长度6-18位,由数字和字母组合", 3000).show();
		}else if(!newPwd.equals(newPwdRepeat)){
			ToastHelper.makeText(mContext, "两次设置的新登录密码不一致", 3000).show();
		}else {
			isValid = true;
		}
		return isValid;
	}
	public void modifyLoginPwd(){
		if(validateUserInput()){
			// The request sends the old and new passwords captured by the validation that has just
			// passed.
			MerchantProtoRequestTask<Void> task = new MerchantProtoRequestTask<Void>( new ModifyLofinPswProto(mContext, oldPwd,newPwd)){
				@Override
				public void onSuccess(Void result) {
				    // On success the screen closes right after the toast is shown.
				    ToastHelper.makeText(context, "密码修改成功", 3000).show();
				    ModifyLoginPwdActivity.this.finish();
				}
			};
			task.execute();
		}
	}
}
