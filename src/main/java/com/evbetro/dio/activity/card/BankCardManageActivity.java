/*
 * Shows the user's bound bank cards in a list: tapping a row toggles a delete panel on that row,
 * and the delete button inside the panel unbinds the card. initListView builds the adapter over
 * mBankCard and wires the row tap handler, then calls loadBankCard, whose result is appended to
 * the adapter. deleteBankCard removes the card from the adapter only after the server call
 * succeeds. wantedPosition is shared by the tap handler, the adapter's convert and the delete
 * callback, and holds the row whose panel may stay open, or -1 when there is none.
 */
package com.evbetro.dio.activity.card;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.base.BaseFragmentActivity;
import com.evbetro.dio.adapter.base.CommonAdapter;
import com.evbetro.dio.adapter.base.ViewHolder;
import com.evbetro.dio.model.BankCard;
import com.evbetro.dio.net.base.ProtoRequestTask;
import com.evbetro.dio.net.proto.card.DeleteBankCardProto;
import com.evbetro.dio.net.proto.card.QueryBankCardProto;
import com.evbetro.dio.utils.ReferBankIcon;
import com.evbetro.dio.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 银行卡管理
 */
public class BankCardManageActivity extends BaseFragmentActivity {
	
	private ListView mListView;
	
	private CommonAdapter<BankCard> mAdapter;
	
	private List<BankCard> mBankCard;
	
	/**
	 * Adapter position of the row whose delete panel was last opened by a tap. It is reset to -1
	 * when that panel is closed or a card is deleted, and convert hides the panel on every other
	 * row.
	 */
	private int wantedPosition;
	
	/**
	 * Delete panel of the tapped row, looked up from the visible child view inside the tap
	 * handler.
	 */
	private RelativeLayout viewDelete;
	
	private TextView btnDelete;
	
	@Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because Android throws once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bank_card_manage);
        setLeftBtnDefaultOnClickListener();
        setTitle("银行卡管理");
        initListView();
    }
	
	private void initListView() {
		mListView = (ListView) findViewById(R.id.lv_bank_card_list);
    	mBankCard = new ArrayList<BankCard>();
		mAdapter = new CommonAdapter<BankCard>(mContext,mBankCard, R.layout.row_listview_bank_card) {
			@Override
			public void convert(ViewHolder holder, final BankCard item) {
				holder.setText(R.id.tv_item_bank_bank, item.shortName)
				.setText(R.id.tv_item_bank_type_name, item.typeName)
				.setText(R.id.tv_item_bank_number, "--尾号(" + Utils.partitionBankCard(item.cardNo) + ")");
				// This local shadows the field of the same name, so convert never changes the
				// field.
				RelativeLayout viewDelete = (RelativeLayout) holder.getView(R.id.ll_delete_bank);
				holder.setImageResource(R.id.iv_item_card_bank_logo,ReferBankIcon.BankIcon(item.shortName));//设置银行图标
                // Row views are recycled, so a view may still show a panel opened for another row;
                // hiding it on every position except wantedPosition limits the panel to the tapped
                // row.
                if (holder.getPosition() != wantedPosition) {//确定是否显示删除按钮
					viewDelete.setVisibility(View.GONE);
					}
                btnDelete = (TextView) holder.getView(R.id.tv_item_bank_bank_delete);
                btnDelete.setOnClickListener(new View.OnClickListener() {//点击删除按钮绑定删除我卡的动作
					
					@Override
					public void onClick(View v) {
						deleteBankCard(item);
					}
				});
			}
		};
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				wantedPosition = position;
				// Converts the adapter position into an index among the visible children. For
				// example, with the first visible position 5, no headers and a tap on position 7,
				// wantedChild is 2.
				int firstPosition = mListView.getFirstVisiblePosition() - mListView.getHeaderViewsCount();
				int wantedChild = wantedPosition - firstPosition;
					//选中的条目不在可见范围内则不处理
                   if (wantedChild < 0 || wantedChild >= mListView.getChildCount()) {
						return;
                   }
                   // The cast assumes that the root of each row layout is a LinearLayout.
                   LinearLayout layView = (LinearLayout) mListView.getChildAt(wantedChild);
                   viewDelete = (RelativeLayout) layView.findViewById(R.id.ll_delete_bank);
                   if(viewDelete.getVisibility() == View.GONE){
                   viewDelete.setVisibility(View.VISIBLE);
                   // Rebinding all rows lets convert hide a panel that is still open on any other
                   // row.
                   mAdapter.notifyDataSetChanged();
                   }else{
                   viewDelete.setVisibility(View.GONE);
                	 wantedPosition = -1;
                   }
			}
        });
		// Runs after setAdapter, so the loaded cards go into the adapter that the list already
		// shows.
		loadBankCard();
	}
	
private void loadBankCard() {//查找已绑定银行卡
	new ProtoRequestTask<List<BankCard>>(new QueryBankCardProto(mContext)) {

		@Override
		public void onSuccess(List<BankCard> bankCards) {
			// An empty result leaves the list as it is.
			if(bankCards.size()>0){
			mAdapter.addData(bankCards);
			}
		}
	}.execute();
	}

private void deleteBankCard(final BankCard item) {//解除绑定银行卡
		// The card is identified to the server by item.index.
		new ProtoRequestTask<Void>(new DeleteBankCardProto(mContext,item.index)) {

			@Override
			public void onSuccess(Void result) {
                // The row leaves the list only after the server confirms the unbind, and
                // wantedPosition is cleared so that no remaining row keeps an open panel.
                mAdapter.remove(item);
                wantedPosition = -1;
                mAdapter.notifyDataSetChanged();
			}
		}.execute();
}
}
