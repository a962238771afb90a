/*
 * Lists the cart items currently checked, as returned by Cart.getCheckedItem. Each row shows the
 * item's name, image, struck-through display price, sell price and quantity. The activity finishes
 * itself in onStop, so it is not kept once it leaves view.
 */
package com.evbetro.dio.activity.product;

import android.os.Bundle;
import android.view.Window;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.base.BaseFragmentActivity;
import com.evbetro.dio.adapter.base.CommonAdapter;
import com.evbetro.dio.adapter.base.ViewHolder;
import com.evbetro.dio.model.Cart;
import com.evbetro.dio.model.CartItem;

import java.util.List;

import me.maxwin.view.XListView;

public class ProductListActivity extends BaseFragmentActivity{
	private CommonAdapter<CartItem> mAdapter;
	private XListView mListView;
	private List<CartItem> mCartItemList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_product_list);
	    setLeftBtnDefaultOnClickListener();
	    setTitle("商品列表");
	    initView();
	}

	private void initView() {
		mListView = (XListView) findViewById(R.id.lv_product_list);
		// The list is read once at creation, and nothing in this activity refreshes the adapter
		// afterwards.
		mCartItemList = Cart.getCheckedItem();
		mListView.setAdapter(mAdapter = new CommonAdapter<CartItem>(this,
				mCartItemList,R.layout.row_listview_product_list) {

			@Override
			public void convert(ViewHolder helper, CartItem cartItem) {
				helper.setText(R.id.tv_product_list_order_title,
						cartItem.name);
				helper.setImageByUrl(R.id.iv_product_order_icon, cartItem.url);
				// showPrice appears struck through with a ￥ prefix, while sellPrice appears plain
				// with no prefix.
				helper.setStrikeText(R.id.tv_product_order_pricate,"￥"+cartItem.showPrice);
				helper.setText(R.id.tv_product_order_price, cartItem.sellPrice+"");
				helper.setText(R.id.tv_product_order_amount, cartItem.quantity+"件");
			}
		});
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Because it finishes on stop, pressing Back from a screen opened on top of this one does
		// not return here.
		finish();
	}

}
