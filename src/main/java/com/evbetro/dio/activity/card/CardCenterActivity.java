/*
 * Lists the user's membership cards and reloads them from the server in every onResume, so the
 * list refreshes when the user returns from another screen. If the response has no membership card
 * or no Jessca card, a placeholder Card of the matching empty type is appended so that the adapter
 * can show an empty slot for it. Back navigation is refused while the adapter reports that a
 * payment is still running.
 */
package com.evbetro.dio.activity.card;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.base.BaseFragmentActivity;
import com.evbetro.dio.adapter.CardListAdapter;
import com.evbetro.dio.model.Card;
import com.evbetro.dio.net.base.ProtoRequestTask;
import com.evbetro.dio.net.proto.card.CardListPtoto;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员卡列表
 */
public class CardCenterActivity extends BaseFragmentActivity {

	public static final String TAG = "CardCenterActivity";
	
	private ListView mListView;

	private CardListAdapter mCardAdapter;
	
	private List<Card> mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_card_center);
		setLeftBtnDefaultOnClickListener();
		// The right-hand title button opens the consumption record screen.
		setRightTitleAndClickIntent("我的消费", new Intent(mContext, CardConsumptionActivity.class));
		setTitle("会员卡");
		initView();
	}

	private void initView() {
		mList = new ArrayList<Card>();
		mCardAdapter = new CardListAdapter(this, mList);
		mListView = (ListView) findViewById(R.id.lv_card);
		mListView.setAdapter(mCardAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading in onResume rather than onCreate picks up cards bound or changed on other
		// screens.
		loadCardList();
	}
	
	@Override
	public void onBackPressed() {
		// While a payment started from the adapter is running, back shows a toast and the activity
		// stays open.
		if(!mCardAdapter.canCloseActivity()){
			makeToast("支付进行中，请稍等...");
		}else{
			super.onBackPressed();
		}
	}

	/**
	 * 获取所有会员卡列表
	 */
	public void loadCardList() {
		new ProtoRequestTask<List<Card>>(new CardListPtoto(this)) {

			@Override
			public void onSuccess(List<Card> remoteList) {
				
				//没有集生活卡和会员卡则加上[空]对象
				if(!Card.hasMembershipCard(remoteList)){
					// Placeholders are appended after the server's cards, with the membership
					// placeholder before the Jessca one.
					remoteList.add(new Card(Card.CardType.empty_membership));
				}
				
				if(!Card.hasJesscaCard(remoteList)){
					remoteList.add(new Card(Card.CardType.empty_jeesca));
				}
				
				// Clearing before adding replaces the whole list, so repeated onResume calls do
				// not duplicate cards.
				mCardAdapter.clear();
				mCardAdapter.addData(remoteList);
			}
		}.execute();
	}
}
