/*
 * Builds a purchase confirmation screen for either one item passed in the intent or the items
 * checked in the shared Cart, and submits the order in one of two modes, a store mode (autoStore)
 * or an address mode (fastRevise). onCreate reads the intent extra, and initView fills the
 * single-item or multi-item layout and builds the BuyProduct request body. onResume then loads the
 * user's delivery addresses and, while no store is set, the last used store. A popup lists all
 * stores sorted by their first letter, with a letter side bar and a text filter, and a tap on a
 * store sets mStore. On submit, buyProductOrder puts either storeNo or addressId into mBuyProduct,
 * and a successful request passes the order number and Amount to PayActivity and closes this
 * screen.
 */
package com.evbetro.dio.activity.pay;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.address.AddReviseAddressActivity;
import com.evbetro.dio.activity.address.ChooseAddressActivity;
import com.evbetro.dio.activity.base.BaseFragmentActivity;
import com.evbetro.dio.activity.card.PayActivity;
import com.evbetro.dio.activity.product.ProductListActivity;
import com.evbetro.dio.adapter.base.CommonAdapter;
import com.evbetro.dio.adapter.base.ViewHolder;
import com.evbetro.dio.model.Cart;
import com.evbetro.dio.model.CartItem;
import com.evbetro.dio.model.SortModel;
import com.evbetro.dio.model.Store;
import com.evbetro.dio.net.base.ProtoRequestTask;
import com.evbetro.dio.net.proto.address.QueryReviseGoodsAddressPtoto;
import com.evbetro.dio.net.proto.address.QueryReviseGoodsAddressPtoto.Address;
import com.evbetro.dio.net.proto.map.QueryAllStoreProto;
import com.evbetro.dio.net.proto.map.QueryLatestUsedStoreProto;
import com.evbetro.dio.net.proto.map.QueryStoreProto;
import com.evbetro.dio.net.proto.map.QueryStoreProto.CoffeeStore;
import com.evbetro.dio.net.proto.map.QueryStoreProto.Stores;
import com.evbetro.dio.net.proto.pay.QueryBuyProductPtoto;
import com.evbetro.dio.net.proto.pay.QueryBuyProductPtoto.BuyProduct;
import com.evbetro.dio.utils.Utils;
import com.evbetro.dio.view.ClearableEditText;
import com.evbetro.dio.view.sortlist.CharacterParser;
import com.evbetro.dio.view.sortlist.PinyinComparator;
import com.evbetro.dio.view.sortlist.SideBar;
import com.evbetro.dio.view.sortlist.SortAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import me.maxwin.view.XListView;

