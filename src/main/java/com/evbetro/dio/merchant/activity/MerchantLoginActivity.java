/*
 * Signs a merchant in. The submit button validates the name and password fields, then sends them
 * in a BindStoreProto request through MerchantProtoRequestTask. On success the task stores true
 * with DioPreferences.saveOpenMerchent and opens MerChantMainActivity; on failure it stores false
 * and toasts the server's error message. Leaving the screen by the title's left button or the back
 * key also stores false and returns to MainActivity.
 */
package com.evbetro.dio.merchant.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.MainActivity;
import com.evbetro.dio.activity.base.BaseFragmentActivity;
import com.evbetro.dio.merchant.proto.BindStoreProto;
import com.evbetro.dio.net.base.DaqianResponse;
import com.evbetro.dio.net.base.MerchantProtoRequestTask;
import com.evbetro.dio.utils.DioPreferences;
import com.evbetro.dio.utils.Utils;
import com.evbetro.dio.utils.ValidatorUtils;
import com.evbetro.dio.view.ToastHelper;

public class MerchantLoginActivity extends BaseFragmentActivity  implements View.OnClickListener{
	private RelativeLayout leftBtn;    //左Button
    private EditText etName, etPwd;         //输入文本框
    /**
     * Filled by validateUserInput and read by login when it builds the request, so validation must
     * run before the request is created.
     */
    private String userName, pwd;           //输入文本框中的输入内容
    private TextView tvForgetPwd;
    private Button btSubmit;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_merchangt_user_login);
		// The left title button goes through onBackPressed so that it clears the merchant flag the
		// same way the back key does.
		this.setLeftBtnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		this.setTitle("商户登录");
		initView();
	}
	private void initView() {
       //初始化各文本框，及各按钮	   
         etName = (EditText) findViewById(R.id.et_login_name);    
	     etPwd = (EditText) findViewById(R.id.et_login_pwd);
	     tvForgetPwd = (TextView) findViewById(R.id.tv_forget_pwd);
	     tvForgetPwd.setOnClickListener(this);	  
	     btSubmit = (Button) findViewById(R.id.bt_login_submit);
	     btSubmit.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {		
		case R.id.tv_forget_pwd: // 忘记密码
			showAlertDialog("请联系门店管理员 !");
			break;
		case R.id.bt_login_submit:
			// 检验输入信息是否正确
			login();
			break;
		}
	}
	
	@Override
	public boolean validateUserInput() {
		boolean isValid = false;
		
		userName = etName.getText().toString();
		pwd = etPwd.getText().toString();
		// Checks stop at the first failure, which puts an error on its own field: empty name, then
		// empty password, then password format. The method returns true only when all three checks
		// pass.
		if (TextUtils.isEmpty(userName)) {
			etName.setError("请输入用户名");
		} else if (TextUtils.isEmpty(pwd)) {
			etPwd.setError("请输入登录密码");
		} else if (!ValidatorUtils.isTextPassword(pwd)) {
			etPwd.setError("登录密码长度6-18位,由数字和字母组合");
		}else {
			isValid = true;
		}
		return isValid;
	}
	
	private void login() {
		if(validateUserInput()){
		// The request carries the name and password captured by the validation that has just
		// passed.
		MerchantProtoRequestTask<String> task = new MerchantProtoRequestTask<String>( new BindStoreProto(mContext,new BindStoreProto.User(userName, pwd))){
			@Override
			public void onSuccess(String result) {
					// The flag is stored as true only after the server accepts the login; failure
					// and back navigation both store false.
					DioPreferences.saveOpenMerchent(mContext, true);
					Utils.toActivity(mContext, MerChantMainActivity.class);
			}
			@Override
			public void onFail(DaqianResponse response) {
				DioPreferences.saveOpenMerchent(mContext, false);
				 ToastHelper.makeText(context, response.getErrorMsg(), 3000).show();
			}
		};
		task.execute();
		}
    }
	  @Override
		public void onBackPressed() {
			// Clears the flag and starts MainActivity before super ends this screen, so leaving
			// the login does not leave the flag set.
			DioPreferences.saveOpenMerchent(mContext, false);
			   Utils.toActivity(mContext, MainActivity.class);
			super.onBackPressed();
		}
	@Override
	public void showAlertDialog(String notice) {
		// With no context, no dialog is shown.
		if (mContext != null) {
			mAlertDialog = new AlertDialog.Builder(mContext).create();
			// show() runs before the window content is replaced, so the custom layout takes the
			// place of the dialog's own content instead of being overwritten by it.
			mAlertDialog.show();
			Window window = mAlertDialog.getWindow();
			window.setContentView(R.layout.pop_nitice_frame);
			TextView tvPrompt = (TextView) window.findViewById(R.id.tv_notify_play);
			tvPrompt.setText(notice);
			Button cancel = (Button) window.findViewById(R.id.tv_notify_known);
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mAlertDialog.cancel();
				}
			});
		}
	}
}
