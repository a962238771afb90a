/*
 * Handles the first step of resetting the trade password, where the user proves identity with
 * name, ID number, mobile number and an SMS code. sendSmsCode checks only the mobile field, asks
 * the server to text a code for the reset_trade_pwd scenario, and starts a countdown on the code
 * button. regNext checks all four fields and sends them through ValidateTradeSMSCodeProto. The
 * returned token and the mobile number are then handed to ResetTradeS2Activity, and this screen
 * closes.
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
import com.evbetro.dio.net.proto.ValidateTradeSMSCodeProto;
import com.evbetro.dio.utils.MyCountTimer;
import com.evbetro.dio.utils.Utils;
import com.evbetro.dio.utils.ValidatorUtils;
import com.evbetro.dio.view.ToastHelper;

/**
 * 忘记支付密码
 */
public class ResetTradeS1Avtivity extends BaseFragmentActivity implements View.OnClickListener {

    private EditText etName, etMobile, etIdentify, etCode;

    private Button btnCode;
    private Button btnRegNext;

    /**
     * Countdown on the code button. It is null until the first successful send and is created anew
     * after each one.
     */
    private MyCountTimer mMyCountTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_reset_trade_step1);
        setLeftBtnDefaultOnClickListener();
        setTitle("忘记密码");

        initView();
    }

    private void initView() {
        etName = (EditText) findViewById(R.id.et_trade_name);
        etMobile = (EditText) findViewById(R.id.et_trade_mobile);
        etIdentify = (EditText) findViewById(R.id.et_trade_identityNo);
        etCode = (EditText) findViewById(R.id.et_trade_code);

        btnCode = (Button) findViewById(R.id.bt_trade_get_code);
        btnCode.setOnClickListener(this);

        btnRegNext = (Button) findViewById(R.id.bt_trade_next);
        btnRegNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_trade_get_code:
                sendSmsCode();
                break;
            case R.id.bt_trade_next:
                regNext();
                break;
            default:
                break;
        }
    }

    /**
     * Fields are checked in a fixed order, and only the first failing field gets an error. A bad
     * ID number is therefore reported before an empty mobile field. The method returns true only
     * when every check passes.
     */
    @Override
    public boolean validateUserInput() {

        boolean result = false;
        String name = etName.getText().toString();
        String mobile = etMobile.getText().toString();
        String identityNo = etIdentify.getText().toString();
        String smsCode = etCode.getText().toString();

        if (TextUtils.isEmpty(name)) {
            etName.setError("请输入姓名");
        } else if (TextUtils.isEmpty(identityNo)) {
            etIdentify.setError("请输入身份证号");
        } else if (!ValidatorUtils.isIDNO(identityNo)) {
            etIdentify.setError("身份证号格式有误");
        } else if (TextUtils.isEmpty(mobile)) {
            etMobile.setError("请输入手机号");
        } else if (!ValidatorUtils.isMobile(mobile)) {
            etMobile.setError("手机号码格式有误");
        } else if (TextUtils.isEmpty(smsCode)) {
            etCode.setError("请输入验证码");
        } else if (!ValidatorUtils.is6Number(smsCode)) {
            etCode.setError("验证码格式有误");
        } else {
            result = true;
        }
        return result;
    }


    /**
     * Only the mobile field is checked here, so a code can be requested before the other fields
     * are filled.
     */
    private void sendSmsCode() {
        String mobile = etMobile.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            etMobile.setError("请输入手机号");
        } else if (!ValidatorUtils.isMobile(mobile)) {
            etMobile.setError("手机号码格式有误");
        } else {
            // name() sends the enum constant's identifier as the scenario string.
            sendSMSCode(mobile, getBizScenario().name());
        }
    }

    /**
     * Public, so the scenario can be changed by overriding. sendSmsCode reads it at send time.
     */
    public SendSMSCodeProto.BizScenario getBizScenario() {
        return SendSMSCodeProto.BizScenario.reset_trade_pwd;
    }

    /**
     * Nothing is sent when validation fails; the field errors set by validateUserInput are the
     * only feedback.
     */
    private void regNext() {

        if (validateUserInput()) {
            // The field text is read again here, untrimmed, and passed as the values the server
            // checks.
            validateSMSCode(etName.getText().toString(), etIdentify.getText().toString(), etMobile.getText().toString(), etCode.getText().toString());
        }
    }

    //发送短信
    public void sendSMSCode(String mobile, String bizScenario) {

        // Only a successful send starts the countdown and shows the toast.
        new ProtoRequestTask<Void>(new SendSMSCodeProto(mContext, mobile, bizScenario)) {

            @Override
            public void onSuccess(Void v) {
                mMyCountTime = new MyCountTimer(btnCode, getResources().getColor(R.color.white), getResources().getColor(R.color.red), getResources().getColor(R.color.write_light), false);
                mMyCountTime.start();
                ToastHelper.makeText(context, "短信验证码已下发，请注意查收！", 3000).show();
            }
        }.execute();
    }

    //验证短信
    public void validateSMSCode(final String name, final String identityNo, final String mobile, final String smsValidCode) {

        // On success the server returns a token, which step two sends together with the new
        // password.
        new ProtoRequestTask<String>(new ValidateTradeSMSCodeProto(mContext, name, identityNo, mobile, smsValidCode)) {

            @Override
            public void onSuccess(String token) {
                Intent regIntent = new Intent(context, ResetTradeS2Activity.class);
                // The mobile number the code was checked for goes on, trimmed, even if the field
                // changed while the request was in flight.
                regIntent.putExtra("intent_extra_mobile", mobile.trim());
                regIntent.putExtra("intent_extra_token", token);
                Utils.toActivity(context, regIntent);
                // Step one is finished so that pressing back from step two does not land on it
                // again; its countdown ends with it.
                if (mMyCountTime != null) {
                    mMyCountTime.cancel();
                }
                finish();
            }
        }.execute();
    }
}
