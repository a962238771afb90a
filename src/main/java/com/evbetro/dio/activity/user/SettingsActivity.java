/*
 * Provides the settings screen: a fixed four-row menu, a logout button and a toggle for merchant
 * mode. Row taps are dispatched by list position to the trade-password, bank-card and
 * login-password screens, or they clear the image loader's disk cache. onResume refreshes the
 * logout button from the stored login flag and syncs the toggle with the stored merchant flag.
 * Turning the toggle on opens MerchantLoginActivity, and turning it off clears the flag. Logging
 * out asks the server first, and only on success clears the login flag and returns to
 * MainActivity.
 */
package com.evbetro.dio.activity.user;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.MainActivity;
import com.evbetro.dio.activity.base.BaseFragmentActivity;
import com.evbetro.dio.activity.card.BankCardManageActivity;
import com.evbetro.dio.adapter.base.CommonAdapter;
import com.evbetro.dio.adapter.base.ViewHolder;
import com.evbetro.dio.merchant.activity.MerchantLoginActivity;
import com.evbetro.dio.net.base.ProtoRequestTask;
import com.evbetro.dio.net.proto.user.UserLogoutProto;
import com.evbetro.dio.utils.DioPreferences;
import com.evbetro.dio.utils.Utils;
import com.evbetro.dio.view.ToastHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends BaseFragmentActivity implements View.OnClickListener {

    public static final String TAG = "SettingsActivity";

    private Button btnSettingsLogout;

    private ListView mListView;
    private List<SettingRowItem> mList;

    private ToggleButton mTogBtn;
    private boolean isFirst=false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_settings);
        setLeftBtnDefaultOnClickListener();
        setTitle("设置");

        initView();
    }

    private void initView() {
        btnSettingsLogout = (Button) findViewById(R.id.bt_settings_logout);
        btnSettingsLogout.setOnClickListener(this);

        mListView = (ListView) findViewById(R.id.lv_settings_list);
        // The row order here must match the switch in the click listener, which uses the position
        // directly as the menu index. For example, position 2 clears the cache.
        mList = new ArrayList<SettingRowItem>();
        mList.add(new SettingRowItem("交易密码"));
        mList.add(new SettingRowItem("银行卡管理"));
        mList.add(new SettingRowItem("清除缓存"));
        mList.add(new SettingRowItem("登录密码"));
        mListView.setAdapter(new CommonAdapter<SettingRowItem>(mContext, mList, R.layout.row_listview_user_settings) {

            @Override
            public void convert(ViewHolder helper, SettingRowItem row) {
                helper.
                        setText(R.id.tv_title, row.title);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                switch (position) {
                    case 0://修改交易密码
                        Utils.toActivity(mContext, ModifyTradePwdActivity.class);
                        break;
                    case 1://银行卡管理
                        Utils.toActivity(mContext, BankCardManageActivity.class);
                        break;
                    case 2://清除缓存
                        // Only the disk cache is cleared; the memory cache is left as is.
                        ImageLoader.getInstance().clearDiskCache();
                        makeToast("缓存清除成功");
                        break;
                    case 3://修改登录密码
                        Utils.toActivity(mContext, ModifyLoginPwdActivity.class);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so the button reflects a login or logout made on another
        // screen.
        btnSettingsLogout.setEnabled(DioPreferences.isLogged(mContext));
        setToggleButton();
    }

    /**
     * Runs on each resume. The checked state is set before the listener is attached, so on the
     * first resume no callback fires. On later resumes the listener from the previous call is
     * still attached, and a state change made here fires it.
     */
    private void setToggleButton(){
        mTogBtn=(ToggleButton) findViewById(R.id.mTogBtn);
        if(DioPreferences.isOpenMerchent(mContext)){
            mTogBtn.setChecked(true);
        }else{
            mTogBtn.setChecked(false);
        }
        mTogBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the toggle on does not save the flag here. The next resume reads the
                // stored flag and unchecks the toggle if the flag is still off.
                if(isChecked){
                    Utils.toActivity(mContext, MerchantLoginActivity.class);
                }else{
                    DioPreferences.saveOpenMerchent(mContext,false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_settings_logout:
                logout();
                break;
            default:
                break;
        }
    }

    public void logout() {
        new ProtoRequestTask<Void>(new UserLogoutProto(mContext)) {
            @Override
            public void onSuccess(Void v) {

                // The local flag changes only after the server confirms. If the request fails, the
                // user stays logged in locally.
                DioPreferences.saveIsLogged(context, false);
                ToastHelper.makeText(context, "注销成功", 3000).show();

                btnSettingsLogout.setEnabled(false);
                Utils.toActivity(mContext, MainActivity.class);
                finish();
            }
        }.execute();
    }

    /**
     * Holds only the title that the adapter shows in each row.
     */
    public static class SettingRowItem {
        public String title;

        public SettingRowItem(String title) {
            this.title = title;
        }
    }
}
