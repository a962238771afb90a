/*
 * Shows the shopping cart held in the static Cart.itemList. Each load, removal, quantity change
 * and check change is sent either to a local database service or to a server request, chosen by
 * DioPreferences.isLogged. Each path changes Cart or a CartItem, then calls notifyDataSetChanged
 * and refreshCartAmount so the rows and totals are drawn again. Row widgets first write the
 * proposed value into newQuantity or newChecked. The stored quantity or checked flag is replaced
 * only when the local update reports a changed row or the server call succeeds; otherwise the
 * redraw puts the widget back to the stored value. onResume reloads the whole cart each time.
 */
package com.evbetro.dio.activity.cart;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.base.BaseFragmentActivity;
import com.evbetro.dio.activity.pay.PayProductOrderAvtivity;
import com.evbetro.dio.adapter.base.CommonAdapter;
import com.evbetro.dio.adapter.base.ViewHolder;
import com.evbetro.dio.db.service.CartLocalServiceImpl;
import com.evbetro.dio.model.Cart;
import com.evbetro.dio.model.CartItem;
import com.evbetro.dio.net.base.DaqianResponse;
import com.evbetro.dio.net.base.ProtoRequestTask;
import com.evbetro.dio.net.proto.cart.CartLoadItemPtoto;
import com.evbetro.dio.net.proto.cart.CartRemoveItemPtoto;
import com.evbetro.dio.net.proto.cart.CartUpdateCheckedPtoto;
import com.evbetro.dio.net.proto.cart.CartUpdateQuantityPtoto;
import com.evbetro.dio.utils.DioPreferences;
import com.evbetro.dio.utils.Utils;
import com.evbetro.dio.view.NumAddAndSubView;
import com.evbetro.dio.view.NumAddAndSubView.OnNumChangeListener;

import java.util.Collections;
import java.util.List;

