/*
 * Second step of the register or forgot-password flow: the user enters a new password twice and
 * accepts the service agreement. onCreate reads the mobile and token extras from the previous
 * step, picks the title through getBizScenario and wires the views. On submit, validateUserInput
 * runs; in the forget-password scenario resetLoginPwd then sends LoginPwdResetProto with the
 * token, mobile and new password, and opens the login screen on success. syncLocalCart and
 * syncLocalCollection upload locally stored cart items and favourites, deleting the local copies
 * only after the server accepts them. The favourites sync ends by finishing and opening the main
 * screen after success, failure or an empty list.
 */
package com.evbetro.dio.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.MainActivity;
import com.evbetro.dio.activity.ServiceProtocolActivity;
import com.evbetro.dio.activity.base.BaseFragmentActivity;
import com.evbetro.dio.db.service.CartLocalServiceImpl;
import com.evbetro.dio.db.service.CollectionLocalServiceImpl;
import com.evbetro.dio.model.CartItem;
import com.evbetro.dio.model.Product;
import com.evbetro.dio.net.base.DaqianResponse;
import com.evbetro.dio.net.base.ProtoRequestTask;
import com.evbetro.dio.net.proto.SendSMSCodeProto;
import com.evbetro.dio.net.proto.cart.CartSyncProto;
import com.evbetro.dio.net.proto.user.LoginPwdResetProto;
import com.evbetro.dio.net.proto.user.SyncMyCollectionProto;
import com.evbetro.dio.utils.Utils;
import com.evbetro.dio.utils.ValidatorUtils;
import com.evbetro.dio.view.ToastHelper;

import java.util.List;

public class UserRegisterS2Activity extends BaseFragmentActivity implements View.OnClickListener {
    public static final String TAG = "UserRegisterS2Activity";

    private EditText etPwd1;
    private EditText etPwd2;
    private CheckBox cbAgreement;
    private Button btRegSubmit;

    /**
     * Phone number and token come from this activity's intent extras and go into the
     * password-reset request as they are; either is null if its extra was not set.
     */
    private String mobile;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, otherwise the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_user_register_step2);
        setLeftBtnDefaultOnClickListener();

        mobile = this.getIntent().getStringExtra("intent_extra_mobile");
        token = this.getIntent().getStringExtra("intent_extra_token");

        setTitle();
        initView();
    }

    //////////////////////////////////////////////////////////// private

    private void setTitle() {
        // Only the reset-password scenario gets its own title; register falls into default.
        switch (getBizScenario()) {
            case reset_login_pwd:
                setTitle("忘记密码");
                break;
            default:
                setTitle("注册");
                break;
        }
    }

    ////////////////////////////////////////////////////////////  private

    private void initView() {
        etPwd1 = (EditText) findViewById(R.id.et_reg_pwd1);
        etPwd2 = (EditText) findViewById(R.id.et_reg_pwd2);
        cbAgreement = (CheckBox) findViewById(R.id.cb_agreement);
        // Tapping a CheckBox toggles its state before this click listener runs, so the tap both
        // flips the box and opens the service terms page.
        cbAgreement.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Utils.toActivity(mContext, ServiceProtocolActivity.class);

            }
        });
        cbAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });


        btRegSubmit = (Button) findViewById(R.id.bt_reg_submit);
        btRegSubmit.setOnClickListener(this);

    }

    public SendSMSCodeProto.BizScenario getBizScenario() {
        // Comparing against the literal means a null mActionFrom cannot throw; every value except
        // "action_forget_pwd" maps to register.
        return "action_forget_pwd".equals(mActionFrom) ? SendSMSCodeProto.BizScenario.reset_login_pwd : SendSMSCodeProto.BizScenario.register;

    }

    ////////////////////////////////////////////////////////////  OnClickListener

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_reg_submit:
                // Submit starts a request only in the forget-password scenario; for other
                // scenarios this method sends nothing.
                if ("action_forget_pwd".equals(mActionFrom)) {
                    resetLoginPwd();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        // The box is re-checked on every resume, so a tap that unchecked it while opening the
        // terms page is undone when the user comes back.
        cbAgreement.setChecked(true);
        super.onResume();
    }

    @Override
    public boolean validateUserInput() {
        // Checks stop at the first failure, in this order: password empty, password format,
        // confirmation empty, mismatch, agreement unchecked. Only one error is set per attempt;
        // for example, an empty first field with a filled second marks only etPwd1.
        boolean flag = false;
        String pwd1 = etPwd1.getText().toString();
        String pwd2 = etPwd2.getText().toString();
        // 密码
        if (TextUtils.isEmpty(pwd1)) {
            etPwd1.setError("请设置登录密码");
        } else if (!ValidatorUtils.isTextPassword(pwd1)) {
            etPwd1.setError("登录密码长度6-18位,由数字和字母组合");
        }

        // 确认密码
        else if (TextUtils.isEmpty(pwd2)) {
            etPwd2.setError("请确认登录密码");
        } else if (!pwd2.equals(pwd1)) {
            etPwd2.setError("两次设置的登录密码不一致");
        } else if (!cbAgreement.isChecked()) {
            cbAgreement.setError("请确认《同意迪欧用户服务条款》");
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * 同步购物车到服务端
     */
    public void syncLocalCart() {
        // Nothing is sent for an empty local cart; local rows are deleted only in onSuccess, so a
        // failed upload keeps them for a later attempt.
        List<CartItem> cartItems = CartLocalServiceImpl.findAll();
        if (!cartItems.isEmpty()) {

            new ProtoRequestTask<Void>(new CartSyncProto(mContext, cartItems)) {
                @Override
                public void onSuccess(Void body) {
                    CartLocalServiceImpl.deleteAll();
                }

            }.execute();
        }
    }

    /**
     * 同步收藏到服务端
     */
    public void syncLocalCollection() {
        // As with the cart, local favourites are removed only after a successful upload.
        List<Product> collections = CollectionLocalServiceImpl.findAll();
        if (!collections.isEmpty()) {

            new ProtoRequestTask<Void>(new SyncMyCollectionProto(mContext, collections)) {

                @Override
                public void onSuccess(Void body) {
                    CollectionLocalServiceImpl.deleteAll();
                    finish();
                    Utils.toActivity(mContext, MainActivity.class);
                }

                @Override
                public void onFail(DaqianResponse response) {
                    super.onFail(response);

                    // On failure the screen still closes and opens the main screen, but the local
                    // favourites are kept.
                    finish();
                    Utils.toActivity(mContext, MainActivity.class);
                }

            }.execute();

        } else {
            // With no local favourites there is no request, and the navigation happens at once.
            finish();
            Utils.toActivity(mContext, MainActivity.class);
        }

    }

    public void resetLoginPwd() {
        if (validateUserInput()) {
            // Read after validation, so the password sent is the one that passed the format check
            // and matched the confirmation.
            String newPwd = etPwd1.getText().toString();
            new ProtoRequestTask<Void>(new LoginPwdResetProto(mContext, token, mobile, newPwd)) {
                @Override
                public void onSuccess(Void body) {
                    ToastHelper.makeText(context, "重置密码成功", 3000).show();
                    // This step is finished before login opens, so Back from login does not return
                    // to the reset form.
                    finish();
                    Utils.toActivity(context, UserLoginActivity.class);
                }
            }.execute();
        }

    }
}
