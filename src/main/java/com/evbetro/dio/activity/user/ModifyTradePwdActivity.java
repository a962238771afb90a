/*
 * Lets the user change the six-digit trade password. The submit button calls modifyTradePwd, which
 * runs validateUserInput and sends the old and new passwords through TradePwdModifyProto only when
 * all checks pass. On success it shows a toast, finishes this screen and opens SettingsActivity.
 * The checks run in field order and stop at the first failure, marking only that field.
 */
package com.evbetro.dio.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.base.BaseFragmentActivity;
import com.evbetro.dio.net.base.ProtoRequestTask;
import com.evbetro.dio.net.proto.user.TradePwdModifyProto;
import com.evbetro.dio.utils.Utils;
import com.evbetro.dio.utils.ValidatorUtils;
import com.evbetro.dio.view.ToastHelper;

public class ModifyTradePwdActivity extends BaseFragmentActivity implements OnClickListener{

    public static final String TAG = "ModifyTradePwdActivity";
    private EditText etOldTradePwd;
    private EditText etNewTradePwd;
    private EditText etNewTradePwdRepeat;
    private Button btSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_modify_trade_pwd);
        setLeftBtnDefaultOnClickListener();
        setTitle("修改交易密码");
        initView();
    }

    private void initView() {
        etOldTradePwd = (EditText) this.findViewById(R.id.et_old_trade_pwd);
        etNewTradePwd = (EditText) this.findViewById(R.id.et_new_trade_pwd);
        etNewTradePwdRepeat = (EditText) this.findViewById(R.id.et_new_trade_pwd_repeat);
        btSubmit = (Button) this.findViewById(R.id.bt_modify_trade_pwd_submit);
        // The activity handles its own clicks, and onClick routes by view id.
        btSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clicks from any other id do nothing.
            case R.id.bt_modify_trade_pwd_submit:
                modifyTradePwd();
                break;
        }
    }

    @Override
    public boolean validateUserInput() {
        // Stays false unless every check passes, so a false result always comes with one field
        // error set. Example: old "123456" with an empty new field marks only the new field, and
        // the repeat field is not checked.
        boolean pass = false;
        String oldPwd = etOldTradePwd.getText().toString();
        String newPwd = etNewTradePwd.getText().toString();
        String newPwdRepeat = etNewTradePwdRepeat.getText().toString();
        if (TextUtils.isEmpty(oldPwd)) {
            etOldTradePwd.setError("请输入旧密码");
        } else if (!ValidatorUtils.is6Number(oldPwd)) {
            etOldTradePwd.setError("旧交易密码为6位数字");
        } else if (TextUtils.isEmpty(newPwd)) {
            etNewTradePwd.setError("请设置新交易密码");
        } else if (!ValidatorUtils.is6Number(newPwd)) {
            etNewTradePwd.setError("新交易密码为6位数字");
        } else if (TextUtils.isEmpty(newPwdRepeat)) {
            etNewTradePwdRepeat.setError("请确认新交易密码");
        } else if (!newPwd.equals(newPwdRepeat)) {
            etNewTradePwdRepeat.setError("两次设置的新交易密码不一致");
        } else {
            pass = true;
        }
        return pass;
    }

    private void modifyTradePwd() {
        if (validateUserInput()) {
            // The values sent are the same texts validated just above, read in the same UI-thread
            // call.
            new ProtoRequestTask<Void>(new TradePwdModifyProto(mContext, etOldTradePwd
                    .getText()
                    .toString(), etNewTradePwd.getText().toString())) {
                @Override
                public void onSuccess(Void v) {
                    ToastHelper.makeText(context, "修改成功", 3000).show();
                    // Finishing first removes this screen from the back stack before
                    // SettingsActivity opens.
                    finish();
                    Utils.toActivity(context, SettingsActivity.class);
                }
            }.execute();
        }
    }
}