public class CartActivity extends BaseFragmentActivity {
	private ListView mListView;
	private CommonAdapter<CartItem> mCartAdapter;
	private TextView tvCartAmount;
	private TextView tvCartQuantity;
	private TextView tvSubmitOrder;
	public static final String TAG = "CartActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cart);
		setLeftBtnDefaultOnClickListener();
		setTitle("购物车");
		initView();
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.lv_cart);
		mListView.setEmptyView(createEmptyView(R.drawable.icon_empty_cart, R.string.emptyCartTip));
		// The adapter is handed Cart.itemList itself, so a change made through Cart shows up only
		// after notifyDataSetChanged.
		mListView.setAdapter(mCartAdapter = new CommonAdapter<CartItem>(mContext, Cart.itemList, R.layout.row_listview_cart) {
			// These hold the views of whichever row was bound last, and are reassigned on every
			// convert call.
			CheckBox cbSelectItem;
			NumAddAndSubView mAddAndSubView;
			ImageButton btnRemoveItem;

			@Override
			public void convert(final ViewHolder helper, final CartItem cartItem) {
				if (!TextUtils.isEmpty(cartItem.url))
					helper.setImageByUrl(R.id.iv_cart_item_img, cartItem.url);
				helper.setText(R.id.tv_cart_item_name, cartItem.name).setStrikeText(R.id.tv_item_show_price, "￥ " + cartItem.showPrice).setText(R.id.tv_item_sale_price, "￥ " + cartItem.sellPrice);
				cbSelectItem = (CheckBox) helper.getView(R.id.cb_item_select);
				// The listener is attached before setChecked on purpose. On a recycled row,
				// setChecked then calls this item's listener, whose equality guard makes the call
				// a no-op, instead of calling the listener left over from the previous item.
				cbSelectItem.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Only a real change is acted on. Example: checked is true, the user
						// unticks, so newChecked becomes false and an update is sent; checked
						// itself changes only once that update succeeds.
						if (cartItem.checked != isChecked) {
							cartItem.newChecked = isChecked;
							updateCheckedFromCart(cartItem);
						}
					}
				});
				cbSelectItem.setChecked(cartItem.checked);

				mAddAndSubView = (NumAddAndSubView) helper.getView(R.id.custom_aas_amount);
				mAddAndSubView.setOnNumChangeListener(new OnNumChangeListener() {
					@Override
					public void onNumChange(NumAddAndSubView view, int num) {
						// The guard skips callbacks that carry the quantity already stored, such
						// as those caused by binding the row.
						if (cartItem.quantity != num) {
							cartItem.newQuantity = num;
							updateQuantityFromCart(cartItem);
						}
					}
				});
				mAddAndSubView.setNum(cartItem.quantity);

				btnRemoveItem = (ImageButton) helper.getView(R.id.ib_item_remove);
				btnRemoveItem.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// A single-element list lets one-item removal use the same list-based
						// local and remote paths.
						removeItemFromCart(Collections.singletonList(cartItem));
					}

				});
			}
		});
		tvCartQuantity = (TextView) findViewById(R.id.tv_cart_quantity);
		tvCartAmount = (TextView) findViewById(R.id.tv_cart_amount);
		tvSubmitOrder = (TextView) findViewById(R.id.tv_cart_checkout);
		tvSubmitOrder.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				settle();
			}
		});
		refreshCartAmount();
	}

	private void settle() {
		// Checkout needs Cart.getTotalQuantity(true) to be at least 1; otherwise an alert is shown
		// instead of opening the payment screen.
		if (Cart.getTotalQuantity(true) < 1)
			showAlertDialog("请选择您要购买的产品!");
		else {
			Intent deIntent = new Intent(this, PayProductOrderAvtivity.class);
			Utils.toActivity(CartActivity.this, deIntent);
		}
	}

	/**
	 * Called after every change to keep the summary and the checkout button in step: the button is
	 * enabled and orange when the quantity is above zero, and disabled and gray when it is zero.
	 */
	private void refreshCartAmount() {
		tvCartQuantity.setText("共" + Cart.getTotalQuantity(true) + "件，总金额：");
		tvCartAmount.setText("￥" + Cart.getTotalAmount(true) + getResources().getString(R.string.yuan));
		if (Cart.getTotalQuantity(true) > 0) {
			tvSubmitOrder.setEnabled(true);
			tvSubmitOrder.setBackgroundColor(getResources().getColor(R.color.yellow_orange));
		} else {
			tvSubmitOrder.setEnabled(false);
			tvSubmitOrder.setBackgroundColor(getResources().getColor(R.color.gray));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadCart();
	}

	/**
	 * Logged-out users use the local database cart and logged-in users use the server cart; every
	 * other operation here branches the same way.
	 */
	public void loadCart() {
		if (!DioPreferences.isLogged)
			loadLocalCart();
		else
			loadRemoteCart();
	}

	public void loadLocalCart() {
		new AsyncTask<Void, Integer, List<CartItem>>() {

			@Override
			protected List<CartItem> doInBackground(Void... params) {
				return CartLocalServiceImpl.findAll();
			}

			@Override
			protected void onPostExecute(List<CartItem> localList) {
				// Clearing before adding replaces the contents, so reloading on each onResume does
				// not duplicate rows.
				Cart.clear();
				Cart.add(localList);
				mCartAdapter.notifyDataSetChanged();
				refreshCartAmount();
			}
		}.execute();
	}

	public void loadRemoteCart() {
		new ProtoRequestTask<List<CartItem>>(new CartLoadItemPtoto(mContext)) {
			@Override
			public void onSuccess(List<CartItem> result) {
				Cart.clear();
				Cart.add(result);
				mCartAdapter.notifyDataSetChanged();
				refreshCartAmount();
			}
		}.execute();
	}

	public void removeItemFromCart(final List<CartItem> removeList) {
		if (!DioPreferences.isLogged)
			removeItemFromLocalCart(removeList);
		else
			removeItemFromRemoteCart(removeList);

	}

	public void removeItemFromLocalCart(final List<CartItem> removeList) {
		// Each item is deleted from the local store by its no. Cart and the screen change only if
		// the count returned by the last delete is above zero.
		int count = 0;
		for (final CartItem item : removeList) {
			count = CartLocalServiceImpl.delete(item.no);
		}
		if (count > 0) {
			Cart.remove(removeList);
			mCartAdapter.notifyDataSetChanged();
			refreshCartAmount();
		}
	}

	public void removeItemFromRemoteCart(final List<CartItem> removeList) {
		new ProtoRequestTask<Void>(new CartRemoveItemPtoto(mContext, removeList)) {
			@Override
			public void onSuccess(Void v) {
				// The in-memory list changes only after the server confirms. A failed request
				// leaves the rows on screen.
				Cart.remove(removeList);
				mCartAdapter.notifyDataSetChanged();
				refreshCartAmount();
			}
		}.execute();
	}

	public void updateQuantityFromCart(final CartItem cartItem) {
		if (!DioPreferences.isLogged)
			updateQuantityFromLocalCart(cartItem);
		else
			updateQuantityFromRemoteCart(cartItem);
	}

	/**
	 * Example: quantity is 2 and the user taps up, so newQuantity is 3. If updateQuantity returns
	 * 0, quantity stays 2 and the redraw sets the widget back to 2.
	 */
	public void updateQuantityFromLocalCart(final CartItem cartItem) {
		if (CartLocalServiceImpl.updateQuantity(cartItem.no, cartItem.newQuantity) > 0) {
			cartItem.quantity = cartItem.newQuantity;
		}
		mCartAdapter.notifyDataSetChanged();
		refreshCartAmount();
	}

	public void updateQuantityFromRemoteCart(final CartItem cartItem) {
		new ProtoRequestTask<Void>(new CartUpdateQuantityPtoto(mContext, cartItem)) {
			@Override
			public void onSuccess(Void v) {
				cartItem.quantity = cartItem.newQuantity;
				mCartAdapter.notifyDataSetChanged();
				refreshCartAmount();
			}

			@Override
			public void onFail(DaqianResponse daqianResponse) {
				super.onFail(daqianResponse);
				mCartAdapter.notifyDataSetChanged();
				refreshCartAmount();
			}
		}.execute();
	}

	public void updateCheckedFromCart(final CartItem cartItem) {
		if (!DioPreferences.isLogged)
			updateCheckedFromLocalCart(cartItem);
		else
			updateCheckedFromRemoteCart(cartItem);
	}

	/**
	 * Works like the local quantity update: checked takes newChecked only when the local store
	 * reports a changed row, and the redraw either way resets the checkbox to the stored state.
	 */
	public void updateCheckedFromLocalCart(final CartItem cartItem) {
		if (CartLocalServiceImpl.updateChecked(cartItem.no, cartItem.newChecked) > 0) {
			cartItem.checked = cartItem.newChecked;
		}
		mCartAdapter.notifyDataSetChanged();
		refreshCartAmount();
	}

	public void updateCheckedFromRemoteCart(final CartItem cartItem) {
		// On success the item adopts newChecked and the totals are recalculated. On failure the
		// redraw resets the checkbox to the old checked state.
		new ProtoRequestTask<Void>(new CartUpdateCheckedPtoto(mContext, cartItem)) {
			@Override
			public void onSuccess(Void v) {
				cartItem.checked = cartItem.newChecked;
				mCartAdapter.notifyDataSetChanged();
				refreshCartAmount();
			}

			@Override
			public void onFail(DaqianResponse daqianResponse) {
				super.onFail(daqianResponse);
				mCartAdapter.notifyDataSetChanged();
				refreshCartAmount();
			}
		}.execute();
	}
}
