/*
 * Shows a side menu of seven fixed rows above one header button whose role comes from stored
 * preferences. Each onResume calls setMerChantButton, which picks one of four states from
 * DioPreferences and records it in isMerChant and toLogin. The button's click listener reads those
 * flags, and so does the settings row. The list is built once in onActivityCreated, where each row
 * position maps to an action. In the merchant state, requestOrder asks the server for an order
 * number and then opens either the merchant main screen or merchant login.
 */
package com.evbetro.dio.activity.user;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.MainActivity;
import com.evbetro.dio.activity.cart.CartActivity;
import com.evbetro.dio.adapter.base.CommonAdapter;
import com.evbetro.dio.adapter.base.ViewHolder;
import com.evbetro.dio.merchant.activity.MerChantMainActivity;
import com.evbetro.dio.merchant.activity.MerchantLoginActivity;
import com.evbetro.dio.merchant.proto.CreateOrderNoProto;
import com.evbetro.dio.net.base.DaqianResponse;
import com.evbetro.dio.net.base.ProtoRequestTask;
import com.evbetro.dio.utils.DioPreferences;
import com.evbetro.dio.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class UserCenterListFragment extends ListFragment {
	private MainActivity mActivity;
	private List<RowItem> mList;
    private TextView inMerChant;
    public boolean isMerChant = false;
    private boolean toLogin = false;
    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a MainActivity; any other host makes this cast throw. The row at
		// position 0 also needs MainActivity's toggle().
		mActivity = (MainActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_sliding_menu_left, container, false);
	}

    @Override
    public void onResume() {
        super.onResume();
        setMerChantButton();
    }

    public void setMerChantButton() {
        // The button is looked up in the host activity's view tree and fetched again on every
        // resume, so its state tracks preference changes made on other screens.
        inMerChant = (TextView) mActivity.findViewById(R.id.tv_go_to_merchant);
                // Branch order matters: merchant-open plus logged-in wins first; then no stored
                // mobile means register; then a stored mobile without login means login; otherwise
                // the button is hidden. For example, with a saved mobile and logged-out status,
                // the third branch sets toLogin true and a click opens UserLoginActivity.
                if (DioPreferences.isOpenMerchent(mActivity)&&DioPreferences.isLogged(mActivity)) {
                    inMerChant.setVisibility(View.VISIBLE);
                    isMerChant = true;
                    toLogin = false;
                    inMerChant.setText("收款");
                } else if(DioPreferences.getUserMobile(mActivity)==null){
                    inMerChant.setVisibility(View.VISIBLE);
                    isMerChant = false;
                    toLogin = false;
                    inMerChant.setText("注册");
                }else if(!DioPreferences.isLogged(mActivity)) {
                    inMerChant.setVisibility(View.VISIBLE);
                    isMerChant = false;
                    toLogin = true;
                    inMerChant.setText("登录");
                }else{
                    toLogin = false;
                    inMerChant.setVisibility(View.GONE);
                    inMerChant.setText(" ");
                }
            inMerChant.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A click with neither flag set falls through to the registration screen.
                    if (isMerChant){
                        requestOrder();
                    } else if(toLogin) {
                        Utils.toActivity(mActivity, UserLoginActivity.class);
                    }else {
                        Utils.toActivity(mActivity, UserRegisterActivity.class);
                    }
                }
            });
    }
    private void requestOrder() {
        // On success the returned string is not used, and the merchant main screen opens. On any
        // failure the merchant login screen opens instead.
        new ProtoRequestTask<String>(new CreateOrderNoProto(mActivity)) {
            @Override
            public void onSuccess(String result) {
               Utils.toActivity(mActivity, MerChantMainActivity.class);
            }
            @Override
            public void onFail(DaqianResponse response) {
                Utils.toActivity(mActivity, MerchantLoginActivity.class);
            }
        }.execute();
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Row order must match the switch cases below: a row's index in mList is the position
		// handled in onItemClick.
		mList = new ArrayList<RowItem>();
		mList.add(new RowItem("首页", R.drawable.icon_home));
		mList.add(new RowItem("提货码", R.drawable.icon_pickup_code));
		mList.add(new RowItem("电子券", R.drawable.icon_coupon));
		mList.add(new RowItem("我的订单", R.drawable.icon_my_order));
		mList.add(new RowItem("我的收藏", R.drawable.icon_my_collection));
		mList.add(new RowItem("购物车", R.drawable.icon_cart));
		mList.add(new RowItem("设置", R.drawable.icon_settings));

		CommonAdapter<RowItem> mAdapter = new CommonAdapter<UserCenterListFragment.RowItem>(mActivity, mList,
				R.layout.row_listview_user_center) {
			@Override
			public void convert(ViewHolder helper, RowItem row) {
				helper.setImageResource(R.id.iv_icon, row.iconRes).setText(R.id.tv_title, row.title);
			}
		};
		setListAdapter(mAdapter);

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0:
					mActivity.toggle();
					break;
				case 1:
					Utils.toActivity(mActivity, MyDeliveryCodeActivity.class);
					break;
				case 2:
					Utils.toActivity(mActivity, MyCouponActivity.class);
					break;

				case 3:
					Utils.toActivity(mActivity, MyOrderActivity.class);
					break;

				case 4:
					Utils.toActivity(mActivity, MyCollectionActivity.class);
					break;

				case 5:
					Utils.toActivity(mActivity, CartActivity.class);
					break;

				// toLogin holds the value from the last setMerChantButton call. Logged-in users
				// get settings; others get login or registration, chosen as the header button
				// would.
				case 6:
                    if (DioPreferences.isLogged(mActivity)) {
					Utils.toActivity(mActivity, SettingsActivity.class);
                    }else if (toLogin){
                        Utils.toActivity(mActivity, UserLoginActivity.class);
                    }else {
                        Utils.toActivity(mActivity, UserRegisterActivity.class);
                    }
					break;

				default:
					break;
				}

			}
		});
	}

	/**
	 * Holds the plain data for one menu row: the title text and the drawable resource id, which
	 * convert() binds to the row layout.
	 */
	public static class RowItem {
		public String title;

		public int iconRes;

		public RowItem(String title, int iconRes) {

			this.title = title;
			this.iconRes = iconRes;

		}

	}
}