public class PayProductOrderAvtivity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * Request code passed to startActivityForResult when ChooseAddressActivity is opened, and
	 * matched again in onActivityResult.
	 */
	public static final int ACTIVITY_RESULT_EDIT_ADRESS = 1; // 编辑地址
	private ImageView productIcon;
	private TextView productDesc;
	private TextView currentPrice;
	private TextView oldPrice;
	private CheckBox autoStore;
	private CheckBox fastRevise;
	private RadioButton checkRadio;
	private TextView tvStoreName;
	private TextView updateAdress;
	private TextView productUntis;
	private TextView productAmount;
	private TextView submitOrder;
	private ListView mListView;
	private GridView mGridView;
	private GridViewAdapter mPictureAdapter;
	private CommonAdapter<Address> mAdapter;
	private PopupWindow storePopupWindow = null;
	private List<Address> mAddressList;
	private CartItem mCartItem;
	private View layout;

	private ClearableEditText mClearEditText;
	private SideBar sideBar;
	private TextView dialog;
	private SortAdapter adapter;
	private XListView sortListView;
	private CommonAdapter<Store> mStoreAdapter;
	private List<Store> mStoreDetailList;
	private int checkPosition = -1;
	private HashMap<String, Boolean> states = new HashMap<String, Boolean>();

	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;
	/**
	 * Total sent to PayActivity as "amount"; set by whichever of the three init methods initView
	 * runs.
	 */
	private double Amount;
	/**
	 * Store chosen for store mode: it comes from the last-used-store query or a tap in the popup.
	 * While null, onResume queries the last used store again and store-mode submit shows an alert
	 * instead.
	 */
	private CoffeeStore mStore = null;
	private String addressId = null;
	private Address address = null;
	private LinearLayout productViews;
	private HorizontalScrollView scrollView;
 	private RelativeLayout  productView;
	/**
	 * Request body built once during initView; at submit only storeNo and addressId are
	 * overwritten.
	 */
	private BuyProduct mBuyProduct;
	private XListView listview;
	private EditText search;
	private List<Store> mCoffeeStore = new ArrayList<Store>();
	/**
	 * Full store list sorted by letter, null until the store request succeeds; the side bar and
	 * filter do nothing while it is null.
	 */
	private List<SortModel> mSrcDataList = null;
	/**
	 * True after an address comes back from ChooseAddressActivity, so the next onResume keeps that
	 * choice instead of reloading addresses from the server.
	 */
	private boolean isLoadAddress = false;
	/**
	 * True when the server returned no address; it makes the address button open the add screen
	 * instead of the chooser.
	 */
	private boolean isAddAddress = false;
	protected int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pay_submit_order);
		setLeftBtnDefaultOnClickListener();
		setTitle("购买");
		// A null item here means the purchase comes from the cart's checked items.
		mCartItem = (CartItem) getIntent().getSerializableExtra("CartItem");
		initView();
	}

	private void initView() {
		productIcon = (ImageView) findViewById(R.id.iv_pay_order_icon);
		productDesc = (TextView) findViewById(R.id.tv_product_order_title);
		currentPrice = (TextView) findViewById(R.id.tv_pay_order_price);
		oldPrice = (TextView) findViewById(R.id.tv_pay_order_pricate);

		scrollView = (HorizontalScrollView) findViewById(R.id.home_scroll);
		mGridView = (GridView) findViewById(R.id.porducts_gridview);

		autoStore = (CheckBox) findViewById(R.id.radioButton_auto_store);
		fastRevise = (CheckBox) findViewById(R.id.radioButton_fast_revise);

		autoStore.setOnClickListener(this);
		fastRevise.setOnClickListener(this);

		tvStoreName = (TextView) findViewById(R.id.tv_song_goods_store_name);
		tvStoreName.setOnClickListener(this);
		updateAdress = (TextView) findViewById(R.id.tv_song_goods_update_address);
		updateAdress.setOnClickListener(this);
		productUntis = (TextView) findViewById(R.id.tv_pay_product_units);
		productAmount = (TextView) findViewById(R.id.tv_pay_product_amount);
		submitOrder = (TextView) findViewById(R.id.tv_submit_order);
		submitOrder.setOnClickListener(this);
		productViews = (LinearLayout) findViewById(R.id.ll_pic_show);
		productView = (RelativeLayout) findViewById(R.id.ll_view_product);

		// Three cases: an intent item fills the single view; otherwise more than one checked cart
		// item fills the picture grid (e.g. 3 checked items); otherwise the first checked cart
		// item fills the single view.
		if (mCartItem == null) {
			if (Cart.getCheckedItem().size() > 1) {
				productViews.setVisibility(View.VISIBLE);
				productView.setVisibility(View.GONE);
				initProductCartListData();
			} else {
				productViews.setVisibility(View.GONE);
				productView.setVisibility(View.VISIBLE);
				initProductCartData();
			}
		} else {
			productViews.setVisibility(View.GONE);
			productView.setVisibility(View.VISIBLE);
			initProductViewData();
		}
	
		// Creates mAdapter and mAddressList, which the address query started from onResume writes
		// into, so it must finish inside onCreate.
		initListView();
	}

	private void lookLatestUsedStore() {
		new ProtoRequestTask<CoffeeStore>(
										new QueryLatestUsedStoreProto(mContext)) {

			@Override
			public void onSuccess(CoffeeStore coffeeStore) {
				// An empty storeNo means no store was used before; mStore stays null and the label
				// asks for a selection.
				if(coffeeStore.storeNo.isEmpty()){
					 tvStoreName.setText("选择店铺");
				}else{
					 tvStoreName.setText("迪欧咖啡("+coffeeStore.storeName+")");
					 mStore = coffeeStore;
				}
				
			}

		}.execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Skipped when an address was just returned by the chooser, because onActivityResult runs
		// before onResume and has already filled the list.
		if(!isLoadAddress){
			lookforReviseAddre();
		}


		if(mStore == null){
			lookLatestUsedStore();
		}
		
	}

	protected void initProductCartData() {
		Amount = Cart.getTotalAmount(true);
		ImageLoader.getInstance().displayImage(Cart.getCheckedItem().get(0).url, productIcon);
		productDesc.setText(Cart.getCheckedItem().get(0).name);
		currentPrice.setText(Cart.getCheckedItem().get(0).sellPrice + "");
		oldPrice.setText("￥" + Cart.getCheckedItem().get(0).showPrice);
		Utils.setStrikeText(oldPrice, "￥" + Cart.getCheckedItem().get(0).showPrice);
		productUntis.setText("共" + Cart.getCheckedItem().get(0).quantity + "件，总金额：");
		// The line total is the first item's quantity times its sell price (e.g. 2 × 15.0 shows
		// "30.0元"), while Amount is the cart total of checked items; with one checked item the two
		// agree.
		productAmount.setText((Cart.getCheckedItem().get(0).quantity * Cart.getCheckedItem().get(0).sellPrice) + "元");
		 // Fifth argument is true for both cart paths and false for the intent item; storeNo and
		 // addressId stay null until submit.
		 mBuyProduct = new BuyProduct(null, Cart.getTotalAmount(true), null, null, true,Cart.getCheckedItem());
	}

	protected void initProductCartListData() {
		Amount = Cart.getTotalAmount(true);
		loadGridViewAdapter(Cart.getCheckedItem());
		productUntis.setText("共" + Cart.getTotalQuantity(true) + "件，总金额：");
		productAmount.setText(Cart.getTotalAmount(true) + "元");
		 mBuyProduct = new BuyProduct(null, Cart.getTotalAmount(true), null, null, true,Cart.getCheckedItem());
	}

	protected void initProductViewData() {
		// Example: quantity 3 at sellPrice 12.5 gives Amount 37.5, shown as "37.5元" and later sent
		// to PayActivity.
		Amount = mCartItem.quantity * mCartItem.sellPrice;
		ImageLoader.getInstance().displayImage(mCartItem.url, productIcon);
		productDesc.setText(mCartItem.name);
		currentPrice.setText(mCartItem.sellPrice + "");
		oldPrice.setText("￥" + mCartItem.showPrice);
		Utils.setStrikeText(oldPrice, "￥" + mCartItem.showPrice);
		productUntis.setText("共" + mCartItem.quantity + "件，总金额：");
		productAmount.setText(Amount + "元");
		// The single item is wrapped in a list so BuyProduct gets the same list shape as on the
		// cart paths.
		List<CartItem> mCartItemList = new ArrayList<CartItem>();
		mCartItemList.add(mCartItem);
		mBuyProduct = new BuyProduct(null, Amount, null, null, false,mCartItemList);
	}

	private void initListView() {
		mListView = (ListView) findViewById(R.id.lv_revise_address_list);
		mAddressList = new ArrayList<Address>();
		mListView.setAdapter(mAdapter = new CommonAdapter<Address>(this, mAddressList, R.layout.row_listview_revise_address) {

			@Override
			public void convert(ViewHolder helper, Address address) {
				helper.setText(R.id.tv_income_detail_time, address.name);
				helper.setText(R.id.tv_revise_people_tell, address.mobile);
				// When province and city are equal, the province is left out so the name is not
				// shown twice; province "A", city "A", area "B" shows "A B".
				if (address.province.equals(address.city)) {
					helper.setText(R.id.tv_revise_address_city, address.city + " " + address.area);
				} else {
					helper.setText(R.id.tv_revise_address_city, address.province + " " + address.city + " " + address.area);
				}
				helper.setText(R.id.tv_revise_address_area, address.detailAddess);

				TextView tvDefault = (TextView) helper.getView(R.id.tv_defaultl_revise_address);
				if (address.isDefault) {
					tvDefault.setVisibility(View.VISIBLE);
				} else {
					// INVISIBLE rather than GONE keeps the row layout the same whether or not the
					// default tag shows.
					tvDefault.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	protected void lookforReviseAddre() {
		new ProtoRequestTask<List<Address>>(new QueryReviseGoodsAddressPtoto(mContext)) {
			@Override
			public void onSuccess(List<Address> addressList) {
				// With no saved address, the button reads "添加" and leads to the add screen, and
				// the list is emptied so address-mode submit asks for an address.
				if (addressList.size() < 1) {
					isAddAddress = true;
					mAddressList.clear();
					updateAdress.setText("添加");
					mAdapter.notifyDataSetChanged();
				} else {
					updateAdress.setText("修改");
					isAddAddress = false;
					mAddressList.clear();
					// Fills mAddressList with the sole address or the default ones; see
					// ergodicDefaultAddress.
					ergodicDefaultAddress(addressList);
				}
			}
		}.execute();
 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The two checkboxes act as a pair of radio buttons: each click checks one and clears the
		// other.
		case R.id.radioButton_auto_store:
			autoStore.setChecked(true);
			fastRevise.setChecked(false);
			break;
		case R.id.tv_song_goods_store_name:
			initPopWindowForStore();
			// initPopWindowForStore must run first because it creates storePopupWindow; the popup
			// and its store list are rebuilt on every tap.
			storePopupWindow.setAnimationStyle(R.style.PopupAnimation);
			storePopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			storePopupWindow.update();
			break;
		case R.id.radioButton_fast_revise:
			autoStore.setChecked(false);
			fastRevise.setChecked(true);
			break;
		case R.id.tv_song_goods_update_address:
			// The add screen is started without a result, so a newly added address shows up only
			// through the query in the next onResume.
			if (isAddAddress) {
				Intent intent = new Intent(this, AddReviseAddressActivity.class);
				Utils.toActivity(this, intent);
			} else {
				Intent intent = new Intent(this, ChooseAddressActivity.class);
				startActivityForResult(intent, ACTIVITY_RESULT_EDIT_ADRESS);
			}
			break;
		case R.id.tv_submit_order:
			buyProductOrder();
			break;

		default:
			break;
		}

	}

	private void buyProductOrder() {
		// Store mode is tested first; onClick and the popup keep at most one of the two boxes
		// checked, and with neither checked the user is asked to pick a mode.
		if (autoStore.isChecked()) {
			if (mStore == null) {
				showAlertDialog("请选择门店");
			} else {
				mBuyProduct.storeNo = mStore.storeNo;
				// Clears the other mode's field, which a previous submit attempt may have set on
				// the shared mBuyProduct.
				mBuyProduct.addressId = null;
				DioBuyProduct(mBuyProduct);
			}
		} else if (fastRevise.isChecked()) {
			if (mAddressList.size() < 1) {
				showAlertDialog("请选择您的收货地址");
			} else {
				// Only the first shown address is used: the sole address, the address returned by
				// the chooser, or the first default one.
				addressId = mAddressList.get(0).addressId;
				if (addressId.isEmpty()) {
					showAlertDialog("请选择您的收货地址");
				} else {
					mBuyProduct.storeNo = null;
					mBuyProduct.addressId = addressId;
					DioBuyProduct(mBuyProduct);
				}
			}
		} else {
			showAlertDialog("请选择购买方式");
		}
	}

	protected void DioBuyProduct(BuyProduct buyProduct) {
		new ProtoRequestTask<String>(
				new QueryBuyProductPtoto(mContext,buyProduct)) {
			@Override
			public void onSuccess(String orderNo) {
				// A null or empty order number does nothing, and the screen stays open.
				if (orderNo != null && !orderNo.isEmpty()) {
					Intent orderIntent = new Intent(PayProductOrderAvtivity.this, PayActivity.class);
					orderIntent.putExtra("order_no", orderNo);
					orderIntent.putExtra("amount", Amount);
					Utils.toActivity(PayProductOrderAvtivity.this, orderIntent);
					// Finishing here means going back from the payment screen does not return to
					// this order form.
					finish();
				}
			}
		}.execute();	
	}

	@Override
	protected void onActivityResult(int RequestCode, int ResultCode, Intent data) {
		// Reset before the result check, so a cancelled chooser makes the next onResume reload
		// addresses from the server.
		isLoadAddress = false;
		if (ResultCode == RESULT_OK) {
			switch (RequestCode) {
			case ACTIVITY_RESULT_EDIT_ADRESS:
				// The chosen address replaces the whole list, so it becomes the first entry that
				// buyProductOrder submits.
				address = (Address) data.getSerializableExtra("address");
				if (address != null) {
					isLoadAddress = true;
					mAddressList.clear();
					mAddressList.add(address);
					mAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 加载购物车中图片
	 */
	private void loadGridViewAdapter(List<CartItem> cartItemlist) {
		ViewGroup.LayoutParams params = mGridView.getLayoutParams();
		// Width is item count times 121 dp so every picture sits on one row inside the horizontal
		// scroll view; at density 2.0, 4 items give 4 × 242 = 968 px.
		params.width = cartItemlist.size() * DensityUtil.dip2px(this, 121);

		mGridView.setLayoutParams(params);
		// One column per item keeps the grid to a single row.
		mGridView.setNumColumns(cartItemlist.size());
		mPictureAdapter = new GridViewAdapter(this, cartItemlist, R.layout.item_gridview_show);
		mGridView.setAdapter(mPictureAdapter);

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Any picture tap opens the product list; the tapped position is not passed on.
				Intent deIntent = new Intent(PayProductOrderAvtivity.this, ProductListActivity.class);
				Utils.toActivity(PayProductOrderAvtivity.this, deIntent);
			}
		});

	}

	/**
	 * Grid adapter that shows only each cart item's image from its url.
	 */
	class GridViewAdapter extends CommonAdapter<CartItem> {

		public GridViewAdapter(Context context, List<CartItem> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);

		}

		@Override
		public void convert(final ViewHolder helper, CartItem item) {
			helper.setImageByUrl(R.id.ImageIcon, item.url);
		}
	}

	private static class DensityUtil {

		/**
		 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
		 */
		public static int dip2px(Context context, float dpValue) {
			final float scale = context.getResources().getDisplayMetrics().density;
			// Adding 0.5 before the int cast rounds to the nearest pixel: 121 dp at density 1.5
			// gives 181.5 + 0.5 = 182.
			return (int) (dpValue * scale + 0.5f);
		}
	}



	private void initPopWindowForStore() {
		// Everything in the popup, including the store request, is built again on each tap of the
		// store name.
		index = 0;
		layout = LayoutInflater.from(this).inflate(R.layout.pop_select_deliver_store, null);
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();
		sideBar = (SideBar) layout.findViewById(R.id.sidebar_seek_dio);
		dialog = (TextView) layout.findViewById(R.id.sidebar_dialog);
		dialog.getBackground().setAlpha(180);

		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				if (mSrcDataList != null) {
					// A position of -1 means no store has that section letter, so the list does
					// not move.
					int position = adapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						sortListView.setSelection(position);
					}
				}

			}
		});

		sortListView = (XListView) layout.findViewById(R.id.lv_dio_name);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list position is shifted down by one to index the adapter; the store is then
				// built from the row's code and name only, with other fields blank or zero.
				SortModel sModel = (SortModel) adapter.getItem(position -1);
				mStore = new CoffeeStore(sModel.getSortNo(), sModel.getName(), false, null, null, 0D, 0D, 0L);
				tvStoreName.setText("迪欧咖啡(" + mStore.storeName + ")");
				// Picking a store also switches the order to store mode.
				autoStore.setChecked(true);
				fastRevise.setChecked(false);
				storePopupWindow.dismiss();
			}
		});
		// The store request runs in the background; until it returns, mSrcDataList is null and
		// typing in the filter has no effect.
		onLoadMoreSotore();

		mClearEditText = (ClearableEditText) layout.findViewById(R.id.filter_edit_dio_name);
		mClearEditText.setFocusable(true);
		// 根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		layout.getBackground().setAlpha(130);
		layout.invalidate();
		// Full-screen popup; a non-null background together with focusable and outside-touchable
		// lets outside touches and the back key dismiss it.
		storePopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		storePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		storePopupWindow.setFocusable(true);
		storePopupWindow.setOutsideTouchable(true);
		layout.setFocusableInTouchMode(true);
		layout.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// The menu key also dismisses it; returning false still lets other handlers see
				// the key.
				if (keyCode == KeyEvent.KEYCODE_MENU) {
					index = 0;
					storePopupWindow.dismiss();
				}
				return false;
			}
		});
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	protected void filterData(String filterStr) {
		List<SortModel> filterDataList = new ArrayList<SortModel>();
		if (mSrcDataList != null) {
			// An empty filter shows the full list again; the sort below then sorts mSrcDataList
			// itself, which is already in order.
			if (TextUtils.isEmpty(filterStr)) {
				filterDataList = mSrcDataList;
			} else {
				filterDataList.clear();
				for (SortModel sortModel : mSrcDataList) {
					String name = sortModel.getName();
					// Keeps a store if the typed text appears anywhere in its name, or if the
					// name's converted spelling starts with the typed text, ignoring case.
					if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).toUpperCase().startsWith(filterStr.toString().toUpperCase())) {
						filterDataList.add(sortModel);
					}
				}
			}

			// 根据a-z进行排序
			Collections.sort(filterDataList, pinyinComparator);
			// The adapter shows the filtered list while mSrcDataList keeps every store for the
			// next filter.
			adapter.updateListView(filterDataList);
		}

	}

	protected void onLoadMoreSotore() {
		new ProtoRequestTask<Stores> (
				new QueryAllStoreProto(mContext)) {

			@Override
			public void onSuccess(Stores stores) {
				// A null result keeps the previous list and adapter.
				if(stores !=null){
					mCoffeeStore.clear();
					mCoffeeStore.addAll(stores.storeList);
					initAdapter(mCoffeeStore);
				}
				
				
			}
		}.execute();

	}

	private void initAdapter(List<Store> coffeeStoreList) {
		// A new adapter is made on each load; the side bar and item taps read the field adapter,
		// so they follow the newest list.
		mSrcDataList = fillData(coffeeStoreList);
		Collections.sort(mSrcDataList, pinyinComparator);
		adapter = new SortAdapter(PayProductOrderAvtivity.this, mSrcDataList);
		sortListView.setAdapter(adapter);
	}

	protected List<SortModel> fillData(List<Store> coffeeStoreList) {
		List<SortModel> sortList = new ArrayList<SortModel>();
		for (Store store : coffeeStoreList) {
			SortModel sortModel = new SortModel();
			sortModel.setName(store.name);
			sortModel.setSortNo(store.code);
			// 汉字转换成拼音
			String sortString = characterParser.getSelling(store.name).substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
			sortList.add(sortModel);
		}

		return sortList;
	}

	protected void serachStore(String scity, String storeName, double mlongitude, double mlatitude) {
		new ProtoRequestTask<Stores> (
				new QueryStoreProto(mContext, scity, storeName, mlongitude, mlatitude,index)) {

			@Override
			public void onSuccess(Stores stores) {
				if (stores != null) {
					if (stores.storeList == null || stores.storeList.isEmpty()) {
						listview.stopLoadMore("所有店铺已搜索完");
					} else {
						listview.stopLoadMore();
						mStoreDetailList.addAll(stores.storeList);
						mStoreAdapter.replaceData(mStoreDetailList);
						index = mStoreDetailList.size();
					}
				}
			}

		}.execute();

	}
	/**
	 * 遍历是否存在已设置的默认地址
	 * @param addressList
	 */

	protected void ergodicDefaultAddress(List<Address> addressList) {
		// A single address is shown even when it is not marked default.
		if (addressList.size() == 1) {
			mAddressList.addAll(addressList);
			mAdapter.notifyDataSetChanged();
		} else {
			// With several addresses only the default ones are added; if none is default the list
			// stays empty and address-mode submit asks for an address.
			for (Address address : addressList) {
				if (address.isDefault) {
					mAddressList.add(address);
				}
				mAdapter.notifyDataSetChanged();
			}
		}

	}
}
