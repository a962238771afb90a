/*
 * Lets the user choose between three payment methods for an order and then starts the matching
 * flow. Order number and amount come from the intent, and the card list is fetched again on every
 * onResume to fill memCard and jeeCard. The pay button dispatches on checkPosition, the selected
 * row: a card without enough balance, or a missing card, leads to a prompt dialog, while a card
 * with enough balance opens a trade password popup. Entering the password first requests a serial
 * number for the order and that card, then submits the payment and opens the success or failure
 * screen.
 */
package com.evbetro.dio.activity.pay;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.base.BaseFragmentActivity;
import com.evbetro.dio.activity.card.CardCenterActivity;
import com.evbetro.dio.activity.card.JesscaCardBindActivity;
import com.evbetro.dio.activity.card.PayActivity;
import com.evbetro.dio.adapter.base.CommonAdapter;
import com.evbetro.dio.adapter.base.ViewHolder;
import com.evbetro.dio.model.Card;
import com.evbetro.dio.net.base.DaqianResponse;
import com.evbetro.dio.net.base.ProtoRequestTask;
import com.evbetro.dio.net.proto.card.CardListPtoto;
import com.evbetro.dio.net.proto.pay.QequestOrderSeqNoPtoto;
import com.evbetro.dio.net.proto.pay.QueryPayPtoto;
import com.evbetro.dio.tvPassword.TradePswEditWindow;
import com.evbetro.dio.utils.Utils;
import com.evbetro.dio.view.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PayTypeActivity extends BaseFragmentActivity {

	private ListView mListView;
	private List<Card> mCardStyleList;
	private CommonAdapter<Card> mAdapter;
	private TradePswEditWindow pswWindow;
	/**
	 * These codes are passed to showPayDialog and decide which screen its confirm button opens.
	 */
	protected static final int RECHARGE_JEESCA_CARD = 17;
	protected static final int RECHARGE_MEMBERSHIP_CARD = 16;
	private static final int APPLAY_MEMBERSHIP_CARD = 9;
	private static final int BOUND_JEESCA_CARD = 8;
	/**
	 * Index of the selected row, 0 membership, 1 jeesca, 2 internet bank, or -1 when nothing is
	 * selected.
	 */
	private int checkPosition =-1;
	private RadioButton checkRadio;
	private Button btnPay;
	private String orderNo;
	/**
	 * Defaults to -1 when the "amount" extra is missing; it is unboxed when compared with card
	 * balances.
	 */
	private Double orderAmount;
	/**
	 * Checked state per row, keyed by the row position as a string, because the adapter redraws
	 * rows and cannot keep the check itself.
	 */
	private HashMap<String,Boolean> states = new HashMap<String, Boolean>();
	private Card memCard = null;// 保存会员卡信息
	private Card jeeCard = null;// 保存杰仕卡信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pay_type);
		setLeftBtnDefaultOnClickListener();
		setTitle("支付方式");
		orderNo = getIntent().getStringExtra("order_no");
		orderAmount = getIntent().getDoubleExtra("amount", -1);
		initView();
	}

	// 初始化
	private void initView() {

		initListView();
		btnPay = (Button) findViewById(R.id.btn_pay_submit);
		btnPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cases follow the order of rows added in initListView, so reordering that
				// list means changing these cases too.
				switch (checkPosition) {
				case 0:
					// 会员卡
					membershipPay(checkPosition);
					break;
				case 1:
					// 杰仕卡
					jeescaPay(checkPosition);
					break;
				case 2:
					// 网银支付
					Intent deIntent = new Intent(mContext, PayActivity.class);
					// Bank payment skips the card checks and passes the amount as a double.
					deIntent.putExtra("amount", orderAmount.doubleValue());
					deIntent.putExtra("order_no", orderNo);
					Utils.toActivity(mContext, deIntent);
					break;
				default:
					ToastHelper.makeText(mContext, "请选择支付方式", 3000).show();
					break;
				}

			}
		});
	}

	/**
	 * An unbound card prompts binding, a low balance only shows a notice, and otherwise the
	 * password popup opens.
	 */
	protected void jeescaPay(int checkPosition) {
		// 检查杰仕卡是否已绑定、余额是否足够，满足时输入交易密码支付
		if(jeeCard == null){
			showPayDialog("您尚未绑定杰仕卡!", BOUND_JEESCA_CARD,"绑定");
		}else if(jeeCard.balance<orderAmount){
			payJeescaNotice("您的杰仕卡余额不足!");
		}else{
			putTradePsw(false);
		}
	}

	protected void membershipPay(int checkPosition) {
		if(memCard==null){
			showPayDialog("您尚未申請会员卡!", APPLAY_MEMBERSHIP_CARD,"申请");//提示申请
			//跳转到申请会员卡的界面
		}else if(memCard.balance<orderAmount){
			showPayDialog("您的会员卡余额不足!",RECHARGE_MEMBERSHIP_CARD,"充值");//提示充值
			//跳转到会员卡充值的界面
		}else{
			//输入交易密码进行支付
			putTradePsw(true);
		}
	}

	private void initListView() {

		mCardStyleList = new ArrayList<Card>();

		// These placeholder cards only label the rows with their type; the real cards with
		// balances arrive later through saveCardList.
		mCardStyleList.add(new Card(null, null, 0.00, Card.CardType.membership, Card.CardState.unknown)); // 会员卡支付
		mCardStyleList.add(new Card(null, null, 0.00, Card.CardType.jeesca, Card.CardState.unknown)); // 杰仕卡支付
		mCardStyleList.add(new Card(null, null, 0.00, Card.CardType.internetbank, Card.CardState.unknown));// 接入银联的发起网上支付
		mListView = (ListView) findViewById(R.id.lv_pay_style);
		mListView.setAdapter(mAdapter = new CommonAdapter<Card>(this,mCardStyleList, R.layout.row_listview_pay_style) {

			@Override
			public void convert(ViewHolder helper, Card item) {
				helper.setText(R.id.tv_pay_style_name, item.cardType.getDesc()+"支付");
				checkRadio = helper.getView(R.id.rb_pay_style_choose);
				boolean res;
				// A missing key counts as unchecked.
				if(states.get(String.valueOf(helper.getPosition())) != null
						&& states.get(String.valueOf(helper.getPosition()))){
					res = true;
				}else{
					res = false;
					// Writing false for each row drawn makes sure its key exists, so the clear-all
					// loops in the click listener reach every row.
					states.put(String.valueOf(helper.getPosition()), false);
				}
				checkRadio.setChecked(res);
			}
		});

		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the selected row again clears every flag and sets checkPosition to -1;
				// tapping another row clears all flags, then marks only that one. E.g. tapping row
				// 1 gives {"0":false,"1":true,"2":false}, and tapping it again clears all three.
				if (checkPosition == position) {
					for (String key : states.keySet()) {
						states.put(key, false);
					}
					mAdapter.notifyDataSetChanged();
					checkPosition = -1;
				} else {
					for (String key : states.keySet()) {
						states.put(key, false);
					}
					states.put(String.valueOf(position), true); 
					mAdapter.notifyDataSetChanged();
					checkPosition = position;
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here rather than in onCreate refreshes the cards after returning from the bind
		// or card center screens.
		seekCardList();
	}

	/**
	 * 请求拉取卡列表
	 */
	private void seekCardList() {
		new ProtoRequestTask<List<Card>>(new CardListPtoto(mContext)) {

			@Override
			public void onSuccess(List<Card> cardList) {
				// An empty result leaves memCard and jeeCard as they were.
				if (!cardList.isEmpty() && cardList.size() > 0) {
					saveCardList(cardList);
				}
			}
		}.execute();
	}

	// 存储卡列表
	protected void saveCardList(List<Card> cardList) {

		for (Card card : cardList) {

			// If several cards share a type, the last one in the list wins; bank and other types
			// are skipped.
			if (card.cardType.equals(Card.CardType.membership)) {
				memCard = card;
			} else if (card.cardType.equals(Card.CardType.jeesca)) {
				jeeCard = card;
			} else {
				continue;
			}
		}
	}
	
	/**
	 * 弹出交易密码输入窗口
	 */
	private void putTradePsw(boolean isForget) {
		
		// The boolean is true for membership payments and false for jeesca payments.
		pswWindow = new TradePswEditWindow(mContext,false,isForget);
		pswWindow.setOutsideTouchable(true);
		pswWindow.setBackgroundDrawable(new BitmapDrawable());
		pswWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		// The popup is placed at the bottom of the window that btnPay belongs to.
		pswWindow.showAtLocation(btnPay,Gravity.BOTTOM, 0, 0);
		pswWindow.setOnTextPasswordListener(new TradePswEditWindow.OnTextPasswordListener() {

			@Override
			public void onPasswordChanged(final String psw) {
				// The order is paid through a serial number requested for the chosen card.
				final Card card = checkPosition == 0 ? memCard : jeeCard;
				// The card type enum's name is sent with the order number to obtain the serial
				// number used for the payment.
				new ProtoRequestTask<String>(new QequestOrderSeqNoPtoto(mContext, orderNo, card.cardType.name())) {
					@Override
					public void onSuccess(String bporderId) {
						// The Double amount becomes a string here, e.g. 12.5 becomes "12.5", and
						// the selected card's id goes along with the password.
						payProduct(bporderId, orderAmount + "", "支付", card.id, psw);
					}
				}.execute();
			}
		});
		pswWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});

	}

	/**
	 * 发起支付，并跳转到支付结果界面
	 * @param bporderId
	 * @param orderAmount
	 * @param title
	 * @param id
	 * @param passwordStr
	 */
	protected void payProduct(String bporderId, String orderAmount,
			String title, String id, String passwordStr) {
		
		// In this method orderAmount is the string parameter, which hides the Double field, so the
		// result screens receive the string they read with getStringExtra.
		new ProtoRequestTask<Void>(new QueryPayPtoto(mContext, bporderId, orderAmount, title, id, passwordStr)) {

			@Override
			public void onSuccess(Void v) {
				
				Intent intent = new Intent(mContext,PaySucceedActivity.class);
				intent.putExtra("amount", orderAmount);
				intent.putExtra("orderNo", orderNo);//订单编号
				intent.putExtra("QrPay", false);
				Utils.toActivity(mContext, intent);
				// Only a successful payment finishes this screen.
				finish();
			}
			
			@Override
			public void onFail(DaqianResponse daqianResponse) {
				
				Intent intent = new Intent(mContext,PayFailureActivity.class);
				intent.putExtra("amount", orderAmount);
				intent.putExtra("orderNo", orderNo);//订单编号
				intent.putExtra("QrPay", false);
				intent.putExtra("resaon", daqianResponse.getErrorMsg());
				// On failure this screen is not finished, so closing the failure screen returns
				// here to choose again.
				Utils.toActivity(mContext, intent);
				
			}
		}.execute();
		
	}
	
	
	
	/**
	 *         显示支付提示操作对话框
	 * 
	 * @param notice
	 *            提示内容
	 * @param operate
	 *            按钮内容
	 * @param state
	 *            界面状态
	 */
	public void showPayDialog(String notice,final int state,String operate) {
		

		// The custom layout is set on the window after show(), replacing the dialog's default
		// content.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		//设置布局
		window.setContentView(R.layout.pop_latest_baidu_map);
		
		TextView tvPrompt =  (TextView)window.findViewById(R.id.tv_notify_map);//文本内容
		tvPrompt.setText(notice);
		Button cancel = (Button) window.findViewById(R.id.tv_notify_cancel);
		Button sure = (Button) window.findViewById(R.id.tv_notify_sure);
		sure.setText(operate);//按钮内容
		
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
				Intent intent;
				switch (state) {
				// For this state and for any unknown state, confirming only dismisses the dialog.
				case RECHARGE_JEESCA_CARD:
					break;
				case RECHARGE_MEMBERSHIP_CARD:
					intent = new Intent(PayTypeActivity.this,CardCenterActivity.class);//会员卡列表
					Utils.toActivity(PayTypeActivity.this, intent);
					break;
				case APPLAY_MEMBERSHIP_CARD:
					intent = new Intent(PayTypeActivity.this,CardCenterActivity.class);//会员卡列表
					Utils.toActivity(PayTypeActivity.this, intent);
					break;
				case BOUND_JEESCA_CARD:
					intent = new Intent(PayTypeActivity.this,JesscaCardBindActivity.class);//杰仕卡绑定
					Utils.toActivity(PayTypeActivity.this, intent);
					break;

				default:
					break;
				}
			}
		});
	}
	
	/**
	 *                	显示杰仕卡支付提示
	 * @param notice    显示内容
	 */
	protected void payJeescaNotice(String notice) {

		// Unlike showPayDialog, this notice has a single button that just closes it and offers no
		// further step.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		// 设置布局
		window.setContentView(R.layout.pop_nitice_frame);

		TextView tvPrompt = (TextView) window.findViewById(R.id.tv_notify_play);// 文本内容
		tvPrompt.setText(notice);
		Button cancel = (Button) window.findViewById(R.id.tv_notify_known);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});

	}
}
