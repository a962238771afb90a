/*
 * Logs a user in with a mobile number and an SMS code, then syncs local cart and collection data
 * to the server. The "is_first_show" extra decides whether a register button is shown and whether
 * Back also opens MainActivity. Text watchers enable the submit button and the code button as the
 * user types, and validateUserInput rechecks everything on submit. After a successful login the
 * session data goes into DioPreferences, and the cart and collection syncs run as separate
 * requests. The collection sync finishes this activity.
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
import android.widget.EditText;
import android.widget.TextView;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.MainActivity;
import com.evbetro.dio.activity.base.BaseFragmentActivity;
import com.evbetro.dio.db.service.CartLocalServiceImpl;
import com.evbetro.dio.global.Constant;
import com.evbetro.dio.db.service.CollectionLocalServiceImpl;
import com.evbetro.dio.model.CartItem;
import com.evbetro.dio.model.Product;
import com.evbetro.dio.net.base.DaqianResponse;
import com.evbetro.dio.net.base.ProtoRequestTask;
import com.evbetro.dio.net.proto.SendSMSCodeProto;
import com.evbetro.dio.net.proto.cart.CartSyncProto;
import com.evbetro.dio.net.proto.user.SyncMyCollectionProto;
import com.evbetro.dio.net.proto.user.UserLoginProto;
import com.evbetro.dio.net.proto.user.UserRegisterProto;
import com.evbetro.dio.utils.DioPreferences;
import com.evbetro.dio.utils.MyCountTimer;
import com.evbetro.dio.utils.Utils;
import com.evbetro.dio.utils.ValidatorUtils;
import com.evbetro.dio.view.ToastHelper;

import java.util.List;

public class UserLoginActivity extends BaseFragmentActivity implements View.OnClickListener {
	private EditText etMobile, etCode;
	private Button btSubmit;
	private TextView tvGiveCode;
	private MyCountTimer mMyCountTime;

	private String mobile, code;
    private boolean isFirstShow =false;
	public static final String TAG = "UserLoginActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_login);
        // The default is false when the extra is absent, so the register button shows and Back
        // also launches MainActivity.
        isFirstShow = getIntent().getBooleanExtra("is_first_show", false);
		setLeftBtnDefaultOnClickListener();
        if (!isFirstShow) {
            setRightTitleAndClickIntent("注册", new Intent(mContext, UserRegisterActivity.class));
        }
		setTitle("登录");
		initView();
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
                    // The target screen is always opened with "is_first_show" set to true. In this
                    // class that flag hides the register button and skips the extra MainActivity
                    // launch on Back.
                    clickIntent.putExtra("is_first_show",true);
                    Utils.toActivity(mContext, clickIntent);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // When not opened with the flag, MainActivity is started before the default back handling
        // finishes this activity.
        if (!isFirstShow) {
            Utils.toActivity(mContext, MainActivity.class);
        }
        super.onBackPressed();
    }

    private void initView() {
		etMobile = (EditText) findViewById(R.id.et_login_mobile);
		etCode = (EditText) findViewById(R.id.et_login_code);
		etMobile.setText(DioPreferences.getUserMobile(mContext));

		tvGiveCode = (TextView) findViewById(R.id.tv_login_give_code);
		tvGiveCode.setOnClickListener(this);
		btSubmit = (Button) findViewById(R.id.bt_login_code_submit);
		btSubmit.setOnClickListener(this);
		findViewById(R.id.tv_login_forget_pwd).setOnClickListener(this);
		addTextChanged();
	}

	private void addTextChanged() {
		etMobile.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Fewer than 11 characters always disables submit and resets the code button
				// through Utils. For example, a 10-digit entry leaves both unusable.
				if (s.length() < 11) {
					Utils.setTimeCountBackground(mContext, tvGiveCode);
					btSubmit.setEnabled(false);
				} else if (!ValidatorUtils.isMobile(s.toString())) {
					btSubmit.setEnabled(false);
					Utils.setTimeCountBackground(mContext, tvGiveCode);
					etMobile.setError("手机号码格式有误");
				} else {
					// A valid number enables submit only if the code field already has 6 or more
					// characters. Otherwise only the code button comes back.
					if (etCode.getText().toString().length() > 5) {
						btSubmit.setEnabled(true);
					}
					tvGiveCode.setClickable(true);
					tvGiveCode.setBackgroundResource(R.drawable.bg_time_count_shape);
					tvGiveCode.setTextColor(getResources().getColor(R.color.write_light));

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// 短信验证码输入框
		etCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Submit is enabled only when the code has at least 6 characters and the mobile at
				// least 11. The mobile format is checked by validateUserInput when submit is
				// pressed.
				if (s.length() > 5 && etMobile.getText().toString().length() > 10) {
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
	protected void onResume() {
		super.onResume();
		// The field is reset to the stored mobile on every resume, which also runs the mobile
		// watcher above. A non-empty value makes the code button usable and moves the cursor to
		// the end.
		etMobile.setText(DioPreferences.getUserMobile(mContext));
		if (!TextUtils.isEmpty(etMobile.getText().toString())) {
			tvGiveCode.setClickable(true);
			tvGiveCode.setBackgroundResource(R.drawable.bg_time_count_shape);
			tvGiveCode.setTextColor(getResources().getColor(R.color.write_light));
			etMobile.setSelection(etMobile.getText().toString().length());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_login_give_code:
			String mobile = etMobile.getText().toString();
			if (TextUtils.isEmpty(mobile)) {
				etMobile.setError("请输入手机号");
			} else if (!ValidatorUtils.isMobile(mobile)) {
				etMobile.setError("手机号码格式有误");
			} else {
				// The login scenario name is sent with the number, so the code is requested for
				// login rather than registration.
				sendSMSCode(mobile,SendSMSCodeProto.BizScenario.login.name());
			}
			break;
		case R.id.bt_login_code_submit:
			login();
			break;
		case R.id.tv_login_forget_pwd:
			// The first registration step is reused, with ACTION_FROM set to the forget-password
			// action so that screen can tell the two flows apart.
			Utils.toActivity(mContext, new Intent(mContext, UserRegisterS1Activity.class).putExtra(Constant.ACTION_FROM, Constant.ACTION_FORGET_PWD));
			break;
		default:
			break;
		}

	}

	@Override
	public boolean validateUserInput() {
		// Stops at the first failing check and sets an error on that field; also fills mobile and
		// code for login().
		boolean flag = false;
		mobile = etMobile.getText().toString();
		code = etCode.getText().toString();
		if (TextUtils.isEmpty(mobile)) {
			etMobile.setError("请输入手机号");
		} else if (!ValidatorUtils.isMobile(mobile)) {
			etMobile.setError("手机号码格式有误");
		} else if (TextUtils.isEmpty(code)) {
			etCode.setError("请输入登录密码");
		} else if (code.length() < 6) {
			etCode.setError("验证码为6位数字");
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * 发送短信验证码请求
	 */
	public void sendSMSCode(String mobile, String bizScenario) {
		new ProtoRequestTask<Void>(new SendSMSCodeProto(mContext, mobile, bizScenario)) {
			@Override
			public void onSuccess(Void result) {
				// The countdown on the code button starts only after the server accepts the
				// request; a failed request leaves the button as it was.
				mMyCountTime = new MyCountTimer(tvGiveCode, getResources().getColor(R.color.white), getResources().getColor(R.color.brown),
						getResources().getColor(R.color.write_light), false);
				mMyCountTime.start();
				ToastHelper.makeText(context, "短信验证码已下发，请注意查收！", 3000).show();
			}
		}.execute();
	}

	/**
	 * 同步本地购物车
	 */
	public void syncLocalCart() {
		List<CartItem> localList = CartLocalServiceImpl.findAll();
		// An empty local cart sends no request. Local rows are deleted only after a successful
		// sync, so a failed sync keeps them for a later attempt.
		if (!localList.isEmpty()) {
			new ProtoRequestTask<Void>(new CartSyncProto(mContext, localList)) {
				@Override
				public void onSuccess(Void result) {
					// 同步成功后清除本地购物车数据
					CartLocalServiceImpl.deleteAll();
				}
			}.execute();
		}
	}
    /**
     * 同步本地收藏
     */
    public void syncLocalCollection() {
        // Every path ends by finishing this activity. An empty list or a failed sync first opens
        // MainActivity; a successful sync deletes the local collection and only finishes.
        List<Product> localList = CollectionLocalServiceImpl.findAll();
      if (!localList.isEmpty()) {
            new ProtoRequestTask<Void>(new SyncMyCollectionProto(mContext, localList)) {
                @Override
                public void onSuccess(Void result) {
                    CollectionLocalServiceImpl.deleteAll();
                    finish();
                }
                @Override
                public void onFail(DaqianResponse response) {
                    super.onFail(response);
                    Utils.toActivity(mContext,MainActivity.class);
                    finish();
                }
            }.execute();
       } else{
          Utils.toActivity(mContext,MainActivity.class);
          finish();
       }
    }
	public void login() {
		// mobile and code are filled by validateUserInput, so this check must run before the
		// request uses them.
		if (validateUserInput()) {
			new ProtoRequestTask<UserRegisterProto.User>(new UserLoginProto(mContext, mobile, code)) {
				@Override
				public void onSuccess(UserRegisterProto.User result) {
					ToastHelper.makeText(context, "登录成功", 3000).show();
					DioPreferences.saveUserMobile(mContext, mobile);
					DioPreferences.saveIsLogged(context, true);
					// A null or empty identity name stores null, so no earlier user's name is left
					// in preferences.
					if (result.identityName != null && !result.identityName.isEmpty()) {
						DioPreferences.saveUserName(mContext, result.identityName);
					} else {
						DioPreferences.saveUserName(mContext, null);
					}
					DioPreferences.saveTradePasswordEmpty(mContext, result.hasTradePsw);
					DioPreferences.saveSession(context, result.sessionId);

					// This static flag lives on BaseFragmentActivity and is raised here after a
					// successful login.
					BaseFragmentActivity.NEED_RELOAD_DATA = true;
					// The cart sync runs as its own request and does not wait. The collection sync
					// that follows is what closes this screen.
					syncLocalCart();
					syncLocalCollection();
				}
			}.execute();
		}
	}
}
