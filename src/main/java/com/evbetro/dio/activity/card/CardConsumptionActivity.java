/*
 * Shows paged consumption records for one card type at a time, membership or Jessca, chosen with
 * two radio buttons. Checking a button resets mIndex to 0, clears the list and calls onLoadMore,
 * which requests the page that starts at mIndex. Each successful page is appended and mIndex
 * becomes the adapter's row count, so the next request starts after the rows already shown. A
 * failure that reports no bound Jessca card opens a dialog leading to JesscaCardBindActivity; any
 * other failure shows the server's message as a toast.
 */
package com.evbetro.dio.activity.card;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.base.BaseFragmentActivity;
import com.evbetro.dio.adapter.base.CommonAdapter;
import com.evbetro.dio.adapter.base.ViewHolder;
import com.evbetro.dio.global.Constant;
import com.evbetro.dio.model.Card;
import com.evbetro.dio.net.base.DaqianResponse;
import com.evbetro.dio.net.base.ProtoRequestTask;
import com.evbetro.dio.net.proto.card.CardConsumptionListPtoto;
import com.evbetro.dio.utils.Utils;
import com.evbetro.dio.view.ToastHelper;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

/**
 * 会员卡消费列表 <li>getCardConsumptionList
 */
public class CardConsumptionActivity extends BaseFragmentActivity {

	public static final String TAG = "CardConsumptionActivity";

	// 会员卡消费记录列表
	private List<CardConsumptionListPtoto.CardConsumption> mList;

	/**
	 * Backed by mList, so clearing mList and notifying the adapter empties the visible list.
	 */
	private CommonAdapter<CardConsumptionListPtoto.CardConsumption> mAdpater;

	// 分页参数
	private int mIndex = 0;

