/*
 * Shows the first membership card returned by a card query, with its number and balance, and opens
 * the recharge screen for that card. onResume runs the query every time the screen comes to the
 * front, so the balance shown is refreshed after returning from another screen. The query's
 * success callback sets cardNo, and the recharge button's listener reads it. Until a non-empty
 * card list arrives, cardNo stays null and the button does nothing. The right title entry opens
 * the consumption screen.
 */
package com.evbetro.dio.activity.card;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.base.BaseFragmentActivity;
import com.evbetro.dio.model.Card;
import com.evbetro.dio.net.base.ProtoRequestTask;
import com.evbetro.dio.net.proto.card.QueryRemberShipCardProto;
import com.evbetro.dio.utils.Utils;

import java.util.List;

public class NumberShipCardActivity extends BaseFragmentActivity {

	private TextView cardNumber;
	private TextView cardAmount;
	/**
	 * Set only by a successful query with at least one card, and used as the "card_no" extra for
	 * the recharge screen.
	 */
	private String cardNo = null;
	private Button BtnRecharge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_numbership_center);
		setLeftBtnDefaultOnClickListener();
		setRightTitleAndClickIntent("我的消费", new Intent(mContext, CardConsumptionActivity.class));
		setTitle("会员卡俱乐部");
		initView();
	}

	private void initView() {
		BtnRecharge = (Button) findViewById(R.id.btn_numbership_card_recharge);
		cardNumber = (TextView) findViewById(R.id.iv_numbership_card_number);
		cardAmount = (TextView) findViewById(R.id.iv_numbership_card_blance_amount);
		BtnRecharge.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Guards against taps made before the query has returned a card.
				if (cardNo != null) {
					Intent deIntent = new Intent(mContext, RechargeActivity.class);
					deIntent.putExtra("card_no", cardNo);
					Utils.toActivity(mContext, deIntent);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		seekCardList();
	}

	private void seekCardList() {
		new ProtoRequestTask<List<Card>>(new QueryRemberShipCardProto(mContext)) {
			@Override
			public void onSuccess(List<Card> cardList) {
				// A null or empty list leaves both the text views and cardNo as they were. When
				// several cards come back, only the one at index 0 is shown.
				if (cardList != null && cardList.size() > 0) {
					cardNo = cardList.get(0).no;
					cardNumber.setText("NO:" + cardNo);
					cardAmount.setText("余额：" + cardList.get(0).balance + mContext.getResources().getString(R.string.yuan));
				}
			}
		}.execute();
	}
}
