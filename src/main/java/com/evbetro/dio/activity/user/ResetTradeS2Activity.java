/*
 * Handles the second step of the trade-password reset, taking the mobile number and token passed
 * by step one and setting a new six-digit trade password. resetTradePwd validates the two entries
 * and sends TradePwdResetProto with the token, the mobile number and the first entry. On success
 * it shows a toast and closes the screen.
 */
package com.evbetro.dio.activity.user;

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
import com.evbetro.dio.net.proto.user.TradePwdResetProto;
import com.evbetro.dio.utils.ValidatorUtils;
import com.evbetro.dio.view.ToastHelper;

/**
 * 忘记交易设置新的密码
 */
public class ResetTradeS2Activity extends BaseFragmentActivity implements View.OnClickListener {

    public static final String TAG = "ResetTradeS2Activity";

    private EditText etPwd1, etPwd2;

    private Button btRegSubmit;

    /**
     * Both values come from the starting intent. If an extra is absent the field is null, and it
     * is still sent with the reset request.
     */
    private String mobile;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_reset_trade_step2);
        setLeftBtnDefaultOnClickListener();
        setTitle("忘记密码");

        mobile = getIntent().getStringExtra("intent_extra_mobile");
        token = getIntent().getStringExtra("intent_extra_token");

        initView();
    }

    private void initView() {
        etPwd1 = (EditText) findViewById(R.id.et_reset_trade_pwd);
        etPwd2 = (EditText) findViewById(R.id.et_reset_trade_pwd_repeat);

        btRegSubmit = (Button) findViewById(R.id.bt_reset_trade_pwd_submit);
        btRegSubmit.setOnClickListener(this);
    }


    /**
     * Calling equals on the literal means a null mActionFrom does not throw. Any value other than
     * "action_forget_pwd", including null, returns register.
     */
    public SendSMSCodeProto.BizScenario getBizScenario() {
        return "action_forget_pwd".equals(mActionFrom)
                ? SendSMSCodeProto.BizScenario.reset_trade_pwd : SendSMSCodeProto.BizScenario.register;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_reset_trade_pwd_submit:
                resetTradePwd();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean validateUserInput() {
        boolean result = false;
        String pwd1 = etPwd1.getText().toString();
        String pwd2 = etPwd2.getText().toString();
        if (TextUtils.isEmpty(pwd1)) {
            etPwd1.setError("请设置新交易密码");
        } else if (!ValidatorUtils.is6Number(pwd1)) {
            etPwd1.setError("交易密码长6位数字");
        } else if (TextUtils.isEmpty(pwd2)) {
            etPwd2.setError("请确认新交易密码");
        } else if (!pwd2.equals(pwd1)) {
            etPwd2.setError("两次设置的新交易密码密码不一致");
        } else {
            result = true;
        }
        return result;
    }


    private void resetTradePwd() {
        if (validateUserInput()) {
            // Only the first entry is sent; after validation it equals the second.
            new ProtoRequestTask<Void>(new TradePwdResetProto(mContext, token, mobile, etPwd1.getText().toString())) {
                @Override
                public void onSuccess(Void v) {
                    ToastHelper.makeText(context, "交易密码重置成功", 3000).show();
                    finish();
                }
            }.execute();
        }
    }
}