	// 下拉刷新列表控件
	private XListView mXListView;
	// 是否是会员卡标题
	private RadioButton rbMembership;
	// 集生活卡标题
	private RadioButton rbJessca;
	// 消费类型
	private Card.CardType mCardType = Card.CardType.membership;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_card_consumption);
		setLeftBtnDefaultOnClickListener();
		initView();
	}

	private void initView() {
		mList = new ArrayList<CardConsumptionListPtoto.CardConsumption>();
		mXListView = (XListView) findViewById(R.id.lv_my_consumption);
		// The empty view appears whenever the adapter has no rows, for example right after a type
		// switch clears the list.
		mXListView.setEmptyView(createEmptyView(R.drawable.icon_empty_order,R.string.emptyCardConsumption));
		mAdpater = new CommonAdapter<CardConsumptionListPtoto.CardConsumption>(
				mContext, mList, R.layout.row_listview_my_consumption) {
			@Override
			public void convert(ViewHolder helper,
					CardConsumptionListPtoto.CardConsumption row) {
				ImageView leftDateIcon = (ImageView) helper
						.getView(R.id.iv_my_consumption_left_icon);
				// Only the first row gets the solid icon. Other rows get the hollow one, as a
				// recycled view may carry the solid icon.
				if (helper.getPosition() == 0) {
					leftDateIcon
							.setImageResource(R.drawable.icon_my_consumption_left_solid);
				} else {
					leftDateIcon
							.setImageResource(R.drawable.icon_my_consumption_left_hollow);
				}

				// orderType is compared with the enum names. buy and qrpay get a minus sign,
				// recharge and refund get a plus sign, and any other type is shown unsigned; an
				// amount of 12.50 on a buy row shows "-12.50元".
				if(row.orderType.equals(CardConsumptionListPtoto.OrderType.buy.name()) ||
				   row.orderType.equals(CardConsumptionListPtoto.OrderType.qrpay.name())){
				   //支出/支付: "-"符号 
				   helper.setText(R.id.tv_my_consumption_amount, "-" + row.amount + "元");
				} else if(row.orderType.equals(CardConsumptionListPtoto.OrderType.recharge.name())  ||
						  row.orderType.equals(CardConsumptionListPtoto.OrderType.refund.name())){
						//收入/充值: "+"符号
				   helper.setText(R.id.tv_my_consumption_amount, "+" + row.amount + "元");
				} else{
						helper.setText(R.id.tv_my_consumption_amount, row.amount + "元");
				}
						// Date and store name are set on every row, whatever the order type.
						helper.setText(R.id.tv_my_consumption_date,
								row.consumeTime).setText(
								R.id.tv_my_consumption_store, row.storeName);
			}

		};

		mXListView.setAdapter(mAdpater);
		// Passes this activity, which overrides onLoadMore, so that loading more rows runs the
		// same query.
		mXListView.setPullLoadEnable(this);

		rbMembership = (RadioButton) findViewById(R.id.rb_membership_card);
		rbMembership
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Only the newly checked button acts; the button being unchecked also
						// fires, with isChecked false, and is ignored.
						if (isChecked) {
							mIndex = 0;
							mCardType = Card.CardType.membership;
							// The list is cleared before the request, so rows of the previous type
							// vanish at once instead of mixing with the new ones.
							mList.clear();
							mAdpater.notifyDataSetChanged();
							onLoadMore();
						}
					}
				});

		rbJessca = (RadioButton) findViewById(R.id.rb_jessca_card);
		rbJessca.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					mIndex = 0;
					mCardType = Card.CardType.jeesca;
					mList.clear();
					mAdpater.notifyDataSetChanged();
					onLoadMore();
				}
			}
		});
		
		mCardType = Card.CardType.membership;
		// If the button is not already checked from the layout, checking it fires the listener
		// above and starts the first load.
		rbMembership.setChecked(true);
	}

	@Override
	public void onLoadMore() {
		queryCardConsumptionList();
	}

	/**
	 * 获取消费记录列表 CardType: jeesca(集生活卡) membership(会员卡)
	 */
	public void queryCardConsumptionList() {
		// Type and index are captured at request time so that the callback can tell whether the
		// page still belongs to the current list.
		final Card.CardType type = mCardType;
		final int index = mIndex;
		new ProtoRequestTask<List<CardConsumptionListPtoto.CardConsumption>>(
				new CardConsumptionListPtoto(mContext, mCardType.name(), mIndex)) {

			@Override
			public void onSuccess(
					List<CardConsumptionListPtoto.CardConsumption> remoteList) {
				// A page asked for before the card type was switched, or one already added, is
				// dropped.
				if (type != mCardType || index != mIndex) {
					return;
				}
				mAdpater.addData(remoteList);
				
				// The next page starts after every row shown: after a first page of 20 rows, the
				// next request asks from index 20.
				mIndex = mAdpater.getCount();
				// A page shorter than the request's page size means there are no more records, so
				// the list stops offering to load more.
				if(remoteList.size() < proto.getPageSize()){
					mXListView.stopLoadMore("数据全部加载完毕");
				}else{
					mXListView.stopLoadMore();
				}
			}
			
			@Override
			public void onFail(DaqianResponse daqianResponse) {
		    // This one error code means no Jessca card is bound, and the user is offered the bind
		    // screen instead of a toast.
		    if(daqianResponse.getErrorCode() == Constant.CODE_SERVER_NOT_JEESCA_CARD){
		    	showPayDialog("您尚未绑定杰仕卡!","绑定");
			   }else{
				ToastHelper.makeText(mContext,daqianResponse.getErrorMsg(),1500).show();
			   }
			}
		}.execute();
	}
	
	
	/** 绑卡提示弹出框 */
	public void showPayDialog(String notice, String operate) {
		// show() comes first so the dialog's window exists and is installed; setContentView then
		// replaces its content with the custom layout.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.pop_latest_baidu_map);
		TextView tvPrompt = (TextView) window.findViewById(R.id.tv_notify_map);
		tvPrompt.setText(notice);
		Button cancel = (Button) window.findViewById(R.id.tv_notify_cancel);
		Button sure = (Button) window.findViewById(R.id.tv_notify_sure);
		sure.setText(operate);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				// The dialog is dismissed first, then the bind screen opens; the activity itself
				// stays in the back stack.
				Utils.toActivity(mContext, JesscaCardBindActivity.class);
			}
		});
	}
}
