/*
 * Lets the user change the login password. The submit button calls modifyLoginPwd, which runs
 * validateUserInput and sends the old and new passwords through LoginPwdModifyProto only if every
 * check passes. On success it shows a toast, finishes this screen and opens SettingsActivity.
 * Validation checks the fields top to bottom and stops at the first problem, marking only that
 * field.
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
import com.evbetro.dio.net.proto.user.LoginPwdModifyProto;
import com.evbetro.dio.utils.Utils;
import com.evbetro.dio.utils.ValidatorUtils;
import com.evbetro.dio.view.ToastHelper;

public class ModifyLoginPwdActivity extends BaseFragmentActivity implements OnClickListener{

    public static final String TAG = "ModifyLoginPwdActivity";
    private EditText etOldLoginPwd;
    private EditText etNewLoginPwd;
    private EditText etNewLoginPwdRepeat;
    private Button btSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_modify_login_pwd);
        setLeftBtnDefaultOnClickListener();
        setTitle("修改登录密码");
        initView();
    }

    private void initView() {
        etOldLoginPwd = (EditText) this.findViewById(R.id.et_old_login_pwd);
        etNewLoginPwd = (EditText) this.findViewById(R.id.et_new_login_pwd);
        etNewLoginPwdRepeat = (EditText) this.findViewById(R.id.et_new_login_pwd_repeat);
        btSubmit = (Button) this.findViewById(R.id.bt_modify_login_pwd_submit);
        // The activity itself is the listener, and onClick routes by view id.
        btSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clicks from any other id fall through and do nothing.
            case R.id.bt_modify_login_pwd_submit:
                modifyLoginPwd();
                break;
        }
    }

    /**
     * 验证用户输入
     */
    @Override
    public boolean validateUserInput() {
        // Only the final else sets this true, so any failed check returns false with exactly one
        // field marked. Example: an empty old password marks the old field, and the new fields are
        // not checked.
        boolean pass = false;
        String oldPwd = etOldLoginPwd.getText().toString();
        String newPwd = etNewLoginPwd.getText().toString();
        String newPwdRepeat = etNewLoginPwdRepeat.getText().toString();
        if (TextUtils.isEmpty(oldPwd)) {
            etOldLoginPwd.setError("请输入旧密码");
        } else if (!ValidatorUtils.isTextPassword(oldPwd)) {
            etOldLoginPwd.setError("密码长度6-18位,由数字和字母组合");
        } else if (TextUtils.isEmpty(newPwd)) {
            etNewLoginPwd.setError("请设置新登录密码");
        } else if (!ValidatorUtils.isTextPassword(newPwd)) {
            etNewLoginPwd.setError("新密码长度6-18位,由数字和字母组合");
        } else if (TextUtils.isEmpty(newPwdRepeat)) {
            etNewLoginPwdRepeat.setError("请确认新登录密码");
        } else if (!newPwd.equals(newPwdRepeat)) {
            etNewLoginPwdRepeat.setError("两次设置的新登录密码不一致");
        } else {
            pass = true;
        }
        return pass;
    }

    public void modifyLoginPwd() {
        if (validateUserInput()) {
            // The texts are read again here, but they are the same ones just validated, because
            // both happen in one call on the UI thread.
            new ProtoRequestTask<Void>(new LoginPwdModifyProto(mContext, etOldLoginPwd
                    .getText()
                    .toString(), etNewLoginPwd.getText().toString())) {
                @Override
                public void onSuccess(Void v) {
                    ToastHelper.makeText(context, "修改成功", 3000).show();
                    // Finishing before starting SettingsActivity removes this screen from the back
                    // stack, so Back does not return to it.
                    finish();
                    Utils.toActivity(context, SettingsActivity.class);
                }
            }.execute();
        }
    }
}
